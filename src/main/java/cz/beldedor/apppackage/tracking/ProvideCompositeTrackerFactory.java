/*
 * Dagger factory that builds the CompositeTracker. It takes a LogTracker and a
 * GoogleAnalyticsTracker from their providers and passes them to
 * TrackingModule.provideCompositeTracker. Each get call invokes the module method afresh.
 */
package cz.beldedor.apppackage.tracking;

import cz.beldedor.apppackage.tracking.tracker.GoogleAnalyticsTracker;
import cz.beldedor.apppackage.tracking.tracker.LogTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProvideCompositeTrackerFactory implements Factory<CompositeTracker> {
  private final TrackingModule module;
  private final Provider<LogTracker> logTrackerProvider;
  private final Provider<GoogleAnalyticsTracker> gaTrackerProvider;
  public ProvideCompositeTrackerFactory(TrackingModule module,
      Provider<LogTracker> logTrackerProvider, Provider<GoogleAnalyticsTracker> gaTrackerProvider) {  
    assert module != null;
    this.module = module;
    assert logTrackerProvider != null;
    this.logTrackerProvider = logTrackerProvider;
    assert gaTrackerProvider != null;
    this.gaTrackerProvider = gaTrackerProvider;
  }

  @Override
  public CompositeTracker get() {  
    CompositeTracker provided = module.provideCompositeTracker(logTrackerProvider.get(), gaTrackerProvider.get());
    // A @Provides method not marked @Nullable must not return null, so a null result fails here
    // rather than reaching an injection site.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<CompositeTracker> create(TrackingModule module,
      Provider<LogTracker> logTrackerProvider, Provider<GoogleAnalyticsTracker> gaTrackerProvider) {  
      return new ProvideCompositeTrackerFactory(module, logTrackerProvider, gaTrackerProvider);
  }

}
