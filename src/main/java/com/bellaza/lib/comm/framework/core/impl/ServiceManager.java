/*
 * Process-wide registry: registerService only records a class name, and findServiceByInterface
 * builds the instance by reflection on its first lookup. That lookup attaches the stored
 * application context, calls onCreate and caches the instance under the same key.
 * attachApplicationContext should therefore run before the first lookup. exit destroys activated
 * MicroService instances and empties both maps.
 */
package com.bellaza.lib.comm.framework.core.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bellaza.lib.comm.framework.core.IServiceManager;
import com.bellaza.lib.comm.framework.core.service.CommonService;
import com.bellaza.lib.comm.framework.core.service.MicroService;

import java.util.concurrent.ConcurrentHashMap;

public class ServiceManager implements IServiceManager {

    private Context mApplicationContext;

    /**
     * Instances already built, keyed by interface name; only findServiceByInterface fills it.
     */
    private ConcurrentHashMap<String, Object> mServiceMap = new ConcurrentHashMap<>();
    /**
     * Registered implementation class names, keyed by interface name; entries stay after the
     * instance is built.
     */
    private ConcurrentHashMap<String, String> mLazyServiceMap = new ConcurrentHashMap<>();

    private static ServiceManager mServiceManager;

    private ServiceManager() {
    }

    /**
     * Creates the single instance on the first call and returns that same object afterwards.
     */
    public static ServiceManager get() {
        if (mServiceManager == null) {
            mServiceManager = new ServiceManager();
        }
        return mServiceManager;
    }

    @Override
    public void attachApplicationContext(Context context) {
        mApplicationContext = context;
    }

    @Override
    public Context getApplicationContext() {
        return mApplicationContext;
    }

    @Override
    public void exit() {
        for (Object obj : mServiceMap.values().toArray()) {
            if (obj instanceof MicroService) {
                MicroService lifeService = ((MicroService) obj);
                if (lifeService.isActivated()) {
                    lifeService.destroy();
                }
            }
        }
        // Both maps are emptied, so every service must be registered again before it can be looked
        // up.
        mServiceMap.clear();
        mLazyServiceMap.clear();
    }

    @Override
    public boolean registerService(String interfaceClazz, String realClazzName) {
        // Returns true for a new key; for an existing key the class name is replaced and false is
        // returned.
        return mLazyServiceMap.put(interfaceClazz, realClazzName) == null;
    }

    @Override
    public synchronized <T> T findServiceByInterface(String interfaceClazz) {
        Object obj = null;
        CommonService mcService = null;
        if (mServiceMap.containsKey(interfaceClazz)) {
            obj = mServiceMap.get(interfaceClazz);
        } else if (mLazyServiceMap.containsKey(interfaceClazz)) {
            // Registered implementations are instantiated on first lookup
            String serviceImpl = mLazyServiceMap.get(interfaceClazz);
            // A registered but empty class name yields null rather than an exception.
            if (TextUtils.isEmpty(serviceImpl)) {
                return null;
            }
            try {
                Class<?> lazyClass = getClass().getClassLoader().loadClass(serviceImpl);
                // The class needs an accessible no-argument constructor and must extend
                // CommonService; a failed constructor or cast is only logged, leaving obj null so
                // the method returns null.
                mcService = (CommonService) lazyClass.newInstance();
                obj = mcService;
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                throw new RuntimeException("serviceImpl not found!");
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (obj != null) {
                try {
                    // If attaching or onCreate throws, the exception is logged and the instance is
                    // still returned but not cached, so the next lookup builds a new one.
                    mcService.attachApplicationContext(mApplicationContext);
                    mcService.onCreate();
                    mServiceMap.put(interfaceClazz, mcService);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // A key that was never registered, or was unregistered, throws instead of returning
            // null.
            throw new RuntimeException("serviceImpl not is register!");
        }
        return (T) obj;
    }

    @Override
    public <T> T unregisterService(String interfaceClazz) {
        // Removes both the registration and any built instance; the instance is handed back
        // without being destroyed.
        mLazyServiceMap.remove(interfaceClazz);
        return (T) mServiceMap.remove(interfaceClazz);
    }

    @Override
    public void saveState(SharedPreferences.Editor editor) {
        // Only instances already built take part; registered services never looked up are skipped.
        for (Object obj : mServiceMap.values()) {
            if (obj instanceof MicroService) {
                ((MicroService) obj).saveState(editor);
            }
        }
    }

    @Override
    public void restoreState(SharedPreferences preferences) {
        for (Object obj : mServiceMap.values()) {
            if (obj instanceof MicroService) {
                ((MicroService) obj).restoreState(preferences);
            }
        }
    }

}
