/*
 * Contract for a registry that maps interface-name strings to implementation class names, returns
 * service instances by name, holds the application context and forwards state save and restore.
 */
package com.bellaza.lib.comm.framework.core;

import android.content.Context;
import android.content.SharedPreferences;

public interface IServiceManager {

    void attachApplicationContext(Context context);

    Context getApplicationContext();

    void exit();

    <T> T findServiceByInterface(String interfaceClazz);

    boolean registerService(String interfaceClazz, String realClazzName);

    <T> T unregisterService(String interfaceClassName);

    void saveState(SharedPreferences.Editor editor);

    void restoreState(SharedPreferences preferences);

}
