/*
 * Stand-in for the signing and encryption that the vendor library libjyapi.so does for every backend
 * call (not in the tree). The app side (standin.natives.*) and the backend stand-in both use it, so
 * the server can check a sign and read what was encrypted.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

public final class Jyapi {
    /** The key the stand-in signs with; the backend stand-in checks signs with it. */
    public static final String SIGN_KEY = "standin-sign-key";
    public static final String VERSION = "2.0";

    private Jyapi() {
    }

    /** "2.0" + md5(ordered params + key + timestamp) + timestamp. */
    public static String sign(String ordered, int timestamp) {
        return VERSION + md5(ordered + SIGN_KEY + timestamp) + timestamp;
    }

    public static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reversible: the text xor-ed with the key, as URL-safe Base64. */
    public static byte[] encrypt(String src, String key) {
        if (src == null) {
            return null;
        }
        byte[] x = xor(src.getBytes(StandardCharsets.UTF_8), key);
        return Base64.getUrlEncoder().withoutPadding().encode(x);
    }

    /** The inverse of encrypt; null when the input is not such an encoding. */
    public static byte[] decrypt(String src, String key) {
        if (src == null) {
            return null;
        }
        try {
            return xor(Base64.getUrlDecoder().decode(src.trim()), key);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static byte[] xor(byte[] data, String key) {
        byte[] k = (key == null || key.isEmpty() ? "-" : key).getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }
}
