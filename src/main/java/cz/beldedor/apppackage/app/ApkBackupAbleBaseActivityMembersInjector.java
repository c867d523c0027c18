/*
 * Fills the injectable fields of an ApkBackupAbleBaseActivity. Inherited BaseActivity fields go in
 * first through the base injector, then mBackupHelper comes from its provider.
 */
package cz.beldedor.apppackage.app;

import cz.beldedor.apppackage.backup.BackupController;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ApkBackupAbleBaseActivityMembersInjector implements MembersInjector<ApkBackupAbleBaseActivity> {
  private final MembersInjector<BaseActivity> baseInjector;

  private final Provider<BackupController<ApkBackupAbleBaseActivity>> backupHelperProvider;

  public ApkBackupAbleBaseActivityMembersInjector(
      MembersInjector<BaseActivity> baseInjector,
      Provider<BackupController<ApkBackupAbleBaseActivity>> backupHelperProvider) {
    // These null checks are asserts, so they only run when Java assertions are enabled; otherwise
    // a null argument is stored and fails later, at the first injection.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert backupHelperProvider != null;
    this.backupHelperProvider = backupHelperProvider;
  }

  @Override
  public void injectMembers(ApkBackupAbleBaseActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseInjector.injectMembers(instance);
    // A new get() is made on each injection, so whether activities share one controller depends on
    // how the provider is scoped.
    instance.mBackupHelper = backupHelperProvider.get();
  }

  public static MembersInjector<ApkBackupAbleBaseActivity> create(
      MembersInjector<BaseActivity> baseInjector,
      Provider<BackupController<ApkBackupAbleBaseActivity>> backupHelperProvider) {
    return new ApkBackupAbleBaseActivityMembersInjector(baseInjector, backupHelperProvider);
  }
}
