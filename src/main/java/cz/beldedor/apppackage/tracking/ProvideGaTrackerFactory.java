/*
 * Dagger factory for GoogleAnalyticsTracker. get pulls a Context from its provider, hands it to
 * TrackingModule.provideGaTracker and returns the result, throwing NullPointerException if the
 * module returns null.
 */
package cz.beldedor.apppackage.tracking;

import android.content.Context;

import cz.beldedor.apppackage.tracking.tracker.GoogleAnalyticsTracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProvideGaTrackerFactory implements Factory<GoogleAnalyticsTracker> {
  private final TrackingModule module;
  private final Provider<Context> contextProvider;
  public ProvideGaTrackerFactory(TrackingModule module, Provider<Context> contextProvider) {  
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public GoogleAnalyticsTracker get() {  
    // Each call asks the module anew, and the module constructs a new tracker every time it is
    // called.
    GoogleAnalyticsTracker provided = module.provideGaTracker(contextProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<GoogleAnalyticsTracker> create(TrackingModule module, Provider<Context> contextProvider) {  
      return new ProvideGaTrackerFactory(module, contextProvider);
  }

}
