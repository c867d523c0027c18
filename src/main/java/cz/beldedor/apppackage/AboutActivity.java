/*
 * Shows the About screen: it binds its views after inflating the layout, enables Up navigation in
 * the action bar, and fills and wires the version label and the card expiration row with click
 * listeners that receive this activity.
 */
package cz.beldedor.apppackage;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

public class AboutActivity extends BaseActivity {

	@Bind(R.id.about_promo_card_expiration_click) View mCardExpirationClick;
	@Bind(R.id.about_activity_app_version) TextView mAppVersion;

	int resumeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Binding must follow setContentView, since the ids are looked up in the inflated layout.
		ButterKnife.bind(this);

		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		String appVersion = MyApplication.getVersionName(this);
		// A null version name leaves the label's text from the layout unchanged.
		if (appVersion != null) mAppVersion.setText(appVersion);

		mAppVersion.setOnClickListener(new VersionClickListener(this));
		mCardExpirationClick.setOnClickListener(new ExpirationClickListener(this));
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// The action bar's Up button simply closes this screen and consumes the event.
				finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// The counter restarts at zero each time the screen returns to the foreground.
		resumeCount = 0;
	}
}
