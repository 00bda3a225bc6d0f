/*
 * Robolectric tests that open the app and its sticker screen under the es-rES qualifiers. They run
 * against a StickerApiServer that serves stubs/server/catalogue.properties on API_PORT. One server
 * starts before all tests and stops after them, and its log goes into serverLog. idleUntil and
 * rows let a test wait for replies that reach the main looper only after a while; Launch uses both
 * as well.
 */
package drarorel.palmeralabs.com.flavorstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.View.StickerActivity;
import server.StickerApiServer;

/** The app as a user opens it, against the sticker API stand-in, on a Spanish device. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "es-rES")
public class AppTest {
    /** The port of api_palmera_address. */
    static final int API_PORT = 8089;
    /**
     * Every test in the class shares this buffer, so it holds all pings logged since the server
     * started, not only those of the running test.
     */
    private static final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    private static StickerApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // The catalogue path is relative, so the tests must run from the project root. The
        // constructor already binds the port, so a port in use fails here rather than at start.
        server = new StickerApiServer(API_PORT, Paths.get("stubs/server/catalogue.properties"), new PrintStream(serverLog, true));
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Runs the main looper until done holds, for ten seconds at most. */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 20 ms, then runs whatever the main looper has queued so that posted
        // replies get delivered. After ten seconds it just returns and leaves the caller's
        // assertion to fail.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The rows that the sticker screen shows, once its list has arrived. */
    static List<String> rows(StickerActivity activity) throws InterruptedException {
        ListFragment fragment = (ListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // This waits for a non-empty adapter, not just any adapter. The fragment sets one at once
        // from the list fetched at start, and that list may still be empty.
        idleUntil(() -> fragment.getListAdapter() != null && !fragment.getListAdapter().isEmpty());
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = fragment.getListAdapter();
        // Each row is the item's toString, which for PacakageName is its appName.
        for (int i = 0; i < adapter.getCount(); i++)
            rows.add(adapter.getItem(i).toString());
        return rows;
    }

    @Test
    public void openingTheAppCopiesTheFlavorValuesAndOpensTheStickerScreen() {
        // setup drives App through its creation and resume. The asserts then check the activity it
        // started, whether it is finishing, and the BuildConfig values it must have put in
        // PLApplication and its stored strings.
        App app = Robolectric.buildActivity(App.class).setup().get();

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(StickerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(app.isFinishing());
        assertEquals(BuildConfig.in_app_no_ads_sku, PLApplication.in_app_no_ads_sku);
        assertEquals(BuildConfig.pk_r_p, PLApplication.pk_r_p);
        assertEquals(BuildConfig.in_app_no_ads_sku, PLApplication.get_string("in_app_no_ads_sku"));
        assertEquals(BuildConfig.pk_r_p, PLApplication.get_string("pk_r_p"));
    }

    @Test
    public void theAppGreetsTheServerAtStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's device has no Android ID: give it one and start the app again.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        // Running onCreate again repeats the app's start, this time with an ID to send. The
        // expected line follows the server's ping log format field by field.
        app.onCreate();
        String ping = "ping package=" + app.getPackageName() + " id_device=0123456789abcdef lang=es\n";
        idleUntil(() -> serverLog.toString().contains(ping));

        // The whole log is the failure message, so a failure shows what the server did receive.
        assertTrue(serverLog.toString(), serverLog.toString().contains(ping));
    }

    @Test
    public void theStickerScreenShowsTheAppsToGetAndOpensTheirStorePage() throws Exception {
        // An installed sticker app: it answers GET_STICKERS with category DEFAULT.
        ComponentName installed = new ComponentName("com.example.stickers.memes", "com.example.stickers.memes.Main");
        // Registering the activity with this filter makes the package answer package-manager
        // queries for GET_STICKERS. The screen should then treat it as installed and leave it out
        // of the rows.
        IntentFilter filter = new IntentFilter("drarorel.palmeralabs.com.temaplatestickers.GET_STICKERS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(installed);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(installed, filter);

        StickerActivity activity = Robolectric.buildActivity(StickerActivity.class).setup().get();
        // Names in the device language, the default language where the catalogue has none.
        assertEquals(List.of("Pegatinas de gatos", "Love stickers"), rows(activity));

        ListFragment fragment = (ListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        shadowOf(fragment.getListView()).performItemClick(0);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.stickers.cats", store.getDataString());
    }
}
