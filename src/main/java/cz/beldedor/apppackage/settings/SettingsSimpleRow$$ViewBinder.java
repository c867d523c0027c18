/*
 * ButterKnife binder that finds the row's title and subtitle TextViews inside it and assigns them
 * to the row's fields, then nulls both on unbind.
 */
package cz.beldedor.apppackage.settings;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cz.beldedor.apppackage.R;

public class SettingsSimpleRow$$ViewBinder
        implements ButterKnife.ViewBinder<SettingsSimpleRow> {
    public SettingsSimpleRow$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, SettingsSimpleRow target, Object source) {
        // Each lookup fails with a message naming the field if the view is absent or is not a
        // TextView.
        target.mTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.settings_simple_row_title,
                "field 'mTitle'"), R.id.settings_simple_row_title, "field 'mTitle'");
        target.mSubtitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.settings_simple_row_subtitle,
                "field 'mSubtitle'"), R.id.settings_simple_row_subtitle, "field 'mSubtitle'");
    }

    @Override
    public void unbind(SettingsSimpleRow target) {
        // Dropping the references lets the unbound views be released with the row.
        target.mTitle = null;
        target.mSubtitle = null;
    }
}
