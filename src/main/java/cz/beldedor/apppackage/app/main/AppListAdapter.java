/*
 * Shows a filtered and sorted list of installed apps in a RecyclerView and tracks which of them
 * the user has selected. setApps stores the full list and sorts it in place. It then calls
 * applyFilters, which rebuilds the visible list from the text filter and the user/system flags,
 * drops selections that are no longer visible, reports both counts to the listener and redraws
 * every row. The setters for filter, flags and sort order skip all work when the value does not
 * change, and rebuild the visible list only when their applyFilters flag is true. Binding a row
 * loads its icon asynchronously and wires clicks to the listener and long clicks to selection
 * toggling.
 */
package cz.beldedor.apppackage.app.main;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.data.AppInfo;
import cz.beldedor.apppackage.util.app.AppComparators;
import cz.beldedor.apppackage.util.app.AppComparators.SortOrder;
import cz.beldedor.apppackage.util.app.AppInfoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class AppListAdapter extends RecyclerView.Adapter<AppListViewHolder> {

    /**
     * May be null. Every call on it is guarded, so the adapter works without one.
     */
    private final AppListListener listener;

    private final AppInfoHelper appUtil;


    /**
     * allApps holds every app in the current sort order. visibleApps is the subset applyFilters
     * lets through, in the same order, and it backs positions, counts and ids. After applyFilters,
     * selectedApps holds only visible apps.
     */
    private List<AppInfo> allApps = new ArrayList<>();
    private List<AppInfo> visibleApps = new ArrayList<>();
    private List<AppInfo> selectedApps = new ArrayList<>();
    /**
     * setFilter stores this lowercased, but the constructor stores it as given.
     */
    private String filterText;
    private boolean showUserApps;
    private boolean showSystemApps;
    private SortOrder sortOrder;


    AppListAdapter(String filterText, boolean showUserApps, boolean showSystemApps, SortOrder sortOrder,
                   AppListListener listener, AppInfoHelper appUtil) {
        this.filterText = filterText;
        this.showUserApps = showUserApps;
        this.showSystemApps = showSystemApps;
        this.sortOrder = sortOrder;
        this.listener = listener;
        this.appUtil = appUtil;
        // Stable ids are what let clearSelection find on-screen holders through
        // findViewHolderForItemId.
        setHasStableIds(true);
    }

    @Override
    public AppListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppListViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app_list, parent, false));
    }

    @Override
    public void onBindViewHolder(AppListViewHolder holder, int position) {
        // Holders are recycled, so an animation started for the row they showed before must stop
        // before they show this one.
        holder.cancelAnimation();

        AppInfo appInfo = visibleApps.get(position);
        String packageName = appInfo.getPackageName();
        // Recorded so the icon callback can tell whether the holder still shows this package.
        holder.setBoundPackage(packageName);

        // Clears the previous item's icon, shown and stored for a deselect, until this app's icon
        // arrives.
        holder.setIcon(null);
        appUtil.loadIcon(packageName, new AppInfoHelper.IconCallback() {
            @Override
            public void onIconLoaded(Drawable icon, String packageName) {
                // The holder may have been rebound to another app meanwhile
                if (packageName.equals(holder.getBoundPackage())) {
                    holder.setIcon(icon);
                }
            }
        });
        holder.mName.setText(appInfo.getName());
        holder.mPackageName.setText(packageName);

        // Each listener captures this binding's appInfo, and rebinding replaces it, so a recycled
        // row never acts on its old app.
        holder.mRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder, appInfo);
                }
            }
        });
        holder.mRoot.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                toggleSelection(holder, appInfo);
                return true;
            }
        });
        holder.mIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(holder, appInfo);
            }
        });

        // Both branches set visibility because a recycled view keeps whatever its previous row
        // left.
        if (appInfo.isLaunchable()) {
            holder.mLaunch.setVisibility(View.VISIBLE);
            holder.mLaunch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppInfoHelper.launchApp(v.getContext(), appInfo.getPackageName());
                }
            });
        } else {
            holder.mLaunch.setVisibility(View.GONE);
        }

        // Selection state comes from selectedApps rather than from the recycled holder. Unlike the
        // user-triggered toggles, this passes false as the second argument.
        if (selectedApps.contains(appInfo)) {
            holder.setSelectedAnimated(true, false);
        } else {
            holder.setSelectedAnimated(false, false);
        }
    }

    /**
     * The holder's current state is taken as the truth: it is flipped on screen, selectedApps is
     * updated to match, and the listener gets the new count. The contains check keeps an app from
     * being added twice.
     */
    private void toggleSelection(AppListViewHolder holder, AppInfo appInfo) {
        // Toggle selection
        boolean selected = holder.isSelected();
        holder.setSelectedAnimated(!selected, true);

        // Update list of selected
        if (selected) {
            selectedApps.remove(appInfo);
            if (listener != null) listener.onSelectedCountChanged(selectedApps.size());
        } else {
            if (!selectedApps.contains(appInfo)) {
                selectedApps.add(appInfo);
            }
            if (listener != null) listener.onSelectedCountChanged(selectedApps.size());
        }
    }

    /**
     * Only holders on screen need their look reset. Rows bound later read the emptied selectedApps
     * in onBindViewHolder. The layout manager must be a LinearLayoutManager, or the cast throws.
     */
    void clearSelection(RecyclerView recyclerView) {
        // Deselect the visible views
        if (!selectedApps.isEmpty()) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            for (int i = firstVisible; i <= lastVisible; i++) {
                // Found by item id rather than by position, using the stable ids from getItemId.
                AppListViewHolder holder = (AppListViewHolder) recyclerView.findViewHolderForItemId(getItemId(i));
                if (holder != null && holder.isSelected()) {
                    holder.setSelectedAnimated(false, true);
                }
            }

            // Clear selected
            selectedApps.clear();
        }
    }

    @Override
    public int getItemCount() {
        return visibleApps.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the package name's hash code, so the same app keeps its id across filtering
        // and re-sorting.
        return visibleApps.get(position).getPackageName().hashCode();
    }


    /**
     * The list is held by reference and Collections.sort reorders it in place, so the caller's
     * list changes order too.
     */
    public void setApps(List<AppInfo> allApps) {
        this.allApps = allApps;
        sortList(this.allApps);
        applyFilters();
    }

    private void sortList(List<AppInfo> list) {
        // Each ascending/descending pair of constants shares one comparator, and asc decides the
        // direction. For example, NAME_DESC calls compareNames with asc false. An order not listed
        // in the switch leaves the list as it is.
        final boolean asc = sortOrder.isAscending();
        switch (sortOrder) {
            case NAME_ASC:
            case NAME_DESC:
                Collections.sort(list, new Comparator<AppInfo>() {
                    @Override
                    public int compare(AppInfo o1, AppInfo o2) {
                        return AppComparators.compareNames(o1, o2, asc);
                    }
                });
                break;
            case INSTALL_TIME_ASC:
            case INSTALL_TIME_DESC:
                Collections.sort(list, new Comparator<AppInfo>() {
                    @Override
                    public int compare(AppInfo o1, AppInfo o2) {
                        return AppComparators.compareInstallTime(o1, o2, asc);
                    }
                });
                break;
            case UPDATE_TIME_ASC:
            case UPDATE_TIME_DESC:
                Collections.sort(list, new Comparator<AppInfo>() {
                    @Override
                    public int compare(AppInfo o1, AppInfo o2) {
                        return AppComparators.compareUpdateTime(o1, o2, asc);
                    }
                });
                break;
            case APK_SIZE_ASC:
            case APK_SIZE_DESC:
                Collections.sort(list, new Comparator<AppInfo>() {
                    @Override
                    public int compare(AppInfo o1, AppInfo o2) {
                        return AppComparators.compareApkSize(o1, o2, asc);
                    }
                });
        }
    }

    /**
     * Lowercased so applyFilters can match it against lowercased names and package names, which
     * makes the match case-insensitive.
     */
    void setFilter(String filterText, boolean applyFilters) {
        if (filterText != null) {
            filterText = filterText.toLowerCase();
        }
        // A null filter and an empty one count as the same: switching between them is ignored,
        // because both are empty.
        if ((this.filterText != filterText) && (!TextUtils.isEmpty(this.filterText) || !TextUtils.isEmpty(filterText))) {
            this.filterText = filterText;
            if (applyFilters) {
                applyFilters();
            }
        }
    }

    void setShowFlags(boolean showUserApps, boolean showSystemApps, boolean applyFilters) {
        if (this.showUserApps != showUserApps || this.showSystemApps != showSystemApps) {
            this.showUserApps = showUserApps;
            this.showSystemApps = showSystemApps;
            if (applyFilters) {
                applyFilters();
            }
        }
    }

    /**
     * allApps is re-sorted at once even when applyFilters is false. The visible list picks up the
     * new order on the next applyFilters.
     */
    void setSortOrder(SortOrder sortOrder, boolean applyFilters) {
        if (this.sortOrder != sortOrder) {
            this.sortOrder = sortOrder;
            sortList(allApps);
            if (applyFilters) {
                applyFilters();
            }
        }
    }

    /**
     * The list reference is replaced. When applyFilters is false, apps that are not visible stay
     * selected until the next filter run.
     */
    void setSelectedApps(List<AppInfo> selectedApps, boolean applyFilters) {
        this.selectedApps = selectedApps;
        if (applyFilters) {
            applyFilters();
        }
    }

    /**
     * Rebuilds the lists from allApps, so visible order follows the sort. Example: filter "cam"
     * with user apps shown and system apps hidden. A user app named "Camera" stays visible. A
     * system app whose package contains "cam" is dropped, along with any selection of it.
     */
    private void applyFilters() {
        visibleApps = new ArrayList<>();
        // Only selected apps that stay visible remain selected
        List<AppInfo> newSelected = new ArrayList<>(selectedApps.size());
        if (!TextUtils.isEmpty(filterText)) {
            for (AppInfo appInfo : allApps) {
                if (appInfo.getName().toLowerCase().contains(filterText) ||
                        appInfo.getPackageName().toLowerCase().contains(filterText)) {
                    // An app passes if it is a user app and user apps are shown, or a system app
                    // and system apps are shown. With both flags false, nothing is visible.
                    if ((!appInfo.isSystemApp() && showUserApps) || (appInfo.isSystemApp() && showSystemApps)) {
                        addIfSelected(appInfo, newSelected);
                        visibleApps.add(appInfo);
                    }
                }
            }
        } else {
            for (AppInfo appInfo : allApps) {
                if ((!appInfo.isSystemApp() && showUserApps) || (appInfo.isSystemApp() && showSystemApps)) {
                    addIfSelected(appInfo, newSelected);
                    visibleApps.add(appInfo);
                }
            }
        }
        // Selected apps the filter hid are dropped here, not just hidden from view.
        selectedApps = newSelected;
        if (listener != null) {
            listener.onVisibleCountChanged(visibleApps.size());
            listener.onSelectedCountChanged(selectedApps.size());
        }
        // Every row is rebound, which also restores each row's selection look from the new
        // selectedApps.
        notifyDataSetChanged();
    }

    private void addIfSelected(AppInfo appInfo, List<AppInfo> selectedList) {
        // The match uses AppInfo.equals through List.contains.
        if (selectedApps.contains(appInfo)) selectedList.add(appInfo);
    }

    String getFilterText() {
        return filterText;
    }

    boolean isShowUserApps() {
        return showUserApps;
    }

    boolean isShowSystemApps() {
        return showSystemApps;
    }

    SortOrder getSortOrder() {
        return sortOrder;
    }

    /**
     * Returns the adapter's own list rather than a copy.
     */
    List<AppInfo> getSelectedApps() {
        return selectedApps;
    }

    /**
     * Callbacks for the hosting screen: the visible and selected counts after each change, and
     * plain clicks on a row.
     */
    public interface AppListListener {
        void onVisibleCountChanged(int newValue);

        void onItemClick(AppListViewHolder holder, AppInfo appInfo);

        void onSelectedCountChanged(int newValue);
    }
}
