/*
 * Dagger module declaring the tracking graph. Singleton LogTracker and GoogleAnalyticsTracker
 * bindings feed the singleton CompositeTracker binding.
 */
package cz.beldedor.apppackage.tracking;

import android.content.Context;

import cz.beldedor.apppackage.tracking.tracker.GoogleAnalyticsTracker;
import cz.beldedor.apppackage.tracking.tracker.LogTracker;
import cz.beldedor.apppackage.tracking.tracker.Tracker;

import dagger.Module;
import dagger.Provides;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

@Module
public class TrackingModule {

    @Provides
    @Singleton
    CompositeTracker provideCompositeTracker(LogTracker logTracker, GoogleAnalyticsTracker gaTracker) {

        // The log tracker is added first, so for each fanned-out call it logs before the analytics
        // tracker sends.
        List<Tracker> trackers = new ArrayList<>();
        trackers.add(logTracker);
        trackers.add(gaTracker);

        return new CompositeTracker(trackers);
    }

    @Provides
    @Singleton
    GoogleAnalyticsTracker provideGaTracker(Context context) {
        return new GoogleAnalyticsTracker(context);
    }

    @Provides
    @Singleton
    LogTracker provideLogTracker() { return new LogTracker(); }
}
