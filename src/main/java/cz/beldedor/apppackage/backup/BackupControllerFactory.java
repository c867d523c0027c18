/*
 * Creates a new BackupController on every get call, taking a PermissionHelper and an
 * AppPreferences from the two providers at that moment. create is a static shorthand for the
 * constructor.
 */
package cz.beldedor.apppackage.backup;

import cz.beldedor.apppackage.permission.PermissionHelper;
import cz.beldedor.apppackage.prefs.AppPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BackupControllerFactory<T extends android.support.v7.app.AppCompatActivity & com.afollestad.materialdialogs.folderselector.FolderChooserDialog.FolderCallback>
    implements Factory<BackupController<T>> {
  private final Provider<PermissionHelper> permissionHelperProvider;

  private final Provider<AppPreferences> preferencesProvider;

  /**
   * Both providers must be non-null; the asserts check this only when assertions are enabled.
   */
  public BackupControllerFactory(
      Provider<PermissionHelper> permissionHelperProvider,
      Provider<AppPreferences> preferencesProvider) {
    assert permissionHelperProvider != null;
    this.permissionHelperProvider = permissionHelperProvider;
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @SuppressWarnings("unchecked")
  @Override
  public BackupController<T> get() {
    // The providers are queried here, not in the constructor, so each controller gets whatever
    // instances they return at call time.
    return new BackupController<T>(
        permissionHelperProvider.get(), preferencesProvider.get());
  }

  public static <T extends android.support.v7.app.AppCompatActivity & com.afollestad.materialdialogs.folderselector.FolderChooserDialog.FolderCallback>
      Factory<BackupController<T>> create(
          Provider<PermissionHelper> permissionHelperProvider,
          Provider<AppPreferences> preferencesProvider) {
    return new BackupControllerFactory<T>(
        permissionHelperProvider, preferencesProvider);
  }
}
