/*
 * Dagger factory that supplies AppLabelDao by calling DbModule's provider method with a DbHelper
 * taken from the injected provider on each get().
 */
package cz.beldedor.apppackage.dao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppLabelDao_Factory implements Factory<AppLabelDao> {
  private final DbModule module;
  private final Provider<DbHelper> dbHelperProvider;

  public AppLabelDao_Factory(DbModule module, Provider<DbHelper> dbHelperProvider) {
    assert module != null;
    this.module = module;
    assert dbHelperProvider != null;
    this.dbHelperProvider = dbHelperProvider;
  }

  @Override
  public AppLabelDao get() {
    AppLabelDao provided = module.provideAppLabelDao(dbHelperProvider.get());
    // The provider method is not marked @Nullable, so a null result is rejected here rather than
    // injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AppLabelDao> create(DbModule module, Provider<DbHelper> dbHelperProvider) {
    return new AppLabelDao_Factory(module, dbHelperProvider);
  }
}
