/*
 * Drives the detail screen under Robolectric along the path a user takes: the list screen starts,
 * the row for a package is clicked, and the intent that click fires starts DetailActivity. Before
 * each test, a rich app with permissions, features, several activities, a service, receivers and a
 * provider is installed, along with a system app. Tests then check texts, visibility, clipboard
 * contents, toasts, started intents and tracking logs. Background loading is either waited out by
 * polling the progress view, or held in a PausedExecutorService so a test can act before the
 * details arrive.
 */
package cz.beldedor.apppackage.app.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.SimulatedDevice;
import cz.beldedor.apppackage.app.main.MainActivity;
import cz.beldedor.apppackage.log.Logger;
import cz.beldedor.apppackage.logging.DebugLogger;
import cz.beldedor.apppackage.receiver.PackageActionReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.text.DateFormat;
import java.util.Date;
import java.util.UUID;

/**
 * Opens the detail screen from the list, as a user does, for an app with components, a system app
 * and this app itself.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    static final String RICH = "org.example.rich";
    static final String PHONE = "android.system.phone";
    /**
     * Install and update times in milliseconds. They are compared through the same long-date,
     * short-time DateFormat the screen is expected to use.
     */
    static final long INSTALLED = 1500000000000L;
    static final long UPDATED = 1600000000000L;
    final Context context = RuntimeEnvironment.getApplication();
    /**
     * Holds AsyncTask work only after startHeld sets it as the executor; until runBackground is
     * called, nothing queued there runs.
     */
    final PausedExecutorService background = new PausedExecutorService();
    /**
     * Assigned in installApps before each test, so every test sees a freshly filled package
     * manager.
     */
    ShadowPackageManager pm;

    @Before
    public void installApps() throws Exception {
        pm = shadowOf(context.getPackageManager());
        // SimulatedDevice registers the package first. The fields set below change the returned
        // PackageInfo, and installPackage is called again with it so the package manager serves
        // the richer data.
        PackageInfo rich = SimulatedDevice.installApp(context, RICH, "Rich", false, INSTALLED, UPDATED, true, 100);
        rich.requestedPermissions = new String[]{"android.permission.INTERNET", "android.permission.CAMERA"};
        FeatureInfo camera = new FeatureInfo();
        camera.name = "android.hardware.camera";
        // One named feature and one FeatureInfo with no name. The screen is expected to count only
        // 1 feature, so the unnamed entry does not appear.
        rich.reqFeatures = new FeatureInfo[]{camera, new FeatureInfo()};
        rich.installLocation = PackageInfo.INSTALL_LOCATION_PREFER_EXTERNAL;
        // Target SDK 26 is expected to show as "8.0 Oreo (API 26)".
        rich.applicationInfo.targetSdkVersion = 26;
        pm.installPackage(rich);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // .Main already exists from installApp and is skipped; .Second and .Settings are added.
        for (String name : new String[]{".Main", ".Second", ".Settings"}) {
            pm.addActivityIfNotPresent(new ComponentName(RICH, RICH + name));
        }
        // Two activities carry launcher filters, so one becomes the default activity and the other
        // a further launcher. .Settings has no filter and counts as an other activity.
        pm.addIntentFilterForActivity(new ComponentName(RICH, RICH + ".Main"), launcher);
        pm.addIntentFilterForActivity(new ComponentName(RICH, RICH + ".Second"), launcher);
        pm.addServiceIfNotPresent(new ComponentName(RICH, RICH + ".Sync"));
        pm.addReceiverIfNotPresent(new ComponentName(RICH, RICH + ".Boot"));
        pm.addReceiverIfNotPresent(new ComponentName(RICH, RICH + ".Alarm"));
        pm.addProviderIfNotPresent(new ComponentName(RICH, RICH + ".Files"));
        // The system app is not launchable, so its screen hides the launch button. Target 99 has
        // no release name and is expected to show as bare "API 99".
        PackageInfo phone = SimulatedDevice.installApp(context, PHONE, "Phone", true, 1000L, 1000L, false, 20);
        phone.applicationInfo.targetSdkVersion = 99;
        pm.installPackage(phone);
    }

    /** Taps the app's row in the list and starts the detail screen with the intent that tap sent. */
    Intent tapInList(String packageName) throws Exception {
        // A fresh list screen is built on each call. Only attached rows are searched, so the
        // package must be visible without scrolling; the orientation test widens the screen for
        // this reason.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = main.findViewById(R.id.main_activity_recycler_view);
        SimulatedDevice.waitFor(() -> list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (packageName.equals(text(row, R.id.app_package_name))) {
                row.findViewById(R.id.root).performClick();
            }
        }
        // getNextStartedActivity returns and removes the intent the click sent. If no row matched,
        // it is null and the assert fails.
        Intent tap = shadowOf(main).getNextStartedActivity();
        assertNotNull(tap);
        return tap;
    }

    ActivityController<DetailActivity> open(String packageName) throws Exception {
        // setup runs create through resume. The test then waits until the progress view hides
        // before reading any values.
        ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, tapInList(packageName)).setup();
        waitForDetails(controller.get());
        return controller;
    }

    static void waitForDetails(DetailActivity activity) throws InterruptedException {
        final View progress = activity.findViewById(R.id.detail_progress);
        // The progress view going GONE marks the end of loading. The missing-details test shows it
        // also hides when the lookup fails, so a failed load does not make this wait time out.
        SimulatedDevice.waitFor(() -> progress.getVisibility() == View.GONE);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(DetailActivity activity, int id) {
        // Looks up through the decor view, so any view in the window can be read by id.
        return text(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void showsHeaderAndInfoRowsOfEachApp() throws Exception {
        DetailActivity rich = open(RICH).get();
        final ImageView icon = rich.findViewById(R.id.detail_app_icon);
        // The icon arrives separately from the text rows, so it gets its own wait.
        SimulatedDevice.waitFor(() -> icon.getDrawable() != null);
        assertNotNull(icon.getDrawable());
        assertEquals("Rich", text(rich, R.id.detail_app_name));
        assertEquals(RICH, text(rich, R.id.detail_app_package));
        // With size 100, SimulatedDevice gives versionName 1.100 and code 100, shown as the name
        // followed by the code in brackets.
        assertEquals("1.100 (100)", text(rich, R.id.detail_app_version));
        assertEquals("8.0 Oreo (API\u00a026)", text(rich, R.id.detail_app_target_sdk));
        assertEquals("No", text(rich, R.id.detail_app_system));
        DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
        assertEquals(format.format(new Date(INSTALLED)), text(rich, R.id.detail_app_install_time));
        assertEquals(format.format(new Date(UPDATED)), text(rich, R.id.detail_app_update_time));
        // The value comes from INSTALL_LOCATION_PREFER_EXTERNAL, set in installApps.
        assertEquals("Prefer external", text(rich, R.id.detail_app_install_location));
        assertTrue(text(rich, R.id.detail_app_data_dir).endsWith("data/" + RICH));
        assertTrue(text(rich, R.id.detail_apk_path).endsWith("apks/" + RICH + "/base.apk"));
        assertEquals("100 B", text(rich, R.id.detail_apk_size_api_26));

        DetailActivity phone = open(PHONE).get();
        assertEquals("Yes", text(phone, R.id.detail_app_system));
        assertEquals("API\u00a099", text(phone, R.id.detail_app_target_sdk));
        // installLocation was never set for the system app, and the screen labels that value
        // "Internal only".
        assertEquals("Internal only", text(phone, R.id.detail_app_install_location));

        // The app's own package comes from its manifest rather than SimulatedDevice, so its uid is
        // the test process's uid and its other values differ from the installed apps'.
        DetailActivity self = open(context.getPackageName()).get();
        assertEquals(String.valueOf(Process.myUid()), text(self, R.id.detail_app_uid));
        assertEquals("7.1 Nougat (API\u00a025)", text(self, R.id.detail_app_target_sdk));
        assertEquals("Not set", text(self, R.id.detail_app_install_location));
    }

    @Test
    public void missingDetailsShowUnknownAndSectionsWithoutCountShowQuestionMark() throws Exception {
        // Holding the load leaves time to remove the package after the screen has started but
        // before its background lookup runs.
        DetailActivity activity = startHeld(RICH).get();
        // uninstalled while the details load
        pm.removePackage(RICH);
        runBackground();

        assertEquals(View.GONE, activity.findViewById(R.id.detail_progress).getVisibility());
        // Each of these info rows falls back to "Unknown" when no package data arrives.
        for (int id : new int[]{R.id.detail_app_version, R.id.detail_app_target_sdk, R.id.detail_app_install_time,
                R.id.detail_app_update_time, R.id.detail_app_data_dir, R.id.detail_apk_path}) {
            assertEquals("Unknown", text(activity, id));
        }
        // Sections whose list could not be read show "?" instead of a count.
        assertEquals("Permissions (?)", text(activity, R.id.detail_permissions_title));
        assertEquals("Providers (?)", text(activity, R.id.detail_providers_title));
        // The default-activity section shows 0 rather than "?", and a section with nothing to show
        // hides its expand arrow.
        assertEquals("Default activity (0)", text(activity, R.id.detail_default_activity_title));
        assertEquals(View.GONE, activity.findViewById(R.id.detail_permissions_arrow).getVisibility());
    }

    @Test
    public void unknownOrUninstalledPackageClosesAtOnce() throws Exception {
        // A package removed after the tap makes the screen finish during setup, before any loading
        // result.
        Intent tap = tapInList(RICH);
        pm.removePackage(RICH);
        assertTrue(Robolectric.buildActivity(DetailActivity.class, tap).setup().get().isFinishing());

        // Built by hand with the extra key the screen reads, skipping the list, for a package that
        // was never installed.
        Intent unknown = new Intent(context, DetailActivity.class).putExtra("ARG_APP_PACKAGE_NAME", "org.example.unknown");
        assertTrue(Robolectric.buildActivity(DetailActivity.class, unknown).setup().get().isFinishing());
    }

    /** Starts the detail screen with background tasks held until {@link #background} runs them. */
    ActivityController<DetailActivity> startHeld(String packageName) throws Exception {
        // The tap happens before the executor override, so the list screen's own loading runs
        // normally and only the detail screen's tasks are held.
        Intent tap = tapInList(packageName);
        ShadowPausedAsyncTask.overrideExecutor(background);
        return Robolectric.buildActivity(DetailActivity.class, tap).setup();
    }

    void runBackground() {
        // runAll executes the held tasks. The idle then delivers results they posted to the main
        // thread; without it, the screen would not receive the loaded details.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void progressShowsUntilLoadedAndRecreationKeepsTheDetails() throws Exception {
        ActivityController<DetailActivity> controller = startHeld(RICH);
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.detail_progress).getVisibility());
        assertEquals(View.GONE, controller.get().findViewById(R.id.detail_animation_container).getVisibility());
        // recreated before the details arrive: nothing was loaded, so it loads again
        controller.recreate();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.detail_progress).getVisibility());
        runBackground();
        assertEquals(View.GONE, controller.get().findViewById(R.id.detail_progress).getVisibility());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.detail_animation_container).getVisibility());

        // Once details have loaded, a recreated screen shows them at once with no progress and no
        // second load.
        controller.recreate();
        assertEquals(View.GONE, controller.get().findViewById(R.id.detail_progress).getVisibility());
        assertEquals(RICH, text(controller.get(), R.id.detail_app_package));
        assertEquals("Permissions (2)", text(controller.get(), R.id.detail_permissions_title));
    }

    @Test
    public void sectionsShowCountsExpandAndCopyTheBareName() throws Exception {
        DetailActivity activity = open(RICH).get();
        // The test does not fix whether .Main or .Second becomes the default. It reads the package
        // manager's choice and takes the other one as the extra launcher.
        String defaultActivity = context.getPackageManager().getLaunchIntentForPackage(RICH).getComponent().getClassName();
        String otherLauncher = defaultActivity.endsWith(".Main") ? RICH + ".Second" : RICH + ".Main";
        assertEquals("Permissions (2)", text(activity, R.id.detail_permissions_title));
        assertEquals("Features (1)", text(activity, R.id.detail_features_title));
        assertEquals("Default activity (1)", text(activity, R.id.detail_default_activity_title));
        assertEquals("Launcher activities (1)", text(activity, R.id.detail_launcher_activities_title));
        // Only .Settings, which has no launcher filter, counts as an other activity.
        assertEquals("Other activities (1)", text(activity, R.id.detail_other_activities_title));
        assertEquals("Services (1)", text(activity, R.id.detail_services_title));
        assertEquals("Receivers (2)", text(activity, R.id.detail_receivers_title));
        assertEquals("Providers (1)", text(activity, R.id.detail_providers_title));

        ViewGroup permissions = activity.findViewById(R.id.detail_permissions_container);
        // Each entry is a bullet, a no-break space and the name. CAMERA is first even though it
        // was requested second, so entries are not kept in request order.
        assertEquals("•\u00a0android.permission.CAMERA", ((TextView) permissions.getChildAt(0)).getText().toString());
        ViewGroup launchers = activity.findViewById(R.id.detail_launcher_activities_container);
        // Sections start collapsed. A click on the title container expands them.
        assertEquals(View.GONE, launchers.getVisibility());
        activity.findViewById(R.id.detail_launcher_activities_title_container).performClick();
        assertEquals(View.VISIBLE, launchers.getVisibility());
        assertEquals("•\u00a0" + otherLauncher, ((TextView) launchers.getChildAt(0)).getText().toString());
        ViewGroup defaults = activity.findViewById(R.id.detail_default_activity_container);
        // Entry views exist even while their section is collapsed, so their text can be read
        // without expanding it.
        assertEquals("•\u00a0" + defaultActivity, ((TextView) defaults.getChildAt(0)).getText().toString());
        ViewGroup others = activity.findViewById(R.id.detail_other_activities_container);
        assertEquals("•\u00a0" + RICH + ".Settings", ((TextView) others.getChildAt(0)).getText().toString());

        // A long press copies the bare name, without the bullet and space.
        launchers.getChildAt(0).performLongClick();
        assertEquals(otherLauncher, clip(activity).getItemAt(0).getText().toString());

        DetailActivity phone = open(PHONE).get();
        assertEquals("Services (0)", text(phone, R.id.detail_services_title));
        // With zero services, the system app's section shows no arrow.
        assertEquals(View.GONE, phone.findViewById(R.id.detail_services_arrow).getVisibility());
    }

    /**
     * Reads the current primary clip from the system clipboard.
     */
    static android.content.ClipData clip(Context context) {
        return ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
    }

    @Test
    public void longPressOnAnInfoValueCopiesItUnderTheAppName() throws Exception {
        DetailActivity activity = open(RICH).get();
        // Every copyable value row is long-pressed in turn. The clip label must be the app name,
        // the clip text the row's shown text, and a toast must confirm the copy.
        for (int id : new int[]{R.id.detail_app_name, R.id.detail_app_package, R.id.detail_app_version, R.id.detail_app_target_sdk,
                R.id.detail_app_uid, R.id.detail_app_install_time, R.id.detail_app_update_time, R.id.detail_app_install_location,
                R.id.detail_app_data_dir, R.id.detail_apk_path, R.id.detail_apk_size_api_26}) {
            activity.findViewById(id).performLongClick();
            assertEquals("Rich", clip(activity).getDescription().getLabel().toString());
            assertEquals(text(activity, id), clip(activity).getItemAt(0).getText().toString());
            assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void sizesPerVolumeAppearOnceUsageAccessIsGrantedFromTheNotice() throws Exception {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Usage access starts denied, so the screen is expected to show the notice instead of
        // per-volume size rows.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_IGNORED);
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        StorageStatsManager stats = (StorageStatsManager) context.getSystemService(Context.STORAGE_STATS_SERVICE);
        // Each volume's fsUuid is a UUID string, and its stats are registered under the same UUID,
        // so the screen can find the stats for each volume.
        String[] uuids = {"00000000-0000-4000-8000-000000000001", "00000000-0000-4000-8000-000000000002"};
        String[] names = {"Internal", "SD card"};
        for (int i = 0; i < 2; i++) {
            shadowOf(storage).addStorageVolume(new StorageVolumeBuilder(names[i], new File("/v" + i), names[i],
                    Process.myUserHandle(), "mounted").setFsUuid(uuids[i]).build());
            StorageStats volume = new StorageStats();
            // Volume i gets code 1024·(i+1), cache 300·(i+1) and data 2048·(i+1) bytes. The SD
            // card (i = 1) thus has 2048, 600 and 4096 bytes, expected as "2 kB", "600 B" and "4
            // kB".
            volume.codeBytes = 1024 * (i + 1);
            volume.cacheBytes = 300 * (i + 1);
            volume.dataBytes = 2048 * (i + 1);
            shadowOf(stats).addStorageStats(UUID.fromString(uuids[i]), RICH, Process.myUserHandle(), volume);
        }
        ActivityController<DetailActivity> controller = open(RICH);
        DetailActivity activity = controller.get();
        TextView notice = activity.findViewById(R.id.detail_usage_stats_permission);
        assertEquals(View.VISIBLE, notice.getVisibility());
        ViewGroup table = activity.findViewById(R.id.detail_top_table_layout);
        // The row count before access is granted, so exactly two added rows can be detected later.
        int rowsBefore = table.getChildCount();
        assertNull(table.findViewById(R.id.size_row_api_26_title));

        Spanned link = (Spanned) notice.getText();
        // The notice text holds a clickable span. Its first span must open the usage access
        // settings screen.
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(notice);
        assertEquals("android.settings.USAGE_ACCESS_SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
        // Stopping and restarting stands in for leaving for the settings screen and coming back.
        // Access is granted in between, and on return the screen loads again, so progress shows.
        controller.pause().stop();
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName(), AppOpsManager.MODE_ALLOWED);
        controller.restart().start().resume();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_progress).getVisibility());
        waitForDetails(activity);

        assertEquals(View.GONE, notice.getVisibility());
        // One size row per volume is appended after the existing rows, in the order the volumes
        // were added.
        assertEquals(rowsBefore + 2, table.getChildCount());
        View internal = table.getChildAt(rowsBefore);
        View sd = table.getChildAt(rowsBefore + 1);
        assertEquals("Internal:", text(internal, R.id.size_row_api_26_title));
        assertEquals("SD card:", text(sd, R.id.size_row_api_26_title));
        assertEquals("2 kB", text(sd, R.id.size_row_api_26_app));
        assertEquals("600 B", text(sd, R.id.size_row_api_26_cache));
        assertEquals("4 kB", text(sd, R.id.size_row_api_26_data));
        // Size values can be copied by long press like the other info values.
        sd.findViewById(R.id.size_row_api_26_app).performLongClick();
        assertEquals("2 kB", clip(activity).getItemAt(0).getText().toString());
        // the reload shows each section's entries once
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.detail_permissions_container)).getChildCount());
    }

    @Test
    public void aVolumeWhoseIdIsNoUuidLeavesTheSizesOut() throws Exception {
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        // This volume's fsUuid is not in UUID form. Loading must still finish and fill the info
        // rows, with no size rows added.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("sd", new File("/sd"), "SD card",
                Process.myUserHandle(), "mounted").setFsUuid("1234-ABCD").build());
        DetailActivity activity = open(RICH).get();

        assertEquals(View.GONE, activity.findViewById(R.id.detail_progress).getVisibility());
        assertEquals("1.100 (100)", text(activity, R.id.detail_app_version));
        assertNull(activity.findViewById(R.id.size_row_api_26_title));
    }

    @Test
    public void launchButtonStartsLaunchableAppsOnly() throws Exception {
        // The launch button starts the app's launch intent.
        DetailActivity activity = open(RICH).get();
        activity.findViewById(R.id.detail_launch).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RICH, started.getComponent().getPackageName());
        // The flags must equal exactly FLAG_ACTIVITY_NEW_TASK, with no other flag set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        // The system app has no launcher activity, so the button is hidden.
        assertEquals(View.GONE, open(PHONE).get().findViewById(R.id.detail_launch).getVisibility());
    }

    @Test
    public void closesWhenItsPackageIsUpdatedOrRemovedAndOnLocaleChange() throws Exception {
        DetailActivity activity = open(RICH).get();
        // Robolectric matches manifest receivers by action alone, so package broadcasts (they carry
        // data) are handed to the receiver directly, as Android would deliver them
        new PackageActionReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PHONE)));
        // Removing a different package must leave this screen open. A single idle is enough to
        // deliver any reaction.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        new PackageActionReceiver().onReceive(context, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + RICH)));
        // Finishing follows asynchronously, so the test polls until it happens.
        SimulatedDevice.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());

        activity = open(RICH).get();
        // ACTION_PACKAGE_ADDED with EXTRA_REPLACING set to true describes an update of an
        // installed package.
        Intent update = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + RICH)).putExtra(Intent.EXTRA_REPLACING, true);
        new PackageActionReceiver().onReceive(context, update);
        SimulatedDevice.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());

        activity = open(RICH).get();
        // The locale broadcast carries no data, so it is sent through the context instead of
        // calling the receiver directly.
        context.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        SimulatedDevice.waitFor(activity::isFinishing);
        assertTrue(activity.isFinishing());
    }

    /**
     * ACTIONS and MENU list the same five actions in the same order: uninstall, system info,
     * backup, store, share. checkActions reads its results by that position.
     */
    static final int[] ACTIONS = {R.id.detail_bottom_toolbar_uninstall, R.id.detail_bottom_toolbar_system_info,
            R.id.detail_bottom_toolbar_backup, R.id.detail_bottom_toolbar_store, R.id.detail_bottom_toolbar_share};
    static final int[] MENU = {R.id.action_uninstall, R.id.action_system_info, R.id.action_backup, R.id.action_store, R.id.action_share};

    /** Runs the five actions by the given ids, checking what each starts and that two are tracked. */
    void checkActions(DetailActivity activity, int[] ids, boolean fromMenu) {
        // Adds a DebugLogger; the tracking checks below read its output from ShadowLog under the
        // tag "tracking".
        Logger.addLogger(new DebugLogger(true));
        // Write-storage permission is granted before the clicks, so backup can reach the folder
        // prompt checked below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent[] started = new Intent[ids.length];
        for (int i = 0; i < ids.length; i++) {
            if (fromMenu) {
                shadowOf(activity).clickMenuItem(ids[i]);
            } else {
                activity.findViewById(ids[i]).performClick();
            }
            // One started intent is read after each action. Index 2, for backup, is not checked,
            // because backup shows a toast instead.
            started[i] = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, started[0].getAction());
        assertEquals("package:" + RICH, started[0].getDataString());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started[1].getAction());
        assertEquals("package:" + RICH, started[1].getDataString());
        // backup reaches the controller, which asks for a folder first
        assertTrue(ShadowToast.showedToast("Select a folder for the backups first."));
        assertEquals(Intent.ACTION_VIEW, started[3].getAction());
        assertTrue(started[3].getDataString().endsWith("details?id=" + RICH));
        // Share starts an intent that carries the actual share intent in EXTRA_INTENT, as a
        // chooser does. That inner intent's text ends with the store link.
        Intent shared = started[4].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + RICH));
        // Only uninstall and backup are expected to log a tracking line, each labelled with the
        // package name.
        String tracked = ShadowLog.getLogsForTag("tracking").toString();
        assertTrue(tracked.contains("action: uninstall_app_from_detail, label: " + RICH));
        assertTrue(tracked.contains("action: backup_app_from_detail, label: " + RICH));
    }

    @Test
    public void bottomToolbarOffersTheActionsOnAPhoneInPortrait() throws Exception {
        DetailActivity activity = open(RICH).get();
        // On a phone in portrait, the actions sit in the bottom toolbar.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_bottom_toolbar).getVisibility());
        String[] hints = {"Uninstall", "App info", "Backup", "Store", "Share"};
        for (int i = 0; i < ACTIONS.length; i++) {
            // A long press on each button must be handled and must show its hint as a toast, in
            // ACTIONS order.
            assertTrue(activity.findViewById(ACTIONS[i]).performLongClick());
            assertEquals(hints[i], ShadowToast.getTextOfLatestToast());
        }
        checkActions(activity, ACTIONS, false);

        // The app's own detail screen hides the uninstall button.
        DetailActivity self = open(context.getPackageName()).get();
        assertEquals(View.GONE, self.findViewById(R.id.detail_bottom_toolbar_uninstall_container).getVisibility());
    }

    @Test
    @Config(qualifiers = "w800dp-h480dp-land") // high enough to list all three apps
    public void optionsMenuOffersTheActionsInLandscape() throws Exception {
        DetailActivity activity = open(RICH).get();
        // In landscape the bottom toolbar hides and all five actions must be visible in the
        // options menu. The menu is then driven by the same checks through clickMenuItem.
        assertEquals(View.GONE, activity.findViewById(R.id.detail_bottom_toolbar).getVisibility());
        Menu menu = shadowOf(activity).getOptionsMenu();
        for (int id : MENU) {
            assertTrue(menu.findItem(id).isVisible());
        }
        checkActions(activity, MENU, true);

        DetailActivity self = open(context.getPackageName()).get();
        // On the app's own screen, the uninstall menu item is hidden.
        assertFalse(shadowOf(self).getOptionsMenu().findItem(R.id.action_uninstall).isVisible());
    }

    @Test
    @Config(qualifiers = "sw600dp-port")
    public void tabletInPortraitUsesTheOptionsMenu() throws Exception {
        DetailActivity activity = open(RICH).get();
        assertEquals(View.GONE, activity.findViewById(R.id.detail_bottom_toolbar).getVisibility());
        // On a tablet in portrait, the toolbar also hides, and the menu holds exactly as many
        // items as MENU lists.
        assertEquals(MENU.length, shadowOf(activity).getOptionsMenu().size());
    }
}
