/*
 * Drives the app's list screen under Robolectric on a simulated device that holds three added
 * packages next to the app itself. It checks loading, the error state and refresh, sorting,
 * filtering, search, row and button clicks, package and locale broadcasts, and the rating prompt.
 * Each test starts the screen through launch(), which waits for the list to fill. The tests then
 * act through dialogs and menu items and read the visible rows back with rows() and row(). The
 * selection test reuses these static helpers and package constants, and the default locale is
 * reset after each test because one test changes it.
 */
package cz.beldedor.apppackage.app.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.firebase.crash.FirebaseCrash;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.SimulatedDevice;
import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.app.detail.DetailActivity;
import cz.beldedor.apppackage.receiver.PackageActionReceiver;
import cz.beldedor.apppackage.util.app.AppInfoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The list screen from the launcher: loading, sort, filter, search, launch, open, events, rating. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityListTest {

    /**
     * Package name of the app under test; the asserted rows show it as a fourth entry beside the
     * three installed ones, e.g. CAMERA, OWN, NOTES, PHONE by name.
     */
    static final String OWN = "cz.beldedor.apppackage";
    static final String NOTES = "org.example.notes";
    static final String PHONE = "android.system.phone";
    static final String CAMERA = "org.example.camera";

    private AppPackageApplication app;
    private final Locale locale = Locale.getDefault();

    /**
     * Returns the application after adding three packages whose differing values give the distinct
     * orders the tests assert, e.g. APK size largest first yields OWN, PHONE, CAMERA, NOTES; both
     * this test and the selection test call it from setUp, so they share the same device.
     */
    static AppPackageApplication installApps() throws Exception {
        AppPackageApplication app = (AppPackageApplication) RuntimeEnvironment.getApplication();
        AppInfoHelper.clearCachedLabels();
        SimulatedDevice.installApp(app, NOTES, "Notes", false, 3000L, 5000L, true, 10);
        SimulatedDevice.installApp(app, PHONE, "Phone", true, 1000L, 1000L, false, 30);
        SimulatedDevice.installApp(app, CAMERA, "Camera", false, 2000L, 9000L, true, 20);
        return app;
    }

    @Before
    public void setUp() throws Exception {
        app = installApps();
    }

    @After
    public void restoreLocale() {
        // One test switches the default locale to send a locale broadcast; restoring it keeps
        // later tests on the starting locale.
        Locale.setDefault(locale);
    }

    /**
     * Starts the screen with the launcher intent of the app's own package and runs it through
     * create, start and resume with setup(). It then waits until the adapter holds at least one
     * item, since the list is filled asynchronously.
     */
    static ActivityController<MainActivity> launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        RecyclerView list = controller.get().findViewById(R.id.main_activity_recycler_view);
        SimulatedDevice.waitFor(() -> list.getAdapter().getItemCount() > 0);
        return controller;
    }

    /** Package names of the shown rows, top to bottom, once running view animations have ended. */
    static List<String> rows(MainActivity activity) {
        // Idling the main looper for two simulated seconds lets item animations and posted layout
        // passes finish, so the children read below are the settled rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        RecyclerView list = activity.findViewById(R.id.main_activity_recycler_view);
        List<String> rows = new ArrayList<>();
        // Only attached child views are read, so with a long list this returns the rows on screen,
        // not every item in the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.app_package_name));
        }
        return rows;
    }

    static View row(MainActivity activity, String packageName) {
        // Called for its looper idling, so the children searched are the settled ones; returns
        // null when the package is not among the visible rows.
        rows(activity);
        RecyclerView list = activity.findViewById(R.id.main_activity_recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (packageName.equals(text(list.getChildAt(i), R.id.app_package_name))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String title(MainActivity activity) {
        return activity.getSupportActionBar().getTitle().toString();
    }

    /**
     * Clicks the item at this index of a dialog's list. The list is measured and laid out by hand
     * at 500 by 2000 pixels, because without a layout pass it has no child views and getChildAt
     * would return null.
     */
    private static void pick(MaterialDialog dialog, int index) {
        RecyclerView items = dialog.getRecyclerView();
        items.measure(0, 0);
        items.layout(0, 0, 500, 2000);
        items.getChildAt(index).performClick();
    }

    /**
     * Opens the sort dialog by tapping the sort info bar and sets the direction check box before
     * picking a sort type by index, because picking is what applies the choice; index 0 is name, 2
     * update time and 3 APK size, as the asserted labels show.
     */
    private static void sortBy(MainActivity activity, boolean ascending, int index) {
        activity.findViewById(R.id.main_activity_info_inner_container).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.setPromptCheckBoxChecked(ascending);
        pick(dialog, index);
    }

    /**
     * Toggles each given option in the filter dialog and confirms with the positive button.
     * Toggling flips the option's current state, so the result depends on what the dialog reopens
     * with. For example, after filter(0) only PHONE is listed; filter(1) would then leave nothing
     * checked and is refused; filter(0, 1) swaps to the other three rows.
     */
    private static void filter(MainActivity activity, int... toggled) {
        shadowOf(activity).clickMenuItem(R.id.action_filter);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        for (int index : toggled) {
            pick(dialog, index);
        }
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    private static String sortInfo(MainActivity activity) {
        return text(activity.getWindow().getDecorView(), R.id.main_activity_sort_info_text);
    }

    @Test
    public void emptyResultShowsErrorAndPullToRefreshReloads() throws Exception {
        MainActivity activity = launch().get();
        // The gesture's hand-off to the listener runs at the end of a drawn animation, which
        // Robolectric does not draw; the listener the screen registered is called instead.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener)
                field.get(activity.findViewById(R.id.main_activity_swipe_layout));
        // Deleting all four packages, the app's own included, makes the next load return nothing,
        // which brings up the error text.
        for (String pkg : Arrays.asList(OWN, NOTES, PHONE, CAMERA)) {
            shadowOf(app.getPackageManager()).deletePackage(pkg);
        }
        pull.onRefresh();
        View error = activity.findViewById(R.id.main_activity_error_text);
        // Waiting for isLoaded rather than an item count is needed here because the adapter stays
        // empty.
        SimulatedDevice.waitFor(() -> activity.mDataProvider.isLoaded());
        assertTrue(error.isShown());

        // With one package back, a second pull reloads, and both the list and the title count show
        // exactly that app.
        SimulatedDevice.installApp(app, "org.example.maps", "Maps", false, 1L, 1L, true, 10);
        pull.onRefresh();
        SimulatedDevice.waitFor(() -> activity.mDataProvider.isLoaded());
        assertEquals(Arrays.asList("org.example.maps"), rows(activity));
        assertEquals("Installed Apps (1)", title(activity));
    }

    @Test
    public void sortReordersAndIsKeptOnlyWhileKeepSortTypeIsOn() throws Exception {
        ActivityController<MainActivity> controller = launch();
        // Default order is by name, A to Z, with the app's own row falling between Camera and
        // Notes.
        assertEquals(Arrays.asList(CAMERA, OWN, NOTES, PHONE), rows(controller.get()));
        assertEquals("Name (A to Z)", sortInfo(controller.get()));

        sortBy(controller.get(), false, 3);
        List<String> bySizeDesc = Arrays.asList(OWN, PHONE, CAMERA, NOTES);
        assertEquals(bySizeDesc, rows(controller.get()));
        assertEquals("APK size (largest first)", sortInfo(controller.get()));
        sortBy(controller.get(), true, 2);
        assertEquals(Arrays.asList(CAMERA, NOTES, PHONE, OWN), rows(controller.get()));
        assertEquals("Update time (newest first)", sortInfo(controller.get()));
        // Size, largest first, is chosen again before destroying, so the relaunch shows that the
        // last choice is kept while keep-sort-type is at its default.
        sortBy(controller.get(), false, 3);
        controller.pause().stop().destroy();

        controller = launch();
        assertEquals(bySizeDesc, rows(controller.get()));
        controller.pause().stop().destroy();

        // With keep-sort-type off, a new screen falls back to name A to Z, even though size was
        // the last choice.
        app.getAppComponent().getSettings().setKeepSortType(false);
        controller = launch();
        assertEquals(Arrays.asList(CAMERA, OWN, NOTES, PHONE), rows(controller.get()));
        assertEquals("Name (A to Z)", sortInfo(controller.get()));
    }

    @Test
    public void filterShowsUserOrSystemAppsAndIsKeptOnlyWhileKeepFilterIsOn() throws Exception {
        ActivityController<MainActivity> controller = launch();
        filter(controller.get(), 0);
        assertEquals(Arrays.asList(PHONE), rows(controller.get()));
        // The title count follows the filtered list, not all installed apps.
        assertEquals("Installed Apps (1)", title(controller.get()));

        filter(controller.get(), 1);
        // Unchecking the remaining option is refused: a toast asks for one, and the previous
        // filter stays applied.
        assertEquals("Select at least one option.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(PHONE), rows(controller.get()));
        filter(controller.get(), 0, 1);
        assertEquals(Arrays.asList(CAMERA, OWN, NOTES), rows(controller.get()));
        controller.pause().stop().destroy();

        // Keep-filter is off by default, so a new screen lists all four apps again.
        controller = launch();
        assertEquals(4, rows(controller.get()).size());
        controller.pause().stop().destroy();

        // Once keep-filter is on, the new screen restores the last confirmed filter, so that
        // choice was saved even while it was not applied at launch.
        app.getAppComponent().getSettings().setKeepFilter(true);
        controller = launch();
        assertEquals(Arrays.asList(CAMERA, OWN, NOTES), rows(controller.get()));
    }

    @Test
    public void searchFilterSortScrollAndSelectionSurviveRecreation() throws Exception {
        // Thirty more packages, org.example.app10 to app39, make the list long enough to scroll
        // and bring the total to 34.
        for (int i = 10; i < 40; i++) {
            SimulatedDevice.installApp(app, "org.example.app" + i, "App " + i, false, i, i, false, i);
        }
        ActivityController<MainActivity> controller = launch();
        sortBy(controller.get(), false, 0);
        filter(controller.get(), 1);
        MenuItem search = shadowOf(controller.get()).getOptionsMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery(" EXAMPLE ", true);
        // 32 is the 34 apps minus PHONE, which the filter hides, minus OWN, the only remaining
        // package without "example" in its name; the spaces and capitals in the query do not
        // prevent the match.
        assertEquals("Installed Apps (32)", title(controller.get()));
        RecyclerView list = controller.get().findViewById(R.id.main_activity_recycler_view);
        // Scrolling keeps the first visible position above zero, which is checked after
        // recreation; the selected row is the second one on screen there.
        list.scrollToPosition(25);
        String selected = rows(controller.get()).get(1);
        row(controller.get(), selected).performLongClick();
        List<String> before = rows(controller.get());

        // recreate() destroys the activity and builds a new one from the saved state, so each
        // assertion below checks one piece of state carried across.
        controller.recreate();
        MainActivity activity = controller.get();
        assertEquals(before, rows(activity));
        // In Z to A order NOTES is the first item, so its absence shows the list is still scrolled
        // away from the top.
        assertFalse(before.contains(NOTES));
        assertEquals("Installed Apps (32)", title(activity));
        assertEquals("Name (Z to A)", sortInfo(activity));
        search = shadowOf(activity).getOptionsMenu().findItem(R.id.action_search);
        assertTrue(search.isActionViewExpanded());
        // The restored query reads back trimmed and lower-cased.
        assertEquals("example", ((SearchView) search.getActionView()).getQuery().toString());
        assertTrue(row(activity, selected).isSelected());
        assertNotNull(MainActivitySelectionTest.action(activity, "1"));
        assertTrue(((LinearLayoutManager) ((RecyclerView) activity.findViewById(
                R.id.main_activity_recycler_view)).getLayoutManager()).findFirstVisibleItemPosition() > 0);

        // Collapsing the search clears the query, and the count returns to 33, the filter alone.
        search.collapseActionView();
        assertEquals("", ((SearchView) search.getActionView()).getQuery().toString());
        assertEquals("Installed Apps (33)", title(activity));
    }

    @Test
    public void launchButtonStartsOnlyLaunchableApps() throws Exception {
        MainActivity activity = launch().get();
        // The launch button is gone on PHONE's row; tapping it on CAMERA's row starts an intent
        // for CAMERA in the launcher category.
        assertEquals(View.GONE, row(activity, PHONE).findViewById(R.id.launch).getVisibility());
        row(activity, CAMERA).findViewById(R.id.launch).performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CAMERA, started.getComponent().getPackageName());
        assertTrue(started.hasCategory(Intent.CATEGORY_LAUNCHER));
    }

    @Test
    public void rowOpensDetailOfInstalledAppOnly() throws Exception {
        MainActivity activity = launch().get();
        row(activity, CAMERA).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(CAMERA, started.getStringExtra("ARG_APP_PACKAGE_NAME"));
        // Opening the detail is tracked; the tracker's output is read back from the lines
        // collected by FirebaseCrash.
        assertTrue(FirebaseCrash.loggedLines.contains("D/tracking: Tracked event, category: APP, "
                + "action: open_app_detail, label: " + CAMERA + ", value: null"));

        // NOTES is deleted without a reload, so its row is still shown, yet tapping it starts
        // nothing.
        shadowOf(app.getPackageManager()).deletePackage(NOTES);
        row(activity, NOTES).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void packageAndLocaleEventsReloadNowOrOnNextResume() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        View loading = activity.findViewById(R.id.main_activity_loading_text);
        SimulatedDevice.installApp(app, NOTES, "Notes Pro", false, 3000L, 7000L, true, 10);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + NOTES));
        // Android creates a manifest receiver for each broadcast (Robolectric's manifest filter
        // drops the package scheme, so the broadcast is delivered to a new receiver here).
        new PackageActionReceiver().onReceive(app, added.putExtra(Intent.EXTRA_REPLACING, true));
        // With the screen resumed, the replace broadcast starts a reload at once, seen as the
        // loading text, and the new label shows once it ends.
        assertTrue(loading.isShown());
        SimulatedDevice.waitFor(() -> activity.mDataProvider.isLoaded());
        assertEquals("Notes Pro", text(row(activity, NOTES), R.id.app_name));

        // While the screen is paused, a removal, a label change and a locale change are delivered
        // but none reloads: no loading text, and the same four rows remain.
        controller.pause();
        shadowOf(app.getPackageManager()).deletePackage(CAMERA);
        new PackageActionReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + CAMERA)));
        SimulatedDevice.installApp(app, PHONE, "Telefon", true, 1000L, 1000L, false, 30);
        // Picking a locale different from the current one makes the change real whatever default
        // the machine runs with.
        Locale.setDefault(locale.equals(Locale.GERMANY) ? Locale.FRANCE : Locale.GERMANY);
        app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
        // Idling lets the broadcast sent through the application reach its registered receivers
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(loading.isShown());
        assertEquals(4, rows(activity).size());

        // Resuming runs the held-back reload once: CAMERA is gone and PHONE carries its new label.
        controller.resume();
        assertTrue(loading.isShown());
        SimulatedDevice.waitFor(() -> activity.mDataProvider.isLoaded());
        assertEquals(Arrays.asList(OWN, NOTES, PHONE), rows(activity));
        assertEquals("Telefon", text(row(activity, PHONE), R.id.app_name));
    }

    @Test
    public void ratingPromptShowsOnResumeWhenDueAndNoUninstallIsQueued() throws Exception {
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        assertNull(ShadowDialog.getLatestDialog());
        // Three rows other than the app's own are selected, so the uninstall leaves work queued
        // for later resumes.
        row(activity, CAMERA).performLongClick();
        row(activity, NOTES).performLongClick();
        row(activity, PHONE).performLongClick();
        MainActivitySelectionTest.action(activity, "Uninstall").performClick();
        // A first launch at time 1 makes the prompt long overdue, so only the queued uninstall
        // holds it back.
        app.getSharedPreferences("prefs", 0).edit().putLong("first_launch", 1L).apply();

        // The first resume after the uninstall shows no prompt; the second one does.
        controller.pause().resume();
        assertNull(ShadowDialog.getLatestDialog());
        controller.pause().resume();
        MaterialDialog prompt = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        assertEquals(app.getString(R.string.rating_content), prompt.getContentView().getText().toString());
        // The neutral button postpones the prompt, as the rate dialog test checks, and closes it.
        prompt.getActionButton(DialogAction.NEUTRAL).performClick();
    }
}
