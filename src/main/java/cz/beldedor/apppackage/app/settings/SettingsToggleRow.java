/*
 * A horizontal settings row shows a title, an optional subtitle and a compound toggle, and acts as
 * one Checkable whose checked state lives only in the toggle button. The constructors read the
 * title and subtitle from XML attributes, set up the layout and click handling, then inflate the
 * child layout and bind its views. A click anywhere on the row flips the toggle and notifies the
 * listener. State saving keeps the title, subtitle and checked flag in the row's own SavedState,
 * and stops the children from saving theirs.
 */
package cz.beldedor.apppackage.app.settings;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.beldedor.apppackage.R;

/**
 * Toggle row in app settings with a title and an optional subtitle.
 */
public class SettingsToggleRow extends LinearLayout implements Checkable {

    @BindView(R.id.settings_toggle_row_title)
    TextView mTitle;
    @BindView(R.id.settings_toggle_row_subtitle)
    TextView mSubtitle;
    @BindView(R.id.settings_toggle_button)
    CompoundButton mToggleButton;

    /**
     * Kept apart from the TextViews so onSaveInstanceState can write them.
     */
    private String title;
    private String subtitle;

    /**
     * Only row clicks notify this listener; setChecked and toggle change the state silently.
     */
    private OnCheckedChangeListener listener;

    public SettingsToggleRow(Context context) {
        this(context, null);
    }

    public SettingsToggleRow(Context context, AttributeSet att) {
        this(context, att, 0);
    }

    public SettingsToggleRow(Context context, AttributeSet att, int style) {
        super(context, att, style);

        // The order matters: loadAttributes fills title and subtitle before inflateAndBind pushes
        // them into the views. The bound view fields stay null until inflateAndBind runs, so
        // setters cannot be used earlier.
        loadAttributes(att, style);
        configureLayout();
        inflateAndBind();
    }

    private void loadAttributes(AttributeSet att, int style) {
        // The style argument is passed as both the default style attribute and the default style
        // resource.
        TypedArray ta = getContext().obtainStyledAttributes(att, R.styleable.SettingsToggleRow, style, style);

        // A string resource reference wins; otherwise the literal value is read, and if the
        // attribute is absent title stays null.
        int titleResourceId = ta.getResourceId(R.styleable.SettingsToggleRow_title, 0);
        if (titleResourceId != 0) {
            title = getContext().getString(titleResourceId);
        } else {
            title = ta.getString(R.styleable.SettingsToggleRow_title);
        }

        // Resolved the same way as the title; a null subtitle later hides the subtitle view.
        int subtitleResourceId = ta.getResourceId(R.styleable.SettingsToggleRow_subtitle, 0);
        if (subtitleResourceId != 0) {
            subtitle = getContext().getString(subtitleResourceId);
        } else {
            subtitle = ta.getString(R.styleable.SettingsToggleRow_subtitle);
        }

        ta.recycle();
    }

    private void configureLayout() {
        Resources resources = getContext().getResources();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(resources.getDimensionPixelSize(R.dimen.grid_12));

        int padding = resources.getDimensionPixelSize(R.dimen.grid_4);
        setPadding(padding, padding, padding, padding);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the state after the flip, so it gets the new value: clicking
                // an unchecked row calls setChecked(true) and then onCheckedChanged(true).
                setChecked(!isChecked());
                if (listener != null) {
                    listener.onCheckedChanged(isChecked());
                }
            }
        });
    }

    private void inflateAndBind() {
        // With this row as root, the layout's views are added as children, and ButterKnife then
        // finds the ids inside this row.
        inflate(getContext(), R.layout.view_settings_toggle_row, this);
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
        // Only null hides the subtitle, using GONE so it takes no space; an empty string still
        // leaves the view visible.
        if (this.subtitle == null) {
            mSubtitle.setVisibility(GONE);
        } else {
            mSubtitle.setVisibility(VISIBLE);
            mSubtitle.setText(this.subtitle);
        }
    }

    @Override
    public void setChecked(boolean checked) {
        mToggleButton.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return mToggleButton.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // The children are disabled along with the row so their look matches its state.
        mTitle.setEnabled(enabled);
        mSubtitle.setEnabled(enabled);
        mToggleButton.setEnabled(enabled);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Only the row itself is saved, not its children, so several rows whose inner views share
        // the same ids cannot overwrite each other's state in the shared container.
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        super.dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);

        savedState.title = title;
        savedState.subtitle = subtitle;
        savedState.checked = isChecked();

        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from this class's onSaveInstanceState. The row's own
        // fields are restored first, then the wrapped superclass state is handed up.
        SavedState savedState = (SavedState) state;

        setTitle(savedState.title);
        setSubtitle(savedState.subtitle);
        setChecked(savedState.checked);

        super.onRestoreInstanceState(savedState.getSuperState());
    }

    public static class SavedState extends BaseSavedState {
        String title;
        String subtitle;
        boolean checked;

        /**
         * Reads the fields in the same order writeToParcel writes them: title, subtitle, then
         * checked.
         */
        public SavedState(Parcel source) {
            super(source);

            title = source.readString();
            subtitle = source.readString();
            // The flag is stored as an int, 1 for checked and 0 otherwise.
            checked = source.readInt() == 1;
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);

            dest.writeString(title);
            dest.writeString(subtitle);
            dest.writeInt(checked ? 1 : 0);
        }

        /**
         * Android uses this static CREATOR to rebuild SavedState from a Parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }
}
