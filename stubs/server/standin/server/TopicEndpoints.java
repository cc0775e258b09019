/*
 * Part of the backend stand-in: the topic endpoints (topics, their posts, likes and votes) and the
 * "peel" endpoints (anonymous local posts, their votes and comments, places and roaming), plus the
 * small web pages the app opens for creating a topic, inviting friends to it and sharing a peel, and the
 * pictures of the anonymous chats' masks.
 * Everything is kept in memory here and computed from the requests; users come from State.users.
 */
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

final class TopicEndpoints {
    static final int PAGE = 20;
    /** Peels farther than this from the viewer are not in the local lists. */
    static final double DISTANCE_KM = 10;
    /** Where an upload key (not already a URL) is served: the upload area's image host. */
    static String mediaBase = "http://" + FeedEndpoints.IMAGE_HOST + "/";
    private static TopicEndpoints current;

    final State state;
    final Map<String, Topic> topics = new LinkedHashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Peel> peels = new LinkedHashMap<>();
    final Map<String, Comment> comments = new LinkedHashMap<>();
    /** Places met so far (published, searched, set for roaming), by name. */
    final Map<String, Place> places = new LinkedHashMap<>();
    /** Roaming per user: the place set and whether the switch is on. */
    final Map<String, Place> roamPlace = new LinkedHashMap<>();
    final Map<String, Boolean> roamOn = new LinkedHashMap<>();
    final Set<String> rewarded = new LinkedHashSet<>();
    /** The anonymity reward's picture an operator set through standin/peel_reward; "" while none is offered. */
    static volatile String rewardImg = "";
    /** Anonymous chat groups (the chat area's) by "target_type:target_id:user". */
    final Map<String, String> anonymousGroups = new LinkedHashMap<>();
    final List<Map<String, String>> reports = new ArrayList<>();

    static final class Topic {
        String id, userId, name, notice = "", coverUrl = "", coverW = "", coverH = "";
        /** The posts it takes: "0" text and photo, "1" vote, "4" video. */
        String type = "0";
        long created;
        List<String> keywords = new ArrayList<>();
        final Set<String> online = new LinkedHashSet<>();
        final Set<String> invited = new LinkedHashSet<>();
    }

    static final class Post {
        String id, topicId, userId, desc, type, imgUrl, imgW, imgH, duration;
        long created;
        boolean deleted;
        final List<String[]> options = new ArrayList<>(); // {id, desc}
        final Map<String, Integer> zans = new LinkedHashMap<>(); // user -> likes
        final Map<String, String> votes = new LinkedHashMap<>(); // user -> option id
        final Set<String> viewers = new LinkedHashSet<>();
    }

    static final class Peel {
        String id, userId, content, peelType, mediaUrl, mediaW, mediaH, duration, location = "", gps = "",
                activityId = "";
        boolean anonymous, allowChat, remote, deleted;
        long created;
        final Map<String, Integer> votes = new LinkedHashMap<>(); // user -> 1 (zan) or -1 (cai)
    }

    static final class Comment {
        String id, peelId, userId, content, type, mediaUrl, duration, parentId, location = "";
        int voiceType;
        boolean anonymous, remote, deleted;
        long created;
        final Map<String, Integer> votes = new LinkedHashMap<>();
    }

    static final class Place {
        String name, address, gps;

        Place(String name, String address, String gps) {
            this.name = name;
            this.address = address;
            this.gps = gps;
        }
    }

    private TopicEndpoints(State state) {
        this.state = state;
    }

    /** The running instance, for other areas (a user's posts and peels on the profile). */
    static TopicEndpoints current() {
        return current;
    }

    static void register(Backend b) {
        TopicEndpoints t = new TopicEndpoints(b.state);
        current = t;
        // topics
        t.route(b, "api/topic/ranklist", t::rankList);
        t.route(b, "api/topic/list", t::topicList);
        t.route(b, "api/topic/detail", t::topicDetail);
        t.route(b, "api/topic/online", r -> t.onlineSwitch(r, true));
        t.route(b, "api/topic/offline", r -> t.onlineSwitch(r, false));
        t.route(b, "api/topic/info", t::topicInfo);
        t.route(b, "api/topic/update", t::topicUpdate);
        t.route(b, "webview/topic/validname", t::validName);
        t.route(b, "webview/topic/create", t::createTopicPage);
        t.route(b, "webview/topic/invite", t::invitePage);
        t.route(b, "api/post/list", r -> t.postList(r, false));
        t.route(b, "api/feed/postlist", r -> t.postList(r, true));
        t.route(b, "api/post/myposts", t::myPosts);
        t.route(b, "api/post/detail", t::postDetail);
        t.route(b, "api/post/zan", t::postZan);
        t.route(b, "api/vote/vote", t::vote);
        t.route(b, "api/post/delete", t::postDelete);
        t.route(b, "api/post/createpost", t::createPost);
        t.route(b, "api/post/report", r -> t.report(r, "post", "post_id"));
        // peels
        t.route(b, "api/v138/peel/check-roam-status", t::roamStatus);
        t.route(b, "api/v135/peel/switch-roam-status", t::switchRoam);
        t.route(b, "api/v135/peel/set-roam-data", t::setRoam);
        t.route(b, "api/v130/peel/get-anonymous-reward", t::reward);
        t.route(b, "standin/peel_reward", t::setReward); // tester: img_url of the reward ("" ends it)
        t.route(b, "api/v200/peel/list", r -> t.peelList(r, false));
        t.route(b, "api/v139/peel/recently-hot-list", r -> t.peelList(r, true));
        t.route(b, "api/v138/peel/world-info", t::worldInfo);
        t.route(b, "api/v130/peel/zan", t::peelZan);
        t.route(b, "api/v130/peel/delete", t::peelDelete);
        t.route(b, "api/v130/peel/report", r -> t.report(r, "peel", "peel_id"));
        t.route(b, "api/v138/peel/detail", t::peelDetail);
        t.route(b, "api/v138/peel-comment/list", t::commentList);
        t.route(b, "api/v138/peel-comment/add", r -> t.commentAdd(r, false));
        t.route(b, "api/v138/peel-comment/reply-comment", r -> t.commentAdd(r, true));
        t.route(b, "api/v130/peel-comment/zan", t::commentZan);
        t.route(b, "api/v130/peel-comment/delete", t::commentDelete);
        t.route(b, "api/v130/peel-comment/report", r -> t.report(r, "peel-comment", "comment_id"));
        t.route(b, "api/v137/peel/prepare-for-add", t::prepareAdd);
        t.route(b, "api/v200/peel/add", t::peelAdd);
        t.route(b, "api/v130/common/place-list", t::placeList);
        t.route(b, "api/v200/map/place-search", t::placeSearch);
        t.route(b, "api/v137/peel/my-list", t::myPeels);
        t.route(b, "api/v137/chat/anonymous-chat", t::anonymousChat);
        t.route(b, "webview/peel/detail", t::peelPage);
        for (int i = 0; i < 10; i++) {   // the anonymous chats' mask pictures, a colour each
            byte[] png = AccountEndpoints.placeholder(java.awt.Color.HSBtoRGB(i / 10f, 0.45f, 0.85f) & 0xFFFFFF);
            b.route(FeedEndpoints.IMAGE_HOST + "/mask/" + i + ".png", r -> Reply.bytes("image/png", png));
        }
    }

