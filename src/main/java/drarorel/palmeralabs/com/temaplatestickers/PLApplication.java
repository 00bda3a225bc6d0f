/*
 * Application subclass that works as a process-wide static hub: it keeps the application context,
 * the billing values set by a flavor's launcher activity, and the list of sticker packages other
 * screens read. On startup it records itself and its context, then starts two background requests
 * to the REST API, a ping and a query for sticker apps. The sticker-app reply is parsed back on
 * the main thread; apps whose package already answers the GET_STICKERS intent on this device are
 * dropped, and the rest reach listPackages through the loadData callback. The static helpers for
 * preferences, resources, the analytics tracker and runtime permissions all rely on onCreate
 * having set the context first.
 */
package drarorel.palmeralabs.com.temaplatestickers;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.analytics.Tracker;
import com.module.palmeralabs.plutil.PLNetwork.MURest;
import com.module.palmeralabs.plutil.PLStorePreference.storePreferences;
import com.module.palmeralabs.plutil.PLUtils.MUAndroid;

import drarorel.palmeralabs.com.temaplatestickers.View.sticker.DownloadStickersFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import palmeralabs.com.modulegoogle.PLGoogleAnalytics.PLGoogleAnalytics;

public class PLApplication extends Application {
    private static PLApplication singleton;
    /**
     * Application context stored in onCreate; every static helper below reads it, so calling one
     * before onCreate has run gets a null context.
     */
    private static Context context;
    private static HashMap<PLGoogleAnalytics.TrackerName, Tracker> mTrackers = new HashMap<PLGoogleAnalytics.TrackerName, Tracker>();

    /**
     * Replaced as a whole by the callback started in onCreate; until the background request
     * finishes, readers see an empty list.
     */
    public static List<DownloadStickersFragment.PacakageName> listPackages = new ArrayList<>();
    public static ArrayList<String> folders_list = new ArrayList<>();
    public static ArrayList<String> uri_content_list = new ArrayList<>();

    /**
     * Filled by a flavor's launcher activity from its BuildConfig and null until that activity has
     * run.
     */
    public static String in_app_no_ads_sku = null;
    public static String pk_r_p = null;


    /**
     * Delegates to the analytics module with the app context and the global tracker XML config;
     * being static synchronized, calls are serialized on the PLApplication class.
     */
    public static synchronized Tracker getTracker(PLGoogleAnalytics.TrackerName trackerId) {
        return PLGoogleAnalytics.getTracker(getAppContext(),trackerId, R.xml.app_global_tracker);
    }
    /**
     * Implement this to know when the data has been completely loaded
     */
    public interface loadData{
        /**
         * Invoked once per getPackages call, on the thread that called it, with the filtered list;
         * the list is empty when the request returns nothing or the reply has no apps.
         */
        public void loaded(ArrayList<DownloadStickersFragment.PacakageName> lista);
    }

    /**
     * Returns the instance recorded in onCreate.
     */
    public PLApplication getInstance(){
        return singleton;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics must be set before ping and getPackages start, because their worker threads
        // read the context.
        singleton = this;
        context = getApplicationContext();
        ping();
        // The Handlers inside getPackages bind to the main looper here, so listPackages is
        // replaced on the main thread.
        getPackages(new loadData() {
            @Override
            public void loaded(ArrayList<DownloadStickersFragment.PacakageName> lista) {
                listPackages = lista;
            }
        });
    }

    /**
     * Stores through the preferences helper under the given key; needs the context set in
     * onCreate.
     */
    public static void save_string(String key, String val) {
        storePreferences.setString(getAppContext(), key, val);
    }

    /**
     * Reads back a value stored by save_string; the result for a missing key depends on the
     * preferences helper.
     */
    public static String get_string(String key) {
        return storePreferences.getString(getAppContext(), key);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

    }


    /**
     * Null until onCreate has run.
     */
    public static Context getAppContext() {
        return PLApplication.context;
    }

    public static FragmentManager getFragmentManager() {
        return getFragmentManager();
    }

