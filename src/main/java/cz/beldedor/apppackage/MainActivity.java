/*
 * Shows the installed packages in a list with swipe-to-refresh, a fast scroller and a search
 * filter. onCreate binds the views, registers on the bus and the shared repository, and restores
 * the saved scroll position and filter. It then either shows packages the repository already holds
 * or calls refresh. refresh switches to the loading state and asks the repository to load; the
 * repository answers through onPackagesLoaded, which fills the adapter and switches back to the
 * list. Package install, uninstall and update events refresh at once while the activity is
 * resumed, and otherwise in the next onResume.
 */
package cz.beldedor.apppackage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cz.beldedor.apppackage.backup.ApkBackupAbleBaseActivity;
import cz.beldedor.apppackage.bus.events.PackageInstallEvent;
import cz.beldedor.apppackage.bus.events.PackageUninstallEvent;
import cz.beldedor.apppackage.bus.events.PackageUpdateEvent;
import cz.beldedor.apppackage.data.AppRepository;
import cz.beldedor.apppackage.data.PackageListView;
import cz.beldedor.apppackage.settings.SettingsActivity;
import cz.beldedor.apppackage.util.ViewAnimations;
import cz.beldedor.apppackage.util.Visibility;

import java.util.List;

import javax.inject.Inject;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

/**
 * An activity showing all the installed packages, filterable by name.
 */
public class MainActivity extends ApkBackupAbleBaseActivity implements PackageListView {

    @Inject
    com.squareup.otto.Bus mBus;

