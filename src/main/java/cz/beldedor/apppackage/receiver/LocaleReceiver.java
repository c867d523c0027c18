/*
 * Turns a received broadcast into a LocaleChangedEvent on the shared Otto bus, injecting the bus
 * at the start of each onReceive before posting to it.
 */
package cz.beldedor.apppackage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.bus.events.LocaleChangedEvent;

import javax.inject.Inject;

public class LocaleReceiver extends BroadcastReceiver {

    @Inject
    com.squareup.otto.Bus mBus;

    @Override
    public void onReceive(Context context, Intent intent) {
        AppPackageApplication.getInstance(context).getAppComponent().inject(this);

        mBus.post(new LocaleChangedEvent());
    }
}
