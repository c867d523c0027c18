/*
 * Dagger factory that builds a new AppInfoHelper from the provider's Context on every get call,
 * with no caching of instances; create is a static shorthand for the constructor.
 */
package cz.beldedor.apppackage.util.app;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppInfoHelperFactory implements Factory<AppInfoHelper> {
    private final Provider<Context> contextProvider;

    public AppInfoHelperFactory(Provider<Context> contextProvider) {
        assert contextProvider != null;
        this.contextProvider = contextProvider;
    }

    public AppInfoHelper get() {
        return new AppInfoHelper(contextProvider.get());
    }

    public static Factory<AppInfoHelper> create(Provider<Context> contextProvider) {
        return new AppInfoHelperFactory(contextProvider);
    }
}
