/*
 * Singleton in-memory store of installed applications keyed by package name. refresh() starts a
 * LoadAppsTask on the thread pool unless one is still pending or running. When that task delivers
 * its list, the map is replaced and every registered listener receives the list. loaded stays
 * false from the start of a refresh until results are cached.
 */
package cz.beldedor.apppackage.data;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AppRepository {

    public interface RepositoryListener {

        void onAppsChanged(List<AppInfo> apps);

    }

    private final Context context;

    private LoadAppsTask loadTask;
    private Map<String, AppInfo> appsByPackage = new HashMap<>();
    private boolean loaded;
    private List<RepositoryListener> listeners = new ArrayList<>();

    @Inject
    AppRepository(Context context) {
        this.context = context;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public List<AppInfo> getApps() {
        // Returns a copy, so callers can change the list without touching the cache; its order
        // follows the HashMap, not install or name order.
        return new ArrayList<>(appsByPackage.values());
    }

    public AppInfo getApp(String packageName) {
        // Null when the package is unknown or nothing has loaded yet.
        return appsByPackage.get(packageName);
    }

    public void addListener(RepositoryListener listener) {
        // Ignores duplicates so each listener is notified once per load.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeListener(RepositoryListener listener) {
        listeners.remove(listener);
    }

    public void refresh() {
        // A pending or running task is left alone, so repeated calls during a load start no second
        // scan.
        if (loadTask == null || loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            loadTask = new LoadAppsTask(context, new LoadAppsTask.LoadAppsListener() {
                @Override
                public void onAppsLoaded(List<AppInfo> apps) {
                    cacheApps(apps);
                    for (RepositoryListener listener : listeners) {
                        // Each listener receives the same list the cache was filled from, not a
                        // copy.
                        listener.onAppsChanged(apps);
                    }
                }
            });
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Cleared after starting the task; the callback that sets it back to true runs later,
            // in onPostExecute on the main thread.
            markUnloaded();
        }
    }

    private void cacheApps(List<AppInfo> apps) {
        loaded = true;
        // cache loaded applications into hash map
        appsByPackage.clear();
        for (AppInfo app : apps) {
            this.appsByPackage.put(app.getPackageName(), app);
        }
    }

    private void markUnloaded() {
        loaded = false;
    }

}
