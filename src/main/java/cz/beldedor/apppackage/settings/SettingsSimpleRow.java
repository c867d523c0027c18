/*
 * Vertical LinearLayout that shows a title and an optional subtitle. Their text comes from XML
 * attributes, either string resources or literals. The three-argument constructor reads the
 * attributes, sets size and padding, inflates the child layout, binds the two TextViews and then
 * applies the text. Saved state holds both strings in a SettingsRowState. The children's own view
 * state is neither saved nor restored.
 */
package cz.beldedor.apppackage.settings;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.StyleableAttributes;

public class SettingsSimpleRow extends LinearLayout {
    @Bind(R.id.settings_simple_row_title)
    TextView mTitle;
    @Bind(R.id.settings_simple_row_subtitle)
    TextView mSubtitle;

    private String title;
    private String subtitle;

    public SettingsSimpleRow(Context context) {
        this(context, null);
    }

    public SettingsSimpleRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SettingsSimpleRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Must precede inflateAndBind, which applies the title and subtitle fields filled here.
        readAttributes(attrs, defStyleAttr);
        initView();
        inflateAndBind();
    }

    private void initView() {
        Resources res = getContext().getResources();
        setOrientation(LinearLayout.VERTICAL);
        // Minimum height is one grid dimension; all four paddings use the same grid_4 value.
        setMinimumHeight(res.getDimensionPixelSize(R.dimen.grid_12));
        int padding = res.getDimensionPixelSize(R.dimen.grid_4);
        int verticalPadding = res.getDimensionPixelSize(R.dimen.grid_4);
        setPadding(padding,
                   verticalPadding,
                   padding,
                   verticalPadding);
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        // defStyleAttr is passed both as the default style attribute and as the default style
        // resource.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                StyleableAttributes.SettingsSimpleRow,
                defStyleAttr,
                defStyleAttr);
        // Index 0 is the title and 1 the subtitle; a resource id is resolved through getString,
        // otherwise the raw string is used, which is null when the attribute is absent.
        int titleId = a.getResourceId(0, 0);
        if (titleId != 0) {
            title = getContext().getString(titleId);
        } else {
            title = a.getString(0);
        }

        int subtitleId = a.getResourceId(1, 0);
        if (subtitleId != 0) {
            subtitle = getContext().getString(subtitleId);
        } else {
            subtitle = a.getString(1);
        }

        // The TypedArray must be recycled once its values have been read.
        a.recycle();
    }

    private void inflateAndBind() {
        inflate(getContext(), R.layout.view_settings_simple_row, this);
        // setTitle and setSubtitle touch mTitle and mSubtitle, so they can only run after binding.
        ButterKnife.bind(this, this);
        setTitle(title);
        setSubtitle(subtitle);
    }

    // Children's state is not restored separately; this row restores it from its own saved state
    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }

    // Only this row's own state is saved, not the state of its children
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast holds only for state produced by onSaveInstanceState below.
        SettingsRowState savedState = (SettingsRowState) state;
        setTitle(savedState.title);
        setSubtitle(savedState.subtitle);
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SettingsRowState ss = new SettingsRowState(superState);
        ss.title = title;
        ss.subtitle = subtitle;
        return ss;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Passes the enabled flag to both text views so they can draw their disabled look.
        mTitle.setEnabled(enabled);
        mSubtitle.setEnabled(enabled);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        // Null hides the subtitle with GONE so it takes no space; an empty string keeps it
        // visible.
        if (this.subtitle == null) {
            mSubtitle.setVisibility(View.GONE);
        } else {
            mSubtitle.setVisibility(View.VISIBLE);
            mSubtitle.setText(this.subtitle);
        }
    }

    public void setTitle(String title) {
        this.title = title;
        mTitle.setText(this.title);
    }
}
