/*
 * Creates a new AppPreferences on each get from the context the provider returns at call time.
 * create is a static shorthand for the constructor.
 */
package cz.beldedor.apppackage.prefs;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppPreferencesFactory implements Factory<AppPreferences> {
  private final Provider<Context> contextProvider;

  /**
   * The assert checks only when assertions are enabled.
   */
  public AppPreferencesFactory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppPreferences get() {
    return new AppPreferences(contextProvider.get());
  }

  public static Factory<AppPreferences> create(Provider<Context> contextProvider) {
    return new AppPreferencesFactory(contextProvider);
  }
}
