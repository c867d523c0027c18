/*
 * Decides when to ask the user to rate the app, and shows that prompt as one dialog that never
 * stacks. shouldShowMain and shouldShowBackup read the rated, postpone, cancel and first-launch
 * timestamps from AppPreferences. Each dialog button writes one of those timestamps back, so the
 * user's choice sets the next waiting period. show(Context) sends non-Activity contexts through
 * RateDialogActivity, which hosts the dialog and finishes once it closes. The static dialogRef is
 * shared by every caller and by that Activity, and each button or cancel clears it; being weak, it
 * does not keep the dialog alive by itself.
 */
package cz.beldedor.apppackage.app.rate;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.app.AppPackageApplication;
import cz.beldedor.apppackage.logging.LogTags;
import cz.beldedor.apppackage.prefs.AppPreferences;
import cz.beldedor.apppackage.tracking.CompositeTracker;
import cz.beldedor.apppackage.tracking.action.CustomTrackingEvent;
import cz.beldedor.apppackage.util.app.AppInfoHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

public class RateDialog {

    /**
     * Seven days: the wait after first launch, or after a postpone, before the main check allows
     * the dialog again.
     */
    private static final long middleDelayMillis = TimeUnit.DAYS.toMillis(7);
    /**
     * Three days: the wait after a cancel before the main check allows the dialog again.
     */
    private static final long cancelDelayMillis = TimeUnit.DAYS.toMillis(3);
    /**
     * One day after the last postpone, used only by shouldShowBackup.
     */
    private static final long backupDelayMillis = TimeUnit.DAYS.toMillis(1);

    /**
     * The last dialog shown, or null once a button or cancel has handled it.
     */
    private static WeakReference<MaterialDialog> dialogRef;

    public RateDialog() {
    }

