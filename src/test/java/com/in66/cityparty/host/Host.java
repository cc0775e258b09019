package com.in66.cityparty.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.bellaza.lib.cityparty.delegate.constants.Constants;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanBaseLoginData;
import com.bellaza.lib.cityparty.delegate.login.bean.BeanLoginData;
import com.bellaza.lib.cityparty.delegate.prefs.LoginPrefs;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The device's part of starting the program, under Robolectric: it starts the launcher activity that the
 * manifest names, as a launcher would, then starts each activity the program asks for, and draws each screen
 * it shows into target/screens/.
 */
public final class Host {
    public static final File SCREENS = new File("target/screens");

    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();
    private final java.util.Set<Activity> stopped = new java.util.HashSet<>();
    /** Asked-for screens of other apps (a system gallery pick), which this device leaves to the person. */
    public final List<Intent> outside = new ArrayList<>();
    /** Which screen asked for each screen, so that a result goes back to it. */
    private final java.util.Map<Activity, Activity> openers = new java.util.HashMap<>();
    private int shots;
    private int starts;

    public Host() {
        resetRouter();
        // a new test is a new run of the app: the launcher's guard against a second start of the same screen within
        // 1 s, static in this JVM, holds neither the previous test's last start nor its screen (the test's clock
        // starts again near 0, so that screen's start would be refused whenever the steps before it moved it < 1 s)
        org.robolectric.util.ReflectionHelpers.setStaticField(com.in66.inchat.delegate.common.Launcher.class, "sLastRequestTime", -1L);
        org.robolectric.util.ReflectionHelpers.setStaticField(com.in66.inchat.delegate.common.Launcher.class, "sCN", null);
        if (!"BC".equals(java.security.Security.getProviders()[1].getName())) {
            // a phone answers Cipher "RSA" with BouncyCastle's raw RSA (its provider comes right after Conscrypt);
            // here the JDK's PKCS#1 cipher, whose block size is 0, would come first
            java.security.Security.removeProvider("BC");
            java.security.Security.insertProviderAt(new org.bouncycastle.jce.provider.BouncyCastleProvider(), 2);
        }
    }

    /**
     * ARouter's state is static, and Robolectric makes a new Application for each test: the router is
     * set up again on the current one (ARouter can only be torn down in debug mode, which then ends, as the app
     * runs without it: a lost route goes to the degrade service without a debug toast).
     */
    public static void resetRouter() {
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        ARouter.init(RuntimeEnvironment.getApplication());
        org.robolectric.util.ReflectionHelpers.setStaticField(org.robolectric.util.ReflectionHelpers.loadClass(
                ARouter.class.getClassLoader(), "com.alibaba.android.arouter.launcher._ARouter"), "debuggable", false);
    }

    /**
     * Signs a phone in on the backend stand-in the way the SMS login does (a code is issued, read back from
     * the server as a person reads the SMS, and sent with the phone; a new phone creates its account), and
     * stores the login data with the app's LoginPrefs, as the login screen does; the user has been through the
     * first login's fill-info screen, as the login screen records it. Returns the data.
     */
    public static BeanLoginData signIn(String phone) throws IOException {
        String host = Constants.Link.HOST;
        post(host + "api/sms/getsmscode", "mobile=" + phone);
        String code = JSON.parseObject(get(host + "standin/sms?phone=" + phone)).getJSONObject("data").getString("code");
        String form = "mobile=" + phone + "&code=" + code;
        BeanBaseLoginData login = JSON.parseObject(post(host + "party/app/mobile/login", form), BeanBaseLoginData.class);
        if (!"1".equals(login.data.result_type)) {
            login = JSON.parseObject(post(host + "party/app/mobile/create_new", form), BeanBaseLoginData.class);
        }
        LoginPrefs prefs = LoginPrefs.getInstance(RuntimeEnvironment.getApplication());
        prefs.setLoginData(login.data);
        login.data.is_first_login_act = false;
        prefs.saveLoginDataToSP();
        return login.data;
    }

    public static String get(String url) throws IOException {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    public static String post(String url, String form) throws IOException {
        RequestBody body = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form);
        return new OkHttpClient().newCall(new Request.Builder().url(url).post(body).build()).execute().body().string();
    }

