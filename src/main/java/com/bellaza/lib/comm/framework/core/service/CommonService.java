/*
 * Adds an activation flag: create runs onCreate and then sets it, destroy runs onDestroy and then
 * clears it, and subclasses cannot override either.
 */
package com.bellaza.lib.comm.framework.core.service;

public abstract class CommonService extends MicroService {

  private boolean isActivited = false;

  @Override
  public final void create() {
    onCreate();
    isActivited = true;
  }

  @Override
  public final void destroy() {
    onDestroy();
    isActivited = false;
  }

  @Override
  public final boolean isActivated() {
    return isActivited;
  }

}
