/*
 * Holds the views of one app-list row and swaps its icon between the app icon and a generated
 * check-mark bitmap that shows selection. setIcon stores the app icon but displays it only while
 * the row is not selected. setSelectedAnimated records the new state and then either applies the
 * swap at once or runs a shrink-then-grow horizontal scale animation that applies the swap at the
 * midpoint. Each swap first checks that the state it was built for is still current, so quick
 * toggling never ends on a stale image.
 */
package cz.beldedor.apppackage.app.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cz.beldedor.apppackage.R;
import cz.beldedor.apppackage.util.DeviceUtils;

class AppListViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.root) View mRoot;
    @BindView(R.id.inner_root) View mInnerRoot;
    @BindView(R.id.app_icon) ImageView mIcon;
    @BindView(R.id.app_name) TextView mName;
    @BindView(R.id.app_package_name) TextView mPackageName;
    @BindView(R.id.launch) View mLaunch;

    private Drawable icon;
    private boolean selected;
    private String boundPackage;

    public String getBoundPackage() {
        return boundPackage;
    }

    public void setBoundPackage(String boundPackage) {
        this.boundPackage = boundPackage;
    }

    private ScaleAnimation iconAnimation;

    AppListViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);

    }

    /**
     * While the row is selected, the new icon is only stored; the deselect swap shows it later.
     */
    public void setIcon(Drawable drawable) {
        this.icon = drawable;
        if (!isSelected()) {
            mIcon.setImageDrawable(icon);
        }
        final View tappableParent = (View) mIcon.getParent();
        // Posted so the hit rect is read after layout; before layout getHitRect would give an
        // empty rectangle.
        tappableParent.post(new Runnable() {
            @Override
            public void run() {
                Rect delegateArea = new Rect();
                mIcon.getHitRect(delegateArea);
                // Grows the touch area by the inner root's padding; with 16px padding on every
                // side, a 48x48 icon gets an 80x80 tap target.
                delegateArea.top -= mInnerRoot.getPaddingTop();
                delegateArea.left -= mInnerRoot.getPaddingLeft();
                delegateArea.bottom += mInnerRoot.getPaddingBottom();
                delegateArea.right += mInnerRoot.getPaddingRight();
                tappableParent.setTouchDelegate(new TouchDelegate(delegateArea,
                        mIcon));
            }
        });

    }

    void setSelectedAnimated(final boolean selectedState, boolean animate) {
        // The field is updated before any animation starts, so a pending swap can compare against
        // the latest state.
        selected = selectedState;
        mRoot.setSelected(selected);
        if (selected) {
            ImageSwap swap = new ImageSwap() {
                @Override
                public boolean apply() {
                    // Returns false if the state changed before this swap ran, which also skips
                    // the grow-back animation.
                    if (selectedState != selected) {
                        return false;
                    }
                    if (createSelectedBitmap() != null) {
                        mIcon.setImageBitmap(createSelectedBitmap());
                    }
                    return true;
                }
            };
            if (animate) {
                animateIconSwap(swap);
            } else {
                swap.apply();
            }
        } else {
            ImageSwap swap = new ImageSwap() {

                @Override
                public boolean apply() {
                    if (selectedState != selected) {
                        return false;
                    }
                    if (icon != null) {
                        mIcon.setImageDrawable(icon);
                    } else {
                        mIcon.setImageDrawable(null);
                    }
                    return true;
                }
            };
            if (animate) {
                animateIconSwap(swap);
            } else {
                swap.apply();
            }
        }
    }

    boolean isSelected() {
        return selected;
    }

    /**
     * Cancels any running animation, then scales the icon's width from 1 to 0 around its centre
     * over 100 ms. At the end it applies the swap and, only if the swap succeeds, scales the width
     * back from 0 to 1.
     */
    private void animateIconSwap(final ImageSwap swap) {
        cancelAnimation();
        iconAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        iconAnimation.setDuration(100);
        iconAnimation.setRepeatCount(0);
        iconAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (swap.apply()) {
                    iconAnimation = new ScaleAnimation(0.0f, 1.0f, 1.0f, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                            0.5f);
                    iconAnimation.setDuration(100);
                    iconAnimation.setRepeatCount(0);
                    mIcon.startAnimation(iconAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mIcon.startAnimation(iconAnimation);
    }

    void cancelAnimation() {
        if (iconAnimation != null) {
            iconAnimation.cancel();
        }
    }

    private interface ImageSwap {
        boolean apply();
    }

    /**
     * Draws a filled circle with a white check icon inside it. With grid_12 = 96px and dpToPx(8f)
     * = 16: smallDimension = round(81.6) = 82, margin = 16 + (48 - 41) = 23, smallerDimension =
     * 73. That gives a circle of radius 41 at (48,48) and icon bounds (23,23)-(73,73).
     */
    private Bitmap createSelectedBitmap() {
        Context context = mRoot.getContext();
        int dimension = mRoot.getResources().getDimensionPixelSize(R.dimen.grid_12);
        int smallDimension = Math.round(dimension * .85f);
        int margin = DeviceUtils.dpToPx(8f) + (dimension / 2 - smallDimension / 2);
        int smallerDimension = dimension - margin;
        Paint circlePaint = new Paint();
        circlePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(ContextCompat.getColor(context,
                R.color.app_list_item_selected_circle));


        VectorDrawableCompat iconDrawable = VectorDrawableCompat.create(context.getResources(), R.drawable.ic_done_white_24dp, context.getTheme());
        if (iconDrawable != null) {
            iconDrawable.setBounds(margin, margin, smallerDimension, smallerDimension);

        } else {
            // Returns null when the vector drawable cannot be created; the selected swap then
            // keeps the current image.
            return null;
        }

        // ARGB_8888 keeps an alpha channel, so the area outside the circle stays transparent.
        Bitmap iconBitmap = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(iconBitmap);

        // Clear the bitmap to full transparency before drawing
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

        canvas.drawCircle(dimension / 2, dimension / 2, smallDimension / 2, circlePaint);
        iconDrawable.draw(canvas);
        return iconBitmap;
    }
}
