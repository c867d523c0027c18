/*
 * Common base for the app's activities. It injects a screen tracker and a permission helper in
 * onCreate, reports each start to the tracker under the subclass's screen name and each stop as
 * well, and keeps flags for the started and resumed states. It also forwards permission results to
 * the helper, copies text to the clipboard with a confirming toast, and treats the toolbar home
 * button as closing the screen.
 */
package cz.beldedor.apppackage.app;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import cz.beldedor.apppackage.permission.PermissionHelper;
import cz.beldedor.apppackage.tracking.CompositeTracker;

import javax.inject.Inject;

public abstract class BaseActivity extends AppCompatActivity {

    private boolean resumed;
    private boolean started;
    private ClipboardManager clipboardManager;

    @Inject CompositeTracker mTracker;
    @Inject PermissionHelper mPermissionManager;

    protected final boolean isActivityResumed() {
        return resumed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses may override injectDependencies to inject their own type; the override is
        // what runs here.
        injectDependencies();

        started = false;
        resumed = false;
    }

    protected void injectDependencies() {
        AppPackageApplication.getInstance(this).getAppComponent().inject(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        String screenName = getScreenName();
        // A subclass returning null is not tracked on start, yet onStop below still reports the
        // stop.
        if (screenName != null) {
            mTracker.onActivityStart(this, screenName);
        }
        started = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mTracker.onActivityStop(this);
        started = false;
    }

    /**
     * Returns assigned tracked Screen name;
     * @return screen name
     */
    protected abstract String getScreenName();


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void copyToClipboard(String label, String text, @StringRes int message) {
        if (this.clipboardManager == null) {
            // The clipboard service is looked up once and kept for later calls.
            this.clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        }
        ClipData clip = ClipData.newPlainText(label, text);
        // This replaces whatever clip is current, then confirms with the given string resource.
        this.clipboardManager.setPrimaryClip(clip);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow closes this activity and reports the item as handled; other items
                // go to the default handling.
                finish();
                consumed = true;
                break;
            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

}
