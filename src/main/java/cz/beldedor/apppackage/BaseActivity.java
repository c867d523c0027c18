/*
 * Common base for screens: onCreate runs dependency injection to obtain the permission manager,
 * lifecycle callbacks keep started and resumed flags current, and permission results are handed to
 * that manager. Subclasses get a clipboard helper that copies text and shows a short toast.
 */
package cz.beldedor.apppackage;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.widget.Toast;

import cz.beldedor.apppackage.permission.PermissionManager;

import javax.inject.Inject;

public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity {

    @Inject PermissionManager mPermissionManager;

    private ClipboardManager clipboardManager;
    private boolean started;
    private boolean resumed;

    protected void copyToClipboard(String label, String value, int notificationTextResource) {
        // The clipboard service is fetched on first use and kept for later calls.
        if (clipboardManager == null) {
            clipboardManager = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        }
        ClipData data = ClipData.newPlainText(label, value);
        clipboardManager.setPrimaryClip(data);
        Toast.makeText(this, notificationTextResource, Toast.LENGTH_SHORT).show();
    }

    protected void inject() {
        // Overridable so a subclass can inject into its own type.
        MyApplication.from(this).getAppComponent().inject(this);
    }

    /**
     * True only between onResume and onPause.
     */
    protected final boolean isActivityResumed() {
        return resumed;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs right after super.onCreate, so mPermissionManager is set before a
        // subclass's onCreate body continues.
        inject();
        started = false;
        resumed = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // All permission results go to the injected manager; super is not called here.
        mPermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        started = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        started = false;
    }
}
