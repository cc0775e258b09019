/* Part of the backend stand-in: everything it remembers, in memory. */
package standin.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class State {
    private final AtomicLong ids = new AtomicLong(10000);
    public final List<String> log = Collections.synchronizedList(new ArrayList<>());
    /** Users by id; each user is a map of the fields the app reads. */
    public final Map<String, Map<String, Object>> users = new ConcurrentHashMap<>();
    /** Session tokens to user ids. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();

    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    public void log(String line) {
        log.add(line);
    }

    /** The user a request's token belongs to, or null. */
    public Map<String, Object> user(Backend.Request r) {
        String id = tokens.get(r.token());
        return id == null ? null : users.get(id);
    }
}
