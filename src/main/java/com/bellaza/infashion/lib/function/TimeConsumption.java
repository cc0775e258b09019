/*
 * Measures elapsed wall-clock time between paired start and end calls and logs it at warning
 * level. The no-argument pair keeps one timer per thread through a ThreadLocal. The id-based pair
 * keeps one timer per integer id in a shared concurrent map. Each timer must strictly alternate
 * start and end; a second start, or an end without a start, throws IllegalStateException.
 */
package com.bellaza.infashion.lib.function;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 统计代码中的耗时并给日志输出
 *
 */
public class TimeConsumption {
    private static final String LOG_TAG = "TimeConsumption";

    private static ThreadLocal<TimeNode> mTimeNodeThreadLocal = new ThreadLocal<TimeNode>();
    private static Map<Integer, TimeNode> mTimeNodesMapWithId = new ConcurrentHashMap<Integer, TimeNode>();

    private TimeConsumption() {
    }

    public static void start() {
        TimeNode node = mTimeNodeThreadLocal.get();
        if (node == null) {
            node = new TimeNode();
            mTimeNodeThreadLocal.set(node);
        }
        // Nested timing on one thread is not supported; a second start before end throws instead
        // of restarting.
        if (node.m_IsHasStart) {
            throw new IllegalStateException("Did you forgot to call end() ?");
        }
        node.m_IsHasStart = true;
        node.m_Start = System.currentTimeMillis();
    }

    public static void end(String log_tag, String msg) {
        TimeNode node = mTimeNodeThreadLocal.get();
        if (node == null) {
            throw new IllegalStateException("Never has not start()! do you want to end() ?");
        }
        if (!node.m_IsHasStart) {
            throw new IllegalStateException("Did you forgot to call start() ?");
        }
        node.m_IsHasStart = false;
        node.m_End = System.currentTimeMillis();
        // Start at 1000 and end at 1250 logs "msg consume: 250 ms"; clock changes between the two
        // calls shift the result.
        long consume = node.m_End - node.m_Start;
        // A null tag falls back to LOG_TAG.
        if (log_tag == null) {
            android.util.Log.w(LOG_TAG, msg + " consume: " + consume + " ms");
        } else {
            android.util.Log.w(log_tag, msg + " consume: " + consume + " ms");
        }
    }

    public static void start(int id) {
        TimeNode node = mTimeNodesMapWithId.get(id);
        if (node == null) {
            node = new TimeNode();
            // Nodes are never removed, so each id used keeps its node after end and can be started
            // again.
            mTimeNodesMapWithId.put(id, node);
        }
        if (node.m_IsHasStart) {
            throw new IllegalStateException("Did you forgot to call end(" + id + ") ?");
        }
        node.m_IsHasStart = true;
        node.m_Start = System.currentTimeMillis();
    }

    public static void end(int id, String log_tag, String msg) {
        TimeNode node = mTimeNodesMapWithId.get(id);
        if (node == null) {
            throw new IllegalStateException("Never has not start(" + id +")! do you want to end() ?");
        }
        if (!node.m_IsHasStart) {
            throw new IllegalStateException("Did you forgot to call start(" + id + ") ?");
        }
        node.m_IsHasStart = false;
        node.m_End = System.currentTimeMillis();
        long consume = node.m_End - node.m_Start;

        if (log_tag == null) {
            android.util.Log.w(LOG_TAG, msg + " consume: " + consume + " ms");
        } else {
            android.util.Log.w(log_tag, msg + " consume: " + consume + " ms");
        }
    }

    private static class TimeNode {
        boolean m_IsHasStart;
        long m_Start;
        long m_End;
    }

}
