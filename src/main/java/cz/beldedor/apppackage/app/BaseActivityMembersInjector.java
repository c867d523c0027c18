/*
 * Injects a BaseActivity: base AppCompatActivity members first, then the tracker and the
 * permission helper from their providers, in that order.
 */
package cz.beldedor.apppackage.app;

import android.support.v7.app.AppCompatActivity;

import cz.beldedor.apppackage.permission.PermissionHelper;
import cz.beldedor.apppackage.tracking.CompositeTracker;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseActivityMembersInjector implements MembersInjector<BaseActivity> {
  private final MembersInjector<AppCompatActivity> baseInjector;

  private final Provider<CompositeTracker> trackerProvider;

  private final Provider<PermissionHelper> permissionManagerProvider;

  public BaseActivityMembersInjector(
      MembersInjector<AppCompatActivity> baseInjector,
      Provider<CompositeTracker> trackerProvider,
      Provider<PermissionHelper> permissionManagerProvider) {
    // The null checks are asserts, so they take effect only when assertions are enabled.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert permissionManagerProvider != null;
    this.permissionManagerProvider = permissionManagerProvider;
  }

  @Override
  public void injectMembers(BaseActivity instance) {
    // Throws NullPointerException on a null instance before any provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseInjector.injectMembers(instance);
    // Each field gets a new get() result per injection; sharing across activities depends on the
    // provider's scope.
    instance.mTracker = trackerProvider.get();
    instance.mPermissionManager = permissionManagerProvider.get();
  }

  public static MembersInjector<BaseActivity> create(
      MembersInjector<AppCompatActivity> baseInjector,
      Provider<CompositeTracker> trackerProvider,
      Provider<PermissionHelper> permissionManagerProvider) {
    // Static factory that just calls the constructor.
    return new BaseActivityMembersInjector(baseInjector, trackerProvider, permissionManagerProvider);
  }
}
