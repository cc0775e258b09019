/* Java side of the libjyapi.so stand-in (stubs/native/jyapi.c): the request signature. */
package standin.natives;

import standin.Jyapi;

public final class BellazaSignAPI {
    public static String SignCreate(Object api, String requestList, int timestamp) {
        return Jyapi.sign(requestList == null ? "" : requestList, timestamp);
    }
}
