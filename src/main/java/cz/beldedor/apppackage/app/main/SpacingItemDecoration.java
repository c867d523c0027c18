/*
 * Adds a fixed gap around RecyclerView items. Each item except the first gets spacing above it,
 * and each item except the last gets spacing below, so neighbouring items sit twice spacing apart.
 */
package cz.beldedor.apppackage.app.main;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    SpacingItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example with spacing 8 and three items: the first gets bottom 8, the middle gets top 8
        // and bottom 8, the last gets top 8, and each gap between items is 16.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = spacing;
        }
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            outRect.bottom = spacing;
        }
    }
}
