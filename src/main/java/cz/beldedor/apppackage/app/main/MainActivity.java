/*
 * Shows the installed-app list held by the repository in a RecyclerView, with swipe-to-refresh, a
 * search box, a user/system filter dialog, a sort dialog and a multi-select action mode for
 * backup, uninstall, system settings, store and share. The repository loads or refreshes, hands
 * the new list to onAppsChanged, and showAppList fills the adapter and switches the screen to one
 * of three states: content, loading or error. On a fresh start the show flags and sort order come
 * from preferences; after recreation the saved instance state overrides them, and two static
 * fields carry the pending reload and the selection from one instance to the next. Install,
 * update, uninstall and locale events from the bus reload the list at once while the activity is
 * resumed, or defer the reload to the next onResume. Batch uninstalls run through uninstallQueue,
 * one app per resume.
 */
package cz.beldedor.apppackage.app.main;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.app.ApkBackupAbleBaseActivity;
import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.app.detail.DetailActivity;
import cz.beldedor.apppackage.app.rate.RateDialog;
import cz.beldedor.apppackage.app.settings.AboutActivity;
import cz.beldedor.apppackage.app.settings.SettingsActivity;
import cz.beldedor.apppackage.bus.events.InstallEvent;
import cz.beldedor.apppackage.bus.events.LocaleChangedEvent;
import cz.beldedor.apppackage.bus.events.UninstallEvent;
import cz.beldedor.apppackage.bus.events.UpdateEvent;
import cz.beldedor.apppackage.data.AppInfo;
import cz.beldedor.apppackage.data.AppRepository;
import cz.beldedor.apppackage.prefs.AppPreferences;
import cz.beldedor.apppackage.tracking.CompositeTracker;
import cz.beldedor.apppackage.tracking.action.BackupAppFromMenuEvent;
import cz.beldedor.apppackage.tracking.action.OpenAppDetailEvent;
import cz.beldedor.apppackage.tracking.action.UninstallAppFromMenuEvent;
import cz.beldedor.apppackage.util.DeviceUtils;
import cz.beldedor.apppackage.util.ViewFader;
import cz.beldedor.apppackage.util.app.AppComparators.SortOrder;
import cz.beldedor.apppackage.util.app.AppInfoHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

/**
 * Acts as the adapter's listener for clicks and for visible and selected counts, and as the
 * repository's listener that receives each newly loaded list.
 */
