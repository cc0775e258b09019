package com.in66.cityparty.host;

import android.app.Activity;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import standin.server.Backend;

/**
 * The program's start under Robolectric (its host here), run by the README's start command:
 * the backend stand-in comes up, the launcher activity that the manifest names starts as a launcher would
 * start it, and each screen the program then shows is drawn into target/screens/.
 * Input given at run time, as a person would give it:
 *   -Dstart.actions="type:<view id>=<text>;click:<view id>;sms:<view id>=<phone>;wait;back"
 * (ids as in the layouts; sms types the last code the backend sent to that phone, as a person reads an SMS;
 * "press:<text>" clicks the view showing that text (or the row or button around it) in the dialog on top, or else
 * on the screen, and "hold:<text>" holds it;
 * "photo:<image file>" puts that picture into the device's gallery, as a photo taken with the camera;
 * "gps:<latitude>,<longitude>" lets the device's GPS report that place from then on, as a phone outdoors does;
 * "mic:<wav file>" lets the microphone hear that sound from then on;
 * "press:#<view id>" and "hold:#<view id>" tap or hold a view by its id ("hold:#<view id>=<ms>" holds it so long,
 * on the wall clock too, then lifts the finger); an id may end in "@<n>" for the n-th view with it; views in a dialog on top come first; "drag:<view id>=<dp>" drags a finger quickly
 * from the middle of that view by so many dp (up when negative); "enter:<view id>" presses the keyboard's action key on that field; "link:<url>" taps that link in the web page;
 * "form:<field>=<text>&..." fills in the web page's form and sends it; "pick:<image file>" picks that picture in the
 * system gallery that the program opened; "grant:<permission>" allows that permission; "server:<path>?<query>" calls
 * that hook of the backend stand-in as an operator does, before the launch when given first).
 * A dialog on top is drawn too (NN-<Activity>-dialog.png), and each toast's text goes to target/screens/toasts.txt.
 * Each action runs on the screen on top; each screen it leads to is drawn too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the phone's network reaches the stand-in from every client, the template downloader's too
@org.robolectric.annotation.Config(qualifiers = "w360dp-h780dp", instrumentedPackages = "com.loopj.android.http",
        shadows = {com.in66.inchat.chat.widget.ChatInputPanelsTest.ProxiedAsyncHttpClient.class, ProgramStart.Sleep.class, ProgramStart.SoundLength.class})
public class ProgramStart {

    /** How long a sound lasts on a phone: as long as its samples, 16-bit 44.1 kHz mono as the MP3 stand-in writes them. */
    static int soundMs(org.robolectric.shadows.util.DataSource source) {
        String at = org.robolectric.util.ReflectionHelpers.getField(source, "dataSource");
        try {
            long bytes = at.startsWith("http") ? new java.net.URL(at).openConnection().getContentLengthLong() : new java.io.File(at).length();
            return (int) (bytes * 1000 / 88200);
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A phone's MediaMetadataRetriever reads a sound's length. */
    @org.robolectric.annotation.Implements(android.media.MediaMetadataRetriever.class)
    public static class SoundLength extends org.robolectric.shadows.ShadowMediaMetadataRetriever {
        @org.robolectric.annotation.Implementation
        @Override
        protected String extractMetadata(int key) {
            String known = super.extractMetadata(key);
            return known != null || key != android.media.MediaMetadataRetriever.METADATA_KEY_DURATION ? known
                    : String.valueOf(soundMs(org.robolectric.util.ReflectionHelpers.getField(this, "dataSource")));
        }
    }

    /** A phone's SystemClock.sleep waits on a worker thread (Robolectric's only moves its clock), so a recorder polls ten times a second. */
    @org.robolectric.annotation.Implements(android.os.SystemClock.class)
    public static class Sleep extends org.robolectric.shadows.ShadowPausedSystemClock {
        @org.robolectric.annotation.Implementation
        protected static void sleep(long ms) {
            if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
                org.robolectric.shadows.ShadowPausedSystemClock.sleep(ms);
            } else {
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    @Test
    public void start() throws Exception {
        Backend.start();
        java.io.File[] earlier = new java.io.File("target/screens").listFiles();
        for (int i = 0; earlier != null && i < earlier.length; i++) {
            // this run's screens only
            earlier[i].delete();
        }
        // the phone's storage is mounted and its gallery and contacts answer, as on a device
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        org.robolectric.Robolectric.setupContentProvider(Gallery.class, "media");
        org.robolectric.Robolectric.setupContentProvider(com.in66.inchat.find.FindJobsTest.PhoneBook.class, android.provider.ContactsContract.AUTHORITY);
        // the phone has OpenGL ES 2.0, a back camera (id 0) and a front camera (id 1)
        android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
        gl.reqGlEsVersion = 0x20000;
        org.robolectric.Shadows.shadowOf((android.app.ActivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
        for (int facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK; facing <= android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT; facing++) {
            android.hardware.Camera.CameraInfo camera = new android.hardware.Camera.CameraInfo();
            camera.facing = facing;
            camera.orientation = facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270;
            org.robolectric.shadows.ShadowCamera.addCameraInfo(facing, camera);
        }
        // its player plays a sound for as long as it lasts
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(soundMs(source), 0));
        Host host = new Host();
        String actions = System.getProperty("start.actions", "");
        while (actions.trim().startsWith("server:")) {
            // what an operator put in before the person opens the app is there at its launch
            String[] first = actions.split(";", 2);
            act(host, null, first[0].trim());
            actions = first.length > 1 ? first[1] : "";
        }
        Activity shown = host.launch();
        host.screenshot(shown, shown.getClass().getSimpleName());
        shown = settle(host, shown);
        for (String action : actions.split(";")) {
            action = action.trim();
            if (action.isEmpty()) {
                continue;
            }
            int toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
            act(host, host.top(), action);
            shown = settle(host, shown);
            host.screenshot(host.top(), host.top().getClass().getSimpleName());
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                host.screenshot(dialog.getWindow().getDecorView(), host.top().getClass().getSimpleName() + "-dialog");
            }
            if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
                // a toast is drawn by the system, over every window: its text is written beside the screens
                java.nio.file.Files.write(new java.io.File(Host.SCREENS, "toasts.txt").toPath(),
                        (action + " -> " + toastText() + "\n").getBytes("UTF-8"),
                        java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
            }
        }
        host.close();
    }

    /** Lets the program answer (network replies come back on the main looper), then follows new screens. */
    /** The latest toast's text, or the texts of its own view (a custom toast). */
    private static String toastText() {
        String text = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        android.view.View custom = org.robolectric.shadows.ShadowToast.getLatestToast().getView();
        return text != null || custom == null ? text : com.in66.cityparty.chat.CityChatTest.texts(custom);
    }

    /** The place the phone's GPS reports, once gps: has given one. */
    private static android.location.Location gps;

    private static Activity settle(Host host, Activity shown) throws Exception {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            if (gps != null) {
                // from gps: on, the phone's GPS reports its place again and again, as the clock runs on
                org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(500));
                gps.setTime(System.currentTimeMillis());
                gps.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
                android.location.LocationManager lm = (android.location.LocationManager) org.robolectric.RuntimeEnvironment
                        .getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
                org.robolectric.Shadows.shadowOf(lm).simulateLocation(gps);
            }
            Host.idle();
        }
        for (Activity next; (next = host.follow()) != null && next != shown; shown = next) {
            host.screenshot(next, next.getClass().getSimpleName());
        }
        return shown;
    }

    private static void act(Host host, Activity top, String action) {
        String verb = action.contains(":") ? action.substring(0, action.indexOf(':')) : action;
        String arg = action.contains(":") ? action.substring(action.indexOf(':') + 1) : "";
        switch (verb) {
            case "click":
                view(top, arg).performClick();
                break;
            case "type":
                ((TextView) view(top, arg.substring(0, arg.indexOf('=')))).setText(arg.substring(arg.indexOf('=') + 1));
                break;
            case "sms":
                try {
                    String phone = arg.substring(arg.indexOf('=') + 1);
                    String reply = Host.get(com.bellaza.lib.cityparty.delegate.constants.Constants.Link.HOST
                            + "standin/sms?phone=" + phone);
                    String code = com.alibaba.fastjson.JSON.parseObject(reply).getJSONObject("data").getString("code");
                    ((TextView) view(top, arg.substring(0, arg.indexOf('=')))).setText(code);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                break;
            case "hold":
                if (arg.startsWith("#") && arg.contains("=")) {
                    // a finger held on that view for so many ms, then lifted, as the clock runs
                    View held = view(top, arg.substring(1, arg.indexOf('=')));
                    int[] on = new int[2];
                    held.getLocationInWindow(on);
                    float hx = on[0] + held.getWidth() / 2f;
                    float hy = on[1] + held.getHeight() / 2f;
                    View window = held.getRootView();
                    long down = android.os.SystemClock.uptimeMillis();
                    window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, hx, hy, 0));
                    for (long ms = Long.parseLong(arg.substring(arg.indexOf('=') + 1)), step; ms > 0; ms -= step) {
                        // the wall clock runs on too, which a recorder times the hold by
                        step = Math.min(ms, 50);
                        try {
                            Thread.sleep(step);
                        } catch (InterruptedException e) {
                            throw new IllegalStateException(e);
                        }
                        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(step));
                    }
                    long up = android.os.SystemClock.uptimeMillis();
                    window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, up, android.view.MotionEvent.ACTION_UP, hx, hy, 0));
                    break;
                }
            case "press":
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                View found = arg.startsWith("#") ? view(top, arg.substring(1)) : null;
                if (found == null && dialog != null && dialog.isShowing()) {
                    found = withText(dialog.getWindow().getDecorView(), arg);
                }
                android.widget.PopupWindow popup = org.robolectric.Shadows.shadowOf(top.getApplication()).getLatestPopupWindow();
                if (found == null && popup != null && popup.isShowing()) {
                    found = withText(popup.getContentView(), arg);
                }
                if (found == null) {
                    found = withText(top.getWindow().getDecorView(), arg);
                }
                if (found == null) {
                    throw new IllegalArgumentException("nothing shows " + arg);
                }
                tap(found, verb.equals("hold"));
                break;
            case "drag":
                // a quick finger drag from the middle of that view, by the given dp (up when negative)
                View from = view(top, arg.substring(0, arg.indexOf('=')));
                float dy = Float.parseFloat(arg.substring(arg.indexOf('=') + 1)) * top.getResources().getDisplayMetrics().density;
                int[] at = new int[2];
                from.getLocationInWindow(at);
                float x = at[0] + from.getWidth() / 2f;
                float y = at[1] + from.getHeight() / 2f;
                long t0 = android.os.SystemClock.uptimeMillis();
                View root = from.getRootView();
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                for (int i = 1; i <= 5; i++) {
                    // as on a phone, the screen's frames (its layout) run between the finger's moves
                    org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
                    root.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0 + 10 * i, android.view.MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
                }
                root.dispatchTouchEvent(android.view.MotionEvent.obtain(t0, t0 + 50, android.view.MotionEvent.ACTION_UP, x, y + dy, 0));
                break;
            case "enter":
                // the keyboard's action key (search, send, done) on that field
                TextView field = (TextView) view(top, arg);
                int key = field.getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION;
                field.onEditorAction(key == 0 ? android.view.inputmethod.EditorInfo.IME_ACTION_DONE : key);
                break;
            case "pick":
                // the system gallery that the program asked for: the person picks this picture in it
                act(host, top, "photo:" + arg);
                Intent asked = host.outside.remove(host.outside.size() - 1);
                org.robolectric.Shadows.shadowOf(top).receiveResult(asked, Activity.RESULT_OK,
                        new Intent().setData(android.net.Uri.parse("content://media/external/images/media/" + Gallery.photos().length)));
                break;
            case "link":
                // a tap on a link in the web page on top: the page's client decides, else the page loads it
                android.webkit.WebView web = find(top.getWindow().getDecorView(), android.webkit.WebView.class);
                if (!org.robolectric.Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, arg)) {
                    web.loadUrl(arg);
                }
                break;
            case "form":
                // a person fills in the form of the web page on top and sends it: Robolectric's WebView runs no
                // page, so the start does the browser's part (the page's cookies, the form's action, its redirect)
                try {
                    android.webkit.WebView page = find(top.getWindow().getDecorView(), android.webkit.WebView.class);
                    java.net.URL shown = new java.net.URL(org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl());
                    String cookie = android.webkit.CookieManager.getInstance().getCookie(shown.toString());
                    java.util.regex.Matcher sends = java.util.regex.Pattern.compile("<form[^>]*action=\"([^\"]*)\"")
                            .matcher(browse(shown, cookie, null));
                    StringBuilder fields = new StringBuilder();
                    for (String pair : arg.split("&")) {
                        fields.append(fields.length() == 0 ? "" : "&").append(pair, 0, pair.indexOf('=') + 1)
                                .append(java.net.URLEncoder.encode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
                    }
                    java.net.URL to = new java.net.URL(shown, sends.find() ? sends.group(1) : shown.getPath());
                    java.util.regex.Matcher next = java.util.regex.Pattern.compile("location.href='([^']*)'")
                            .matcher(browse(to, cookie, fields.toString()));
                    if (next.find() && !org.robolectric.Shadows.shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next.group(1))) {
                        page.loadUrl(next.group(1));
                    }
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                break;
            case "photo":
                try {
                    java.awt.image.BufferedImage read = javax.imageio.ImageIO.read(new java.io.File(arg));
                    java.awt.image.BufferedImage rgb = new java.awt.image.BufferedImage(read.getWidth(), read.getHeight(),
                            java.awt.image.BufferedImage.TYPE_INT_RGB);
                    rgb.getGraphics().drawImage(read, 0, 0, null);
                    javax.imageio.ImageIO.write(rgb, "jpg", new java.io.File(Gallery.folder(), "IMG_" + System.currentTimeMillis() + ".jpg"));
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                break;
            case "gps":
                org.robolectric.Shadows.shadowOf(top.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
                android.location.LocationManager lm = (android.location.LocationManager) top.getSystemService(android.content.Context.LOCATION_SERVICE);
                org.robolectric.Shadows.shadowOf(lm).setProviderEnabled(android.location.LocationManager.GPS_PROVIDER, true);
                gps = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
                gps.setLatitude(Double.parseDouble(arg.split(",")[0]));
                gps.setLongitude(Double.parseDouble(arg.split(",")[1]));
                gps.setAccuracy(5);
                break;
            case "mic":
                // the microphone hears that sound (a 16-bit PCM WAV file, over and over) from then on, in its own time
                try {
                    byte[] wav = java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(arg));
                    int pcm = new String(wav, "ISO-8859-1").indexOf("data") + 8;
                    org.robolectric.shadows.ShadowAudioRecord.setSourceProvider(record -> new org.robolectric.shadows.ShadowAudioRecord.AudioRecordSource() {
                        int heard;

                        @Override
                        public int readInByteArray(byte[] data, int off, int size, boolean blocking) {
                            for (int i = off; i < off + size; i++, heard = (heard + 1) % (wav.length - pcm)) {
                                data[i] = wav[pcm + heard];
                            }
                            try {
                                Thread.sleep(size * 1000L / (record.getSampleRate() * record.getChannelCount() * 2));
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                            }
                            return size;
                        }

                        @Override
                        public int readInShortArray(short[] data, int off, int size, boolean blocking) {
                            byte[] bytes = new byte[size * 2];
                            readInByteArray(bytes, 0, bytes.length, blocking);
                            java.nio.ByteBuffer.wrap(bytes).order(java.nio.ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(data, off, size);
                            return size;
                        }
                    });
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                break;
            case "back":
                top.onBackPressed();
                boolean ownFinish = false;
                for (Class<?> c = top.getClass(); c != Activity.class; c = c.getSuperclass()) {
                    ownFinish |= java.util.Arrays.stream(c.getDeclaredMethods()).anyMatch(m -> m.getName().equals("finish") && m.getParameterCount() == 0);
                }
                if (top.isFinishing() && ownFinish) {
                    // Robolectric's back marks the screen finished past the screen's own finish(); a device calls it
                    org.robolectric.Shadows.shadowOf(top).resetIsFinishing();
                    top.finish();
                }
                break;
            case "grant":
                // the person allows that permission, as in the permission dialog or the app's settings page
                org.robolectric.Shadows.shadowOf(top.getApplication()).grantPermissions(arg);
                break;
            case "server":
                // an operator calls the backend stand-in's hook; its answer goes beside the screens
                try {
                    Host.SCREENS.mkdirs();
                    java.nio.file.Files.write(new java.io.File(Host.SCREENS, "server.txt").toPath(), (action + " -> "
                            + Host.get(com.bellaza.lib.cityparty.delegate.constants.Constants.Link.HOST + arg) + "\n").getBytes("UTF-8"),
                            java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                break;
            case "wait":
                // a person waits a second: the phone's clock runs on, and what the program put off for it runs
                org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
                break;
            default:
                throw new IllegalArgumentException("unknown action " + action);
        }
    }

    /** A page as the web view's browser fetches it (with its cookies), or sends a form to it. */
    private static String browse(java.net.URL url, String cookie, String form) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) url.openConnection();
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes("UTF-8"));
        }
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            T f = find(((android.view.ViewGroup) v).getChildAt(i), type);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = withText(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Taps (or holds) the text as a finger does: the row or button around it takes the touch. */
    private static void tap(View v, boolean hold) {
        for (View at = v; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.getParent() instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                if (hold && list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, at, position, list.getItemIdAtPosition(position));
                } else if (!hold) {
                    list.performItemClick(at, position, list.getItemIdAtPosition(position));
                } else {
                    at.performLongClick();
                }
                return;
            }
            if (hold ? at.isLongClickable() : at.isClickable()) {
                if (hold) {
                    at.performLongClick();
                } else {
                    at.performClick();
                }
                return;
            }
        }
        v.performClick();
    }

    private static View view(Activity top, String idName) {
        // "<id>@<n>": the n-th view with that id (rows of a list share their ids)
        int n = idName.contains("@") ? Integer.parseInt(idName.substring(idName.indexOf('@') + 1)) : 1;
        String name = idName.contains("@") ? idName.substring(0, idName.indexOf('@')) : idName;
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        View v = id == 0 ? null : nth(top, id, n);
        for (int i = 0; i < 100 && id != 0 && v == null; i++) {
            // a list fills in from a worker thread: wait for its rows, as a person waits for them to show
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            Host.idle();
            v = nth(top, id, n);
        }
        if (v == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + top.getClass().getSimpleName());
        }
        return v;
    }

    /** The n-th view with that id, in the dialog on top first, then on the screen. */
    private static View nth(Activity top, int id, int n) {
        List<View> found = new ArrayList<>();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), id, found);
        }
        collect(top.getWindow().getDecorView(), id, found);
        return found.size() >= n ? found.get(n - 1) : null;
    }

    private static void collect(View v, int id, List<View> into) {
        if (v.getId() == id) {
            into.add(v);
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            collect(((android.view.ViewGroup) v).getChildAt(i), id, into);
        }
    }
}
