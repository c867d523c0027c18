/*
 * Binds the activity's four annotated view fields to views found in a given source, and clears
 * them again. bind looks up each view by its resource id, casts it to the field's type and assigns
 * it. unbind sets the same four fields to null, so bind must run before the fields are used, and
 * unbind drops the references afterwards.
 */
package cz.beldedor.apppackage;

import android.view.View;

import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.ViewBinder;

public class MainActivity$$ViewBinder implements ViewBinder<MainActivity> {
  @Override public void bind(Finder finder, final MainActivity target, Object source) {
    View view;
    // The string names the target field; ButterKnife uses it in its error message if the view
    // cannot be found or cast.
    view = finder.findRequiredView(source, R.id.main_activity_swipe_layout, "field 'mSwipeRefreshLayout'");
    target.mSwipeRefreshLayout = finder.castView(view, R.id.main_activity_swipe_layout, "field 'mSwipeRefreshLayout'");
    view = finder.findRequiredView(source, R.id.main_activity_recycler_view, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.main_activity_recycler_view, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.main_activity_loading_text, "field 'mLoadingText'");
    target.mLoadingText = finder.castView(view, R.id.main_activity_loading_text, "field 'mLoadingText'");
    view = finder.findRequiredView(source, R.id.main_activity_fast_scroller, "field 'mFastScroller'");
    target.mFastScroller = finder.castView(view, R.id.main_activity_fast_scroller, "field 'mFastScroller'");
  }

  @Override public void unbind(MainActivity target) {
    target.mSwipeRefreshLayout = null;
    target.mRecyclerView = null;
    target.mLoadingText = null;
    target.mFastScroller = null;
  }
}
