package palmeralabs.com.modulegoogle.PLGoogleAnalytics;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * Stand-in for the maker's analytics module: one stand-in Tracker per name, made on first use for
 * the given tracker configuration. Nothing is sent anywhere.
 */
public class PLGoogleAnalytics {
    public enum TrackerName {
        GLOBAL_TRACKER
    }

    private static HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    public static synchronized Tracker getTracker(Context context, TrackerName trackerId, int configResId) {
        if (!trackers.containsKey(trackerId))
            trackers.put(trackerId, new Tracker());
        return trackers.get(trackerId);
    }
}
