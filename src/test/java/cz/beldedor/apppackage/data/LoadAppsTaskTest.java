/*
 * Tests loading the installed-app list through AppRepository, as the list screen does, and the
 * per-locale database cache of labels behind it. Setup installs a launchable user app and a
 * non-launchable system app; the app under test is listed as well, making three rows. A cached
 * label is reused until the app's last update time changes. A locale switch caches a separate
 * label without touching the old one, and a failing label store still leaves every app listed.
 */
package cz.beldedor.apppackage.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cz.beldedor.apppackage.SimulatedDevice;
import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.dao.AppLabelDao;
import cz.beldedor.apppackage.util.app.AppInfoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.sql.SQLException;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class LoadAppsTaskTest {

    private static final String NOTES = "org.example.notes";

    /**
     * Captured when the test instance is built, before any test changes the default, so
     * restoreLocale can put it back.
     */
    private final Locale locale = Locale.getDefault();
    private AppPackageApplication app;
    private AppRepository repository;
    private AppLabelDao dao;

    @Before
    public void setUp() throws Exception {
        app = (AppPackageApplication) RuntimeEnvironment.getApplication();
        // The static in-memory label cache is cleared, so labels come from the database cache or
        // the package data.
        AppInfoHelper.clearCachedLabels();
        repository = new AppRepository(app);
        // Takes the label DAO from a task that is never run, only to query and alter the cache.
        dao = new LoadAppsTask(app, null).mAppLabelDao;
        SimulatedDevice.installApp(app, NOTES, "Notes", false, 3000L, 5000L, true, 10);
        SimulatedDevice.installApp(app, "android.system.phone", "Phone", true, 1000L, 2000L, false, 30);
    }

    @After
    public void restoreLocale() {
        Locale.setDefault(locale);
    }

    /** Loads as the list screen does. */
    private void load() throws Exception {
        repository.refresh();
        // refresh loads in the background, so the test polls until the repository reports it is
        // loaded.
        SimulatedDevice.waitFor(() -> repository.isLoaded());
    }

    /** Waits until the cached label of NOTES in that locale is written, then checks it. */
    private void assertCachedLabel(String localeName, String label) throws Exception {
        // The label is written after loading completes, so the test polls for the row before
        // asserting.
        SimulatedDevice.waitFor(() -> label.equals(cachedLabel(localeName)));
        assertEquals(label, cachedLabel(localeName));
    }

    private String cachedLabel(String localeName) {
        try {
            List<AppLabel> rows = dao.queryBuilder().where().eq("locale", localeName).and()
                    .eq("package_name", NOTES).query();
            // Yields null when the row is missing or when the pair has more than one row, so
            // duplicates fail the check.
            return rows.size() == 1 ? rows.get(0).getAppLabel() : null;
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void everyInstalledPackageBecomesARow() throws Exception {
        // A one-element array lets the lambda store the delivered list.
        final List<AppInfo>[] delivered = new List[1];
        repository.addListener(apps -> delivered[0] = apps);
        load();

        assertEquals(3, delivered[0].size());
        AppInfo notes = repository.getApp(NOTES);
        assertEquals("Notes", notes.getName());
        assertFalse(notes.isSystemApp());
        assertEquals(3000L, notes.getFirstInstallTime());
        assertEquals(5000L, notes.getLastUpdateTime());
        assertEquals(10L, notes.getApkSize());
        assertTrue(notes.isLaunchable());
        AppInfo phone = repository.getApp("android.system.phone");
        assertTrue(phone.isSystemApp());
        assertFalse(phone.isLaunchable());
        assertEquals(30L, phone.getApkSize());
        // The app itself is listed, but it is not launchable in this environment.
        assertFalse(repository.getApp(app.getPackageName()).isLaunchable());
    }

    @Test
    public void labelIsCachedPerLocaleUntilTheAppIsUpdated() throws Exception {
        load();
        assertCachedLabel(locale.toString(), "Notes");

        AppInfoHelper.clearCachedLabels();
        // The label changed but the update time stayed at 5000, so the cached "Notes" wins.
        SimulatedDevice.installApp(app, NOTES, "Notes Pro", false, 3000L, 5000L, true, 10);
        load();
        assertEquals("Notes", repository.getApp(NOTES).getName());

        AppInfoHelper.clearCachedLabels();
        // A new update time of 6000 invalidates the entry. The count of 3 shows the entry was
        // replaced, not added next to the three existing rows.
        SimulatedDevice.installApp(app, NOTES, "Notes Pro", false, 3000L, 6000L, true, 10);
        load();
        assertEquals("Notes Pro", repository.getApp(NOTES).getName());
        assertCachedLabel(locale.toString(), "Notes Pro");
        assertEquals(3, dao.countOf());

        AppInfoHelper.clearCachedLabels();
        // Chooses a locale that surely differs from the current default.
        Locale other = locale.equals(Locale.GERMANY) ? Locale.FRANCE : Locale.GERMANY;
        Locale.setDefault(other);
        SimulatedDevice.installApp(app, NOTES, "Notizen", false, 3000L, 6000L, true, 10);
        load();
        assertEquals("Notizen", repository.getApp(NOTES).getName());
        assertCachedLabel(other.toString(), "Notizen");
        // The entry for the first locale keeps its label.
        assertCachedLabel(locale.toString(), "Notes Pro");
    }

    @Test
    public void unreadableLabelCacheStillListsEveryApp() throws Exception {
        // After this raw drop through the label DAO, loading must still give names and system
        // flags.
        dao.executeRaw("DROP TABLE cards");
        load();
        assertEquals("Notes", repository.getApp(NOTES).getName());
        assertTrue(repository.getApp("android.system.phone").isSystemApp());
    }
}