    @Bind(R.id.main_activity_swipe_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @Bind(R.id.main_activity_recycler_view)
    RecyclerView mRecyclerView;

    @Bind(R.id.main_activity_loading_text)
    TextView mLoadingText;

    @Bind(R.id.main_activity_fast_scroller)
    VerticalRecyclerViewFastScroller mFastScroller;

    // Set when a package change arrives while the activity is not resumed
    private static boolean refreshPending;

    private AppRepository repository;

    /**
     * Holds the package list and the current name filter; the filter is saved in
     * onSaveInstanceState and restored in onCreate.
     */
    PackageListAdapter adapter;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    private MenuItem refreshMenuItem;
    /**
     * Holds a filter restored before the options menu exists; onCreateOptionsMenu applies it and
     * then sets it back to null.
     */
    private String pendingFilter;
    /**
     * Kept so a running show or hide animation can be cancelled before the opposite one starts on
     * the same view.
     */
    private ViewPropertyAnimator contentAnimator;
    private ViewPropertyAnimator loadingAnimator;
    private SearchView.OnQueryTextListener searchListener = new SearchQueryListener(this);
    com.afollestad.materialdialogs.MaterialDialog progressDialog;
    /**
     * Cancels the given animator, if there is one.
     */
    private void cancelAnimation(ViewPropertyAnimator animator) {
        if (animator != null) animator.cancel();
    }

    /**
     * Expands the search view with the pending filter, or keeps the query until the menu is created.
     */
    private void setSearchQuery(String query) {
        if (searchView == null || searchMenuItem == null) {
            pendingFilter = query;
        } else {
            // The listener is detached while the query is set, so restoring a filter does not
            // reach searchListener as if the user had typed it; it is reattached right after.
            searchView.setOnQueryTextListener(null);
            searchMenuItem.expandActionView();
            searchView.setQuery(pendingFilter, false);
            searchView.setOnQueryTextListener(searchListener);
        }
    }

    /**
     * Method called when data were loaded.
     */
    @Override
    public void onPackagesLoaded(List packages) {
        adapter.setPackages(packages);
        showContent(true);
    }

    private void showContent(boolean animate) {
        // Posted to the swipe layout's message queue rather than run here, so the runnable
        // executes on the UI thread after this call returns.
        mSwipeRefreshLayout.post(new ShowContentRunnable(this));

        if (animate) {
            cancelAnimation(contentAnimator);
            cancelAnimation(loadingAnimator);
            contentAnimator = ViewAnimations.show(mRecyclerView);
            loadingAnimator = ViewAnimations.hide(mLoadingText, Visibility.GONE);
        } else {
            // Without animation only the list is made visible; the loading text keeps its current
            // visibility.
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        // The menu items are null until onCreateOptionsMenu runs; that method then sets their
        // visibility itself from repository.isLoaded().
        if (searchMenuItem != null && refreshMenuItem != null) {
            searchMenuItem.setVisible(true);
            refreshMenuItem.setVisible(true);
        }
    }

    private void showLoading(boolean animate) {
        mSwipeRefreshLayout.post(new ShowLoadingRunnable(this));

        if (animate) {
            cancelAnimation(contentAnimator);
            cancelAnimation(loadingAnimator);
            contentAnimator = ViewAnimations.hide(mRecyclerView, Visibility.GONE);
            loadingAnimator = ViewAnimations.show(mLoadingText);
        } else {
            mRecyclerView.setVisibility(View.GONE);
        }

        // Search and refresh are hidden while a load runs, so neither can be used mid-load.
        if (searchMenuItem != null && refreshMenuItem != null) {
            searchMenuItem.setVisible(false);
            refreshMenuItem.setVisible(false);
        }
    }

    @Override
    protected void inject() {
        // Fills the @Inject fields, such as mBus, from the component built in
        // MyApplication.onCreate.
        MyApplication.from(this).getAppComponent().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come before any use of the @Bind fields below.
        ButterKnife.bind(this);

        // Registering lets the @Subscribe methods receive the package events posted by
        // PackageActionReceiver.
        mBus.register(this);

        this.repository = AppRepository.getInstance();

        adapter = new PackageListAdapter(new PackageClickListener(this));

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(adapter);

        mFastScroller.setRecyclerView(mRecyclerView);
        // Passes scroll events to the fast scroller so its handle follows the list position.
        mRecyclerView.setOnScrollListener(mFastScroller.getOnScrollListener());

        mSwipeRefreshLayout.setOnRefreshListener(new RefreshListener(this));

        if (savedInstanceState != null) {
            // The keys match those written in onSaveInstanceState; the list position is restored
            // before any packages are set.
            mRecyclerView.getLayoutManager().onRestoreInstanceState(savedInstanceState.getParcelable("KEY_LIST_STATE"));
            String restoredName = savedInstanceState.getString("KEY_LIST_FILTER_NAME");

            // Only a non-null saved filter is applied to the adapter and handed to the search
            // view, which may not exist yet.
            if (restoredName != null) {
                adapter.setFilter(restoredName);
                setSearchQuery(restoredName);
            }
        }

        // If the shared repository already holds packages, for example when the activity is
        // recreated after a rotation, they are shown at once without animation or reloading;
        // otherwise a load starts.
        if (repository.isLoaded()) {
            adapter.setPackages(repository.getPackages());
            showContent(false);
        } else {
            refresh();
        }

        // Registers for onPackagesLoaded callbacks; the registration is removed again in
        // onDestroy.
        repository.addListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        searchMenuItem = menu.findItem(R.id.action_search);
        refreshMenuItem = menu.findItem(R.id.action_refresh);

        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(searchListener);

        // The items are made visible only when data is ready; while a load runs, showLoading keeps
        // them hidden.
        if (repository.isLoaded()) {
            searchMenuItem.setVisible(true);
            refreshMenuItem.setVisible(true);
        }

        // Applies a filter restored in onCreate, when the search view did not yet exist.
        if (pendingFilter != null) {
            setSearchQuery(pendingFilter);
            pendingFilter = null;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both registrations are undone here, so a destroyed activity gets no further repository
        // callbacks or bus events.
        repository.removeListener(this);
        mBus.unregister(this);
    }

    /**
     * Called after a new application was installed - {@link Intent#ACTION_PACKAGE_ADDED} was received.
     */
    @com.squareup.otto.Subscribe
    public void onInstallEvent(PackageInstallEvent event) {
        refreshWhenReady();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        } else if (id == R.id.action_refresh) {
            refresh();
            return true;
        } else if (id == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    final void refresh() {
        // An open progress dialog is cancelled before the loading state is shown.
        if (progressDialog != null) progressDialog.cancel();
        
        showLoading(true);
        // The result arrives through onPackagesLoaded, which switches back to the list.
        repository.loadPackages();
    }

    /**
     * Example: a package installed while another activity covers this one only sets
     * refreshPending. Several such events still cause just one refresh, in onResume. The flag is
     * static, so it also survives the activity being recreated.
     */
    private void refreshWhenReady() {
        if (isResumed()) {
            refresh();
        } else {
            refreshPending = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before refreshing so the pending refresh runs only once.
        if (refreshPending) {
            refreshPending = false;
            refresh();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("KEY_LIST_STATE", mRecyclerView.getLayoutManager().onSaveInstanceState());
        outState.putString("KEY_LIST_FILTER_NAME", adapter.getFilter());
        super.onSaveInstanceState(outState);
    }

    /**
     * Called after an application was uninstalled - {@link Intent#ACTION_PACKAGE_REMOVED} was received.
     */
    @com.squareup.otto.Subscribe
    public void onUninstallEvent(PackageUninstallEvent event) {
        refreshWhenReady();
    }

    /**
     * Called after an application was updated - {@link Intent#ACTION_PACKAGE_ADDED} with
     * {@link Intent#EXTRA_REPLACING} was received.
     */
    @com.squareup.otto.Subscribe
    public void onUpdateEvent(PackageUpdateEvent event) {
        refreshWhenReady();
    }
}
