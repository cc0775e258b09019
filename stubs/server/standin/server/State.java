/* Part of the backend stand-in: everything it remembers, in memory. */
package standin.server;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public final class State {
    private final AtomicLong ids = new AtomicLong(10000);
    public final List<String> log = new CopyOnWriteArrayList<>();
    /** Users by id; each user is a map of the fields the app reads. */
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    /** Session tokens to user ids. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** Who each user follows, and each user's friends and blacklist (user id to user ids). */
    public final Map<String, java.util.Set<String>> follows = new ConcurrentHashMap<>();
    public final Map<String, java.util.Set<String>> friends = new ConcurrentHashMap<>();
    public final Map<String, java.util.Set<String>> blacklists = new ConcurrentHashMap<>();
    /** Uploaded files by key; the upload endpoints store them and serve them back by URL. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public java.util.Set<String> set(Map<String, java.util.Set<String>> of, String userId) {
        return of.computeIfAbsent(userId, k -> java.util.concurrent.ConcurrentHashMap.newKeySet());
    }

    public void log(String line) {
        log.add(line);
    }

    /** The user a request's token belongs to (or, for the web pages, whose login gave the _auth cookie), or null. */
    public Map<String, Object> user(Backend.Request r) {
        String id = tokens.get(r.token());
        for (Map.Entry<String, String> t : tokens.entrySet()) {
            if (id == null && AccountEndpoints.sha256(t.getValue() + ":" + t.getKey()).equals(r.cookies.get("_auth"))) {
                id = t.getValue();
            }
        }
        return id == null ? null : users.get(id);
    }
}
