/*
 * Holds one list row's views and the package name that row shows, so a click handler can read back
 * which package the row stands for.
 */
package cz.beldedor.apppackage;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

public class AppListViewHolder extends RecyclerView.ViewHolder {

	@Bind(R.id.root) LinearLayout mRoot;
	@Bind(R.id.app_icon) ImageView mIcon;
	@Bind(R.id.app_name) TextView mName;
	@Bind(R.id.app_package_name) TextView mPackageName;

	private String packageName;

	public AppListViewHolder(View rootView) {
		super(rootView);
		// Views are bound once, when the holder is created, and reused as the row is recycled.
		ButterKnife.bind(this, rootView);
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}
}
