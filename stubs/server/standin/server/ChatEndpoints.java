/*
 * Part of the backend stand-in: the chat area (in-chat long connection, groups, find, chat templates,
 * anonymous chats) and the transport of the Tencent IM stand-in. Everything is computed from the requests
 * and kept in memory in the fields below.
 *
 * Long connection (HOST_MC:80, through the proxy; the natives' BellazaEventAPI stand-in is the client):
 *   GET  wire/getWireList?uid=&auth=&token=&version=&client_type=  -> [{"event","param","type","service"}]
 *        waits up to 20 s while nothing is queued; HTTP 401 when the token isn't the uid's.
 *        type chat_msg_receive        param = BeanChatMsg {msg_id,service,target_uid,type,data:ChatMsg}
 *        type chat_msg_receive_batch  param = {"data":{"msg_list":[ChatMsg...]}}  (the offline batch)
 *        type chat_msg_send_ack       param = BeanImResponse {msg_id,type,service,target_uid,
 *                                              data:{code,succ,msg_id,time,belong_id,request_id}}
 *   POST wire/send  (uid, auth, token, type, message, service): type chat_msg_send carries the app's
 *        SendMsgBean JSON (request_id, type, from_id, from_name, to_id, to_type 1 user / 2 group, text,
 *        voice_time, file_url, target_msg_id, attr); type status carries {"background":b}.
 *
 * Tencent IM stand-in transport (ids are the qcloud identifiers the stand-in logs in with):
 *   POST standin/tim/send   form: from, to, and text=<text> or data=<custom bytes, base64>
 *        -> {"succ":true,"code":"0","data":{"id":"...","time":<seconds>}}
 *   GET  standin/tim/poll?user=<id>[&wait=<ms>][&ack=<id>]  (waits up to 20 s)
 *        -> {"succ":true,"code":"0","data":[{"id","from","to","time",("text"|"data")}...]}
 *        without ack the batch leaves the queue; with ack (the last id handed over, 0 at first) only the
 *        messages up to it leave, so a batch lost with a dead client comes again.
 *   GET  standin/tim/history?user=<id>&peer=<id>[&count=20][&before=<message id>]
 *        -> the same message objects, oldest first, both directions
 *   GET  standin/tim/conversations?user=<id>
 *        -> [{"peer","last":<message>,"count":<messages in it>}...] newest first
 *   POST im/single/send (the CityParty chat's send, ChatC2CDelegate): to_user_id, msg, msg_type text|custom,
 *        msg_id; from the token's user. Carried as a standin/tim/send between the two users' tids
 *        (custom: msg's UTF-8 bytes as data) -> {"succ":true,"code":"0","data":{"id","time"}}
 *   GET  client/chat/user/query  type=tid|inid, user_ids=a,b -> [{id,tid,name,gender,avatar,user_group}]
 *        the known users among the ids, in the order asked
 *   POST im/session/enter | im/session/quit  to_user_id: the chat with that user opened / left (logged)
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

final class ChatEndpoints {
    static final int PAGE = 20;
    private static ChatEndpoints instance;
    /** How a stored file key becomes a URL (the upload area may set this); used for the emoji list. */
    static Function<String, String> fileUrl = key -> key;

    private final State state;
    final ChatWire wire = new ChatWire();
    /** Groups by id. */
    final Map<String, Group> groups = new ConcurrentHashMap<>();
    /** Every chat message sent, by server msg id: the ChatMsg plus "_to" (receivers). */
    final Map<String, Map<String, Object>> messages = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Burn-after-reading marks: message id to the latest view count a receiver reported. */
    final Map<String, String> burnViews = new ConcurrentHashMap<>();
    /** Per user: session config key (user.<id>, group.<id>) to notify_switch. */
    final Map<String, Map<String, String>> configs = new ConcurrentHashMap<>();
    /** Per user: how each friendship came about (source). */
    final Map<String, Map<String, String>> friendSource = new ConcurrentHashMap<>();
    /** Radar: user id to the time of the last shake. */
    final Map<String, Long> shakes = new ConcurrentHashMap<>();
    /** Face-to-face: code to the users who entered it, and to the group made for it. */
    final Map<String, Set<String>> faceCodes = new ConcurrentHashMap<>();
    final Map<String, String> faceGroups = new ConcurrentHashMap<>();
    /** Phone contacts each user uploaded: mobile to name. */
    final Map<String, Map<String, String>> contacts = new ConcurrentHashMap<>();
    /** Chat templates by id, each user's saved ones, and how often each was saved. */
    final Map<String, Map<String, Object>> templates = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The bubbles an operator added through standin/bubble. */
    final List<Map<String, Object>> operatorBubbles = Collections.synchronizedList(new ArrayList<>());
    final Map<String, Set<String>> myTemplates = new ConcurrentHashMap<>();
    final Map<String, Integer> templateSaves = new ConcurrentHashMap<>();
    /** Chat notices asked for (api/chat/notice): "from>to" lines. */
    final List<String> notices = Collections.synchronizedList(new ArrayList<>());
    /** Tencent IM stand-in: every message carried, in order. */
    final List<Map<String, Object>> timMessages = Collections.synchronizedList(new ArrayList<>());

    static final class Group {
        String id;
        String name;
        String owner;
        String anonymity = "0";
        final Set<String> members = Collections.synchronizedSet(new LinkedHashSet<>());
        /** Anonymous groups: member id to the name and avatar shown for them. */
        final Map<String, String[]> masks = new ConcurrentHashMap<>();
    }

    private ChatEndpoints(State state) {
        this.state = state;
    }

    /** The chat area's state, for other areas and tests. */
    static ChatEndpoints get() {
        return instance;
    }

    static void register(Backend b) {
        ChatEndpoints c = new ChatEndpoints(b.state);
        instance = c;
        // long connection
        b.route("wire/getWireList", c::wirePoll);
        b.route("wire/send", c::wireSend);
        // Tencent IM stand-in transport
        b.route("standin/tim/send", c::timSend);
        b.route("standin/tim/poll", c::timPoll);
        b.route("standin/tim/history", c::timHistory);
        b.route("standin/tim/conversations", c::timConversations);
        b.route("im/single/send", c::singleSend);
        b.route("client/chat/user/query", c::chatUsers);
        b.route("im/session/enter", r -> c.session(r, "enter"));
        b.route("im/session/quit", r -> c.session(r, "quit"));
        // groups (HOST and NetManager's host use the same paths)
        b.route("im/group/create", c::groupCreate);
        b.route("im/group/invite", c::groupInvite);
        b.route("im/group/join", c::groupJoin);
        b.route("im/group/exit", c::groupExit);
        b.route("im/group/kick", c::groupKick);
        b.route("im/group/update", c::groupUpdate);
        b.route("im/group/query", c::groupQuery);
        b.route("api/v210/user/group-user-list", c::groupUsers);
        b.route("api/chat/checkgroupalive", c::groupAlive);
        b.route("im/config/updateConfig", c::updateConfig);
        b.route("im/group/querySessionConfigList", c::configList);
        b.route("api/chat/notice", c::notice);
        // friends and find
        b.route("api/v200/user/friends", c::friends);
        b.route("api/v200/user/add-friend", c::addFriend);
        b.route("api/v130/user/search", c::search);
        b.route("api/user/shake", c::shake);
        b.route("api/user/shakeresult", c::shakeResult);
        b.route("api/chat/checkfacegroup", c::checkFaceGroup);
        b.route("api/chat/joinfacegroup", c::joinFaceGroup);
        b.route("api/user/uploadcontact", c::uploadContacts);
        b.route("api/user/updatecontact", c::uploadContacts);
        b.route("api/user/contactfriend", c::contactFriends);
        b.route("api/user/invitefriend", c::inviteFriends);
        // anonymous chats (a peel's is the peel area's, on a group made here)
        b.route("api/v210/chat/anonymous-single-chat", r -> c.anonymousChat(r, r.param("target_id")));
        // chat templates
        b.route("api/v130/comic/create-template", c::templateCreate);
        b.route("api/v130/comic/my-template", c::templateMine);
        b.route("api/v130/comic/save-my-template", c::templateSave);
        b.route("api/v130/comic/delete-my-template", c::templateDelete);
        b.route("api/v130/comic/detail", c::templateDetail);
        b.route("api/v130/comic/random-template", c::templateRandom);
        b.route("api/v130/comic/template-type-list", c::templateTypes);
        b.route("api/v130/comic/special-template-list", c::templateSpecial);
        b.route("api/v130/comic/template-list", c::templateList);
        b.route("api/v130/comic/face-template-list", c::faceTemplates);
        b.route("api/v130/comic/bubble-list", c::bubbles);
        b.route("api/v130/chat/img-format", r -> c.ok(Map.of("result_url", r.param("img_url"))));
        b.route("api/setting/emoji", c::emoji);
        // tester: standin/emoji (name) adds a GIF emoji; standin/bubble (id, width, height) adds a template bubble
        b.route("standin/emoji", r -> {
            FeedEndpoints.current.store("emoji/" + r.param("name") + ".gif", drawn(r.param("name"), "gif", 120, 120), null);
            return c.emoji(r);
        });
        b.route("standin/bubble", c::addBubble);
    }

    // ---------------------------------------------------------------- helpers

    private Reply ok(Object data) {
        return Reply.ok(data);
    }

    /** The caller: the token's user, else the uid param when it names a known user. */
    private String me(Backend.Request r) {
        String id = state.tokens.get(r.token());
        if (id == null && state.users.containsKey(r.param("uid"))) {
            id = r.param("uid");
        }
        return id;
    }

    private static Reply noLogin() {
        return Reply.fail(FeedEndpoints.NOT_LOGGED_IN, "请先登录");
    }

    private String name(String id) {
        Map<String, Object> u = state.users.get(id);
        Object n = u == null ? null : u.getOrDefault("name", u.get("nick_name"));
        return n == null ? "" : String.valueOf(n);
    }

    private String avatar(String id) {
        Map<String, Object> u = state.users.get(id);
        Object a = u == null ? null : u.getOrDefault("avatar", u.get("avatar_large"));
        return a == null ? "" : String.valueOf(a);
    }

    private String field(String id, String key) {
        Map<String, Object> u = state.users.get(id);
        Object v = u == null ? null : u.get(key);
        return v == null ? "" : String.valueOf(v);
    }

    private boolean isFriend(String a, String b) {
        Set<String> f = state.friends.get(a);
        return f != null && f.contains(b);
    }

    private static <T> List<T> page(List<T> all, int page) {
        int from = Math.max(page - 1, 0) * PAGE;
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE)));
    }

    /** Items after last_id (when given), then PAGE of them. */
    private static List<Map<String, Object>> after(List<Map<String, Object>> all, String lastId) {
        int start = 0;
        if (!lastId.isEmpty()) {
            for (int i = 0; i < all.size(); i++) {
                if (lastId.equals(String.valueOf(all.get(i).get("id")))) {
                    start = i + 1;
                }
            }
        }
        return new ArrayList<>(all.subList(Math.min(start, all.size()), Math.min(all.size(), start + PAGE)));
    }

    private Map<String, Object> userInfo(String id, String viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", name(id));
        m.put("avatar", avatar(id));
        m.put("number", field(id, "number"));
        m.put("gender", field(id, "gender"));
        String alias = viewer == null ? "" : AccountEndpoints.aliasOf(viewer, id);
        if (!alias.isEmpty()) {
            m.put("alias", alias);
        }
        m.put("is_friend", viewer != null && isFriend(viewer, id));
        m.put("is_banana", true);
        return m;
    }

    // ---------------------------------------------------------------- long connection

    Reply wirePoll(Backend.Request r) throws InterruptedException {
        String uid = r.param("uid");
        if (uid.isEmpty() || !uid.equals(state.tokens.get(r.param("token")))) {
            state.log("chat: wire poll refused for uid " + uid);
            return Reply.status(401, "unknown token");
        }
        long wait = Math.min(Math.max(r.intParam("wait", (int) ChatWire.POLL_MS), 0), ChatWire.POLL_MS);
        return Reply.json(wire.poll(uid, wait));
    }

    Reply wireSend(Backend.Request r) {
        String uid = r.param("uid");
        if (uid.isEmpty() || !uid.equals(state.tokens.get(r.param("token")))) {
            return Reply.status(401, "unknown token");
        }
        String type = r.param("type");
        if ("status".equals(type)) {
            JSONObject s = JSON.parseObject(r.param("message"));
            ChatWire.Mailbox box = wire.box(uid);
            synchronized (box) {
                box.background = s != null && s.getBooleanValue("background");
            }
            return Reply.json(Map.of("succ", true));
        }
        if (!"chat_msg_send".equals(type)) {
            state.log("chat: wire message of type " + type + " (" + r.param("service") + ") not carried");
            return Reply.json(Map.of("succ", true));
        }
        JSONObject m = JSON.parseObject(r.param("message"));
        send(uid, m);
        return Reply.json(Map.of("succ", true));
    }

    /** Stores one message the app sent, delivers it and acks it to the sender. */
    void send(String from, JSONObject m) {
        String requestId = m.getString("request_id");
        String msgId = state.newId();
        String time = String.valueOf(System.currentTimeMillis());
        String to = m.getString("to_id");
        boolean group = "2".equals(m.getString("to_type"));
        String code = "0";
        List<String> receivers = new ArrayList<>();
        Group g = group ? groups.get(to) : null;
        if (group && (g == null || !g.members.contains(from))) {
            code = "40401";
        } else if (!group && (to == null || !state.users.containsKey(to))) {
            code = "40402";
        } else if (!group && state.set(state.blacklists, to).contains(from)) {
            code = "40301";
        } else if (group) {
            synchronized (g.members) {
                for (String u : g.members) {
                    if (!u.equals(from)) {
                        receivers.add(u);
                    }
                }
            }
        } else {
            receivers.add(to);
        }
        if ("0".equals(code)) {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("msg_id", msgId);
            c.put("from_id", from);
            c.put("from_name", m.getString("from_name") != null ? m.getString("from_name") : name(from));
            c.put("from_type", "user");
            c.put("type", m.getString("type"));
            c.put("attr", m.getString("attr"));
            c.put("time", time);
            c.put("text", m.getString("text"));
            c.put("to_id", to);
            c.put("to_type", group ? "2" : "1");
            c.put("target_msg_id", m.getString("target_msg_id"));
            c.put("file_url", m.getString("file_url"));
            c.put("voice_time", m.getString("voice_time"));
            remember(msgId, c, receivers);
            for (String u : receivers) {
                Map<String, Object> copy = new LinkedHashMap<>(c);
                if (group) {
                    belongGroup(copy, g);
                } else {
                    copy.put("belong_id", from);
                    copy.put("belong_name", c.get("from_name"));
                    copy.put("belong_type", "1");
                    copy.put("pic_url_list", List.of(avatar(from)));
                }
                wire.deliver(u, state.newId(), copy);
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("code", code);
        data.put("succ", "0".equals(code));
        data.put("msg_id", msgId);
        data.put("time", time);
        data.put("belong_id", to);
        data.put("request_id", requestId);
        Map<String, Object> ack = new LinkedHashMap<>();
        ack.put("msg_id", state.newId());
        ack.put("type", "chat_msg_send_ack");
        ack.put("service", "exmsg");
        ack.put("target_uid", from);
        ack.put("data", data);
        wire.push(from, ChatWire.event("EV0_PUSH_MESSAGE", ack, "chat_msg_send_ack", "exmsg"));
    }

    /** Keeps a sent message; recalls (1000) mark their target, burn marks (300/200) record the view count. */
    private void remember(String msgId, Map<String, Object> c, List<String> receivers) {
        Map<String, Object> stored = new LinkedHashMap<>(c);
        stored.put("_to", new ArrayList<>(receivers));
        messages.put(msgId, stored);
        String type = String.valueOf(c.get("type"));
        JSONObject attr = parseAttr(c.get("attr"));
        if ("1000".equals(type)) {
            String target = c.get("target_msg_id") != null ? String.valueOf(c.get("target_msg_id")) : attr.getString("target_msg_id");
            Map<String, Object> t = target == null ? null : messages.get(target);
            if (t != null && String.valueOf(t.get("from_id")).equals(c.get("from_id"))) {
                t.put("_recalled", true);
            }
        } else if ("300".equals(type) || "200".equals(type)) {
            String target = attr.getString("targetMessageID");
            if (target == null) {
                target = attr.getString("associatedBurnMessageID");
            }
            if (target != null) {
                burnViews.put(target, attr.getString("viewcount") == null ? "1" : attr.getString("viewcount"));
            }
        }
    }

    private static JSONObject parseAttr(Object attr) {
        try {
            JSONObject o = attr == null ? null : JSON.parseObject(String.valueOf(attr));
            return o == null ? new JSONObject() : o;
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private void belongGroup(Map<String, Object> c, Group g) {
        c.put("belong_id", g.id);
        c.put("belong_name", g.name);
        c.put("belong_type", "2");
        List<String> pics = new ArrayList<>();
        synchronized (g.members) {
            for (String u : g.members) {
                if (pics.size() < 9) {
                    pics.add(avatar(u));
                }
            }
        }
        c.put("pic_url_list", pics);
    }

    /** A group notice (1003 members changed, 1005 renamed) from actor to the members, and to extra users. */
    private void groupNotice(Group g, String type, String action, String actor, String text, String... extra) {
        String msgId = state.newId();
        JSONObject attr = new JSONObject(new LinkedHashMap<>());
        attr.put("user_name", name(actor));
        attr.put("user_avatar", avatar(actor));
        attr.put("group_id", g.id);
        attr.put("group_name", g.name);
        attr.put("group_user_count", String.valueOf(g.members.size()));
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("msg_id", msgId);
        c.put("from_id", actor);
        c.put("from_name", name(actor));
        c.put("from_type", "user");
        c.put("type", type);
        c.put("action", action);
        c.put("attr", attr.toJSONString());
        c.put("time", String.valueOf(System.currentTimeMillis()));
        c.put("text", text);
        c.put("to_id", g.id);
        c.put("to_type", "2");
        belongGroup(c, g);
        Set<String> to = new LinkedHashSet<>(g.members);
        to.addAll(List.of(extra));
        to.remove(actor);
        remember(msgId, c, new ArrayList<>(to));
        for (String u : to) {
            wire.deliver(u, state.newId(), new LinkedHashMap<>(c));
        }
    }

    // ---------------------------------------------------------------- Tencent IM stand-in

    Reply timSend(Backend.Request r) {
        String from = r.param("from");
        String to = r.param("to");
        if (from.isEmpty() || to.isEmpty()) {
            return Reply.fail("6014", "缺少发送方或接收方");
        }
        return timCarry(from, to, r.params.containsKey("data") ? null : r.param("text"), r.param("data"));
    }

    Reply singleSend(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        String to = r.param("to_user_id");
        if (!state.users.containsKey(to)) {
            return Reply.fail("20001", "用户不存在");
        }
        String msg = r.param("msg");
        if (msg.isEmpty()) {
            return Reply.fail("20002", "不能发送空消息");
        }
        boolean custom = "custom".equals(r.param("msg_type"));
        return timCarry(field(me, "tid"), field(to, "tid"), custom ? null : msg, custom
                ? java.util.Base64.getEncoder().encodeToString(msg.getBytes(java.nio.charset.StandardCharsets.UTF_8))
                : null);
    }

    Reply chatUsers(Backend.Request r) {
        boolean byTid = "tid".equals(r.param("type"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (String asked : r.param("user_ids").split(",")) {
            for (Map.Entry<String, Map<String, Object>> e : new ArrayList<>(state.users.entrySet())) {
                if (!asked.isEmpty() && asked.equals(byTid ? field(e.getKey(), "tid") : e.getKey())) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", e.getKey());
                    m.put("tid", field(e.getKey(), "tid"));
                    m.put("name", name(e.getKey()));
                    m.put("gender", field(e.getKey(), "gender"));
                    m.put("avatar", avatar(e.getKey()));
                    m.put("user_group", field(e.getKey(), "user_group"));
                    list.add(m);
                }
            }
        }
        return ok(list);
    }

    Reply session(Backend.Request r, String what) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        state.log("chat: " + me + " session " + what + " " + r.param("to_user_id"));
        return ok(null);
    }

    /** Keeps and delivers one Tencent IM stand-in message; text when text isn't null, else data. */
    private Reply timCarry(String from, String to, String text, String data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", state.newId());
        m.put("from", from);
        m.put("to", to);
        m.put("time", System.currentTimeMillis() / 1000);
        if (text == null) {
            m.put("data", data);
        } else {
            m.put("text", text);
        }
        timMessages.add(m);
        wire.timDeliver(to, m);
        return ok(Map.of("id", m.get("id"), "time", m.get("time")));
    }

    Reply timPoll(Backend.Request r) throws InterruptedException {
        String user = r.param("user");
        if (user.isEmpty()) {
            return Reply.fail("6014", "缺少用户");
        }
        long wait = Math.min(Math.max(r.intParam("wait", (int) ChatWire.POLL_MS), 0), ChatWire.POLL_MS);
        return ok(wire.timPoll(user, wait, r.params.containsKey("ack") ? r.param("ack") : null));
    }

    Reply timHistory(Backend.Request r) {
        String user = r.param("user");
        String peer = r.param("peer");
        int count = r.intParam("count", PAGE);
        String before = r.param("before");
        List<Map<String, Object>> all = new ArrayList<>();
        synchronized (timMessages) {
            for (Map<String, Object> m : timMessages) {
                if (before.equals(m.get("id"))) {
                    break;
                }
                if ((user.equals(m.get("from")) && peer.equals(m.get("to")))
                        || (peer.equals(m.get("from")) && user.equals(m.get("to")))) {
                    all.add(m);
                }
            }
        }
        return ok(new ArrayList<>(all.subList(Math.max(0, all.size() - count), all.size())));
    }

    Reply timConversations(Backend.Request r) {
        String user = r.param("user");
        Map<String, Map<String, Object>> byPeer = new LinkedHashMap<>();
        synchronized (timMessages) {
            for (Map<String, Object> m : timMessages) {
                String peer = user.equals(m.get("from")) ? String.valueOf(m.get("to"))
                        : user.equals(m.get("to")) ? String.valueOf(m.get("from")) : null;
                if (peer == null) {
                    continue;
                }
                Map<String, Object> c = byPeer.remove(peer);
                if (c == null) {
                    c = new LinkedHashMap<>();
                    c.put("peer", peer);
                    c.put("count", 0);
                }
                c.put("last", m);
                c.put("count", (Integer) c.get("count") + 1);
                byPeer.put(peer, c);
            }
        }
        List<Map<String, Object>> list = new ArrayList<>(byPeer.values());
        Collections.reverse(list);
        return ok(list);
    }

    // ---------------------------------------------------------------- groups

    /** invite_user_list: JSON [{"uid","name","pic_url"}]; known users only. */
    private List<String> invited(Backend.Request r) {
        List<String> ids = new ArrayList<>();
        String raw = r.param("invite_user_list").trim();
        if (raw.startsWith("[")) {
            for (Object o : JSON.parseArray(raw)) {
                String id = o instanceof JSONObject ? ((JSONObject) o).getString("uid") : String.valueOf(o);
                if (id != null && state.users.containsKey(id) && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    private Group newGroup(String owner, String name) {
        Group g = new Group();
        g.id = state.newId();
        g.owner = owner;
        g.name = name;
        g.members.add(owner);
        groups.put(g.id, g);
        return g;
    }

    private String names(List<String> ids) {
        List<String> n = new ArrayList<>();
        for (String id : ids) {
            n.add(name(id));
        }
        return String.join("、", n);
    }

    Reply groupCreate(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        List<String> invited = invited(r);
        invited.remove(me);
        if (invited.isEmpty()) {
            return Reply.fail("40001", "请至少选择一位联系人");
        }
        String name = r.param("group_name");
        Group g = newGroup(me, name.isEmpty() ? name(me) + "、" + names(invited) : name);
        g.members.addAll(invited);
        groupNotice(g, "1003", "JOIN", me, name(me) + " invited " + names(invited));
        return ok(Map.of("group_id", g.id));
    }

    private Group memberGroup(Backend.Request r, String me) {
        Group g = groups.get(r.param("group_id"));
        return g != null && g.members.contains(me) ? g : null;
    }

    Reply groupInvite(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        Group g = memberGroup(r, me);
        if (g == null) {
            return Reply.fail("40401", "群聊不存在");
        }
        List<String> added = invited(r);
        added.removeAll(g.members);
        g.members.addAll(added);
        if (!added.isEmpty()) {
            groupNotice(g, "1003", "JOIN", me, name(me) + " invited " + names(added));
        }
        return ok(null);
    }

    Reply groupJoin(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        Group g = groups.get(r.param("group_id"));
        if (g == null) {
            return Reply.fail("40401", "群聊不存在");
        }
        if (g.members.add(me)) {
            groupNotice(g, "1003", "JOIN", me, name(me) + " joined");
        }
        return ok(Map.of("group_id", g.id));
    }

    Reply groupExit(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        Group g = memberGroup(r, me);
        if (g == null) {
            return Reply.fail("40401", "群聊不存在");
        }
        g.members.remove(me);
        if (me.equals(g.owner) && !g.members.isEmpty()) {
            g.owner = g.members.iterator().next();
        }
        groupNotice(g, "1003", "QUIT", me, name(me) + " left");
        return groupUsers(g);
    }

    Reply groupKick(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        Group g = memberGroup(r, me);
        if (g == null) {
            return Reply.fail("40401", "群聊不存在");
        }
        if (!me.equals(g.owner)) {
            return Reply.fail("40302", "只有群主可以移除成员");
        }
        String kicked = r.param("kick_uid");
        if (!g.members.remove(kicked)) {
            return Reply.fail("40402", "你不是群成员");
        }
        groupNotice(g, "1003", "KICK", me, name(kicked) + " was removed", kicked);
        return ok(null);
    }

    Reply groupUpdate(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        Group g = memberGroup(r, me);
        String name = r.param("group_name").trim();
        if (g == null) {
            return Reply.fail("40401", "群聊不存在");
        }
        if (name.isEmpty()) {
            return Reply.fail("40002", "群名称不能为空");
        }
        g.name = name;
        groupNotice(g, "1005", "UPDATE", me, name);
        return ok(null);
    }

    Reply groupQuery(Backend.Request r) {
        Group g = groups.get(r.param("group_id"));
        if (g == null) {
            return Reply.fail("40401", "群聊不存在");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("group_id", g.id);
        d.put("group_name", g.name);
        d.put("pic_url", avatar(g.owner));
        d.put("name", name(g.owner));
        d.put("anonymity", g.anonymity);
        List<String> pics = new ArrayList<>();
        synchronized (g.members) {
            for (String u : g.members) {
                pics.add(avatar(u));
            }
        }
        d.put("pic_url_list", pics);
        return ok(d);
    }

    Reply groupUsers(Backend.Request r) {
        Group g = groups.get(r.param("group_id"));
        return g == null ? Reply.fail("40401", "群聊不存在") : groupUsers(g);
    }

    private Reply groupUsers(Group g) {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (g.members) {
            for (String u : g.members) {
                String[] mask = g.masks.get(u);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("user_id", u);
                m.put("user_avatar", mask != null ? mask[1] : avatar(u));
                m.put("user_name", mask != null ? mask[0] : name(u));
                list.add(m);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("user_list", list);
        d.put("owner_id", g.owner);
        return ok(d);
    }

    Reply groupAlive(Backend.Request r) {
        Group g = groups.get(r.param("group_id"));
        Map<String, Object> d = new LinkedHashMap<>();
        boolean alive = g != null && !g.members.isEmpty();
        d.put("alive", alive);
        if (!alive) {
            // what the app runs instead of entering a group that is gone: the chat notices
            d.put("protocol", "inchat://chat/notification");
        }
        return ok(d);
    }

    /** value is {"notify_switch":"1"|"2"} for key user.<id> or group.<id>. */
    Reply updateConfig(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        String key = r.param("key");
        JSONObject v = JSON.parseObject(r.param("value").isEmpty() ? "{}" : r.param("value"));
        String sw = v == null ? null : v.getString("notify_switch");
        if (key.isEmpty() || sw == null) {
            return Reply.fail("40002", "设置失败");
        }
        configs.computeIfAbsent(me, k -> new ConcurrentHashMap<>()).put(key, sw);
        return ok(null);
    }

    Reply configList(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, String> e : configs.getOrDefault(me, Map.of()).entrySet()) {
            list.add(Map.of("key", e.getKey(), "notify_switch", e.getValue()));
        }
        return ok(Map.of("config_list", list));
    }

    Reply notice(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        if (!state.users.containsKey(r.param("to_uid"))) {
            return Reply.fail("40402", "用户不存在");
        }
        notices.add(me + ">" + r.param("to_uid"));
        return ok(null);
    }

    // ---------------------------------------------------------------- friends and find

    Reply friends(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (String id : state.set(state.friends, me)) {
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("id", id);
            d.put("name", name(id));
            d.put("number", field(id, "number"));
            d.put("avatar", avatar(id));
            String alias = AccountEndpoints.aliasOf(me, id);
            if (!alias.isEmpty()) {
                d.put("alias", alias);
            }
            d.put("status", 0); // FindGroupAdapter: 0 not picked, 1 picked, 2 already a member
            d.put("type", 0); // 0 a person, -1 a title row (FindUserAdapter, FindGroupAdapter)
            String source = friendSource.getOrDefault(me, Map.of()).getOrDefault(id, "");
            d.put("source_id", source);
            d.put("source_desc", source);
            d.put("is_banana", true);
            all.add(d);
        }
        return ok(page(all, r.intParam("page", 1)));
    }

    Reply addFriend(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        String other = r.param("uid").equals(me) && !r.param("user_id").isEmpty() ? r.param("user_id") : r.param("uid");
        if (other.equals(me) || !state.users.containsKey(other)) {
            return Reply.fail("40402", "用户不存在");
        }
        if (state.set(state.blacklists, other).contains(me)) {
            return Reply.fail("40301", "对方已拒收你的消息");
        }
        state.set(state.friends, me).add(other);
        state.set(state.friends, other).add(me);
        String source = r.param("source");
        friendSource.computeIfAbsent(me, k -> new ConcurrentHashMap<>()).put(other, source);
        friendSource.computeIfAbsent(other, k -> new ConcurrentHashMap<>()).put(me, source);
        return ok(null);
    }

    Reply search(Backend.Request r) {
        String me = me(r);
        String key = r.param("keyword").trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> all = new ArrayList<>();
        if (!key.isEmpty()) {
            for (String id : state.users.keySet()) {
                if (id.equals(me)) {
                    continue;
                }
                if (id.equals(key) || field(id, "number").equals(key) || field(id, "mobile").equals(key)
                        || name(id).toLowerCase(Locale.ROOT).contains(key)) {
                    all.add(userInfo(id, me));
                }
            }
        }
        all.sort((a, b) -> String.valueOf(a.get("id")).compareTo(String.valueOf(b.get("id"))));
        return ok(page(all, r.intParam("page", 1)));
    }

    /** Radar: users who shook within the last 30 s find each other; the app polls once a second. */
    Reply shake(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        shakes.put(me, System.currentTimeMillis());
        return ok(Map.of("polling_times", "10"));
    }

    Reply shakeResult(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        long now = System.currentTimeMillis();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : shakes.entrySet()) {
            if (!e.getKey().equals(me) && now - e.getValue() < 30000) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", e.getKey());
                m.put("name", name(e.getKey()));
                m.put("avatar", avatar(e.getKey()));
                m.put("is_friend", isFriend(me, e.getKey()));
                m.put("is_banana", true);
                list.add(m);
            }
        }
        return ok(list);
    }

    /** Face-to-face: everyone who enters the same code is listed; joining makes (or enters) its group. */
    Reply checkFaceGroup(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        String code = r.param("group_code").trim();
        if (code.isEmpty()) {
            return Reply.fail("40002", "请输入数字");
        }
        Set<String> users = faceCodes.computeIfAbsent(code, k -> Collections.synchronizedSet(new LinkedHashSet<>()));
        users.add(me);
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (users) {
            for (String u : users) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("user_id", u);
                m.put("avatar", avatar(u));
                m.put("name", name(u));
                list.add(m);
            }
        }
        return ok(list);
    }

    Reply joinFaceGroup(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        String code = r.param("group_code").trim();
        Set<String> users = faceCodes.get(code);
        if (users == null || !users.contains(me)) {
            return Reply.fail("40401", "请先输入数字");
        }
        Group g;
        synchronized (faceGroups) {
            g = groups.get(faceGroups.getOrDefault(code, ""));
            if (g == null) {
                g = newGroup(me, names(new ArrayList<>(users)));
                faceGroups.put(code, g.id);
            }
        }
        if (g.members.add(me) || g.members.size() == 1) {
            groupNotice(g, "1003", "JOIN", me, name(me) + " joined");
        }
        return ok(Map.of("group_id", g.id));
    }

    /** Contacts come as JSON [{"mobile","name"}] (or "real_name"/"phone") in contact/contacts/data/list. */
    Reply uploadContacts(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        Map<String, String> mine = contacts.computeIfAbsent(me, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
        int n = 0;
        for (String key : new String[]{"contact", "contacts", "data", "list"}) {
            String raw = r.param(key).trim();
            if (!raw.startsWith("[")) {
                continue;
            }
            for (Object o : JSONArray.parseArray(raw)) {
                if (o instanceof JSONObject) {
                    JSONObject c = (JSONObject) o;
                    String mobile = c.getString("mobile") != null ? c.getString("mobile") : c.getString("phone");
                    String nm = c.getString("real_name") != null ? c.getString("real_name") : c.getString("name");
                    if (mobile != null) {
                        mine.put(mobile.replaceAll("[^0-9+]", ""), nm == null ? "" : nm);
                        n++;
                    }
                }
            }
        }
        // the matches are known at once: the app polls contactfriend every polling_interval s, up to polling_times misses
        return ok(Map.of("count", n, "polling_interval", "1", "polling_times", "3"));
    }

    private String userByMobile(String mobile) {
        for (String id : state.users.keySet()) {
            if (mobile.equals(field(id, "mobile"))) {
                return id;
            }
        }
        return null;
    }

    Reply contactFriends(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map.Entry<String, String> c : new ArrayList<>(contacts.getOrDefault(me, Map.of()).entrySet())) {
            String id = userByMobile(c.getKey());
            if (id != null && !id.equals(me)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", id);
                m.put("name", name(id));
                m.put("source_id", c.getKey());
                m.put("source_desc", c.getValue());
                m.put("avatar", avatar(id));
                m.put("is_friend", isFriend(me, id));
                all.add(m);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("polling_finished", true);
        d.put("list", page(all, r.intParam("page", 1)));
        return ok(d);
    }

    Reply inviteFriends(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map.Entry<String, String> c : new ArrayList<>(contacts.getOrDefault(me, Map.of()).entrySet())) {
            if (userByMobile(c.getKey()) == null) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("mobile", c.getKey());
                m.put("mobile_id", c.getKey());
                m.put("real_name", c.getValue());
                all.add(m);
            }
        }
        return ok(page(all, r.intParam("page", 1)));
    }

    /** An anonymous two-person group between the caller and target_id; both are shown under masks. */
    Reply anonymousChat(Backend.Request r, String target) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        if (target.equals(me) || !state.users.containsKey(target)) {
            return Reply.fail("40402", "用户不存在");
        }
        if (state.set(state.blacklists, target).contains(me)) {
            return Reply.fail("40301", "对方已拒收你的消息");
        }
        Group g = null;
        for (Group x : groups.values()) {
            if ("1".equals(x.anonymity) && x.members.size() == 2 && x.members.contains(me) && x.members.contains(target)) {
                g = x;
            }
        }
        if (g == null) {
            g = groups.get(maskedGroup(me, target, new String[]{"匿名用户" + me.substring(Math.max(0, me.length() - 3)), ""},
                    new String[]{"匿名用户" + target.substring(Math.max(0, target.length() - 3)), ""}));
        }
        Map<String, Object> self = new LinkedHashMap<>();
        self.put("avatar_large", g.masks.get(me)[1]);
        self.put("name", g.masks.get(me)[0]);
        Map<String, Object> other = new LinkedHashMap<>();
        other.put("avatar_large", g.masks.get(target)[1]);
        other.put("name", g.masks.get(target)[0]);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("self", self);
        info.put("target_user", other);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("group_id", g.id);
        d.put("user_info", info);
        return ok(d);
    }

    /** A new anonymous group of two, each shown under a mask {name, avatar}; its id. */
    String maskedGroup(String me, String target, String[] myMask, String[] targetMask) {
        Group g = newGroup(me, targetMask[0]);
        g.anonymity = "1";
        g.members.add(target);
        g.masks.put(me, myMask);
        g.masks.put(target, targetMask);
        return g.id;
    }

    // ---------------------------------------------------------------- chat templates

    /** thumb and attr (a BeanChatTemplateAttr as JSON); allow_recommend=1 puts it in the store. */
    Reply templateCreate(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        String thumb = r.param("thumb");
        JSONObject attr = parseAttr(r.param("attr"));
        // the creator's local paths are not the others'
        attr.remove("localUrl");
        attr.remove("thumbnailLocalUrl");
        if (attr.getJSONObject("bubbleInfo") != null) {
            attr.getJSONObject("bubbleInfo").remove("local_url");
        }
        if (thumb.isEmpty()) {
            return Reply.fail("40002", "缺少缩略图");
        }
        String id = state.newId();
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("id", id);
        t.put("create_user_id", me);
        String url = attr.getString("url") != null ? attr.getString("url") : thumb;
        t.put("url", url);
        t.put("thumb", thumb);
        t.put("tag", String.valueOf(attr.getIntValue("category")));
        Map<String, Object> img = new LinkedHashMap<>();
        img.put("width", String.valueOf(attr.getIntValue("width")));
        img.put("height", String.valueOf(attr.getIntValue("height")));
        img.put("original_url", url);
        img.put("url", url);
        t.put("img_obj", img);
        t.put("create_user_info", userInfo(me, null));
        t.put("attr", attr);
        t.put("_recommend", "1".equals(r.param("allow_recommend")));
        templates.put(id, t);
        myTemplates.computeIfAbsent(me, k -> Collections.synchronizedSet(new LinkedHashSet<>())).add(id);
        return ok(Map.of("template_id", id));
    }

    private static Map<String, Object> bean(Map<String, Object> t) {
        Map<String, Object> m = new LinkedHashMap<>(t);
        m.remove("_recommend");
        return m;
    }

    private List<Map<String, Object>> store() {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (templates) {
            for (Map<String, Object> t : templates.values()) {
                if (Boolean.TRUE.equals(t.get("_recommend"))) {
                    list.add(bean(t));
                }
            }
        }
        return list;
    }

    Reply templateMine(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : new ArrayList<>(myTemplates.getOrDefault(me, Set.of()))) {
            Map<String, Object> t = templates.get(id);
            if (t != null) {
                list.add(bean(t));
            }
        }
        return ok(list);
    }

    Reply templateSave(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        Map<String, Object> t = templates.get(r.param("template_id"));
        if (t == null) {
            return Reply.fail("40401", "模板不存在");
        }
        if (myTemplates.computeIfAbsent(me, k -> Collections.synchronizedSet(new LinkedHashSet<>())).add((String) t.get("id"))) {
            templateSaves.merge((String) t.get("id"), 1, Integer::sum);
        }
        return ok(bean(t));
    }

    Reply templateDelete(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return noLogin();
        }
        Set<String> mine = myTemplates.get(me);
        if (mine == null || !mine.remove(r.param("template_id"))) {
            return Reply.fail("40401", "你没有保存这个模板");
        }
        return ok(null);
    }

    Reply templateDetail(Backend.Request r) {
        Map<String, Object> t = templates.get(r.param("template_id"));
        return t == null ? Reply.fail("40401", "模板不存在") : ok(bean(t));
    }

    Reply templateRandom(Backend.Request r) {
        List<Map<String, Object>> list = store();
        Collections.shuffle(list);
        return ok(new ArrayList<>(list.subList(0, Math.min(list.size(), 9))));
    }

    /** Types are the categories of the templates in the store. */
    Reply templateTypes(Backend.Request r) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (Map<String, Object> t : store()) {
            counts.merge(String.valueOf(t.get("tag")), 1, Integer::sum);
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, Integer> e : counts.entrySet()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", e.getKey());
            m.put("show_default", "1");
            m.put("show_special", list.isEmpty() ? "1" : "0");
            m.put("name", "#" + e.getKey() + " (" + e.getValue() + ")");
            list.add(m);
        }
        return ok(list);
    }

    /** Two shelves: the most saved and the newest templates. */
    Reply templateSpecial(Backend.Request r) {
        List<Map<String, Object>> newest = store();
        Collections.reverse(newest);
        List<Map<String, Object>> hot = new ArrayList<>(newest);
        hot.removeIf(t -> !templateSaves.containsKey(String.valueOf(t.get("id"))));
        hot.sort((a, b) -> templateSaves.get(String.valueOf(b.get("id"))) - templateSaves.get(String.valueOf(a.get("id"))));
        List<Map<String, Object>> list = new ArrayList<>();
        if (!hot.isEmpty()) {
            list.add(Map.of("type", "hot", "title", "保存最多", "detail", hot.subList(0, Math.min(hot.size(), 9))));
        }
        if (!newest.isEmpty()) {
            list.add(Map.of("type", "new", "title", "最新", "detail", newest.subList(0, Math.min(newest.size(), 9))));
        }
        return ok(list);
    }

    Reply templateList(Backend.Request r) {
        String type = r.param("type_id");
        List<Map<String, Object>> all = store();
        all.removeIf(t -> !type.isEmpty() && !type.equals(t.get("tag")));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("type", type);
        d.put("title", "#" + type);
        d.put("detail", after(all, r.param("last_id")));
        return ok(d);
    }

    /** Templates made as change-face ones (attr.type 2); the face box is the middle of the image. */
    Reply faceTemplates(Backend.Request r) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> t : store()) {
            JSONObject attr = (JSONObject) t.get("attr");
            if (attr.getIntValue("type") != 2) {
                continue;
            }
            int w = attr.getIntValue("width");
            int h = attr.getIntValue("height");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", t.get("id"));
            m.put("thumb", t.get("thumb"));
            m.put("url", t.get("url"));
            m.put("editable", true);
            m.put("face_left", w / 4);
            m.put("face_top", h / 4);
            m.put("face_right", w * 3 / 4);
            m.put("face_bottom", h * 3 / 4);
            m.put("width", w);
            m.put("height", h);
            all.add(m);
        }
        return ok(after(all, r.param("last_id")));
    }

    /** A bubble of width x height (default 200 x 150) drawn here, its text box in its middle, stored as bubble/<id>.png. */
    Reply addBubble(Backend.Request r) throws Exception {
        int w = r.intParam("width", 200);
        int h = r.intParam("height", 150);
        String key = "bubble/" + r.param("id") + ".png";
        FeedEndpoints.current.store(key, drawn(r.param("id"), "png", w, h), null);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", r.param("id"));
        m.put("url", fileUrl.apply(key));
        m.put("thumb", fileUrl.apply(key));
        m.put("width", w);
        m.put("height", h);
        m.put("text_left", w / 5);
        m.put("text_top", h / 5);
        m.put("text_right", w * 4 / 5);
        m.put("text_bottom", h * 3 / 5);
        operatorBubbles.add(m);
        return ok(m);
    }

    /** A picture of one colour (told apart by the name) in that image format, as an operator's art. */
    static byte[] drawn(String name, String format, int w, int h) throws java.io.IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(java.awt.Color.getHSBColor(name.hashCode() * 0.618f % 1, 0.6f, 0.8f));
        g.fillRect(0, 0, w, h);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    /** The bubbles an operator added, then those used by the templates users made, once each. */
    Reply bubbles(Backend.Request r) {
        Map<String, Map<String, Object>> byId = new LinkedHashMap<>();
        synchronized (operatorBubbles) {
            for (Map<String, Object> b : operatorBubbles) {
                byId.putIfAbsent(String.valueOf(b.get("id")), b);
            }
        }
        synchronized (templates) {
            for (Map<String, Object> t : templates.values()) {
                JSONObject b = ((JSONObject) t.get("attr")).getJSONObject("bubbleInfo");
                if (b != null && b.getString("id") != null && b.getString("url") != null) {
                    Map<String, Object> m = new LinkedHashMap<>(b);
                    m.remove("local_url");
                    byId.putIfAbsent(b.getString("id"), m);
                }
            }
        }
        return ok(after(new ArrayList<>(byId.values()), r.param("last_id")));
    }

    /** The GIFs stored through the upload endpoints. */
    Reply emoji(Backend.Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map.Entry<String, byte[]> f : new ArrayList<>(state.files.entrySet())) {
            byte[] b = f.getValue();
            if (b.length > 4 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F' && b[3] == '8') {
                String url = fileUrl.apply(f.getKey());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", f.getKey());
                m.put("cover", url);
                m.put("gif", url);
                list.add(m);
            }
        }
        list.sort((a, b) -> String.valueOf(a.get("id")).compareTo(String.valueOf(b.get("id"))));
        return ok(list);
    }
}
