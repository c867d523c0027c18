/*
 * Checks that screens and events reach both trackers behind CompositeTracker. One is LogTracker,
 * whose lines reach the crash-log sink through the tracking logger. The other is the Google
 * Analytics tracker, which keeps its hits in sentHits. Each test drives real activities through
 * Robolectric and compares the lines or hits produced after it starts.
 */
package cz.beldedor.apppackage.tracking;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crash.FirebaseCrash;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.SimulatedDevice;
import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.app.main.MainActivity;
import cz.beldedor.apppackage.app.settings.AboutActivity;
import cz.beldedor.apppackage.tracking.action.CustomTrackingEvent;
import cz.beldedor.apppackage.tracking.event.TrackingEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** The hits of the GA tracker made last, i.e. by this test's application. */
    private List<String> gaHits() {
        // Every application created in this process makes a tracker, so the newest one belongs to
        // this test.
        List<Tracker> trackers = GoogleAnalytics.getInstance(context).trackers;
        List<String> hits = new ArrayList<>();
        for (Map<String, String> hit : trackers.get(trackers.size() - 1).sentHits) {
            // TreeMap sorts the keys, so hit strings compare in a fixed order; trackingId is
            // dropped from the comparison.
            Map<String, String> sorted = new TreeMap<>(hit);
            sorted.remove("trackingId");
            hits.add(sorted.toString());
        }
        return hits;
    }

    @Test
    public void screenStartEventAndStopReachBothTrackers() throws Exception {
        // loggedLines is static, so only lines after this index are read.
        int before = FirebaseCrash.loggedLines.size();

        // setup runs the activity through create, start and resume, which tracks its start.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        final RecyclerView list = screen.get().findViewById(R.id.main_activity_recycler_view);
        // The list fills asynchronously, so the test waits for its first row before clicking.
        SimulatedDevice.waitFor(() -> list.getChildCount() > 0);
        // The only app listed is this one.
        list.getChildAt(0).performClick();
        // Stopping tracks the stop, which shows in the log but sends no GA hit.
        screen.pause().stop();

        // LogTracker's lines, as its tracking logger hands them to the registered crash-log sink.
        Set<String> trackingLog = new LinkedHashSet<>();
        for (String line : FirebaseCrash.loggedLines.subList(before, FirebaseCrash.loggedLines.size())) {
            // Keeps only the tracking logger's debug lines; the set drops copies from sinks
            // registered by several applications.
            if (line.startsWith("D/tracking: ")) {
                trackingLog.add(line);
            }
        }
        assertEquals("[D/tracking: Tracked activity start: app_list [MainActivity], "
                + "D/tracking: Tracked event, category: APP, action: open_app_detail, label: cz.beldedor.apppackage, value: null, "
                + "D/tracking: Tracked activity stop: [MainActivity]]", trackingLog.toString());
        // The event hit carries screenName app_list because the tracker keeps the screen name set
        // for the screen view.
        assertEquals("[{screenName=app_list, type=screenview}, {action=open_app_detail, category=APP, "
                + "label=cz.beldedor.apppackage, screenName=app_list, type=event}]", gaHits().toString());
    }

    @Test
    public void pendingCustomFieldsGoOnceWithTheNextHit() {
        CompositeTracker tracker = AppPackageApplication.getInstance(context).getAppComponent().getTracker();
        // Pending dimensions go with the next hit only, here the About screen view.
        tracker.setDimensions(Collections.singletonMap(1, "first"));
        Robolectric.buildActivity(AboutActivity.class).setup();
        // Per-event dimension 2 and metric 3 appear only on this hit, together with value 7.
        tracker.trackEvent(new TrackingEvent("APP", "valued", "label", 7L) { },
                Collections.singletonMap(2, "second"), Collections.singletonMap(3, 1.5f));
        // No custom fields remain for this hit. Its null label shows as label=null, and with no
        // value there is no value key.
        tracker.trackEvent(new CustomTrackingEvent("plain"));

        assertEquals("[{dimension1=first, screenName=about, type=screenview}, "
                + "{action=valued, category=APP, dimension2=second, label=label, metric3=1.5, screenName=about, type=event, value=7}, "
                + "{action=plain, category=APP, label=null, screenName=about, type=event}]", gaHits().toString());
    }
}