public class MainActivity extends ApkBackupAbleBaseActivity implements
        AppListAdapter.AppListListener, AppRepository.RepositoryListener {

    /**
     * Set by reloadOrDefer when a bus event arrives while the activity is not resumed, and cleared
     * by the next onResume. It is static, so a reload requested before a recreation still runs in
     * the new instance.
     */
    private static boolean pendingReload;
    /**
     * Carries the selected apps from onSaveInstanceState to the next onCreate; only a boolean flag
     * goes into the Bundle. It is cleared in onCreate whether or not it was used, so a stale
     * selection is never applied to a later instance, and if the process dies in between the
     * selection is simply lost.
     */
    private static List<AppInfo> restoredSelection;

    @BindView(R.id.main_activity_swipe_layout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.main_activity_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.main_activity_fast_scroller)
    VerticalRecyclerViewFastScroller mFastScroller;
    @BindView(R.id.main_activity_loading_text)
    TextView mLoadingText;
    @BindView(R.id.main_activity_error_text)
    TextView mErrorText;
    /**
     * Holds the sort info row. It is visible in the content state and INVISIBLE, not GONE, in the
     * loading and error states, so it keeps its space in the layout.
     */
    @BindView(R.id.main_activity_info_container)
    View mInfoContainer;
    /**
     * Tapping this inner part of the sort info row opens the sort dialog.
     */
    @BindView(R.id.main_activity_info_inner_container)
    View mInfoInnerContainer;
    /**
     * Visible only in the error state; showContent and showLoading hide it.
     */
    @BindView(R.id.main_activity_fake_scroll_view)
    View mFakeScrollView;
    @BindView(R.id.main_activity_sort_info_text)
    TextView mSortInfoText;
    @BindView(R.id.main_activity_sort_info_icon)
    ImageView mSortInfoIcon;

    @Inject
    AppInfoHelper mAppUtil;
    @Inject
    AppRepository mDataProvider;
    @Inject
    Bus mBus;
    @Inject
    CompositeTracker mTracker;
    @Inject
    AppPreferences mSettings;

    private MenuItem searchMenuItem;
    private SearchView searchView;
    private AppListAdapter appListAdapter;

    /**
     * Filter text restored in onCreate before the options menu exists. onCreateOptionsMenu applies
     * it and then clears it.
     */
    private String pendingQuery;
    /**
     * Only one dialog is open at a time: reloadApps, showFilterDialog and showSortDialog each
     * cancel the previous one before going on.
     */
    private MaterialDialog currentDialog;

    /**
     * Holds the search and filter items, which setFilterItemsVisible toggles together. It is null
     * until onCreateOptionsMenu runs, which is why the show* methods check searchMenuItem first.
     */
    private ArrayList<MenuItem> menuItems;

    /**
     * Non-null while the selection action mode is on screen; onSelectedCountChanged starts it and
     * onDestroyActionMode resets it.
     */
    private ActionMode actionMode;

    /**
     * Apps still waiting to be uninstalled. Null whenever none are pending, and onResume relies on
     * that null to decide whether it may show the rate dialog.
     */
    private List<AppInfo> uninstallQueue;

    /**
     * When true, onResume advances the uninstall queue. A restore sets it to false, so the first
     * resume after recreation skips one step and then turns it back on.
     */
    private boolean uninstallOnResume = true;

    @Override
    protected void injectDependencies() {
        // Fills the @Inject fields below from the application's component.
        AppPackageApplication.getInstance(MainActivity.this).getAppComponent().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must come after setContentView so the @BindView fields can find their views in the
        // inflated layout.
        ButterKnife.bind(this);

        // Registers this instance so the @Subscribe methods receive bus events; onDestroy
        // unregisters it.
        mBus.register(this);

        // Init app list
        SortOrder defaultSorting = SortOrder.NAME_ASC;
        boolean defaultShowUser = true;
        boolean defaultShowSystem = true;

        boolean showUser, showSystem;
        // Stored flags are read as index 0 for user apps and index 1 for system apps, the same
        // mapping the filter dialog uses. Without stored flags, both kinds are shown.
        if (mSettings.hasShowFlags()) {
            boolean[] flags = mSettings.getShowFlags();
            showUser = flags[0];
            showSystem = flags[1];
        } else {
            showUser = defaultShowUser;
            showSystem = defaultShowSystem;
        }

        SortOrder sortOrder = mSettings.hasSortOrder() ? mSettings.getSortOrder() : defaultSorting;

        // The adapter starts with no apps; showAppList supplies the list later through setApps.
        appListAdapter = new AppListAdapter(null, showUser, showSystem, sortOrder, this, mAppUtil);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(appListAdapter);

        // Setup fast scroller
        mFastScroller.setRecyclerView(mRecyclerView);
        // Feeds the list's scroll events to the fast scroller so its thumb follows the list
        // position.
        mRecyclerView.setOnScrollListener(mFastScroller.getOnScrollListener());

        // Setup decorations
        mRecyclerView.addItemDecoration(new SpacingItemDecoration(DeviceUtils.dpToPx(1.0F)));

        // Setup swipe layout
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadApps();
            }
        });

        // Setup sort info
        mInfoInnerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });

        // After recreation, each value in the Bundle overrides what was just read from
        // preferences. Every getter falls back to the adapter's current value, so a missing key
        // keeps the preference-based setting.
        if (savedInstanceState != null) {
            // Restore recycler position
            mRecyclerView.getLayoutManager().onRestoreInstanceState(savedInstanceState.getParcelable("KEY_LIST_STATE"));

            // Restore filter
            String defaultString = appListAdapter.getFilterText();
            String filterText = savedInstanceState.getString("KEY_LIST_FILTER_NAME", defaultString);
            appListAdapter.setFilter(filterText, false);
            // The search box is reopened only for a non-null filter, so a filter that was cleared
            // leaves the search view collapsed.
            if (filterText != null) {
                restoreSearchQuery(filterText);
            }

            // Restore show flags
            showUser = savedInstanceState.getBoolean("KEY_LIST_FILTER_SHOW_USER_INSTALLED", appListAdapter.isShowUserApps());
            showSystem = savedInstanceState.getBoolean("KEY_LIST_FILTER_SHOW_SYSTEM", appListAdapter.isShowSystemApps());
            appListAdapter.setShowFlags(showUser, showSystem, false);

            // Restore sort order
            int index = savedInstanceState.getInt("KEY_LIST_SORT_TYPE", -1);
            if (index != -1) {
                appListAdapter.setSortOrder(SortOrder.values()[index], false);
            }

            // Restore selection
            if (savedInstanceState.getBoolean("KEY_SELECTED_APPS") && restoredSelection != null) {
                appListAdapter.setSelectedApps(restoredSelection, false);
            }
            restoredSelection = null;

            // Restore uninstalling apps
            Parcelable[] parcelables = savedInstanceState.getParcelableArray("KEY_UNINSTALLING_APPS");
            if (parcelables != null) {
                // getParcelableArray returns a Parcelable[], so copyOf with AppInfo[].class
                // rebuilds it as an AppInfo array. It is wrapped in an ArrayList because
                // uninstallNext removes from it, and the fixed-size list from Arrays.asList does
                // not allow that.
                uninstallQueue = new ArrayList<>(Arrays.asList(Arrays.copyOf(parcelables, parcelables.length, AppInfo[].class)));
            }

            // Don't continue the uninstall queue on the first resume after a restore
            uninstallOnResume = false;
        } else {
            // On a fresh start the first resume may call uninstallNext; with no queue yet, that
            // call only keeps uninstallQueue at null.
            uninstallOnResume = true;
        }

        // Show sort info
        setSortInfoText(appListAdapter.getSortOrder());

        // Tint drawable in sort info
        Drawable icon = mSortInfoIcon.getDrawable();
        // Tints the sort icon with the sort text's current color. The drawable is wrapped so the
        // support library can tint it, and SRC_IN draws the tint color only where the icon is
        // opaque.
        if (icon != null) {
            Drawable wrapDrawable = android.support.v4.graphics.drawable.DrawableCompat.wrap(icon);
            android.support.v4.graphics.drawable.DrawableCompat.setTint(wrapDrawable, mSortInfoText.getCurrentTextColor());
            android.support.v4.graphics.drawable.DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_IN);
            // mutate gives this view its own drawable state, so the tint does not change other
            // drawables loaded from the same resource.
            wrapDrawable = wrapDrawable.mutate();
            mSortInfoIcon.setImageDrawable(wrapDrawable);
        }


        // When the repository already holds data, for example after a rotation, the list appears
        // at once without animation; otherwise the loading state is shown and a refresh starts.
        if (mDataProvider.isLoaded()) {
            showAppList(mDataProvider.getApps(), false);
        } else {
            reloadApps();
        }

        // The listener is added after the first display and removed in onDestroy, so onAppsChanged
        // only reaches a live activity.
        mDataProvider.addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs a reload that a bus event requested while the activity was paused.
        if (pendingReload) {
            pendingReload = false;
            reloadApps();
        }

        // Each resume pops one app from the queue. For a batch, the uninstalls therefore go on one
        // app at a time, each time the user comes back to this screen. The else branch makes the
        // skip after a restore happen only once.
        if (uninstallOnResume) {
            uninstallNext();
        } else {
            uninstallOnResume = true;
        }

        // The rate dialog is offered only while no batch uninstall is pending, so it does not
        // interrupt one.
        if (uninstallQueue == null && RateDialog.shouldShowMain(this)) {
            RateDialog.show(this);
        }
    }

    @Override
    protected String getScreenName() {
        return "app_list";
    }

    /**
     * Expands the search view and puts the saved text in it without filtering again, because
     * onCreate has already applied the filter to the adapter.
     */
    private void restoreSearchQuery(String query) {
        if (searchView != null && searchMenuItem != null) {
            // Silently expand search view and restore text
            searchView.setOnQueryTextListener(null);
            searchMenuItem.expandActionView();
            searchView.setQuery(query, false);
            searchView.setOnQueryTextListener(searchQueryListener);
        } else {
            // We are called from onCreate before onCreateOptionsMenu
            pendingQuery = query;
        }
    }

    private void setSortInfoText(SortOrder sortOrder) {
        mSortInfoText.setText(sortOrder.getLabelRes());
    }

    /*
     * Create menu items with actionbar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Setup search
        searchMenuItem = menu.findItem(R.id.action_search);
        menuItems = new ArrayList<>(3);
        menuItems.add(searchMenuItem);
        menuItems.add(menu.findItem(R.id.action_filter));
        // Wires the search box to searchQueryListener. From here on searchView is non-null, which
        // restoreSearchQuery needs.
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(searchQueryListener);

        // Show menu items if the app list is already loaded
        if (mDataProvider.isLoaded()) {
            // The items start hidden by the menu; they are shown here only if data is already
            // loaded, and later the show* methods toggle them.
            setFilterItemsVisible(true);
        }

        // Restore call of restoreSearchQuery needed as searchView is non
        // null after this method
        if (pendingQuery != null) {
            restoreSearchQuery(pendingQuery);
            pendingQuery = null;
        }

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Makes search and filter menu items visible or invisible.
     *
     * @param visible true to make the menu items visible
     */
    private void setFilterItemsVisible(boolean visible) {
        // Needs menuItems to be non-null, which holds only after onCreateOptionsMenu has run.
        for (MenuItem item : menuItems) {
            item.setVisible(visible);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // About and Settings are handled here and return true. Filter opens its dialog but still
        // takes its result from the superclass.
        boolean result;

        int id = item.getItemId();

        if (id == R.id.action_about) {
            startActivity(new Intent(this, AboutActivity.class));
            result = true;
        } else if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            result = true;
        } else {
            if (id == R.id.action_filter) {
                showFilterDialog();
            }

            result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    /**
     * Closes any open dialog, switches to the loading state with animation and asks the repository
     * to refresh. The new list arrives later in onAppsChanged.
     */
    private void reloadApps() {
        if (currentDialog != null) {
            currentDialog.cancel();
        }
        showLoading(true);
        mDataProvider.refresh();
    }

    /*
     * Shows filter dialog
     */
    private void showFilterDialog() {
        if (currentDialog != null) {
            currentDialog.cancel();
        }

        // Index 0 stands for user apps and 1 for system apps. The same mapping is used for the
        // stored show flags in onCreate.
        final List<Integer> initList = new ArrayList<>(2);
        if (appListAdapter.isShowUserApps()) {
            initList.add(0);
        }
        if (appListAdapter.isShowSystemApps()) {
            initList.add(1);
        }

        // A one-element list works as a mutable holder, because the anonymous callbacks can only
        // capture effectively final variables. The multi-choice callback replaces its element each
        // time the choice changes, since alwaysCallMultiChoiceCallback is set below.
        final List<Integer[]> selectionRef = new ArrayList<>(1);
        final Integer[] initialSelection = initList.toArray(new Integer[initList.size()]);
        selectionRef.add(initialSelection);

        // The dialog's starting checks mirror the adapter's current flags, and the positive button
        // applies the latest choice kept in selectionRef.
        currentDialog = new MaterialDialog.Builder(this)
                .title(R.string.filter_dialog_title)
                .items(R.array.filter_dialog_options)
                .itemsCallbackMultiChoice(selectionRef.get(0), new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, Integer[] which,
                                     CharSequence[] text) {
                        selectionRef.set(0, which);
                        return true;
                    }
                })
                .positiveText(R.string.filter_dialog_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        Integer[] selected = selectionRef.get(0);
                        // Leaving both boxes unchecked would hide every app, so that choice is
                        // rejected with a toast and the flags stay as they were.
                        if (selected.length == 0) {
                            Toast.makeText(MainActivity.this, R.string.filter_dialog_error,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            boolean selectionChanged = false;
                            // Detects a change by length, then index by index. For example, an
                            // initial [0, 1] against a chosen [1] differs in length and counts as
                            // changed, while [0] against [0] leaves the adapter and preferences
                            // untouched.
                            if (selected.length != initialSelection.length) {
                                selectionChanged = true;
                            } else {
                                for (int i = 0; i < selected.length; i++) {
                                    if (!selected[i].equals(initialSelection[i])) {
                                        selectionChanged = true;
                                        break;
                                    }
                                }
                            }

                            if (selectionChanged) {
                                // Turns the chosen indices back into flags. For example, [1] gives
                                // showUser false and showSystem true, which are applied to the
                                // adapter and then saved.
                                boolean showUser = org.apache.commons.lang3.ArrayUtils.contains(selected, 0);
                                boolean showSystem = org.apache.commons.lang3.ArrayUtils.contains(selected, 1);
                                appListAdapter.setShowFlags(showUser, showSystem, true);
                                mSettings.saveShowFlags(showUser, showSystem);
                            }
                        }
                    }
                })
                .alwaysCallMultiChoiceCallback()
                .build();

        currentDialog.show();
    }

    private void showSortDialog() {
        if (currentDialog != null) {
            currentDialog.cancel();
        }

        final SortOrder sortOrder = appListAdapter.getSortOrder();
        // Lists the orders for the current direction. The dialog preselects the position of the
        // current order in that list; for example, with NAME_ASC as the current order, it is
        // NAME_ASC's index among the ascending orders.
        SortOrder[] orders = SortOrder.getOrders(sortOrder.isAscending());

        currentDialog = new MaterialDialog.Builder(this)
                .title(R.string.sort_dialog_title)
                .items(SortOrder.getLabels(this, sortOrder.isAscending()))
                .itemsCallbackSingleChoice(Arrays.asList(orders).indexOf(sortOrder), new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which,
                                     CharSequence text) {
                        // The orders captured above are not reused here, because the checkbox
                        // below can swap the label set while the dialog is open.
                        SortOrder[] sortOrders = SortOrder
                                .getOrders(dialog.isPromptCheckBoxChecked());
                        // which indexes the list for the direction the checkbox shows right now.
                        // The new order is then applied to the adapter, saved to preferences and
                        // shown in the info row.
                        SortOrder sortOrder = sortOrders[which];
                        appListAdapter.setSortOrder(sortOrder, true);
                        mSettings.saveSortOrder(sortOrder);
                        setSortInfoText(sortOrder);
                        return true;
                    }
                })
                .checkBoxPrompt(getSortCheckLabel(sortOrder.isAscending()), sortOrder.isAscending(),
                        new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView,
                                                         boolean isChecked) {
                                // Toggling the checkbox swaps the labels to the other direction's
                                // list. The selection is cleared with -1, because the old index
                                // referred to the other list, and the checkbox label changes to
                                // match. The null check guards the window before currentDialog is
                                // assigned the built dialog.
                                if (currentDialog != null) {
                                    currentDialog.setItems(
                                            SortOrder.getLabels(MainActivity.this, isChecked));
                                    currentDialog.setSelectedIndex(-1);
                                    buttonView.setText(getSortCheckLabel(isChecked));
                                }
                            }
                        }
                ).build();

        currentDialog.show();
    }

    /**
     * Returns the checkbox label for the given direction: the ascending text when true, otherwise
     * the descending text.
     */
    private CharSequence getSortCheckLabel(boolean isAscending) {
        return getText(isAscending ? R.string.sort_dialog_asc_check : R.string.sort_dialog_desc_check);
    }

    /**
     * Writes the list position, filter text, show flags and sort ordinal under the same keys that
     * onCreate reads back.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Save list state
        outState.putParcelable("KEY_LIST_STATE", mRecyclerView.getLayoutManager().onSaveInstanceState());
        outState.putString("KEY_LIST_FILTER_NAME", appListAdapter.getFilterText());
        outState.putBoolean("KEY_LIST_FILTER_SHOW_USER_INSTALLED",
                appListAdapter.isShowUserApps());
        outState.putBoolean("KEY_LIST_FILTER_SHOW_SYSTEM", appListAdapter.isShowSystemApps());
        outState.putInt("KEY_LIST_SORT_TYPE", appListAdapter.getSortOrder().ordinal());

        // Save selection
        List<AppInfo> selectedApps = appListAdapter.getSelectedApps();
        // The selected AppInfo objects stay in the static field and only a flag goes into the
        // Bundle. An empty selection stores null and false, so nothing is restored.
        restoredSelection = selectedApps.isEmpty() ? null : selectedApps;
        outState.putBoolean("KEY_SELECTED_APPS", !selectedApps.isEmpty());

        // Save ongoing uninstalls
        outState.putParcelableArray("KEY_UNINSTALLING_APPS", uninstallQueue != null ?
                uninstallQueue.toArray(new AppInfo[uninstallQueue.size()]) : null);

        // Call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }


    /**
     * Drives the adapter's name filter from the search box; restoreSearchQuery detaches it while
     * changing the box from code.
     */
    private SearchView.OnQueryTextListener searchQueryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Filtering happens only on submit, with surrounding spaces trimmed. Other text
            // changes leave the filter alone until the text is empty, as when the box closes.
            appListAdapter.setFilter(query.trim(), true);
            // Returning true marks the submit as handled by this listener.
            return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Empty text, as after deleting all of it or closing the box, clears the filter with
            // null. Returning false leaves the SearchView to handle the change as usual.
            if (newText.isEmpty()) {
                appListAdapter.setFilter(null, true);
            }
            return false;
        }
    };

    /**
     * Shows the list, fast scroller and sort row, hides the loading and error texts, and ends the
     * refresh spinner.
     */
    private void showContent(boolean anim) {
        // setRefreshing is posted to the layout's message queue, so it runs after the current call
        // rather than at once.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Running animations are cancelled first, so a fade left over from the previous state
        // cannot finish after the new state and overwrite it.
        if (anim) {
            cancelViewAnimation(mRecyclerView);
            cancelViewAnimation(mFastScroller);
            cancelViewAnimation(mLoadingText);
            cancelViewAnimation(mErrorText);
            cancelViewAnimation(mInfoContainer);
            ViewFader.fadeInIfHidden(mRecyclerView);
            ViewFader.fadeInIfHidden(mFastScroller);
            ViewFader.fadeOutIfVisible(mLoadingText, View.GONE);
            ViewFader.fadeOutIfVisible(mErrorText, View.GONE);
            ViewFader.fadeInIfHidden(mInfoContainer);
        } else {
            mRecyclerView.setVisibility(View.VISIBLE);
            mFastScroller.setVisibility(View.VISIBLE);
            mLoadingText.setVisibility(View.GONE);
            mErrorText.setVisibility(View.GONE);
            mInfoContainer.setVisibility(View.VISIBLE);
        }

        // Menu items are only toggled once the menu exists; onCreateOptionsMenu shows them later
        // if the data is already loaded.
        if (searchMenuItem != null) {
            setFilterItemsVisible(true);
        }

        mFakeScrollView.setVisibility(View.GONE);
    }

    /**
     * Shows the loading text and spinner and hides the list and menu items. The sort row becomes
     * INVISIBLE, so the layout does not jump when the content returns.
     */
    private void showLoading(boolean anim) {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
            }
        });

        if (anim) {
            cancelViewAnimation(mRecyclerView);
            cancelViewAnimation(mFastScroller);
            cancelViewAnimation(mLoadingText);
            cancelViewAnimation(mErrorText);
            cancelViewAnimation(mInfoContainer);
            ViewFader.fadeOutIfVisible(mRecyclerView, View.GONE);
            ViewFader.fadeOutIfVisible(mFastScroller, View.GONE);
            ViewFader.fadeInIfHidden(mLoadingText);
            ViewFader.fadeOutIfVisible(mErrorText, View.GONE);
            ViewFader.fadeOutIfVisible(mInfoContainer, View.INVISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mFastScroller.setVisibility(View.GONE);
            mLoadingText.setVisibility(View.VISIBLE);
            mErrorText.setVisibility(View.GONE);
            mInfoContainer.setVisibility(View.INVISIBLE);
        }

        if (searchMenuItem != null) {
            setFilterItemsVisible(false);
        }

        mFakeScrollView.setVisibility(View.GONE);
    }

    /**
     * Used when the repository delivers an empty list: it shows the error text and the fake scroll
     * view, and hides the list, sort row and menu items.
     */
    private void showError(boolean anim) {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });

        if (anim) {
            cancelViewAnimation(mRecyclerView);
            cancelViewAnimation(mFastScroller);
            cancelViewAnimation(mLoadingText);
            cancelViewAnimation(mErrorText);
            cancelViewAnimation(mInfoContainer);
            ViewFader.fadeOutIfVisible(mRecyclerView, View.GONE);
            ViewFader.fadeOutIfVisible(mFastScroller, View.GONE);
            ViewFader.fadeOutIfVisible(mLoadingText, View.GONE);
            ViewFader.fadeInIfHidden(mErrorText);
            ViewFader.fadeOutIfVisible(mInfoContainer, View.INVISIBLE);
        } else {
            mRecyclerView.setVisibility(View.GONE);
            mFastScroller.setVisibility(View.GONE);
            mLoadingText.setVisibility(View.GONE);
            mErrorText.setVisibility(View.VISIBLE);
            mInfoContainer.setVisibility(View.INVISIBLE);
        }

        if (searchMenuItem != null) {
            setFilterItemsVisible(false);
        }

        mFakeScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Tolerates a null view.
     */
    private void cancelViewAnimation(View view) {
        if (view != null)
            view.animate().cancel();
    }

    /**
     * Called by the repository with each newly loaded list; it is shown with animation.
     */
    @Override
    public void onAppsChanged(List<AppInfo> newApps) {
        showAppList(newApps, true);
    }

    /**
     * An empty list counts as a failed load and switches to the error state without calling
     * setApps, so the adapter keeps its previous apps. A non-empty list replaces the adapter's
     * data and shows the content.
     */
    private void showAppList(List<AppInfo> newApps, boolean anim) {
        if (newApps.isEmpty()) {
            showError(anim);
        } else {
            appListAdapter.setApps(newApps);
            showContent(anim);
        }
    }

    @Override
    public void onItemClick(AppListViewHolder holder, AppInfo info) {
        // Opens the detail screen only if the package is still installed, so a tap on an app
        // removed since the last load does nothing. Opening the detail screen is tracked with the
        // package name.
        if (AppInfoHelper.isInstalled(this, info.getPackageName())) {
            Intent intent = new Intent(this, DetailActivity.class);
            intent.putExtra("ARG_APP_PACKAGE_NAME", info.getPackageName());
            startActivity(intent);

            mTracker.trackEvent(new OpenAppDetailEvent(info.getPackageName()));
        }
    }

    /**
     * Shows the number of apps currently visible in the action bar title, for example "short name
     * (42)".
     */
    @Override
    public void onVisibleCountChanged(int count) {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(getString(R.string.app_name_short)  + " (" + count + ")");
        }
    }

    @Override
    public void onSelectedCountChanged(int count) {
        // The first selected item starts the action mode. Later changes call invalidate, which
        // runs onPrepareActionMode again, and a count of zero finishes the mode.
        if (count > 0) {
            if (actionMode != null) {
                actionMode.invalidate();
            } else {
                actionMode = startActionMode(new ActionMode.Callback() {
                    @Override
                    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                        getMenuInflater().inflate(R.menu.menu_main_action, menu);
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                        MenuItem itemUninstall = menu.findItem(R.id.action_uninstall);
                        MenuItem itemSysInfo = menu.findItem(R.id.action_system_info);
                        MenuItem itemStore = menu.findItem(R.id.action_store);
                        MenuItem itemBackup = menu.findItem(R.id.action_backup);
                        MenuItem itemShare = menu.findItem(R.id.action_share);

                        // All five actions are forced into the bar; the branch below then decides
                        // which of them are visible.
                        itemUninstall.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        itemSysInfo.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        itemStore.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        itemBackup.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                        itemShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                        // With several apps selected, system info and store are hidden, since they
                        // act on one app. With one app selected, they are shown, and uninstall is
                        // hidden when that app is this one. get(0) relies on the mode existing
                        // only while at least one app is selected.
                        if (appListAdapter.getSelectedApps().size() > 1) {
                            itemUninstall.setVisible(true);
                            itemSysInfo.setVisible(false);
                            itemStore.setVisible(false);
                        } else {
                            itemSysInfo.setVisible(true);
                            itemStore.setVisible(true);

                            if (appListAdapter.getSelectedApps().get(0).getPackageName().equals(getPackageName())) {
                                itemUninstall.setVisible(false);
                            }
                        }

                        // The mode title is the number of selected apps.
                        mode.setTitle(
                                String.valueOf(appListAdapter.getSelectedApps().size()));

                        return true;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        List<AppInfo> selectedApps = appListAdapter.getSelectedApps();
                        boolean consumed = false;

                        // With no selection no action runs, and false reports the click as not
                        // consumed.
                        if (!selectedApps.isEmpty()) {
                            switch (item.getItemId()) {
                                case R.id.action_backup:
                                    consumed = true;

                                    // Backs up all selected packages in one call, then tracks each
                                    // package as a separate event.
                                    backupPaths(AppInfoHelper.toPackageNames(selectedApps));

                                    // track
                                    for (AppInfo info : selectedApps) {
                                        mTracker.trackEvent(new BackupAppFromMenuEvent(info.getPackageName()));
                                    }

                                    break;
                                case R.id.action_uninstall:
                                    consumed = true;

                                    // The queue is a copy, so later changes to the selection do
                                    // not alter it. uninstallNext starts with the first app at
                                    // once; later apps follow on each resume.
                                    uninstallQueue = new ArrayList<>(selectedApps);
                                    uninstallNext();

                                    break;
                                case R.id.action_system_info:
                                    consumed = true;
                                    // System info and store use only the first selected app;
                                    // onPrepareActionMode shows them only when exactly one app is
                                    // selected.
                                    AppInfo appInfo = selectedApps.get(0);

                                    AppInfoHelper.openAppSettings(MainActivity.this, appInfo.getPackageName());

                                    break;
                                case R.id.action_store:
                                    consumed = true;
                                    appInfo = selectedApps.get(0);

                                    AppInfoHelper.openStore(MainActivity.this, appInfo.getPackageName());

                                    break;
                                case R.id.action_share:
                                    consumed = true;
                                    AppInfoHelper.shareApps(MainActivity.this, AppInfoHelper.toPackageNames(selectedApps));

                                    break;
                            }
                        }

                        return consumed;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode mode) {
                        // Whether the user closes the mode or the code finishes it, the adapter's
                        // selection is cleared, so the mode and the selection never get out of
                        // step.
                        appListAdapter.clearSelection(mRecyclerView);
                        actionMode = null;
                    }
                });
            }
        } else if (actionMode != null) {
            // finish also leads to onDestroyActionMode, which clears the selection; actionMode is
            // set to null here as well.
            actionMode.finish();
            actionMode = null;
        }
    }

    /**
     * Removes and uninstalls the head of the queue, skipping this app by recursing to the next
     * entry, and sets the queue to null once it is empty. Example: for [A, self, B], the first
     * call uninstalls A; the next resume pops self, recurses and uninstalls B, and the queue
     * becomes null.
     */
    private void uninstallNext() {
        if (uninstallQueue != null && !uninstallQueue.isEmpty()) {
            AppInfo appInfo = uninstallQueue.remove(0);

            if (!appInfo.getPackageName().equals(getPackageName())) {
                AppInfoHelper.uninstall(this, appInfo.getPackageName());

                mTracker.trackEvent(new UninstallAppFromMenuEvent(appInfo.getPackageName()));

                if (uninstallQueue.isEmpty()) {
                    uninstallQueue = null;
                }
            } else {
                uninstallNext();
            }
        } else {
            uninstallQueue = null;
        }
    }


    /**
     * An install or update removes that package's cached label, so the reload picks up its current
     * label.
     */
    @Subscribe
    public void onInstallEvent(InstallEvent event) {
        invalidatePackageCache(event.getName());
        reloadOrDefer();
    }

    @Subscribe
    public void onUpdateEvent(UpdateEvent event) {
        invalidatePackageCache(event.getName());
        reloadOrDefer();
    }

    @Subscribe
    public void onUninstallEvent(UninstallEvent event) {
        reloadOrDefer();
    }

    /**
     * A locale change clears every cached label, since labels are shown in the device language,
     * and then reloads.
     */
    @Subscribe
    public void onLocaleChangedEvent(LocaleChangedEvent event) {
        AppInfoHelper.clearCachedLabels();
        reloadOrDefer();
    }

    /**
     * Removes only this package's entry from AppInfoHelper's label cache.
     */
    private void invalidatePackageCache(String pkgName) {
        AppInfoHelper.removeCachedLabel(pkgName);
    }

    /**
     * Reloads at once while resumed; otherwise it sets the static flag, which the next onResume
     * consumes.
     */
    private void reloadOrDefer() {
        if (isActivityResumed()) {
            reloadApps();
        } else {
            pendingReload = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Reverses the two registrations made in onCreate, so neither the repository nor the bus
        // reaches this instance after it is destroyed.
        super.onDestroy();

        mDataProvider.removeListener(this);
        mBus.unregister(this);
    }
}