    /**
     * Reads the static context directly, so it also needs onCreate to have run first.
     */
    public static String PackageName() {
        return context.getPackageName();
    }

    public static Resources getResourcesPL() {

        return getAppContext().getResources();
    }

    /**
     * Both lookups throw Resources.NotFoundException for an unknown id, as the Android resources
     * API does.
     */
    public static String getStringPL(int id) {
        return getResourcesPL().getString(id);
    }

    public static int getIntegerPL(int id) {
        return getResourcesPL().getInteger(id);
    }


    /**
     * Sends a ping with the base language code, device id and package name on a new thread, since
     * network calls may not run on the main thread; the one-element array gives the REST helper a
     * slot it can write into.
     */
    private void ping() {
        final int[] error = new int[1];
        final Handler h_ok = new Handler();

        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> hash = new HashMap<String, String>();
                hash.put("op", "ping");
                // Keeps only the part before the first underscore, e.g. "es_ES" gives "es"; a
                // value with no underscore is sent whole.
                hash.put("lang", MUAndroid.getLanguage().split("_")[0]);
                hash.put("id_device", MUAndroid.getDeviceId(context));
                hash.put("package", context.getPackageName());

                // Blocks only this worker thread until the GET returns; a null result skips the
                // post back.
                final JSONObject result = MURest.callRestJson(getResources().getString(R.string.api_palmera_address), hash, MURest.GET, error);

                if (result != null) {
                    h_ok.post(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Fetches the sticker apps and delivers the list exactly once through listener, on the calling
     * thread, which must have a Looper because both Handlers are created here.
     */
    public static void getPackages(final loadData listener) {
        final int[] error = new int[1];
        final Handler h_ok = new Handler();
        Handler h_ko = new Handler();


        // Shared by all three delivery paths and final so the runnables can capture it; entries
        // added before a JSON error are still delivered.
        final ArrayList<DownloadStickersFragment.PacakageName> lista = new ArrayList<>();

        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> hash = new HashMap<String, String>();
                hash.put("op", "app_stickers");
                hash.put("lang", MUAndroid.getLanguage().split("_")[0]);

                final JSONObject result = MURest.callRestJson(getStringPL(R.string.api_palmera_address), hash, MURest.GET, error);

                // A non-null reply is parsed on the calling thread through h_ok; a null one
                // delivers the empty list through h_ko.
                if (result != null) {
                    h_ok.post(new Runnable() {
                        @Override
                        public void run() {
                            // A reply without an "apps" key delivers the empty list.
                            if (result.has("apps")) {
                                try {
                                    // Installed packages that answer GET_STICKERS.
                                    List<String> localPackages = getLocalPackages();

                                    // Each element is read as an object with optional "package",
                                    // "imagen" and "nombre" keys; a missing key leaves that field
                                    // unset.
                                    JSONArray apps = result.getJSONArray("apps");
                                    for (int i = 0; i < apps.length(); i++) {
                                        JSONObject appData = apps.getJSONObject(i);
                                        if (appData != null) {
                                            DownloadStickersFragment.PacakageName pn = new DownloadStickersFragment.PacakageName();
                                            if (appData.has("package"))
                                                pn.packageName = appData.getString("package");

                                            if (appData.has("imagen"))
                                                pn.appImage = appData.getString("imagen");

                                            if (appData.has("nombre"))
                                                pn.appName = appData.getString("nombre");

                                            // Skips apps already present on the device, e.g. with
                                            // local packages [a], an entry "a" is dropped and "b"
                                            // is kept; an entry with no package name is kept,
                                            // since the local list holds only real names.
                                            if (!localPackages.contains(pn.packageName))
                                                lista.add(pn);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A malformed element ends the loop; entries parsed before it
                                    // stay in the list.
                                    e.printStackTrace();
                                } finally {
                                    // Running in finally keeps the single callback even after a
                                    // JSON error.
                                    if (listener != null)
                                        listener.loaded(lista);
                                }
                            } else if (listener != null)
                                listener.loaded(lista);
                        }
                    });
                } else {
                    h_ko.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null)
                                listener.loaded(lista);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Returns the package of every activity handling the GET_STICKERS action; a package with
     * several such activities appears once per activity, and a failure returns the names gathered
     * so far, possibly none.
     */
    private static List<String> getLocalPackages() {
        List<String> list = new ArrayList<>();

        Intent intent = new Intent("drarorel.palmeralabs.com.temaplatestickers.GET_STICKERS");
        // Intent filters must list every category on the intent, so only activities declaring
        // DEFAULT for this action match.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            try {
                PackageManager pm = getAppContext().getPackageManager();

                List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, 0);
                for (ResolveInfo resolveInfo : resInfo) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    list.add(packageName);
                }
            } catch (Exception e) {
                // The loop stops at the failure, but the names collected before it are still
                // returned.
                Log.i("WIDGET", "Unable to launch camera: " + e);
            }
        } catch (Throwable e) {

        }
        return list;
    }


    /**
     * Chequear permiso de escritura en el almacenamiento
     * */
    public static boolean checkForWriteExternalStoragePermissions(Activity act){
        // Starts as granted so devices below API 23, where permissions come at install, return
        // true without any check.
        int permissionCheck = PackageManager.PERMISSION_GRANTED;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck = ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Requests in both branches, so a user who denied it once is asked again.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // Request code 100 identifies this request in the activity's
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    Toast.makeText(act, R.string.storage_needed_perms, Toast.LENGTH_SHORT).show();
                }else{
                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                    Toast.makeText(act, R.string.storage_needed_perms, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // Reflects the state before any request: if one was just made this returns false, and the
        // answer arrives later through the activity callback.
        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }//---------------------------------------------

    /**
     * Chequear permiso de lectura en el almacenamiento
     * */
    public static boolean checkForReadExternalStoragePermissions(Activity act){
        // Same flow as the write check with request code 101: true below API 23, false while a
        // request is pending.
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionCheck = ContextCompat.checkSelfPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},101);
                    Toast.makeText(act, R.string.storage_needed_perms, Toast.LENGTH_SHORT).show();
                }else{
                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},101);
                    Toast.makeText(act, R.string.storage_needed_perms, Toast.LENGTH_SHORT).show();
                }
            }
        }

        return (permissionCheck == PackageManager.PERMISSION_GRANTED);
    }//---------------------------------------------

    /**
     * Chequear permiso de escritura en el almacenamiento y camara
     * */
    public static boolean checkForCameraPermissions(Activity act){
        // Both checks start granted so older API levels return true; on API 23 and above, if
        // either is missing, camera and write storage are requested together with code 102.
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        int permissionCheck2 = PackageManager.PERMISSION_GRANTED;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            permissionCheck = ContextCompat.checkSelfPermission(act, Manifest.permission.CAMERA);
            permissionCheck2 = ContextCompat.checkSelfPermission(act, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (permissionCheck != PackageManager.PERMISSION_GRANTED || permissionCheck2 != PackageManager.PERMISSION_GRANTED) {
                // The rationale check looks only at the camera permission; both branches send the
                // same request and show the same toast.
                if (ActivityCompat.shouldShowRequestPermissionRationale(act,  Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(act, new String[]
                      {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                      },
                      102
                    );
                    Toast.makeText(act, R.string.storage_needed_perms_camera, Toast.LENGTH_SHORT).show();
                }else{
                    ActivityCompat.requestPermissions(act, new String[]
                      {
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                      },
                      102
                    );
                    Toast.makeText(act, R.string.storage_needed_perms_camera, Toast.LENGTH_SHORT).show();
                }
            }
        }

        // True only when both permissions were already granted at the moment of checking.
        return (permissionCheck == PackageManager.PERMISSION_GRANTED && permissionCheck2 == PackageManager.PERMISSION_GRANTED);
    }//---------------------------------------------
}
