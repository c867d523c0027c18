/*
 * Connects MainActivity's view fields to views in its layout through ButterKnife. The constructor
 * looks up each view by resource id under source, casting to the field's type where one is needed.
 * findRequiredView and findRequiredViewAsType fail when a view is missing. unbind clears every one
 * of those fields and the stored target, so it works once, and any later call throws
 * IllegalStateException.
 */
package cz.beldedor.apppackage.app.main;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cz.beldedor.apppackage.R;

import xyz.danoz.recyclerviewfastscroller.vertical.VerticalRecyclerViewFastScroller;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a second unbind is detected.
   */
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // The quoted field description goes into the error ButterKnife raises when the id is not found
    // in source.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.main_activity_swipe_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mInfoContainer = Utils.findRequiredView(source, R.id.main_activity_info_container, "field 'mInfoContainer'");
    target.mInfoInnerContainer = Utils.findRequiredView(source, R.id.main_activity_info_inner_container, "field 'mInfoInnerContainer'");
    target.mSortInfoText = Utils.findRequiredViewAsType(source, R.id.main_activity_sort_info_text, "field 'mSortInfoText'", TextView.class);
    target.mSortInfoIcon = Utils.findRequiredViewAsType(source, R.id.main_activity_sort_info_icon, "field 'mSortInfoIcon'", ImageView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.main_activity_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mFakeScrollView = Utils.findRequiredView(source, R.id.main_activity_fake_scroll_view, "field 'mFakeScrollView'");
    target.mLoadingText = Utils.findRequiredViewAsType(source, R.id.main_activity_loading_text, "field 'mLoadingText'", TextView.class);
    target.mErrorText = Utils.findRequiredViewAsType(source, R.id.main_activity_error_text, "field 'mErrorText'", TextView.class);
    target.mFastScroller = Utils.findRequiredViewAsType(source, R.id.main_activity_fast_scroller, "field 'mFastScroller'", VerticalRecyclerViewFastScroller.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    // The target is read into a local first, so the field can be cleared before the view fields
    // are nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.mInfoContainer = null;
    target.mInfoInnerContainer = null;
    target.mSortInfoText = null;
    target.mSortInfoIcon = null;
    target.mRecyclerView = null;
    target.mFakeScrollView = null;
    target.mLoadingText = null;
    target.mErrorText = null;
    target.mFastScroller = null;
  }
}
