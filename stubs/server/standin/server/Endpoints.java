/* Part of the backend stand-in: registers the endpoints the app's jobs call. */
package standin.server;

final class Endpoints {
    private Endpoints() {
    }

    static void register(Backend b) {
        // the time the app signs its requests with (HOST_TIME timestamp.php)
        b.route("timestamp.php", r -> Reply.ok(null));
    }
}
