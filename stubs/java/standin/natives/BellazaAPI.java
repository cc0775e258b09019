/* Java side of the libjyapi.so stand-in (stubs/native/jyapi.c): BellazaAPI.Init. */
package standin.natives;

public final class BellazaAPI {
    public static int Init() {
        return 0;
    }
}