    /**
     * A dialog needs an Activity window. Other contexts therefore start RateDialogActivity in a
     * new task with no animation, and that Activity calls back in. Activity contexts show the
     * dialog directly with no dismiss listener.
     */
    public static void show(Context context) {
        if (!(context instanceof Activity)) {
            Intent intent = new Intent(context, RateDialogActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

            context.startActivity(intent);
        } else {
            show(context, null);
        }
    }

    /**
     * Shows nothing while an earlier dialog is still showing, so repeated calls never stack
     * prompts; dismissListener, which may be null, then hears of a dismiss at once.
     */
    public static void show(final Context context, DialogInterface.OnDismissListener dismissListener) {
        // A new dialog is built only when none is tracked, the tracked one was collected, or it is
        // no longer showing.
        if (dialogRef == null || dialogRef.get() == null || !dialogRef.get().isShowing()) {
            final CompositeTracker tracker = AppPackageApplication.getInstance(context).getAppComponent().getTracker();

            MaterialDialog.Builder builder = new MaterialDialog.Builder(context)
                    .title(R.string.app_name_long)
                    .content(R.string.rating_content)
                    .positiveText(R.string.rating_positive)
                    .neutralText(R.string.rating_negative)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            LogTags.debugTag.debug("RateDialog - onPositive()");
                            AppInfoHelper.openStore(context, context.getPackageName());
                            AppPackageApplication.getInstance(context).getAppComponent().getSettings().setRatedTime(System.currentTimeMillis());

                            // Clearing the reference lets the next show() call build a new dialog
                            // at once, without relying on isShowing().
                            dialogRef = null;

                            //custom tracking event
                            tracker.trackEvent(new CustomTrackingEvent("rating_dialog_confirm"));
                        }
                    })
                    .onNeutral(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            LogTags.debugTag.debug("RateDialog - onNeutral()");
                            // The postpone timestamp starts both the 7-day main wait and the 1-day
                            // backup wait.
                            AppPackageApplication.getInstance(context).getAppComponent().getSettings().setPostponeTime(System.currentTimeMillis());

                            dialogRef = null;

                            //custom tracking event
                            tracker.trackEvent(new CustomTrackingEvent("rating_dialog_postpone"));
                        }
                    })
                    .cancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            LogTags.debugTag.debug("RateDialog - onCancel()");
                            // The cancel timestamp starts the 3-day main wait. It fires on back
                            // press or on cancel() from RateDialogActivity.onStop, but not on
                            // outside touches, which are turned off below.
                            AppPackageApplication.getInstance(context).getAppComponent().getSettings().setCancelTime(System.currentTimeMillis());

                            dialogRef = null;

                            //custom tracking event
                            tracker.trackEvent(new CustomTrackingEvent("rating_dialog_cancel"));
                        }
                    })
                    .canceledOnTouchOutside(false);

            if (dismissListener != null) {
                builder.dismissListener(dismissListener);
            }
            // Only a weak reference is kept; the display event is tracked after show() returns.
            dialogRef = new WeakReference<>(builder.show());
            //custom tracking event
            tracker.trackEvent(new CustomTrackingEvent("rating_dialog_display"));
        } else if (dismissListener != null) {
            // The dialog argument is null here, so listeners must not use it; RateDialogActivity's
            // listener ignores it and finishes.
            dismissListener.onDismiss(null);
        }
    }

    /**
     * Returns false whenever isRated() is true. With no postpone or cancel stored (both -1), a
     * first launch at day 0 allows the dialog just after day 7. Otherwise the more recent of
     * postpone and cancel decides: a postpone at day 10 with a cancel at day 5 allows it after day
     * 17, and a cancel at day 12 with a postpone at day 10 allows it after day 15.
     */
    public static boolean shouldShowMain(Context context) {
        boolean shouldShow = false;

        AppPreferences settings = AppPackageApplication.getInstance(context).getAppComponent().getSettings();
        long currentTimeMillis = System.currentTimeMillis();

        if (settings.isRated()) { //if the user already rated, the dialog is needless
            LogTags.debugTag.debug("RateDialog (main) - cannot show, user already rated.");
        } else {

            long postponeTimeMillis = settings.getPostponeTime();
            long cancelTimeMillis = settings.getCancelTime();
            // -1 is the stored value meaning the button was never pressed.
            if (postponeTimeMillis == -1L && cancelTimeMillis == -1L) { //if never pressed cancel or postpone ...
                if (settings.getFirstLaunchTime() + middleDelayMillis < currentTimeMillis) {//... for the first time
                    LogTags.debugTag.debug("RateDialog (main) - can show!");
                    shouldShow = true;
                } else {
                    LogTags.debugTag.debug("RateDialog (main) - cannot show, not 7 days since install.");
                }
            } else if (postponeTimeMillis > cancelTimeMillis) { //if postpone pressed
                // Postpone can be -1 here only if cancel holds a value below -1; that case just
                // logs a warning and returns false.
                if (postponeTimeMillis != -1L) {
                    if (postponeTimeMillis + middleDelayMillis < currentTimeMillis) { //7 days since the last postpone
                        LogTags.debugTag.debug("RateDialog (main) - can show!");
                        shouldShow = true;
                    } else {
                        LogTags.debugTag.debug("RateDialog (main) - cannot show, not 7 days since postpone");
                    }
                } else {
                    LogTags.debugTag.warn("RateDialog (main) - postpone branch, this should not happen.");
                }
            } else { //i.e. cancel pressed more recently than postpone
                if (cancelTimeMillis != -1L) {
                    if (cancelTimeMillis + cancelDelayMillis < currentTimeMillis) { //3 days since the last cancel
                        LogTags.debugTag.debug("RateDialog (main) - can show!");
                        shouldShow = true;
                    } else {
                        LogTags.debugTag.debug("RateDialog (main) - cannot show, not 3 days since cancel");
                    }
                } else {
                    LogTags.debugTag.warn("RateDialog (main) - cancel branch, this should not happen.");
                }
            }
        }

        return shouldShow;
    }

    /**
     * Looks only at the postpone time, ignoring cancel and first launch: a postpone at day 10
     * allows the dialog after day 11. With no postpone stored (-1), -1 plus one day is already in
     * the past, so any unrated user gets true.
     */
    public static boolean shouldShowBackup(Context context) {
        boolean shouldShow = false;

        AppPreferences settings = AppPackageApplication.getInstance(context).getAppComponent().getSettings();

        if (settings.isRated()) {
            LogTags.debugTag.debug("RateDialog (backup) - cannot show, user already rated.");
        } else {
            long postponeTimeMillis = settings.getPostponeTime();
            if (postponeTimeMillis + backupDelayMillis < System.currentTimeMillis()) {
                LogTags.debugTag.debug("RateDialog (backup) - can show!");
                shouldShow = true;
            } else {
                LogTags.debugTag.debug("RateDialog (backup) - cannot show, not 1 day since postpone.");
            }
        }

        return shouldShow;
    }

    /**
     * Hosts the dialog for non-Activity callers and lives only as long as the dialog does.
     */
    public static class RateDialogActivity extends android.support.v7.app.AppCompatActivity {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Finishes this Activity with no exit animation once the dialog closes, or at once if
            // another dialog was already showing.
            RateDialog.show(this, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finish();
                    overridePendingTransition(0, 0);
                }
            });
        }

        @Override
        protected void onStop() {
            super.onStop();

            // Cancelling on stop runs the cancel listener, so leaving the screen counts as a
            // cancel and starts the 3-day wait; the dismiss that follows finishes this Activity.
            if (dialogRef != null && dialogRef.get() != null && dialogRef.get().isShowing()) {
                dialogRef.get().cancel();
            }
        }
    }
}
