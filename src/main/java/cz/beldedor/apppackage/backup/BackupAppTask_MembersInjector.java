/*
 * Fills BackupAppTask's injectable members: the AsyncTask base injector runs first, then mAppUtil
 * is assigned from the AppInfoHelper provider. The task's constructor asks for injection of
 * itself, so mAppUtil is set before the background work reads app labels.
 */
package cz.beldedor.apppackage.backup;

import android.os.AsyncTask;

import cz.beldedor.apppackage.util.app.AppInfoHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BackupAppTask_MembersInjector implements MembersInjector<BackupAppTask> {
  private final MembersInjector<AsyncTask<Object,Object,Boolean>> baseInjector;
  private final Provider<AppInfoHelper> appUtilProvider;

  public BackupAppTask_MembersInjector(
      MembersInjector<AsyncTask<Object,Object,Boolean>> baseInjector,
      Provider<AppInfoHelper> appUtilProvider) {
    // These asserts only run with assertions enabled.
    assert baseInjector != null;
    this.baseInjector = baseInjector;
    assert appUtilProvider != null;
    this.appUtilProvider = appUtilProvider;
  }

  @Override
  public void injectMembers(BackupAppTask instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    baseInjector.injectMembers(instance);
    // Each injection takes a fresh get() from the provider, so its scope decides whether tasks
    // share one helper.
    instance.mAppUtil = appUtilProvider.get();
  }

  public static MembersInjector<BackupAppTask> create(
      MembersInjector<AsyncTask<Object,Object,Boolean>> baseInjector,
      Provider<AppInfoHelper> appUtilProvider) {
    return new BackupAppTask_MembersInjector(baseInjector, appUtilProvider);
  }
}
