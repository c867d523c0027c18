/*
 * Binds Context to the application object, so every provider needing a Context gets the
 * application rather than an activity.
 */
package cz.beldedor.apppackage;

import android.content.Context;

import cz.beldedor.apppackage.app.AppPackageApplication;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {
    private final AppPackageApplication application;

    public AppModule(AppPackageApplication application) {
        this.application = application;
    }

    @Provides
    Context provideContext() {
        return application;
    }
}
