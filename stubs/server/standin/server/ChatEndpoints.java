/* Part of the backend stand-in: the chat endpoints. */
package standin.server;

final class ChatEndpoints {
    private ChatEndpoints() {
    }

    static void register(Backend b) {
    }
}
