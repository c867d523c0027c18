/*
 * Shows the about screen: the app version, a promo card for a card-expiration app, and a hidden
 * crash test. The promo card launches the release build of that app if it is installed, otherwise
 * the debug build, otherwise opens its store page with campaign referrer data. Tapping the version
 * fifteen times without leaving the screen logs test errors and warnings and then throws; onResume
 * resets the tap count. Views are bound by ButterKnife right after setContentView in onCreate.
 */
package cz.beldedor.apppackage.app.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.app.BaseActivity;
import cz.beldedor.apppackage.logging.LogTags;
import cz.beldedor.apppackage.util.AppPackageNames;
import cz.beldedor.apppackage.util.app.AppInfoHelper;
import cz.beldedor.apppackage.util.exception.CrashlyticsTestException;
import cz.beldedor.apppackage.util.exception.TestErrorException;
import cz.beldedor.apppackage.util.exception.TestWarningException;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.about_promo_card_expiration_click)
    View mCardExpirationClick;

    @BindView(R.id.about_activity_app_version)
    TextView mAppVersion;
    /**
     * Version taps counted since the last onResume.
     */
    private int clickCount;

    @Override
    protected String getScreenName() {
        return "about";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }

        // When the name is null, the version view keeps its text from the layout.
        String version = AppPackageApplication.getVersionName(this);
        if (version != null) {
            mAppVersion.setText(version);
        }

        mAppVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                // The 15th tap is the first one where clickCount exceeds 14.
                if (clickCount > 14) {
                    //lets test crashlytics :)
                    LogTags.debugTag.error("Logging test error with MILFS", new TestErrorException());
                    LogTags.debugTag.warn("Logging test warning with MILFS", new TestWarningException());

                    LogTags.debugTag.error("Logging test error with MILFS without exception");
                    LogTags.debugTag.warn("Logging test warning with MILFS without exception");

                    // Thrown from the click listener, and nothing here catches it.
                    throw new CrashlyticsTestException();
                }
            }
        });

        mCardExpirationClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The release package is checked before the debug one.
                if (AppInfoHelper.isInstalled(AboutActivity.this, AppPackageNames.CARD_EXPIRATION_PACKAGE)) {
                    // launch app
                    AppInfoHelper.launchApp(AboutActivity.this, AppPackageNames.CARD_EXPIRATION_PACKAGE);

                } else if (AppInfoHelper.isInstalled(AboutActivity.this, AppPackageNames.CARD_EXPIRATION_PACKAGE_DEBUG)) {
                    // launch app debug
                    AppInfoHelper.launchApp(AboutActivity.this, AppPackageNames.CARD_EXPIRATION_PACKAGE_DEBUG);

                } else {
                    // open store
                    String packageName = getPackageName();
                    String campaignSource = packageName;
                    String campaignMedium = "about_screen";
                    // For example, a package "a.b" gives "a.b/about_screen/" followed by the
                    // card-expiration package name.
                    String campaignCustom = packageName + "/" + campaignMedium + "/" + AppPackageNames.CARD_EXPIRATION_PACKAGE;

                    AppInfoHelper.openStoreWithReferrer(AboutActivity.this, AppPackageNames.CARD_EXPIRATION_PACKAGE,
                            campaignSource, campaignMedium, campaignCustom);
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Leaving the screen and coming back starts the count over.
        clickCount = 0;
    }
}