    /** Handlers share this area's state, so they run one at a time. */
    private void route(Backend b, String path, Backend.Handler h) {
        b.route(path, r -> {
            synchronized (this) {
                return h.handle(r);
            }
        });
    }

    // ---------------------------------------------------------------- common

    static Reply needLogin() {
        return Reply.fail(FeedEndpoints.NOT_LOGGED_IN, "请先登录");
    }

    static Reply notFound(String what) {
        return Reply.fail("20001", what + "不存在");
    }

    private String me(Backend.Request r) {
        Map<String, Object> u = state.user(r);
        return u == null ? null : String.valueOf(u.get("id"));
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    Map<String, Object> userInfo(String id) {
        Map<String, Object> u = state.users.get(id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("name", u == null ? "" : str(u.get("name")));
        m.put("avatar", u == null ? "" : str(u.get("avatar")));
        m.put("gender", u == null ? "" : str(u.get("gender")));
        return m;
    }

    static String mediaUrl(String key) {
        if (key == null || key.isEmpty()) {
            return "";
        }
        return key.startsWith("http://") || key.startsWith("https://") ? key : mediaBase + key;
    }

    /** "刚刚", "5分钟前", "3小时前", "2天前" or the date, from the time the item was made. */
    static String ago(long millis) {
        long s = (System.currentTimeMillis() - millis) / 1000;
        if (s < 60) {
            return "刚刚";
        }
        if (s < 3600) {
            return s / 60 + "分钟前";
        }
        if (s < 86400) {
            return s / 3600 + "小时前";
        }
        if (s < 7 * 86400) {
            return s / 86400 + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    /** One page: after last_id when given (ids in the list's order), otherwise by page number. */
    static <T> List<T> page(List<T> all, Backend.Request r, java.util.function.Function<T, String> id) {
        String last = r.param("last_id");
        int from = -1;
        if (!last.isEmpty()) {
            for (int i = 0; i < all.size(); i++) {
                if (id.apply(all.get(i)).equals(last)) {
                    from = i + 1;
                }
            }
        }
        if (from < 0) {
            from = (Math.max(r.intParam("page", 1), 1) - 1) * PAGE;
        }
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + PAGE, all.size())));
    }

    private static JSONObject parseObject(String s) {
        try {
            return s == null || s.isEmpty() ? null : JSON.parseObject(s);
        } catch (Exception e) {
            return null;
        }
    }

    Reply report(Backend.Request r, String kind, String idParam) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        String id = r.param(idParam);
        boolean known = "post".equals(kind) ? posts.containsKey(id)
                : "peel".equals(kind) ? peels.containsKey(id) : comments.containsKey(id);
        if (!known) {
            return notFound("内容");
        }
        Map<String, String> rep = new LinkedHashMap<>();
        rep.put("kind", kind);
        rep.put("id", id);
        rep.put("by", me);
        rep.put("reason", r.param("reason"));
        rep.put("at", date(System.currentTimeMillis()));
        reports.add(rep);
        state.log("report " + rep);
        return Reply.ok(null);
    }

    // ---------------------------------------------------------------- topics

    private List<Post> livePosts(Predicate<Post> p) {
        List<Post> out = new ArrayList<>();
        for (Post post : posts.values()) {
            if (!post.deleted && topics.containsKey(post.topicId) && p.test(post)) {
                out.add(post);
            }
        }
        out.sort(Comparator.comparingLong((Post x) -> x.created).reversed());
        return out;
    }

    private int zanTotal(Post p) {
        int n = 0;
        for (int v : p.zans.values()) {
            n += v;
        }
        return n;
    }

