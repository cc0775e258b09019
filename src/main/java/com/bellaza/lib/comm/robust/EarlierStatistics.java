/*
 * Buffers statistics events in a static, process-wide list until sendAllDatas posts them all
 * through RobustStatisticsUtil and empties the list. Each record() call adds its own single-entry
 * map from event id to ContentValues, so a repeated id is kept as a separate entry and events are
 * sent in the order they were recorded.
 */
package com.bellaza.lib.comm.robust;

import android.content.ContentValues;
import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description 缓存早期的统计事件，之后统一上报
 */
public class EarlierStatistics {
    /**
     * Robust hook: a patch that sets this takes over any method guarded by PatchProxy below.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    // <事件ID，要绑的数据>
    private static List<Map<Integer, ContentValues>> statDatas = new ArrayList<>();

    public static void record(int msgId) {
        if (PatchProxy.isSupport(new Object[]{msgId}, null, changeQuickRedirect, true, 9735, new Class[]{int.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{msgId}, null, changeQuickRedirect, true, 9735, new Class[]{int.class}, void.class);
            return;
        }

        // A missing parameter set is passed on as null; the two-argument overload replaces it with
        // an empty one.
        record(msgId, null);
    }

    public static void record(int msgId, ContentValues param) {
        if (PatchProxy.isSupport(new Object[]{msgId, param}, null, changeQuickRedirect, true, 9736, new Class[]{int.class, ContentValues.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{msgId, param}, null, changeQuickRedirect, true, 9736, new Class[]{int.class, ContentValues.class}, void.class);
            return;
        }

        Map<Integer, ContentValues> stmap = new HashMap<Integer, ContentValues>();
        // Replacing null with empty ContentValues means sendAllDatas never posts a null parameter
        // set.
        if (param == null) {
            param = new ContentValues();
        }
        stmap.put(msgId, param);
        statDatas.add(stmap);
    }

    public static void sendAllDatas(Context ctx) {
        if (PatchProxy.isSupport(new Object[]{ctx}, null, changeQuickRedirect, true, 9737, new Class[]{Context.class}, void.class)) {
            PatchProxy.accessDispatch(new Object[]{ctx}, null, changeQuickRedirect, true, 9737, new Class[]{Context.class}, void.class);
            return;
        }

        for (Map<Integer, ContentValues> statdata : statDatas) {
            // Each map holds exactly one key, so this inner loop runs once per recorded event.
            for (int restId : statdata.keySet()) {
                ContentValues param = statdata.get(restId);
                // The application context is taken from whatever context is passed in here.
                RobustStatisticsUtil.post(ctx.getApplicationContext(), restId, param);
            }
        }
        // Clearing after the loop means a second call without new records posts nothing.
        statDatas.clear();
    }
}