    /** Starts the activity that the manifest marks MAIN/LAUNCHER. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launcher == null) {
            throw new IllegalStateException("the manifest names no launcher activity");
        }
        return start(launcher);
    }

    /** Starts the activity an intent names and brings it to the resumed state. */
    public Activity start(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            component = intent.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager());
        }
        try {
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            // the extras reach the new screen through a Parcel, as on a device: copies, not the caller's objects
            android.os.Parcel parcel = android.os.Parcel.obtain();
            intent.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            intent = Intent.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            intent.setExtrasClassLoader(cls.getClassLoader());
            ActivityController<? extends Activity> open = runningSingleTask(component);
            if (open != null) {
                // a single-task screen already running comes to the front: the screens above it end, it takes the intent
                for (ActivityController<? extends Activity> c : running.subList(running.indexOf(open) + 1, running.size())) {
                    c.get().finish();
                }
                endFinished();
                open.newIntent(intent);
                idle();
                return open.get();
            }
            ActivityController<? extends Activity> below = controllerOf(top());
            if (below != null) {
                below.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            // a screen started over another is not its task's root: back finishes it
            shadowOf(controller.get()).setIsTaskRoot(below == null);
            controller.setup();
            running.add(controller);
            if (below != null && !below.get().isFinishing()) {
                // the new screen covers the one that started it
                below.stop();
                stopped.add(below.get());
            }
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no class for " + component, e);
        }
    }

    /** Starts what the program asked for since the last call, and returns the newest resumed activity. */
    public Activity follow() {
        runServices();
        endFinished();
        Activity top = top();
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (next.getComponent() == null && next.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()) == null) {
                outside.add(next);
                continue;
            }
            Activity opener = top;
            top = start(next);
            openers.putIfAbsent(top, opener);
            endFinished();
            top = top();
        }
        return top;
    }

    /** Runs each service the program started, as a device does: one instance a service, given every start. */
    private void runServices() {
        com.in66.cityparty.TestCityPartyApplication app = (com.in66.cityparty.TestCityPartyApplication) RuntimeEnvironment.getApplication();
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            String name = s.getComponent().getClassName();
            if (app.services.containsKey(name) && shadowOf(app.services.get(name)).isStoppedBySelf()) {
                app.services.remove(name).onDestroy(); // it stopped itself: a new start creates it again
            }
            app.service(name, s).onStartCommand(s, 0, ++starts);
        }
    }

    /** As a device does after back or finish(): a finished screen ends, and the screen below comes back. */
    private void endFinished() {
        for (ActivityController<? extends Activity> c : running) {
            Activity a = c.get();
            if (a.isFinishing() && !a.isDestroyed()) {
                end(c);
                Activity opener = openers.get(a);
                if (opener != null && !opener.isDestroyed()) {
                    try {
                        // a screen started for a result hands its result back to the screen that asked
                        shadowOf(opener).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // it was started without asking for a result
                    }
                }
            }
        }
        Activity top = top();
        if (top != null && stopped.remove(top)) {
            controllerOf(top).restart().resume();
            idle();
        }
    }

    private ActivityController<? extends Activity> runningSingleTask(ComponentName component) {
        try {
            if (RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).launchMode != ActivityInfo.LAUNCH_SINGLE_TASK) {
                return null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        for (ActivityController<? extends Activity> c : running) {
            if (c.get().getClass().getName().equals(component.getClassName()) && !c.get().isFinishing() && !c.get().isDestroyed()) {
                return c;
            }
        }
        return null;
    }

    private void end(ActivityController<? extends Activity> c) {
        if (!stopped.remove(c.get())) {
            c.pause().stop();
        }
        c.destroy();
    }

    private ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : running) {
            if (c.get() == a) {
                return c;
            }
        }
        return null;
    }

    /** The newest activity that is neither finishing nor destroyed. */
    public Activity top() {
        for (int i = running.size() - 1; i >= 0; i--) {
            Activity a = running.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the activity's window into target/screens/NN-name.png. */
    public File screenshot(Activity activity, String name) throws IOException {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    /** Draws a window (an activity's or a dialog's) into target/screens/NN-name.png. */
    public File screenshot(View root, String name) throws IOException {
        idle();
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        if (root.getWidth() == 0 || root.isLayoutRequested()) {
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        SCREENS.mkdirs();
        File file = new File(SCREENS, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Ends every activity it started, newest first. */
    public void close() {
        for (int i = running.size() - 1; i >= 0; i--) {
            try {
                if (!running.get(i).get().isDestroyed()) {
                    end(running.get(i));
                }
            } catch (RuntimeException ignored) {
                // an activity that finished itself is already past these states
            }
        }
        running.clear();
    }
}
