/*
 * Dagger factory that builds a new DbHelper from the provided Context on every get() and then runs
 * the members injector on it. The @Singleton scope is not applied inside this factory.
 */
package cz.beldedor.apppackage.dao;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class DbHelper_Factory implements Factory<DbHelper> {
  private final MembersInjector<DbHelper> membersInjector;
  private final Provider<Context> contextProvider;

  public DbHelper_Factory(MembersInjector<DbHelper> membersInjector,
      Provider<Context> contextProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public DbHelper get() {
    DbHelper instance = new DbHelper(contextProvider.get());
    // Members injection runs after construction, so injected fields or methods are filled only
    // once the constructor has finished.
    membersInjector.injectMembers(instance);
    return instance;
  }

  public static Factory<DbHelper> create(MembersInjector<DbHelper> membersInjector,
      Provider<Context> contextProvider) {
    return new DbHelper_Factory(membersInjector, contextProvider);
  }
}
