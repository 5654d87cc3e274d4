package com.huawei.start;

import com.huawei.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (README, "Start"): the app's host part. It starts the local server, launches
 * the app from its launcher in Robolectric, taps the texts given in -Dstart.click (comma-separated,
 * in order), then saves the screen it reached to target/start.png and prints its visible texts.
 * Not a test: surefire runs it only when named with -Dtest=AppLauncher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppLauncher {
    @Test
    public void start() throws Exception {
        LocalServer server = LocalServer.startOnPackPort();
        try {
            AppDriver app = new AppDriver();
            app.launch();
            for (String text : System.getProperty("start.click", "").split(",")) {
                if (!text.trim().isEmpty()) {
                    app.click(text.trim());
                    app.waitFor(() -> false, 5);
                }
            }
            File png = new File("target/start.png");
            app.screenshot(png);
            System.out.println("Screen: " + app.current().getClass().getName() + " (" + png.getAbsolutePath() + ")");
            for (String text : app.visibleTexts()) {
                System.out.println("  " + text);
            }
        } finally {
            server.stop();
        }
    }
}
