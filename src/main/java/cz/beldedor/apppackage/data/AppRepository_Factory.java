/*
 * Dagger factory that creates a new AppRepository from the provided Context on each get();
 * AppRepository's @Singleton scope is not applied inside this factory.
 */
package cz.beldedor.apppackage.data;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppRepository_Factory implements Factory<AppRepository> {
  private final Provider<Context> contextProvider;

  public AppRepository_Factory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppRepository get() {
    return new AppRepository(contextProvider.get());
  }

  public static Factory<AppRepository> create(Provider<Context> contextProvider) {
    return new AppRepository_Factory(contextProvider);
  }
}
