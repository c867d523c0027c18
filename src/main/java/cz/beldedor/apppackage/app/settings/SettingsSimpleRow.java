/*
 * Builds a vertical settings row with a title and an optional subtitle, filled from XML attributes
 * or setters. The constructors chain to the three-argument one, which reads the attributes, sets
 * orientation and padding, then inflates the child layout and binds its text views. That order
 * matters because setTitle and setSubtitle need the bound views. Saved state holds only the title
 * and subtitle strings and skips the children, so restoring goes through the setters.
 */
package cz.beldedor.apppackage.app.settings;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.beldedor.apppackage.R;

public class SettingsSimpleRow extends LinearLayout {

    @BindView(R.id.settings_simple_row_title)
    TextView mTitle;
    @BindView(R.id.settings_simple_row_subtitle)
    TextView mSubtitle;

    /**
     * Kept so the texts can be saved and restored with the view state.
     */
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

        readAttributes(attrs, defStyleAttr);

        configureLayout();
        initViews();
    }

    private void readAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray values = getContext().obtainStyledAttributes(attrs, R.styleable.SettingsSimpleRow, defStyleAttr, defStyleAttr);

        // The attribute may be a string resource reference or a literal string. A resource id of 0
        // means it was not a reference, so the literal is used, or null when the attribute is
        // absent.
        int titleId = values.getResourceId(R.styleable.SettingsSimpleRow_title, 0);
        if (titleId != 0) {
            title = getContext().getString(titleId);
        } else {
            title = values.getString(R.styleable.SettingsSimpleRow_title);
        }

        int subtitleId = values.getResourceId(R.styleable.SettingsSimpleRow_subtitle, 0);
        if (subtitleId != 0) {
            subtitle = getContext().getString(subtitleId);
        } else {
            subtitle = values.getString(R.styleable.SettingsSimpleRow_subtitle);
        }

        // The TypedArray must be recycled after use.
        values.recycle();
    }

    private void configureLayout() {
        Resources resources = getContext().getResources();

        setOrientation(VERTICAL);
        setMinimumHeight(resources.getDimensionPixelSize(R.dimen.grid_12));

        int sides = resources.getDimensionPixelSize(R.dimen.grid_4);
        // The same grid_4 size is used on all four sides.
        int topBottom = resources.getDimensionPixelSize(R.dimen.grid_4);
        setPadding(sides, topBottom, sides, topBottom);
    }

    private void initViews() {
        // Inflates with this row as the parent, so the children are added directly under it.
        inflate(getContext(), R.layout.view_settings_simple_row, this);

        ButterKnife.bind(this, this);

        setTitle(title);
        setSubtitle(subtitle);

    }

    public void setTitle(String title) {
        this.title = title;
        mTitle.setText(this.title);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        // A null subtitle sets the subtitle view to GONE, so it takes no space.
        if (this.subtitle == null) {
            mSubtitle.setVisibility(GONE);
        } else {
            mSubtitle.setVisibility(VISIBLE);
            mSubtitle.setText(this.subtitle);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Passed on to both text views because the LinearLayout call does not change its children.
        mTitle.setEnabled(enabled);
        mSubtitle.setEnabled(enabled);
    }

    //region > Save/restore instance state

    //Save and restore only this view's state, not the state of its children
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // save only the view itself, not its children
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // restore only the view itself, not its children
        super.dispatchThawSelfOnly(container);
    }

    //Save the title and subtitle together with the super state
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.title = title;
        savedState.subtitle = subtitle;

        return savedState;
    }

    //Restore the title and subtitle from the saved state
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState above. The texts go back
        // through the setters so the subtitle's visibility is applied again.
        SavedState savedState = (SavedState) state;

        setTitle(savedState.title);
        setSubtitle(savedState.subtitle);
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    //Storage for the view data that is persisted
    public static class SavedState extends View.BaseSavedState {
        //data
        String title;
        /**
         * Both texts may be null; writeString and readString carry null through.
         */
        String subtitle;

        /**
         * Reads in the same order writeToParcel writes: super state, then title, then subtitle.
         */
        public SavedState(Parcel source) {
            super(source);

            title = source.readString();
            subtitle = source.readString();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeString(title);
            dest.writeString(subtitle);
        }

        /**
         * Used by the Parcelable framework to rebuild SavedState objects and arrays.
         */
        public static final Creator<SettingsSimpleRow.SavedState> CREATOR = new Creator<SettingsSimpleRow.SavedState>() {
            @Override
            public SettingsSimpleRow.SavedState createFromParcel(Parcel source) {
                return new SettingsSimpleRow.SavedState(source);
            }

            @Override
            public SettingsSimpleRow.SavedState[] newArray(int size) {
                return new SettingsSimpleRow.SavedState[size];
            }
        };
    }
    //endregion

}
