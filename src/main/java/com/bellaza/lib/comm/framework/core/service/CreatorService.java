/*
 * newInstance asks the subclass for a fresh service, passes on this factory's application context,
 * runs its create and returns it; the factory's own hooks do nothing.
 */
package com.bellaza.lib.comm.framework.core.service;

public abstract class CreatorService<T extends CommonService> extends CommonService {

  protected abstract T newRealService();

  public T newInstance() {
    T service = newRealService();
    service.attachApplicationContext(getApplicationContext());
    service.create();
    return service;
  }

  @Override
  public void onCreate() {

  }

  @Override
  public void onDestroy() {

  }

}
