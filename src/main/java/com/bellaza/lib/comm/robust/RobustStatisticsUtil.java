/*
 * Sends named events to a fixed stats URL through RobustHttpClient.get, always from the main
 * thread. The resource overloads resolve a string id into the action name, while the string
 * overloads take the name directly. Both drop the event when the context is null or the name is
 * empty. A call made off the main thread hops through sMainThreadHandler to
 * sendToServerInMainThread, which copies the values and adds an "action" entry. init() must run
 * before any post from a background thread, because sMainThreadHandler is only created there.
 */
package com.bellaza.lib.comm.robust;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bellaza.lib.comm.robust.http.RobustHttpClient;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public final class RobustStatisticsUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Package-private. Every member is static, so callers use the class directly.
     */
    RobustStatisticsUtil() {
    }

    private static final String API = "http://stats.example/";
    /**
     * Null until init() runs. Only the off-main-thread branches read it.
     */
    private static Handler sMainThreadHandler;

    public static void init() {
        if (PatchProxy.isSupport(new Object[0], null, changeQuickRedirect, true, 9784, new Class[0], Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[0], null, changeQuickRedirect, true, 9784, new Class[0], Void.TYPE);
        } else {
            // Bound to the main looper, so posted runnables run on the main thread whatever thread
            // called post.
            sMainThreadHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void post(Context context, int resId) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(resId)}, null, changeQuickRedirect, true, 9785, new Class[]{Context.class, Integer.TYPE}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(resId)}, null, changeQuickRedirect, true, 9785, new Class[]{Context.class, Integer.TYPE}, Void.TYPE);
        } else {
            // Passing null values means sendToServerInMainThread starts from an empty
            // ContentValues holding only "action".
            post(context, resId, null);
        }
    }

    public static void post(final Context context, int resId, final ContentValues values) {
        if (PatchProxy.isSupport(new Object[]{context, new Integer(resId), values}, null, changeQuickRedirect, true, 9786, new Class[]{Context.class, Integer.TYPE, ContentValues.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, new Integer(resId), values}, null, changeQuickRedirect, true, 9786, new Class[]{Context.class, Integer.TYPE, ContentValues.class}, Void.TYPE);
        } else {
            if (context == null) {
                return;
            }
            // An unknown resource id makes getString throw Resources.NotFoundException, while an
            // empty resolved string silently drops the event.
            final String action = context.getString(resId);
            if (TextUtils.isEmpty(action)) {
                return;
            }
            // On a worker thread myLooper() is null or a different looper, so the send is queued.
            // On the main thread it runs synchronously, before post returns.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // values is captured by reference and copied only when the runnable runs, so
                // caller changes made before then are sent.
                sMainThreadHandler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9790, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9790, new Class[0], Void.TYPE);
                        } else {
                            sendToServerInMainThread(context, action, values);
                        }
                    }
                });
            } else {
                sendToServerInMainThread(context, action, values);
            }
        }
    }

    private static void sendToServerInMainThread(Context context, String action, ContentValues values) {
        if (PatchProxy.isSupport(new Object[]{context, action, values}, null, changeQuickRedirect, true, 9787, new Class[]{Context.class, String.class, ContentValues.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, action, values}, null, changeQuickRedirect, true, 9787, new Class[]{Context.class, String.class, ContentValues.class}, Void.TYPE);
        } else {
            // Copying keeps the caller's object untouched. For example, values {patch_name=p1}
            // becomes params {patch_name=p1, action=<name>}, and any "action" already in values is
            // overwritten.
            ContentValues params = values == null ? new ContentValues() : new ContentValues(values);
            params.put("action", action);
            RobustHttpClient.get(context, API, params, null, null);
        }
    }

    public static void post(Context context, String actionName) {
        if (PatchProxy.isSupport(new Object[]{context, actionName}, null, changeQuickRedirect, true, 9788, new Class[]{Context.class, String.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, actionName}, null, changeQuickRedirect, true, 9788, new Class[]{Context.class, String.class}, Void.TYPE);
        } else {
            // The string overloads skip the resource lookup. Otherwise they behave the same as the
            // resource ones.
            post(context, actionName, null);
        }
    }

    public static void post(final Context context, final String actionName, final ContentValues values) {
        if (PatchProxy.isSupport(new Object[]{context, actionName, values}, null, changeQuickRedirect, true, 9789, new Class[]{Context.class, String.class, ContentValues.class}, Void.TYPE)) {
            PatchProxy.accessDispatch(new Object[]{context, actionName, values}, null, changeQuickRedirect, true, 9789, new Class[]{Context.class, String.class, ContentValues.class}, Void.TYPE);
        } else {
            // Null context and empty name are checked together here because there is no resource
            // to resolve first.
            if (context == null || TextUtils.isEmpty(actionName)) {
                return;
            }
            // Same thread hop as the resource overload: queued from a worker thread, sent
            // immediately on the main thread.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                sMainThreadHandler.post(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (PatchProxy.isSupport(new Object[0], this, changeQuickRedirect, false, 9791, new Class[0], Void.TYPE)) {
                            PatchProxy.accessDispatch(new Object[0], this, changeQuickRedirect, false, 9791, new Class[0], Void.TYPE);
                        } else {
                            sendToServerInMainThread(context, actionName, values);
                        }
                    }
                });
            } else {
                sendToServerInMainThread(context, actionName, values);
            }
        }
    }
}
