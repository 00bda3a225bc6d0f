/*
 * Starts a StickerApiServer that logs to System.out, unless the port is taken. It then opens App,
 * builds StickerActivity from the intent App started and prints the rows that screen shows.
 */
package drarorel.palmeralabs.com.flavorstickers;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.BindException;
import java.nio.file.Paths;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import drarorel.palmeralabs.com.temaplatestickers.View.StickerActivity;
import server.StickerApiServer;

/**
 * The README's start, not a test (the normal test run skips it by its name): opens App as the
 * launcher does, follows it to the sticker screen and prints the rows it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @BeforeClass
    public static void startServer() throws IOException {
        try {
            // The constructor binds the port, so a server already running there raises
            // BindException here. That server then answers in place of a new one.
            new StickerApiServer(AppTest.API_PORT, Paths.get("stubs/server/catalogue.properties"), System.out).start();
        } catch (BindException e) {
            System.out.println("The sticker API stand-in already runs on port " + AppTest.API_PORT);
        }
    }

    @Test
    public void launch() throws Exception {
        App app = Robolectric.buildActivity(App.class).setup().get();
        // Building from App's started intent opens the sticker screen just as App asked for it.
        StickerActivity stickers = Robolectric.buildActivity(StickerActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        System.out.println("Sticker apps to get:");
        for (String row : AppTest.rows(stickers))
            System.out.println("  " + row);
    }
}
