/* Part of the backend stand-in: the topic endpoints. */
package standin.server;

final class TopicEndpoints {
    private TopicEndpoints() {
    }

    static void register(Backend b) {
    }
}
