/*
 * Creates a new PermissionHelper on each get from the context the provider returns at call time.
 * create is a static shorthand for the constructor.
 */
package cz.beldedor.apppackage.permission;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PermissionHelperFactory implements Factory<PermissionHelper> {
  private final Provider<Context> contextProvider;

  /**
   * A null provider is caught only when assertions are enabled.
   */
  public PermissionHelperFactory(Provider<Context> contextProvider) {
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public PermissionHelper get() {
    return new PermissionHelper(contextProvider.get());
  }

  public static Factory<PermissionHelper> create(Provider<Context> contextProvider) {
    return new PermissionHelperFactory(contextProvider);
  }
}
