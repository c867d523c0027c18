/*
 * Turns system package broadcasts into bus events. An added package is posted as an update when
 * the intent marks it as replacing, and as an install otherwise. A removal is posted as an
 * uninstall only when it is not part of a replacement. Any other action posts nothing.
 */
package cz.beldedor.apppackage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import cz.beldedor.apppackage.bus.events.PackageInstallEvent;
import cz.beldedor.apppackage.bus.events.PackageUninstallEvent;
import cz.beldedor.apppackage.bus.events.PackageUpdateEvent;

import javax.inject.Inject;

public class PackageActionReceiver extends BroadcastReceiver {
	
	@Inject com.squareup.otto.Bus mBus;
	
    @Override
    public void onReceive(Context context, Intent intent) {
    	// Injected at the start of each onReceive, since the bus field is not set otherwise.
    	MyApplication.from(context).getAppComponent().inject(this);
        // A switch on a null String would throw NullPointerException, so intents without an action
        // are ignored.
        if (intent.getAction() == null) return;
        String action = intent.getAction();
        String pkgName = null;
        Uri uri = intent.getData();
        if (uri != null) {
            // For a data URI such as package:com.example.app this yields com.example.app; without
            // data, pkgName stays null.
            pkgName = uri.getSchemeSpecificPart();
        }
        boolean replace = false;
        Bundle extras = intent.getExtras();
        if (extras != null && extras.getBoolean(Intent.EXTRA_REPLACING, false)) {
            replace = true;
        }

        switch (action)
        {
            case Intent.ACTION_PACKAGE_ADDED:
                // An added package that replaces an existing one is an update
                if (replace) mBus.post(new PackageUpdateEvent(pkgName));
                else mBus.post(new PackageInstallEvent(pkgName));
                break;
            case Intent.ACTION_PACKAGE_REMOVED:
                // Removal as part of an update is reported by the following PACKAGE_ADDED
                if (!replace) mBus.post(new PackageUninstallEvent(pkgName));
                break;
        }
    }
}
