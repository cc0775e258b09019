package com.in66.cityparty;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import com.in66.inchat.delegate.longconnection.MsgService;
import org.robolectric.Robolectric;

/**
 * The program's Application as Robolectric runs it (Robolectric picks "Test" + the manifest's class name),
 * plus the device's part that Robolectric lacks: a bound service is created and its binder handed to the
 * caller. The app binds one service, the chat connection's MsgService, from its onCreate.
 */
public class TestCityPartyApplication extends CityPartyApplication {
    /** The services running in this process, one instance each by class name, bound or started (Host starts them). */
    public final java.util.Map<String, android.app.Service> services = new java.util.HashMap<>();

    /** The running instance of that service, created first if none runs, as a device does. */
    public android.app.Service service(String name, Intent intent) {
        if (!services.containsKey(name)) {
            try {
                services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(android.app.Service.class), intent).create().get());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException("no class for " + name, e);
            }
        }
        return services.get(name);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        final Context app = this;
        IBinder binder = new Binder() {
            private IBinder service;

            @Override
            public IInterface queryLocalInterface(String descriptor) {
                if (service == null) {
                    Intent intent = new Intent(app, MsgService.class);
                    service = service(MsgService.class.getName(), intent).onBind(intent);
                }
                return service.queryLocalInterface(descriptor);
            }
        };
        shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, MsgService.class), binder);
    }
}
