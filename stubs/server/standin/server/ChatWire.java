/*
 * Part of the backend stand-in: the mailboxes behind the chat long connection (wire/getWireList) and the
 * Tencent IM stand-in's transport (standin/tim/poll). Each user has one mailbox; a poll waits on it.
 *
 * Long connection: a user counts as online while a poll is open or ended less than ONLINE_MS ago. A chat
 * message for an online user is queued as a live event (chat_msg_receive); for anyone else it is kept
 * offline and handed over as one chat_msg_receive_batch event on the next poll (the reconnect).
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ChatWire {
    static final long POLL_MS = 20000;
    static final long ONLINE_MS = 5000;

    static final class Mailbox {
        /** Queued for the next poll: events, or chat messages (Object[]{protocol id, ChatMsg}). */
        final List<Object> live = new ArrayList<>();
        final List<Map<String, Object>> offline = new ArrayList<>();
        int polling;
        long lastSeen;
        boolean background;
        /** Tencent IM stand-in: messages not yet polled. */
        final List<Map<String, Object>> tim = new ArrayList<>();
        int timPolling;

        boolean online(long now) {
            return polling > 0 || now - lastSeen < ONLINE_MS;
        }
    }

    private final Map<String, Mailbox> boxes = new ConcurrentHashMap<>();

    Mailbox box(String user) {
        return boxes.computeIfAbsent(user, k -> new Mailbox());
    }

    boolean online(String user) {
        Mailbox b = box(user);
        synchronized (b) {
            return b.online(System.currentTimeMillis());
        }
    }

    /** One event as BellazaEventAPI reads it: {"event","param","type","service"}. */
    static Map<String, Object> event(String event, Object param, String type, String service) {
        Map<String, Object> e = new LinkedHashMap<>();
        e.put("event", event);
        e.put("param", param instanceof String ? param : JSON.toJSONString(param));
        e.put("type", type);
        e.put("service", service);
        return e;
    }

    /** Delivers a ChatMsg: live while the user is online, else into the offline batch. */
    @SuppressWarnings("unchecked")
    void deliver(String user, String protocolId, Map<String, Object> chatMsg) {
        Mailbox b = box(user);
        synchronized (b) {
            if (b.online(System.currentTimeMillis())) {
                b.live.add(new Object[]{protocolId, chatMsg});
            } else {
                // gone: what was still queued live joins the offline batch first, in order
                for (java.util.Iterator<Object> i = b.live.iterator(); i.hasNext(); ) {
                    Object o = i.next();
                    if (o instanceof Object[]) {
                        b.offline.add((Map<String, Object>) ((Object[]) o)[1]);
                        i.remove();
                    }
                }
                b.offline.add(chatMsg);
            }
            b.notifyAll();
        }
    }

    /** Queues an event that only matters while connected (acks, commands). */
    void push(String user, Map<String, Object> event) {
        Mailbox b = box(user);
        synchronized (b) {
            b.live.add(event);
            b.notifyAll();
        }
    }

    /** One long poll: waits up to waitMs for something queued; the offline batch goes first. */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> poll(String user, long waitMs) throws InterruptedException {
        Mailbox b = box(user);
        List<Map<String, Object>> out = new ArrayList<>();
        synchronized (b) {
            b.polling++;
            try {
                long end = System.currentTimeMillis() + waitMs;
                for (long left = waitMs; b.live.isEmpty() && b.offline.isEmpty() && left > 0;
                     left = end - System.currentTimeMillis()) {
                    b.wait(left);
                }
                if (!b.offline.isEmpty()) {
                    Map<String, Object> list = new LinkedHashMap<>();
                    list.put("msg_list", new ArrayList<>(b.offline));
                    Map<String, Object> batch = new LinkedHashMap<>();
                    batch.put("data", list);
                    out.add(event("EV0_PUSH_MESSAGE", batch, "chat_msg_receive_batch", "exmsg"));
                    b.offline.clear();
                }
                for (Object o : b.live) {
                    if (o instanceof Object[]) {
                        Map<String, Object> bean = new LinkedHashMap<>();
                        bean.put("msg_id", ((Object[]) o)[0]);
                        bean.put("service", "exmsg");
                        bean.put("target_uid", user);
                        bean.put("type", "chat_msg_receive");
                        bean.put("data", ((Object[]) o)[1]);
                        out.add(event("EV0_PUSH_MESSAGE", bean, "chat_msg_receive", "exmsg"));
                    } else {
                        out.add((Map<String, Object>) o);
                    }
                }
                b.live.clear();
            } finally {
                b.polling--;
                b.lastSeen = System.currentTimeMillis();
            }
        }
        return out;
    }

    // ---- Tencent IM stand-in transport ----

    void timDeliver(String user, Map<String, Object> message) {
        Mailbox b = box("tim:" + user);
        synchronized (b) {
            b.tim.add(message);
            b.notifyAll();
        }
    }

    /**
     * The user's queued messages, waiting up to waitMs while there are none. Without an ack (null) they
     * are taken off the queue; with one, the messages up to that id are taken off first and the rest
     * stay until a later poll acks them, so that a batch a dead client never read comes again.
     */
    List<Map<String, Object>> timPoll(String user, long waitMs, String ack) throws InterruptedException {
        Mailbox b = box("tim:" + user);
        synchronized (b) {
            if (ack != null) {
                long acked = idNumber(ack);
                b.tim.removeIf(m -> idNumber(String.valueOf(m.get("id"))) <= acked);
            }
            long end = System.currentTimeMillis() + waitMs;
            for (long left = waitMs; b.tim.isEmpty() && left > 0; left = end - System.currentTimeMillis()) {
                b.wait(left);
            }
            List<Map<String, Object>> out = new ArrayList<>(b.tim);
            if (ack == null) {
                b.tim.clear();
            }
            return out;
        }
    }

    private static long idNumber(String id) {
        try {
            return Long.parseLong(id.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
