/*
 * Maps package install, update and removal broadcasts to InstallEvent, UpdateEvent and
 * UninstallEvent posts on the injected Otto bus. The package name comes from the intent's data URI
 * and the replacing flag from its extras, and together they pick the event. Any other action posts
 * nothing.
 */
package cz.beldedor.apppackage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.bus.events.InstallEvent;
import cz.beldedor.apppackage.bus.events.UninstallEvent;
import cz.beldedor.apppackage.bus.events.UpdateEvent;

import javax.inject.Inject;

public class PackageActionReceiver extends BroadcastReceiver {

    @Inject
    com.squareup.otto.Bus mBus;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppPackageApplication.getInstance(context).getAppComponent().inject(this);

        if (intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();

        String packageName = null;
        Uri uri = intent.getData();
        if (uri != null) {
            // For a data URI like package:com.example.app the scheme-specific part is
            // com.example.app. With no data, the posted event carries null.
            packageName = uri.getSchemeSpecificPart();
        }

        Bundle bundle = intent.getExtras();
        boolean replacing = bundle != null && bundle.getBoolean(
                Intent.EXTRA_REPLACING, false);

        switch (action) {
            case Intent.ACTION_PACKAGE_ADDED : {
                if (!replacing) {
                    mBus.post(new InstallEvent(packageName));
                } else {
                    mBus.post(new UpdateEvent(packageName));
                }
            } break;
            // An update also broadcasts a removal with replacing set to true. That removal is
            // skipped here, so only the UpdateEvent from the matching added broadcast reports the
            // update.
            case Intent.ACTION_PACKAGE_REMOVED : {
                if (!replacing) {
                    mBus.post(new UninstallEvent(packageName));
                }
            } break;
        }
    }
}
