/*
 * Robolectric tests of PLApplication's static helpers: the package fetch, stored strings, context
 * and resources, the analytics tracker and the permission checks. getPackages runs a one-reply
 * HTTP server on AppTest's API port to drive the fetch. The permission tests read back, through
 * the activity's shadow and ShadowToast, which permissions were asked for and which message was
 * shown.
 */
package drarorel.palmeralabs.com.flavorstickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import drarorel.palmeralabs.com.temaplatestickers.PLApplication;
import drarorel.palmeralabs.com.temaplatestickers.View.sticker.DownloadStickersFragment.PacakageName;
import palmeralabs.com.modulegoogle.PLGoogleAnalytics.PLGoogleAnalytics.TrackerName;

@RunWith(RobolectricTestRunner.class)
public class PLApplicationTest {
    /**
     * This is Robolectric's application for the test, and the cast in
     * preferencesContextResourcesAndTracker requires it to be a PLApplication.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The names that each call of getPackages' listener brought, against a server giving reply (null: an HTTP error). */
    private List<List<String>> getPackages(String reply) throws Exception {
        // The server listens on loopback at API_PORT, where the app sends its requests, so this
        // cannot run while another server holds that port.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), AppTest.API_PORT), 0);
        server.createContext("/", exchange -> {
            // String.valueOf turns a null reply into the four-byte text null, sent with status
            // 500. Any other reply is sent as is with status 200.
            byte[] body = String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply == null ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        List<List<String>> calls = new ArrayList<>();
        try {
            // The listener records the appName of each entry for each call, so the result shows
            // both how many calls came and what each one brought.
            PLApplication.getPackages(lista -> {
                List<String> names = new ArrayList<>();
                for (PacakageName pn : lista)
                    names.add(pn.appName);
                calls.add(names);
            });
            // This returns after the first call or at the ten-second limit, so a later second call
            // would not show in the result.
            AppTest.idleUntil(() -> !calls.isEmpty());
        } finally {
            // The finally block frees the port even if waiting throws, because the next
            // getPackages call binds it again.
            server.stop(0);
        }
        return calls;
    }

    @Test
    public void getPackagesReachesTheListenerOnceWhatever() throws Exception {
        // An HTTP error and a JSON object without apps must each reach the listener exactly once,
        // with an empty list.
        assertEquals(List.of(List.of()), getPackages(null));
        assertEquals(List.of(List.of()), getPackages("{\"status\":\"ok\"}"));
        // This app answers GET_STICKERS itself; a bad entry ends the list, keeping what came before.
        assertEquals(List.of(List.of("Cats")), getPackages("{\"apps\":[{\"package\":\"" + app.getPackageName()
                + "\",\"nombre\":\"Self\"},{\"package\":\"a.cats\",\"nombre\":\"Cats\"},7,{\"package\":\"a.dogs\",\"nombre\":\"Dogs\"}]}"));
    }

    @Test
    public void preferencesContextResourcesAndTracker() {
        // The value is read back through get_string, the same call AppTest uses to check the
        // stored flavor values.
        PLApplication.save_string("key", "value");
        assertEquals("value", PLApplication.get_string("key"));

        assertSame(app, PLApplication.getAppContext());
        assertSame(app, ((PLApplication) app).getInstance());
        assertEquals(app.getPackageName(), PLApplication.PackageName());
        assertEquals(app.getString(R.string.storage_needed_perms), PLApplication.getStringPL(R.string.storage_needed_perms));
        // A framework integer is used here, so the check needs no integer resource of the app's
        // own.
        assertEquals(app.getResources().getInteger(android.R.integer.config_shortAnimTime), PLApplication.getIntegerPL(android.R.integer.config_shortAnimTime));

        assertNotNull(PLApplication.getTracker(TrackerName.GLOBAL_TRACKER));
        // Two lookups by the same name return the same object, so a tracker is made only once per
        // name.
        assertSame(PLApplication.getTracker(TrackerName.GLOBAL_TRACKER), PLApplication.getTracker(TrackerName.GLOBAL_TRACKER));
    }

    /**
     * Checks the activity's latest permission request: its request code, the permissions in their
     * order, and the latest toast text. Only the latest request and toast are read, so each call
     * must come right after the check it verifies.
     */
    private static void assertAsked(Activity activity, int requestCode, int toast, String... permissions) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(requestCode, request.requestCode);
        assertEquals(List.of(permissions), List.of(request.requestedPermissions));
        assertEquals(activity.getString(toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void missingPermissionsAreAskedFor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // Robolectric grants no permissions by default, so each check fails, asks and shows a
        // toast. Codes 100, 101 and 102 tell the write, read and camera requests apart.
        assertFalse(PLApplication.checkForWriteExternalStoragePermissions(activity));
        assertAsked(activity, 100, R.string.storage_needed_perms, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(PLApplication.checkForReadExternalStoragePermissions(activity));
        assertAsked(activity, 101, R.string.storage_needed_perms, Manifest.permission.READ_EXTERNAL_STORAGE);
        assertFalse(PLApplication.checkForCameraPermissions(activity));
        // The camera check asks for camera and write storage together, camera first.
        assertAsked(activity, 102, R.string.storage_needed_perms_camera, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // With the camera granted and storage missing, both are asked for again and the check fails.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Resetting makes the assertion below see a toast from this second check, not the one left
        // from the first.
        ShadowToast.reset();
        assertFalse(PLApplication.checkForCameraPermissions(activity));
        assertAsked(activity, 102, R.string.storage_needed_perms_camera, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void writePermissionIsAskedForAgainWhenARationaleIsDue() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A due rationale changes nothing the test sees: the check still fails, asks with code 100
        // and shows the same toast.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);

        assertFalse(PLApplication.checkForWriteExternalStoragePermissions(activity));
        assertAsked(activity, 100, R.string.storage_needed_perms, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void grantedPermissionsAreNotAskedFor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With all three granted beforehand, every check passes, no request is made and no toast
        // appears, so the activity's shadow has no last request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

        assertTrue(PLApplication.checkForWriteExternalStoragePermissions(activity));
        assertTrue(PLApplication.checkForReadExternalStoragePermissions(activity));
        assertTrue(PLApplication.checkForCameraPermissions(activity));
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertNull(ShadowToast.getLatestToast());
    }
}
