/*
 * Dagger factory that returns the result of TrackingModule.provideLogTracker on each get and turns
 * a null result into a NullPointerException. Its only dependency is the module itself.
 */
package cz.beldedor.apppackage.tracking;

import cz.beldedor.apppackage.tracking.tracker.LogTracker;

import dagger.internal.Factory;

public final class ProvideLogTrackerFactory implements Factory<LogTracker> {
  private final TrackingModule module;
  public ProvideLogTrackerFactory(TrackingModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public LogTracker get() {  
    LogTracker provided = module.provideLogTracker();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<LogTracker> create(TrackingModule module) {  
      return new ProvideLogTrackerFactory(module);
  }

}