    private Map<String, Object> cover(Topic t) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("url", t.coverUrl);
        c.put("height", t.coverH);
        c.put("width", t.coverW);
        return c;
    }

    private static String color(Topic t) {
        String[] colors = {"#fccc00", "#ff7e7e", "#6fc3ff", "#84e08a", "#c49bff", "#ffa65c"};
        return colors[(int) (Long.parseLong(t.id) % colors.length)];
    }

    /** The post tabs of a topic feed: newest, hottest, and by the poster's gender (female first). */
    private static List<List<Map<String, String>>> sortRules() {
        List<List<Map<String, String>>> rules = new ArrayList<>();
        rules.add(List.of(rule("sort", "new", "最新")));
        rules.add(List.of(rule("sort", "hot", "最热")));
        rules.add(List.of(rule("gender", "female", "女"), rule("gender", "male", "男")));
        return rules;
    }

    private static Map<String, String> rule(String type, String key, String name) {
        Map<String, String> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("name", name);
        m.put("type", type);
        return m;
    }

    private Map<String, Object> topicItem(Topic t) {
        List<Post> ps = livePosts(p -> p.topicId.equals(t.id));
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("type", t.type);
        m.put("name", t.name);
        m.put("post_num", String.valueOf(ps.size()));
        m.put("feed_num", String.valueOf(ps.size()));
        m.put("online_num", String.valueOf(t.online.size()));
        m.put("online_tips", t.online.size() + "人在线");
        m.put("status", "1");
        m.put("user_id", t.userId);
        m.put("created_at", date(t.created));
        m.put("updated_at", date(ps.isEmpty() ? t.created : ps.get(0).created));
        m.put("cover_img_obj", cover(t));
        m.put("color", color(t));
        m.put("latest_tips", ps.isEmpty() ? "" : ago(ps.get(0).created) + "更新");
        m.put("notice", t.notice);
        m.put("user_info", userInfo(t.userId));
        return m;
    }

    Reply rankList(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(category("热门话题", "{\"sort\":\"hot\"}"));
        list.add(category("最新话题", "{\"sort\":\"new\"}"));
        List<Map<String, Object>> banner = new ArrayList<>();
        // my topics, with the posts others made in them as the badge
        int others = 0;
        for (Post p : livePosts(p -> !p.userId.equals(me))) {
            if (topics.get(p.topicId).userId.equals(me)) {
                others++;
            }
        }
        banner.add(banner("我创建的话题", "{\"user_id\":\"" + me + "\"}", others, true));
        banner.add(banner("我参与的话题", "{\"joined\":\"" + me + "\"}", 0, false));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("list", list);
        data.put("banner", banner);
        return Reply.ok(data);
    }

    private static Map<String, Object> category(String name, String params) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("icon", "");
        m.put("name", name);
        m.put("api", "api/topic/list");
        m.put("params", params);
        return m;
    }

    private static Map<String, Object> banner(String name, String params, int num, boolean create) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("icon", "");
        m.put("name", name);
        m.put("tips", "");
        m.put("api", "api/topic/list");
        m.put("type", "native");
        m.put("type_id", "");
        m.put("feed_num", String.valueOf(num));
        m.put("protocol", "other");
        m.put("params", params);
        m.put("need_create", create);
        return m;
    }

    Reply topicList(Backend.Request r) {
        if (me(r) == null) {
            return needLogin();
        }
        String owner = r.param("user_id");
        String joined = r.param("joined");
        String keyword = r.param("keyword");
        List<Topic> list = new ArrayList<>();
        for (Topic t : topics.values()) {
            if (!owner.isEmpty() && !owner.equals(t.userId)) {
                continue;
            }
            if (!joined.isEmpty() && livePosts(p -> p.topicId.equals(t.id) && p.userId.equals(joined)).isEmpty()) {
                continue;
            }
            if (!keyword.isEmpty() && !t.name.contains(keyword) && !t.keywords.contains(keyword)) {
                continue;
            }
            list.add(t);
        }
        Comparator<Topic> newest = Comparator.comparingLong((Topic t) -> t.created).reversed();
        if ("hot".equals(r.param("sort"))) {
            list.sort(Comparator.comparingInt((Topic t) -> livePosts(p -> p.topicId.equals(t.id)).size()
                    + t.online.size()).reversed().thenComparing(newest));
        } else {
            list.sort(newest);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Topic t : page(list, r, t -> t.id)) {
            out.add(topicItem(t));
        }
        return Reply.ok(out);
    }

    Reply topicDetail(Backend.Request r) {
        if (me(r) == null) {
            return needLogin();
        }
        Topic t = topics.get(r.param("topic_id"));
        if (t == null) {
            return notFound("话题");
        }
        int n = livePosts(p -> p.topicId.equals(t.id)).size();
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("category", "");
        m.put("name", t.name);
        m.put("user_id", t.userId);
        m.put("online_num", String.valueOf(t.online.size()));
        m.put("online_tips", t.online.size() + "人在线");
        m.put("is_collected", "0");
        m.put("post_num", String.valueOf(n));
        m.put("all_tips", n + "条帖子");
        m.put("notice", t.notice);
        m.put("color", color(t));
        m.put("type", t.type);
        m.put("cover_img_obj", cover(t));
        m.put("user_info", userInfo(t.userId));
        m.put("sort_rules", sortRules());
        return Reply.ok(m);
    }

    Reply onlineSwitch(Backend.Request r, boolean on) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        Topic t = topics.get(r.param("topic_id"));
        if (t == null) {
            return notFound("话题");
        }
        if (on) {
            t.online.add(me);
        } else {
            t.online.remove(me);
        }
        return Reply.ok(null);
    }

    private String inviteUrl(Topic t) {
        return "http://chat.app.example/webview/topic/invite?topic_id=" + t.id;
    }

    Reply topicInfo(Backend.Request r) {
        if (me(r) == null) {
            return needLogin();
        }
        Topic t = topics.get(r.param("topic_id"));
        if (t == null) {
            return notFound("话题");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", t.id);
        m.put("user_id", t.userId);
        m.put("name", t.name);
        m.put("notice", t.notice);
        m.put("type", t.type);
        m.put("keywords", t.keywords);
        m.put("cover_img_obj", cover(t));
        m.put("invite_user_list_url", inviteUrl(t));
        m.put("invite_total", String.valueOf(t.invited.size()));
        m.put("user_info", userInfo(t.userId));
        m.put("passphrase", "复制这段话打开App，加入话题「" + t.name + "」 $" + Long.toString(Long.parseLong(t.id) * 7919, 36) + "$");
        return Reply.ok(m);
    }

    Reply topicUpdate(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        Topic t = topics.get(r.param("topic_id"));
        if (t == null) {
            return notFound("话题");
        }
        if (!t.userId.equals(me)) {
            return Reply.fail("20003", "只有话题创建者可以修改");
        }
        if (r.params.containsKey("notice") || "1".equals(r.param("empty_notice"))) {
            t.notice = "1".equals(r.param("empty_notice")) ? "" : r.param("notice");
        }
        if (r.params.containsKey("keywords")) {
            List<String> k = new ArrayList<>();
            for (String s : r.param("keywords").split(",")) {
                if (!s.trim().isEmpty() && k.size() < 3) {
                    k.add(s);
                }
            }
            t.keywords = k;
        }
        String name = r.param("name").trim();
        if (!name.isEmpty()) {
            Topic other = topicNamed(name);
            if (other != null && other != t) {
                return Reply.fail("20002", "话题名已存在");
            }
            t.name = name;
        }
        if (!r.param("cover_img").isEmpty()) {
            t.coverUrl = mediaUrl(r.param("cover_img"));
            JSONObject ext = parseObject(r.param("cover_img_ext_info"));
            t.coverW = ext == null ? "" : str(ext.get("width"));
            t.coverH = ext == null ? "" : str(ext.get("height"));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("topic_id", t.id);
        return Reply.ok(data);
    }

    private Topic topicNamed(String name) {
        for (Topic t : topics.values()) {
            if (t.name.equals(name)) {
                return t;
            }
        }
        return null;
    }

    Reply validName(Backend.Request r) {
        if (me(r) == null) {
            return needLogin();
        }
        String name = r.param("name").trim();
        boolean repeated = topicNamed(name) != null;
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("repeated", repeated);
        if (name.isEmpty()) {
            return Reply.envelope(false, "20004", "话题名不能为空", data);
        }
        return repeated ? Reply.envelope(false, "20002", "话题名已存在", data) : Reply.ok(data);
    }

    Topic createTopic(String userId, String name, String notice) {
        Topic t = new Topic();
        t.id = state.newId();
        t.userId = userId;
        t.name = name;
        t.notice = notice;
        t.created = System.currentTimeMillis();
        topics.put(t.id, t);
        return t;
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Reply html(String title, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + esc(title) + "</title></head><body>" + body + "</body></html>";
        return Reply.bytes("text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** The create-topic page (the init data's create_topic_url): a form; sending it makes the topic. */
    Reply createTopicPage(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return html("创建话题", "<p>请先登录</p>");
        }
        String name = r.param("name").trim();
        String error = "";
        if (!name.isEmpty()) {
            if (topicNamed(name) == null) {
                Topic t = createTopic(me, name, r.param("notice"));
                if (r.param("type").matches("[014]")) {
                    t.type = r.param("type");
                }
                String link = "inchat://topic/detail?topicId=" + t.id;
                return html("话题已创建", "<p>话题「" + esc(t.name) + "」已创建</p><p><a id=\"open\" href=\"" + link
                        + "\">进入话题</a></p><script>location.href='" + link + "';</script>");
            }
            error = "<p>话题名已存在</p>";
        }
        return html("创建话题", error + "<form method=\"post\" action=\"/webview/topic/create\">"
                + "<p>话题名 <input name=\"name\" maxlength=\"20\"></p><p>公告 <input name=\"notice\"></p>"
                + "<p><select name=\"type\"><option value=\"0\">图文</option><option value=\"1\">投票</option>"
                + "<option value=\"4\">视频</option></select></p>"
                + "<p><button type=\"submit\">创建</button></p></form>");
    }

    /** The invite page (invite_user_list_url): the owner's friends, each with an invite link. */
    Reply invitePage(Backend.Request r) {
        String me = me(r);
        Topic t = topics.get(r.param("topic_id"));
        if (me == null || t == null) {
            return html("邀请好友", me == null ? "<p>请先登录</p>" : "<p>话题不存在</p>");
        }
        String uid = r.param("uid");
        if (!uid.isEmpty() && state.set(state.friends, me).contains(uid)) {
            t.invited.add(uid);
        }
        StringBuilder b = new StringBuilder("<p>已邀请 " + t.invited.size() + " 人</p><ul>");
        for (String f : state.set(state.friends, me)) {
            String name = esc(str(userInfo(f).get("name")));
            b.append("<li>").append(name.isEmpty() ? f : name).append(' ');
            if (t.invited.contains(f)) {
                b.append("已邀请");
            } else {
                b.append("<a href=\"/webview/topic/invite?topic_id=").append(t.id).append("&uid=").append(f)
                        .append("\">邀请</a>");
            }
            b.append("</li>");
        }
        return html("邀请好友加入「" + t.name + "」", b.append("</ul>").toString());
    }

    /** A post as BeanBasePostList.BeanPostItem, seen by viewer. */
    Map<String, Object> postItem(Post p, String viewer, boolean feed) {
        Topic t = topics.get(p.topicId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("is_banana_feed", feed);
        m.put("id", p.id);
        m.put("user_id", p.userId);
        m.put("desc", p.desc);
        m.put("type", p.type);
        m.put("topic_id", p.topicId);
        m.put("topic_name", t == null ? "" : t.name);
        m.put("topic_color", t == null ? "" : color(t));
        m.put("topic_cover_img", t == null ? "" : t.coverUrl);
        m.put("created_at", ago(p.created));
        m.put("updated_at", date(p.created));
        String zans = String.valueOf(zanTotal(p));
        m.put("total_zan", zans);
        m.put("zan_count", zans);
        m.put("user_info", userInfo(p.userId));
        if (p.imgUrl != null && !p.imgUrl.isEmpty()) {
            Map<String, Object> img = new LinkedHashMap<>();
            img.put("url", p.imgUrl);
            img.put("height", p.imgH);
            img.put("width", p.imgW);
            if ("4".equals(p.type)) {
                // a video post: the clip, and as picture its frame (Qiniu's vframe operation on the clip's URL)
                img.put("url", p.imgUrl + "?vframe");
                img.put("res_url", p.imgUrl);
                img.put("duration", p.duration);
            }
            m.put("img_obj", img);
        }
        if ("1".equals(p.type)) {
            List<Map<String, Object>> options = new ArrayList<>();
            for (String[] o : p.options) {
                int n = 0;
                for (String v : p.votes.values()) {
                    if (v.equals(o[0])) {
                        n++;
                    }
                }
                Map<String, Object> om = new LinkedHashMap<>();
                om.put("vote_num", String.valueOf(n));
                om.put("id", o[0]);
                om.put("desc", o[1]);
                om.put("post_id", p.id);
                om.put("created_at", date(p.created));
                om.put("updated_at", date(p.created));
                options.add(om);
            }
            m.put("option_list", options);
            m.put("is_voted", p.votes.containsKey(viewer) ? "1" : "0");
            m.put("voted_option", p.votes.getOrDefault(viewer, ""));
        }
        m.put("is_online", t != null && t.online.contains(p.userId) ? "1" : "0"); // the poster is in the topic now
        m.put("topic_status", t == null ? "1" : "0"); // 0: the topic is live (its name opens it)
        m.put("view_num", String.valueOf(p.viewers.size()));
        boolean liked = p.zans.containsKey(viewer);
        m.put("is_zan", liked ? "1" : "0");
        m.put("user_zan", liked ? "1" : "0");
        m.put("nearby_stat", "0");
        return m;
    }

    /** A user's posts, newest first, as the profile shows them (for the user area). */
    List<Map<String, Object>> postsOf(String userId, String viewer) {
        synchronized (this) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Post p : livePosts(p -> p.userId.equals(userId))) {
                out.add(postItem(p, viewer, false));
            }
            return out;
        }
    }

    Reply postList(Backend.Request r, boolean feed) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        String topicId = r.param("topic_id");
        if (!feed && !topics.containsKey(topicId)) {
            return notFound("话题");
        }
        String gender = r.param("gender");
        List<Post> list = livePosts(p -> {
            if (!feed && !p.topicId.equals(topicId)) {
                return false;
            }
            if (gender.isEmpty()) {
                return true;
            }
            String g = str(userInfo(p.userId).get("gender"));
            return "female".equals(gender) ? "女".equals(g) || "f".equals(g) || "2".equals(g)
                    : !("女".equals(g) || "f".equals(g) || "2".equals(g));
        });
        if ("hot".equals(r.param("sort"))) {
            list.sort(Comparator.comparingInt((Post p) -> zanTotal(p) + p.viewers.size() + p.votes.size()).reversed()
                    .thenComparing(Comparator.comparingLong((Post p) -> p.created).reversed()));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Post p : page(list, r, p -> p.id)) {
            p.viewers.add(me);
            out.add(postItem(p, me, feed));
        }
        return Reply.ok(out);
    }

    /**
     * My own posts, newest first, as the profile lists them: created_at in unix seconds (the profile
     * shows its day and month); data is null when there are none (the profile then asks for the infeed).
     */
    Reply myPosts(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Post p : page(livePosts(p -> p.userId.equals(me)), r, p -> p.id)) {
            Map<String, Object> m = postItem(p, me, false);
            m.put("created_at", String.valueOf(p.created / 1000));
            out.add(m);
        }
        return Reply.ok(out.isEmpty() ? null : out);
    }

    Reply postDetail(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        Post p = posts.get(r.param("post_id"));
        if (p == null || p.deleted) {
            return notFound("帖子");
        }
        p.viewers.add(me);
        return Reply.ok(postItem(p, me, false));
    }

    Reply postZan(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        Post p = posts.get(r.param("post_id"));
        if (p == null || p.deleted) {
            return notFound("帖子");
        }
        int n = Math.max(1, Math.min(r.intParam("num", 1), 1000));
        p.zans.merge(me, n, Integer::sum);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total_zan", String.valueOf(zanTotal(p)));
        return Reply.ok(data);
    }

    Reply vote(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        Post p = posts.get(r.param("post_id"));
        if (p == null || p.deleted) {
            return notFound("帖子");
        }
        String option = r.param("option_id");
        boolean known = false;
        for (String[] o : p.options) {
            known |= o[0].equals(option);
        }
        if (!known) {
            return notFound("选项");
        }
        if (p.votes.containsKey(me)) {
            return Reply.fail("20005", "已经投过票了");
        }
        p.votes.put(me, option);
        return Reply.ok(null);
    }

    Reply postDelete(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        Post p = posts.get(r.param("post_id"));
        if (p == null || p.deleted) {
            return notFound("帖子");
        }
        if (!p.userId.equals(me)) {
            return Reply.fail("20003", "只能删除自己的帖子");
        }
        p.deleted = true;
        return Reply.ok(null);
    }

    Reply createPost(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        Topic t = topics.get(r.param("topic_id"));
        if (t == null) {
            return notFound("话题");
        }
        String type = r.param("type").isEmpty() ? "0" : r.param("type");
        Post p = new Post();
        p.id = state.newId();
        p.topicId = t.id;
        p.userId = me;
        p.desc = r.param("desc");
        p.type = type;
        p.created = System.currentTimeMillis();
        p.imgUrl = mediaUrl(r.param("img"));
        JSONObject ext = parseObject(r.param("img_ext_info"));
        p.imgW = ext == null ? "" : str(ext.get("width"));
        p.imgH = ext == null ? "" : str(ext.get("height"));
        p.duration = ext == null ? "" : str(ext.get("duration"));
        if ("1".equals(type)) {
            List<String> options;
            try {
                options = JSON.parseArray(r.param("option_list"), String.class);
            } catch (Exception e) {
                options = null;
            }
            if (options == null || options.size() < 2 || options.size() > 4) {
                return Reply.fail("20006", "投票需要2到4个选项");
            }
            for (String o : options) {
                p.options.add(new String[] {state.newId(), o});
            }
        } else if ("4".equals(type) && p.imgUrl.isEmpty()) {
            return Reply.fail("20006", "视频上传失败");
        } else if (p.desc.trim().isEmpty() && p.imgUrl.isEmpty()) {
            return Reply.fail("20006", "内容不能为空");
        }
        posts.put(p.id, p);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("post_id", p.id);
        return Reply.ok(data);
    }

    // ---------------------------------------------------------------- peels

    /** {lng, lat} from "lng,lat", or null. */
    static double[] gps(String s) {
        if (s == null) {
            return null;
        }
        String[] p = s.split(",");
        try {
            double lng = Double.parseDouble(p[0].trim());
            double lat = Double.parseDouble(p[1].trim());
            return lng == 0 && lat == 0 ? null : new double[] {lng, lat};
        } catch (Exception e) {
            return null;
        }
    }

    static double km(double[] a, double[] b) {
        double la1 = Math.toRadians(a[1]), la2 = Math.toRadians(b[1]);
        double dla = la2 - la1, dlo = Math.toRadians(b[0] - a[0]);
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 6371 * 2 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    static String fmt(double[] g) {
        return String.format(java.util.Locale.ROOT, "%.6f,%.6f", g[0], g[1]);
    }

    private Place remember(String name, String address, String gps) {
        if (name == null || name.trim().isEmpty()) {
            return null;
        }
        Place p = places.get(name);
        if (p == null) {
            p = new Place(name, address == null ? "" : address, gps == null ? "" : gps);
            places.put(name, p);
        }
        return p;
    }

    private int score(Peel p) {
        int n = 0;
        for (int v : p.votes.values()) {
            n += v;
        }
        return n;
    }

    private List<Comment> commentsOf(String peelId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values()) {
            if (!c.deleted && c.peelId.equals(peelId)) {
                out.add(c);
            }
        }
        out.sort(Comparator.comparingLong((Comment c) -> c.created).reversed());
        return out;
    }

    private static String voteStatus(Integer v) {
        return v == null ? "1" : v > 0 ? "2" : "3";
    }

    /** Applies a vote widget code: 1 like (or undo a dislike), 2 dislike (or undo a like), 3 like to dislike, 4 back. */
    private static void applyVote(Map<String, Integer> votes, String user, String type) {
        Integer cur = votes.get(user);
        int next;
        switch (type) {
            case "1":
                next = cur != null && cur < 0 ? 0 : 1;
                break;
            case "2":
                next = cur != null && cur > 0 ? 0 : -1;
                break;
            case "3":
                next = -1;
                break;
            case "4":
                next = 1;
                break;
            default:
                return;
        }
        if (next == 0) {
            votes.remove(user);
        } else {
            votes.put(user, next);
        }
    }

    private Map<String, Object> anonymousInfo(String userId, String salt) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", "");
        m.put("name", "匿名用户" + Integer.toString(Math.abs((userId + ":" + salt).hashCode()) % 10000));
        m.put("avatar", "");
        m.put("gender", userInfo(userId).get("gender"));
        return m;
    }

    private Map<String, Object> media(String url, String w, String h, String duration) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("height", h);
        m.put("width", w);
        m.put("duration", duration);
        m.put("url", url);
        m.put("original_url", url);
        return m;
    }

    /** A peel as DataPeelInfo (also the shape of BeanMyPeel.BeanList), seen by viewer. */
    Map<String, Object> peelInfo(Peel p, String viewer) {
        List<Comment> cs = commentsOf(p.id);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.id);
        m.put("discussion_num", String.valueOf(cs.size()));
        m.put("user_id", p.userId);
        m.put("content", p.content);
        m.put("user_info", p.anonymous ? anonymousInfo(p.userId, p.id) : userInfo(p.userId));
        m.put("zan_num", String.valueOf(score(p)));
        m.put("comment_num", String.valueOf(cs.size()));
        m.put("created_at", ago(p.created));
        m.put("zan_status", voteStatus(p.votes.get(viewer)));
        m.put("peel_num", String.valueOf(peelsAt(p.location).size()));
        m.put("location", p.location);
        m.put("gps", p.gps);
        m.put("location_gps", p.gps);
        m.put("is_anonymous", p.anonymous ? "1" : "2");
        m.put("allow_chat", p.allowChat ? "1" : "2");
        m.put("is_remote", p.remote ? "1" : "0");
        m.put("media_obj", media(p.mediaUrl, p.mediaW, p.mediaH, p.duration));
        m.put("peel_type", p.peelType);
        m.put("type", p.mediaUrl.isEmpty() || !"2".equals(p.peelType) ? "1" : p.content.isEmpty() ? "2" : "3");
        m.put("status", "1");
        m.put("is_myself", p.userId.equals(viewer));
        return m;
    }

    private List<Peel> peelsAt(String location) {
        List<Peel> out = new ArrayList<>();
        if (location == null || location.isEmpty()) {
            return out;
        }
        for (Peel p : peels.values()) {
            if (!p.deleted && location.equals(p.location)) {
                out.add(p);
            }
        }
        return out;
    }

    /** A user's peels, newest first (for the user area). */
    List<Map<String, Object>> peelsOf(String userId, String viewer) {
        synchronized (this) {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Peel p : livePeels(p -> p.userId.equals(userId) && (!p.anonymous || userId.equals(viewer)))) {
                out.add(peelInfo(p, viewer));
            }
            return out;
        }
    }

    private List<Peel> livePeels(Predicate<Peel> f) {
        List<Peel> out = new ArrayList<>();
        for (Peel p : peels.values()) {
            if (!p.deleted && f.test(p)) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparingLong((Peel p) -> p.created).reversed());
        return out;
    }

    private Map<String, Object> roamData(String me) {
        Place place = roamPlace.get(me);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("switch_status", place != null && roamOn.getOrDefault(me, false) ? "1" : "0");
        m.put("set_status", place == null ? "0" : "1");
        if (place != null) {
            m.put("roam_gps", place.gps);
        } else {
            m.put("null_tips", "还没有设置漫游地点，设置后可以看到那里的主题");
        }
        return m;
    }

    Reply roamStatus(Backend.Request r) {
        String me = me(r);
        return me == null ? needLogin() : Reply.ok(roamData(me));
    }

    Reply switchRoam(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        if (!roamPlace.containsKey(me)) {
            return Reply.fail("20007", "请先设置漫游地点");
        }
        roamOn.put(me, !roamOn.getOrDefault(me, false));
        return Reply.ok(roamData(me));
    }

    Reply setRoam(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        String name = r.param("location_name").trim();
        double[] g = gps(r.param("location_gps"));
        if (name.isEmpty() || g == null) {
            return Reply.fail("20008", "地点无效");
        }
        Place p = remember(name, "", fmt(g));
        roamPlace.put(me, p);
        roamOn.put(me, true);
        return Reply.ok(roamData(me));
    }

    Reply reward(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        if (rewardImg.isEmpty()) {
            return Reply.fail("20011", "暂无奖励");
        }
        if (!rewarded.add(me)) {
            return Reply.fail("20009", "奖励已领取");
        }
        return Reply.ok(null);
    }

    Reply setReward(Backend.Request r) {
        rewardImg = r.param("img_url").trim();
        rewarded.clear();
        return Reply.ok(null);
    }

    /** Where the viewer looks from: the roaming place when roaming is asked for, else the phone's _gps. */
    private double[] viewpoint(Backend.Request r, String me) {
        if ("1".equals(r.param("is_roam"))) {
            double[] g = gps(r.param("roam_gps"));
            if (g == null && roamPlace.containsKey(me)) {
                g = gps(roamPlace.get(me).gps);
            }
            if (g != null) {
                return g;
            }
        }
        return gps(r.param("_gps"));
    }

    Reply peelList(Backend.Request r, boolean recentHot) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        boolean roaming = "1".equals(r.param("is_roam"))
                && (gps(r.param("roam_gps")) != null || roamPlace.containsKey(me));
        String placeName = r.param("remote_name");
        double[] placeGps = gps(r.param("remote_gps"));
        double[] view = placeGps != null ? placeGps : viewpoint(r, me);
        String activity = r.param("activity_id");
        long since = System.currentTimeMillis() - 7L * 86400 * 1000;
        List<Peel> list = livePeels(p -> {
            if (!activity.isEmpty() && !activity.equals(p.activityId)) {
                return false;
            }
            if (recentHot && p.created < since) {
                return false;
            }
            if (!placeName.isEmpty() && placeName.equals(p.location)) {
                return true;
            }
            double[] g = gps(p.gps);
            double limit = placeGps != null || !placeName.isEmpty() ? 0.5 : DISTANCE_KM;
            return view == null || g == null ? view == null : km(view, g) <= limit;
        });
        Comparator<Peel> newest = Comparator.comparingLong((Peel p) -> p.created).reversed();
        Comparator<Peel> hot = Comparator.comparingInt((Peel p) -> score(p) + commentsOf(p.id).size()).reversed()
                .thenComparing(newest);
        if ("1".equals(r.param("list_type")) || recentHot) {
            list.sort(hot);
        }
        int offset = r.param("last_id").isEmpty() && !r.param("cursor").isEmpty()
                ? Math.max(0, r.intParam("cursor", 0)) : -1;
        List<Peel> pageList = offset >= 0
                ? new ArrayList<>(list.subList(Math.min(offset, list.size()), Math.min(offset + PAGE, list.size())))
                : page(list, r, p -> p.id);
        int next = offset >= 0 ? offset + pageList.size()
                : pageList.isEmpty() ? list.size() : list.indexOf(pageList.get(pageList.size() - 1)) + 1;
        List<Map<String, Object>> out = new ArrayList<>();
        for (Peel p : pageList) {
            out.add(peelInfo(p, me));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("cursor", String.valueOf(next));
        data.put("distance_limit", String.valueOf((int) DISTANCE_KM));
        boolean first = r.intParam("page", 1) <= 1 && r.param("last_id").isEmpty() && offset <= 0;
        if (first && r.param("list_type").isEmpty()) {
            // the most discussed peels around, above the list of the base and nearby tabs
            List<Peel> discussed = new ArrayList<>(list);
            discussed.removeIf(p -> commentsOf(p.id).isEmpty());
            discussed.sort(Comparator.comparingInt((Peel p) -> commentsOf(p.id).size()).reversed());
            List<Map<String, Object>> hotList = new ArrayList<>();
            int discuss = 0;
            for (Peel p : discussed.subList(0, Math.min(3, discussed.size()))) {
                hotList.add(peelInfo(p, me));
                discuss += commentsOf(p.id).size();
            }
            data.put("hot_list", hotList);
            data.put("hot_discuss_num", String.valueOf(discuss));
        }
        data.put("peel_list", out);
        data.put("is_remote", roaming ? "1" : "0");
        Map<String, Object> current = currentPlace(placeName, view, r.param("remote_address"));
        if (current != null) {
            data.put("current_place", current);
        }
        if (first) {
            int discuss = 0;
            for (Peel p : list) {
                discuss += commentsOf(p.id).size();
            }
            String title = placeName.isEmpty() ? (current == null ? "附近" : str(current.get("name"))) : placeName;
            data.put("share_info", share(title, list.size() + "个主题，" + discuss + "条讨论",
                    "http://chat.app.example/webview/peel/detail?place=" + java.net.URLEncoder.encode(title,
                            StandardCharsets.UTF_8), list.size(), discuss));
        }
        return Reply.ok(data);
    }

    private Map<String, Object> currentPlace(String name, double[] view, String address) {
        Place found = name.isEmpty() ? null : places.get(name);
        if (found == null && !name.isEmpty() && view != null) {
            found = new Place(name, address, fmt(view));
        }
        if (found == null && view != null) {
            double best = 0.2;
            for (Place p : places.values()) {
                double[] g = gps(p.gps);
                if (g != null && km(view, g) <= best) {
                    best = km(view, g);
                    found = p;
                }
            }
        }
        if (found == null) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", found.name);
        m.put("address", found.address);
        m.put("gps", found.gps);
        m.put("activity_id", "");
        m.put("is_activity", false);
        return m;
    }

    private Map<String, Object> share(String title, String desc, String url, int peelSum, int discussSum) {
        Map<String, Object> inchat = new LinkedHashMap<>();
        inchat.put("peel_sum", String.valueOf(peelSum));
        inchat.put("discuss_sum", String.valueOf(discussSum));
        Map<String, Object> m = new LinkedHashMap<>();
        for (String to : new String[] {"wechat", "moments", "qq", "weibo"}) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("title", title);
            item.put("desc", desc);
            item.put("img", "");
            item.put("url", url);
            m.put(to, item);
        }
        m.put("inchat", inchat);
        return m;
    }

    Reply worldInfo(Backend.Request r) {
        if (me(r) == null) {
            return needLogin();
        }
        List<Map<String, Object>> locations = new ArrayList<>();
        long day = System.currentTimeMillis() - 86400L * 1000;
        for (Place pl : places.values()) {
            List<Peel> at = peelsAt(pl.name);
            if (at.isEmpty()) {
                continue;
            }
            int discuss = 0;
            boolean fresh = false;
            for (Peel p : at) {
                discuss += commentsOf(p.id).size();
                fresh |= p.created > day;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", String.valueOf(Math.abs(pl.name.hashCode())));
            m.put("title", pl.name);
            m.put("location", pl.name);
            m.put("location_gps", pl.gps);
            m.put("total_discuss", String.valueOf(discuss));
            m.put("is_new", fresh ? "1" : "2");
            locations.add(m);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("banner_list", new ArrayList<>());
        data.put("location_list", locations);
        return Reply.ok(data);
    }

    Reply peelZan(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        Peel p = peels.get(r.param("peel_id"));
        if (p == null || p.deleted) {
            return notFound("主题");
        }
        applyVote(p.votes, me, r.param("type"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("zan_num", String.valueOf(score(p)));
        data.put("zan_status", voteStatus(p.votes.get(me)));
        return Reply.ok(data);
    }

    Reply peelDelete(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        Peel p = peels.get(r.param("peel_id"));
        if (p == null || p.deleted) {
            return notFound("主题");
        }
        if (!p.userId.equals(me)) {
            return Reply.fail("20003", "只能删除自己的主题");
        }
        p.deleted = true;
        return Reply.ok(null);
    }

    Map<String, Object> commentInfo(Comment c, String viewer) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", c.id);
        m.put("user_id", c.userId);
        m.put("content", c.content);
        Map<String, Object> media = commentMedia(c);
        if (media != null) {
            m.put("media_obj", media);
        }
        m.put("created_at", ago(c.created));
        int n = 0;
        for (int v : c.votes.values()) {
            n += v;
        }
        m.put("zan_num", String.valueOf(n));
        m.put("zan_status", voteStatus(c.votes.get(viewer)));
        m.put("parent_comment_id", c.parentId == null ? "" : c.parentId);
        m.put("comment_type", c.type);
        m.put("is_myself", c.userId.equals(viewer));
        m.put("is_anonymous", c.anonymous ? "1" : "2");
        m.put("allow_chat", "1");
        m.put("location", c.location);
        m.put("is_online", "0");
        m.put("is_remote", c.remote ? "1" : "0");
        m.put("user_info", c.anonymous ? anonymousInfo(c.userId, c.peelId) : userInfo(c.userId));
        Comment parent = c.parentId == null ? null : comments.get(c.parentId);
        if (parent != null) {
            Map<String, Object> pm = new LinkedHashMap<>();
            pm.put("user_id", parent.userId);
            pm.put("user_name", parent.anonymous ? anonymousInfo(parent.userId, parent.peelId).get("name")
                    : userInfo(parent.userId).get("name"));
            pm.put("content", parent.deleted ? "该评论已删除" : parent.content);
            pm.put("comment_type", parent.type);
            Map<String, Object> pmedia = commentMedia(parent);
            if (pmedia != null && !parent.deleted) {
                pm.put("media_obj", pmedia);
            }
            pm.put("is_anonymous", parent.anonymous ? "1" : "2");
            m.put("parent_comment_info", pm);
        }
        return m;
    }

    private static Map<String, Object> commentMedia(Comment c) {
        if (c.mediaUrl == null || c.mediaUrl.isEmpty()) {
            return null;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("url", c.mediaUrl);
        m.put("duration", c.duration);
        m.put("voice_type", c.voiceType);
        return m;
    }

    Reply peelDetail(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        Peel p = peels.get(r.param("peel_id"));
        if (p == null || p.deleted) {
            return notFound("主题");
        }
        List<Comment> cs = commentsOf(p.id);
        List<Map<String, Object>> first = new ArrayList<>();
        for (Comment c : cs.subList(0, Math.min(PAGE, cs.size()))) {
            first.add(commentInfo(c, me));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("peel_info", peelInfo(p, me));
        data.put("comment_info", first);
        String title = p.location.isEmpty() ? "附近的主题" : p.location;
        data.put("share_info", share(title, p.content, "http://chat.app.example/webview/peel/detail?peel_id=" + p.id,
                1, cs.size()));
        return Reply.ok(data);
    }

    Reply commentList(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        Peel p = peels.get(r.param("peel_id"));
        if (p == null || p.deleted) {
            return notFound("主题");
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Comment c : page(commentsOf(p.id), r, c -> c.id)) {
            out.add(commentInfo(c, me));
        }
        return Reply.ok(out);
    }

    Reply commentAdd(Backend.Request r, boolean reply) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        Peel p = peels.get(r.param("peel_id"));
        if (p == null || p.deleted) {
            return notFound("主题");
        }
        Comment parent = null;
        if (reply) {
            parent = comments.get(r.param("comment_id"));
            if (parent == null || parent.deleted || !parent.peelId.equals(p.id)) {
                return notFound("评论");
            }
        }
        Comment c = new Comment();
        c.id = state.newId();
        c.peelId = p.id;
        c.userId = me;
        c.content = r.param("content");
        c.parentId = parent == null ? null : parent.id;
        c.anonymous = "1".equals(r.param("is_anonymous"));
        c.remote = "1".equals(r.param("is_remote")) || "true".equals(r.param("is_remote"));
        c.created = System.currentTimeMillis();
        c.location = p.location;
        if ("2".equals(r.param("comment_type")) && !r.param("media").isEmpty()) {
            JSONObject ext = parseObject(r.param("media_ext_info"));
            c.mediaUrl = mediaUrl(r.param("media"));
            c.duration = ext == null ? "" : str(ext.get("duration"));
            c.voiceType = ext == null || ext.getInteger("voice_type") == null ? 0 : ext.getInteger("voice_type");
            c.type = c.content.isEmpty() ? "2" : "3";
        } else {
            if (c.content.trim().isEmpty()) {
                return Reply.fail("20006", "评论不能为空");
            }
            c.type = "1";
        }
        comments.put(c.id, c);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("comment_id", c.id);
        return Reply.ok(data);
    }

    Reply commentZan(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        Comment c = comments.get(r.param("comment_id"));
        if (c == null || c.deleted) {
            return notFound("评论");
        }
        applyVote(c.votes, me, r.param("type"));
        return Reply.ok(null);
    }

    Reply commentDelete(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        Comment c = comments.get(r.param("comment_id"));
        if (c == null || c.deleted) {
            return notFound("评论");
        }
        Peel p = peels.get(c.peelId);
        // the commenter, or the author of the peel, may delete a comment
        if (!c.userId.equals(me) && (p == null || !p.userId.equals(me))) {
            return Reply.fail("20003", "只能删除自己的评论");
        }
        c.deleted = true;
        return Reply.ok(null);
    }

    /** Anonymous peels a user may still publish today. */
    private int anonymousLeft(String me) {
        long day = System.currentTimeMillis() - 86400L * 1000;
        int used = livePeels(p -> p.userId.equals(me) && p.anonymous && p.created > day).size();
        return Math.max(0, 3 + (rewarded.contains(me) ? 2 : 0) - used);
    }

    /** Places around a point: the known ones by distance, with the point itself first when no known place is on it. */
    private List<Place> placesAround(double[] g, int max) {
        List<Place> out = new ArrayList<>();
        if (g == null) {
            out.addAll(places.values());
        } else {
            for (Place p : places.values()) {
                double[] pg = gps(p.gps);
                if (pg != null && km(g, pg) <= DISTANCE_KM) {
                    out.add(p);
                }
            }
            out.sort(Comparator.comparingDouble((Place p) -> km(g, gps(p.gps))));
            if (out.isEmpty() || km(g, gps(out.get(0).gps)) > 0.2) {
                out.add(0, new Place(pointName(g), "经度" + String.format(java.util.Locale.ROOT, "%.4f", g[0])
                        + " 纬度" + String.format(java.util.Locale.ROOT, "%.4f", g[1]), fmt(g)));
            }
        }
        return out.size() > max ? new ArrayList<>(out.subList(0, max)) : out;
    }

    /** The name of an unnamed point: its position rounded to about a hundred metres. */
    static String pointName(double[] g) {
        return String.format(java.util.Locale.ROOT, "%s%.3f° %s%.3f°", g[1] >= 0 ? "北纬" : "南纬", Math.abs(g[1]),
                g[0] >= 0 ? "东经" : "西经", Math.abs(g[0]));
    }

    private static Map<String, Object> placeMap(Place p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", p.name);
        m.put("address", p.address);
        m.put("gps", p.gps);
        return m;
    }

    Reply prepareAdd(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        int n = Math.max(1, Math.min(r.intParam("place_num", 5), 20));
        List<Place> around = placesAround(gps(r.param("_gps")), n);
        List<Map<String, Object>> nearby = new ArrayList<>();
        for (Place p : around) {
            nearby.add(placeMap(p));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("nearby_place", nearby);
        data.put("anonymous_num", String.valueOf(anonymousLeft(me)));
        data.put("banana_page", "");
        if (!around.isEmpty()) {
            data.put("top_match_place", placeMap(around.get(0)));
        }
        data.put("voice_button_is_show", true);
        return Reply.ok(data);
    }

    Reply peelAdd(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        Peel p = new Peel();
        p.content = r.param("content");
        p.peelType = r.param("peel_type").isEmpty() ? "1" : r.param("peel_type");
        p.mediaUrl = mediaUrl(r.param("media"));
        if (p.content.trim().isEmpty() && p.mediaUrl.isEmpty()) {
            return Reply.fail("20006", "内容不能为空");
        }
        p.anonymous = "1".equals(r.param("is_anonymous"));
        if (p.anonymous && anonymousLeft(me) == 0) {
            return Reply.fail("20010", "今天的匿名次数已用完");
        }
        JSONObject ext = parseObject(r.param("media_ext_info"));
        p.mediaW = ext == null ? "" : str(ext.get("width"));
        p.mediaH = ext == null ? "" : str(ext.get("height"));
        p.duration = ext == null ? "" : str(ext.get("duration"));
        p.allowChat = !"0".equals(r.param("allow_chat"));
        p.activityId = r.param("activity_id");
        double[] g;
        if ("1".equals(r.param("is_roam")) && gps(r.param("roam_gps")) != null) {
            g = gps(r.param("roam_gps"));
            p.remote = true;
        } else if (gps(r.param("remote_gps")) != null) {
            g = gps(r.param("remote_gps"));
            p.remote = "1".equals(r.param("is_remote"));
        } else {
            g = gps(r.param("_gps"));
        }
        p.gps = g == null ? "" : fmt(g);
        p.location = r.param("location").trim();
        if (!p.location.isEmpty()) {
            Place known = places.get(p.location);
            if (known == null) {
                remember(p.location, "", p.gps);
            } else if (!known.gps.isEmpty() && g == null) {
                p.gps = known.gps;
            }
        }
        p.id = state.newId();
        p.userId = me;
        p.created = System.currentTimeMillis();
        peels.put(p.id, p);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("peel_id", p.id);
        return Reply.ok(data);
    }

    Reply placeList(Backend.Request r) {
        if (me(r) == null) {
            return needLogin();
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Place p : placesAround(gps(r.param("_gps")), PAGE)) {
            Map<String, Object> m = placeMap(p);
            m.put("particular_address", p.address);
            m.put("is_activity", false);
            m.put("activity_id", "");
            out.add(m);
        }
        return Reply.ok(out);
    }

    Reply placeSearch(Backend.Request r) {
        if (me(r) == null) {
            return needLogin();
        }
        String keyword = r.param("keyword").trim();
        if (keyword.isEmpty()) {
            return Reply.fail("20006", "请输入地点");
        }
        double[] g = gps(r.param("_gps"));
        List<Place> found = new ArrayList<>();
        for (Place p : places.values()) {
            if (p.name.contains(keyword) || p.address.contains(keyword)) {
                found.add(p);
            }
        }
        if (g != null) {
            found.sort(Comparator.comparingDouble((Place p) -> gps(p.gps) == null ? 1e9 : km(g, gps(p.gps))));
        }
        if (!places.containsKey(keyword) && g != null) {
            // the keyword itself, as a place where the user is
            found.add(0, new Place(keyword, pointName(g), fmt(g)));
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Place p : page(found, r, p -> p.name)) {
            Map<String, Object> m = placeMap(p);
            m.put("id", String.valueOf(Math.abs(p.name.hashCode())));
            m.put("activity_id", "");
            m.put("is_activity", false);
            out.add(m);
        }
        return Reply.ok(out);
    }

    Reply myPeels(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Peel p : page(livePeels(p -> p.userId.equals(me)), r, p -> p.id)) {
            out.add(peelInfo(p, me));
        }
        return Reply.ok(out);
    }

    Reply anonymousChat(Backend.Request r) {
        String me = me(r);
        if (me == null) {
            return needLogin();
        }
        String type = r.param("target_type");
        String id = r.param("target_id");
        String target;
        String salt;
        if (peels.containsKey(id)) {
            target = peels.get(id).userId;
            salt = id;
        } else if (comments.containsKey(id)) {
            target = comments.get(id).userId;
            salt = comments.get(id).peelId;
        } else {
            return notFound("主题");
        }
        if (target.equals(me)) {
            return Reply.fail("20011", "不能和自己聊天");
        }
        Map<String, Object> self = new LinkedHashMap<>();
        // a mask picture per masked name: the app drops empty strings, and a missing self avatar opens a named chat
        self.put("avatar_large", mediaBase + "mask/" + Math.abs((me + ":" + salt).hashCode()) % 10 + ".png");
        self.put("name", anonymousInfo(me, salt).get("name"));
        Map<String, Object> other = new LinkedHashMap<>();
        other.put("avatar_large", mediaBase + "mask/" + Math.abs((target + ":" + salt).hashCode()) % 10 + ".png");
        other.put("name", anonymousInfo(target, salt).get("name"));
        // the chat's group, with both in it, on which the chat area carries the texts
        String group = anonymousGroups.computeIfAbsent(type + ":" + id + ":" + me, k -> ChatEndpoints.get().maskedGroup(me, target,
                new String[]{(String) self.get("name"), (String) self.get("avatar_large")},
                new String[]{(String) other.get("name"), (String) other.get("avatar_large")}));
        Map<String, Object> users = new LinkedHashMap<>();
        users.put("self", self);
        users.put("target_user", other);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("group_id", group);
        data.put("user_info", users);
        return Reply.ok(data);
    }

    /** The shared page of a peel (by peel_id) or of a place's peels (by place). */
    Reply peelPage(Backend.Request r) {
        Peel one = peels.get(r.param("peel_id"));
        List<Peel> list = one != null && !one.deleted ? List.of(one) : peelsAt(r.param("place"));
        StringBuilder b = new StringBuilder();
        for (Peel p : list) {
            b.append("<div><p>").append(esc(p.content)).append("</p>");
            if (!p.mediaUrl.isEmpty() && !"2".equals(p.peelType)) {
                b.append("<img style=\"max-width:100%\" src=\"").append(esc(p.mediaUrl)).append("\">");
            }
            b.append("<p>").append(esc(p.location)).append(' ').append(ago(p.created)).append("</p><ul>");
            if (one != null) {
                for (Comment c : commentsOf(p.id)) {
                    b.append("<li>").append(esc(c.content)).append("</li>");
                }
            }
            b.append("</ul></div>");
        }
        return html(one != null ? "主题" : r.param("place"), list.isEmpty() ? "<p>内容不存在</p>" : b.toString());
    }
}
