package com.in66.cityparty.host;

import android.app.Activity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import standin.server.Backend;

/**
 * The program's start under Robolectric (its host here), run by the README's start command:
 * the backend stand-in comes up, the launcher activity that the manifest names starts as a launcher would
 * start it, and each screen the program then shows is drawn into target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void start() throws Exception {
        Backend.start();
        Host host = new Host();
        Activity shown = host.launch();
        host.screenshot(shown, shown.getClass().getSimpleName());
        for (Activity next; (next = host.follow()) != null && next != shown; shown = next) {
            host.screenshot(next, next.getClass().getSimpleName());
        }
        host.close();
    }
}
