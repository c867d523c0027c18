/*
 * Dagger members injector that fills LoadAppsTask's two @Inject fields from providers, after
 * running the injector for the AsyncTask superclass.
 */
package cz.beldedor.apppackage.data;

import android.os.AsyncTask;

import cz.beldedor.apppackage.dao.AppLabelDao;
import cz.beldedor.apppackage.util.app.AppInfoHelper;

import dagger.MembersInjector;

import java.util.List;

import javax.inject.Provider;

public final class LoadAppsTask_MembersInjector implements MembersInjector<LoadAppsTask> {
  private final MembersInjector<AsyncTask<Void, Void, List<AppInfo>>> superMembersInjector;
  private final Provider<AppInfoHelper> appUtilProvider;
  private final Provider<AppLabelDao> appLabelDaoProvider;

  public LoadAppsTask_MembersInjector(
      MembersInjector<AsyncTask<Void, Void, List<AppInfo>>> superMembersInjector,
      Provider<AppInfoHelper> appUtilProvider, Provider<AppLabelDao> appLabelDaoProvider) {
    assert superMembersInjector != null;
    this.superMembersInjector = superMembersInjector;
    assert appUtilProvider != null;
    this.appUtilProvider = appUtilProvider;
    assert appLabelDaoProvider != null;
    this.appLabelDaoProvider = appLabelDaoProvider;
  }

  @Override
  public void injectMembers(LoadAppsTask instance) {
    // Injecting into null fails at once with an explicit message rather than on a later field
    // access.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before this class's own fields.
    superMembersInjector.injectMembers(instance);
    // Each call asks the providers again; whether the same instances come back depends on their
    // scoping, such as the @Singleton DAO from DbModule.
    instance.mAppUtil = appUtilProvider.get();
    instance.mAppLabelDao = appLabelDaoProvider.get();
  }

  public static MembersInjector<LoadAppsTask> create(
      MembersInjector<AsyncTask<Void, Void, List<AppInfo>>> superMembersInjector,
      Provider<AppInfoHelper> appUtilProvider, Provider<AppLabelDao> appLabelDaoProvider) {
    return new LoadAppsTask_MembersInjector(superMembersInjector, appUtilProvider, appLabelDaoProvider);
  }
}
