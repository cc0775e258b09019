/*
 * Builds a key from the prefix and the whitespace-stripped description. The key is checked against
 * an in-memory list and then a shared-preferences flag, and only a key found in neither is stored
 * and posted.
 */
package com.bellaza.lib.comm.robust;

import android.content.Context;
import android.text.TextUtils;

import com.bellaza.infashion.ContextProvider;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts a statistics key once when a bug is really fixed by a patch.
 *
 * Keys already sent are remembered in memory and in shared preferences,
 * so each key is posted only the first time.
 */

public class RealFixStatistics {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * This cache lasts for the process lifetime and spares a preferences lookup when the same key
     * is sent again.
     */
    private static List<String> sFixedList = new ArrayList<>();

    /**
     * Synchronized on the class, so the check, store and post for one key cannot interleave across
     * threads.
     */
    public synchronized static void sendFixStat(Context context, String bugDescription) {
        if (PatchProxy
                .isSupport(new Object[]{context, bugDescription}, null, changeQuickRedirect, true, 9769, new Class[]{Context.class, String.class},
                        void.class)) {
            PatchProxy.accessDispatch(new Object[]{context, bugDescription}, null, changeQuickRedirect, true, 9769,
                    new Class[]{Context.class, String.class}, void.class);
            return;
        }

        if (TextUtils.isEmpty(bugDescription)) {
            HotfixLog.w("sendFixStat: bugDescription is empty");
            return;
        }

        // Removes all whitespace, so for example "null list crash" and "nulllist  crash" both
        // yield the same key.
        bugDescription = bugDescription.replaceAll("\\s", "");
        String robustSuccessPrefix = ContextProvider.get().getString(R.string.um_robust_real_fix_success_prefix);
        String successKey = robustSuccessPrefix + bugDescription;
        if (sFixedList.contains(successKey)) {
            return;
        }

        RobustSpHelper spHelper = new RobustSpHelper(context);
        boolean isSended = spHelper.getBoolean(successKey, false);
        if (isSended) {
            HotfixLog.w(successKey + " has sended");
            sFixedList.add(successKey);
            return;
        }

        // The key is marked before posting, so any later call for it returns early, in this run or
        // a later one.
        spHelper.putBoolean(successKey, true);
        sFixedList.add(successKey);
        RobustStatisticsUtil.post(context, successKey);
        HotfixLog.i("Send fix key: " + successKey);
    }
}
