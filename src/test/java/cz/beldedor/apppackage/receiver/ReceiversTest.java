/*
 * Checks that the manifest's broadcast receivers turn package and locale broadcasts into events on
 * the app's Otto bus. Before each test, a receiver is injected from the app component only to
 * obtain that bus. A Subscriber registered on the bus records each delivery by class, package name
 * and thread. Package intents go through deliver, which honours the manifest's data filters, while
 * the locale test uses sendBroadcast and runs the main looper.
 */
package cz.beldedor.apppackage.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import com.squareup.otto.Subscribe;

import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.bus.events.BusEventBase;
import cz.beldedor.apppackage.bus.events.InstallEvent;
import cz.beldedor.apppackage.bus.events.LocaleChangedEvent;
import cz.beldedor.apppackage.bus.events.UninstallEvent;
import cz.beldedor.apppackage.bus.events.UpdateEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by Subscriber.record in delivery order.
     */
    private final List<String> received = new ArrayList<>();
    private com.squareup.otto.Bus bus;

    /** Records what the app's bus delivers, and whether it came on the main thread. */
    public class Subscriber {
        @Subscribe public void onInstall(InstallEvent e) { record(e); }
        @Subscribe public void onUpdate(UpdateEvent e) { record(e); }
        @Subscribe public void onUninstall(UninstallEvent e) { record(e); }
        @Subscribe public void onLocale(LocaleChangedEvent e) { record(e); }

        private void record(Object e) {
            // Events that are not BusEventBase get no name part, as the expected
            // LocaleChangedEvent line shows.
            String name = e instanceof BusEventBase ? " " + ((BusEventBase) e).getName() : "";
            // Checked on each delivery, so an event delivered on any other thread is marked
            // "off-main".
            boolean main = Looper.myLooper() == Looper.getMainLooper();
            received.add(e.getClass().getSimpleName() + name + (main ? "" : " off-main"));
        }
    }

    @Before
    public void registerOnAppBus() {
        PackageActionReceiver injected = new PackageActionReceiver();
        // Injection sets mBus to the application's bus, the one the receivers called below post
        // to.
        AppPackageApplication.getInstance(context).getAppComponent().inject(injected);
        bus = injected.mBus;
        // A new Subscriber is registered on the bus for each test.
        bus.register(new Subscriber());
    }

    /**
     * Resolves the receivers the manifest declares for the intent (with their data filters, which
     * Robolectric's sendBroadcast ignores) and hands each a new instance, as Android does.
     */
    private void deliver(Intent intent) throws Exception {
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, 0);
        // An empty result means no manifest filter matched, which would otherwise pass silently.
        assertFalse(receivers.isEmpty());
        // Each receiver is built by class name with its no-argument constructor and called
        // directly on the test thread.
        for (ResolveInfo info : receivers) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(context, intent);
        }
    }

    private static Intent packageIntent(String action, String packageName, boolean replacing) {
        Intent intent = new Intent(action, Uri.parse("package:" + packageName));
        // EXTRA_REPLACING is added only for the update case; otherwise the intent carries just the
        // action and the package URI.
        return replacing ? intent.putExtra(Intent.EXTRA_REPLACING, true) : intent;
    }

    @Test
    public void packageBroadcastsPostInstallUpdateAndUninstallEvents() throws Exception {
        deliver(packageIntent(Intent.ACTION_PACKAGE_ADDED, "org.example.notes", false));
        // An update sends REMOVED then ADDED, both replacing: only the update is posted.
        deliver(packageIntent(Intent.ACTION_PACKAGE_REMOVED, "org.example.mail", true));
        deliver(packageIntent(Intent.ACTION_PACKAGE_ADDED, "org.example.mail", true));
        // A non-replacing removal counts as an uninstall.
        deliver(packageIntent(Intent.ACTION_PACKAGE_REMOVED, "org.example.game", false));
        // With no action set, the receiver posts nothing, as the three expected events show.
        new PackageActionReceiver().onReceive(context, new Intent().setData(Uri.parse("package:org.example.x")));

        assertEquals("[InstallEvent org.example.notes, UpdateEvent org.example.mail, "
                + "UninstallEvent org.example.game]", received.toString());
    }

    @Test
    public void localeBroadcastPostsLocaleEvent() {
        context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // sendBroadcast only queues the delivery; idling the main looper runs the receiver.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[LocaleChangedEvent]", received.toString());
    }

    @Test
    public void eventPostedOffMainThreadIsDeliveredOnIt() throws Exception {
        // Posted from a worker thread. Nothing is recorded until the main looper runs, so delivery
        // happens there and record adds no "off-main".
        Thread background = new Thread(() -> bus.post(new InstallEvent("org.example.notes")));
        background.start();
        background.join();
        assertEquals("[]", received.toString());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[InstallEvent org.example.notes]", received.toString());
    }
}
