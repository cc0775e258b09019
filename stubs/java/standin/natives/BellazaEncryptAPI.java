/* Java side of the libjyapi.so stand-in (stubs/native/jyapi.c): reversible encryption with a key. */
package standin.natives;

import standin.Jyapi;

public final class BellazaEncryptAPI {
    public static byte[] do_encrypt(Object api, String src, String key) {
        return Jyapi.encrypt(src, key);
    }

    public static byte[] do_decrypt(Object api, String src, String key) {
        return Jyapi.decrypt(src, key);
    }
}
