package cz.beldedor.apppackage.util;

import android.animation.Animator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewPropertyAnimator;

/**
 * This class provides fade in/out animation to display views
 */

public class ViewFader {

	/**
	 * Fades the view in if its hidden.
	 *  @param view The view to fade in.
	 */
    public static void fadeInIfHidden(View view) {
		// Also fades in a view that is visible but still partly transparent, such as one that is
		// mid fade-out.
		if (view.getVisibility() != View.VISIBLE || view.getAlpha() < 1F) {
			fadeIn(view);
		}
	}

	/**
	 * Fades the view in.
	 * @param view The view to fade in.
	 * @return The animator.
	 */
	public static ViewPropertyAnimator fadeIn(final View view) {
		return fadeIn(view, null, -1, 0);
	}

	/**
	 * Fades the view in.
	 * @param view The view to fade in.
	 * @param listener The animation listener, can be {@code null}.
	 * @param duration The length of the animation (less than 0 for the default one).
	 * @param delay The delay before the animation.
	 * @return The animator.
	 */
	public static ViewPropertyAnimator fadeIn(final View view, Animator.AnimatorListener listener, long duration, long delay) {
		// A negative duration selects the 200 ms default; zero is kept and animates at once.
		if (duration < 0) {
			duration = 200;
		}
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
		// Alpha is reset to 0 first, so a partly visible view jumps to transparent before it fades
		// in.
		view.setAlpha(0);

		// setListener replaces the listener on the view's shared animator. A fade-in started
		// during a fade-out therefore drops the fade-out's end handler and its visibility change.
		return view.animate()
				.alpha(1)
				.setDuration(duration)
				.setStartDelay(delay)
				.setListener(wrapListener(listener));
	}

	/**
	 * Lets callers pass a null listener, while still forwarding every callback when a listener is
	 * given.
	 */
	private static Animator.AnimatorListener wrapListener(final Animator.AnimatorListener listener) {
		return new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (listener != null) {
					listener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (listener != null) {
					listener.onAnimationEnd(animation);
				}
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				if (listener != null) {
					listener.onAnimationCancel(animation);
				}
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				if (listener != null) {
					listener.onAnimationRepeat(animation);
				}
			}
		};
	}

	/**
	 * Fades out the view only if it's visible.
	 * @param view The view to fade out.
	 * @param newVisibility The new visibility when the animation end.
	 */
    public static void fadeOutIfVisible(View view, int newVisibility) {
		// Checks visibility only. A view that is already fading out is still VISIBLE, so it
		// restarts from alpha 1.
		if (view.getVisibility() == View.VISIBLE) {
			fadeOut(view, newVisibility);
		}
	}

	/**
	 * Fades out the view.
	 * @param view The view to fade out.
	 * @param newVisibility The new visibility when the animation end.
	 * @return The animator.
	 */
	public static ViewPropertyAnimator fadeOut(@NonNull View view, int newVisibility) {
		return fadeOut(view, null, newVisibility, -1, 0);
	}

	/**
	 * Fades out the view.
	 * @param view The view to fade out.
	 * @param listener The animation listener, can be {@code null}.
	 * @param newVisibility The new visibility when the animation end.
	 * @param duration The length of the animation (less than 0 for the default one).
	 * @param delay The delay before the animation.
	 * @return The animator.
	 */
	public static ViewPropertyAnimator fadeOut(@NonNull final View view,
											   @Nullable final Animator.AnimatorListener listener,
											   final int newVisibility,
											   long duration,
											   long delay) {
		if (duration < 0) {
			duration = 200;
		}
		if (view.getVisibility() != View.VISIBLE) {
			view.setVisibility(View.VISIBLE);
		}
		view.setAlpha(1);

		return view.animate()
				.alpha(0)
				.setDuration(duration)
				.setStartDelay(delay)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						if (listener != null) {
							listener.onAnimationStart(animation);
						}
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// Alpha is restored so the view is opaque the next time it is shown.
						// newVisibility is applied only on end, not on cancel.
						view.setAlpha(1);
						view.setVisibility(newVisibility);
						if (listener != null) {
							listener.onAnimationEnd(animation);
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
						if (listener != null) {
							listener.onAnimationCancel(animation);
						}
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
						if (listener != null) {
							listener.onAnimationRepeat(animation);
						}
					}
				});
	}

}
