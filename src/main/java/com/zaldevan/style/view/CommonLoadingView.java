/*
 * Shows a loading indicator that first plays a short entry animation and then runs repeating
 * animations until it is hidden. show makes the view visible and plays the entry set on the
 * container; when that set ends and the view is still visible, the road and car frame animations
 * and a looping flash circle pulse start. hide makes the view invisible, cancels the entry set and
 * stops the repeating animations. The child view fields are set only in onFinishInflate, so show
 * and hide depend on the view having been inflated from XML.
 */
package com.zaldevan.style.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.zaldevan.style.R;

public class CommonLoadingView extends FrameLayout {

    private static final float ORIGINAL_FACTOR = 1.0f;
    private static final float TRANSPARENT_FACTOR = 0.0f;
    private static final float CONTAINER_ENLARGE_BEGIN_FACTOR = 0.8f;
    private static final float CONTAINER_DEFLATE_FACTOR = 0.97f;
    private static final float CONTAINER_GRADIENT_BEGIN_FACTOR = 0.6f;

    private static final float FLASH_CIRCLE_ENLARGE_BEGIN_FACTOR = 0.45f;
    private static final float FLASH_CIRCLE_GRADIENT_BEGIN_FACTOR = 0.15f;

    /**
     * Durations in milliseconds; the 60 ms total matches the container fade, so the fade ends when
     * the shrink ends.
     */
    private static final int ENLARGE_DURATION = 50;
    private static final int DEFLATE_DURATION = 10;
    private static final int TOTAL_DURATION = ENLARGE_DURATION + DEFLATE_DURATION;
    private static final long FLASH_CIRCLE_ANIMATION_DURATION = 1500;

    private View mContainer;
    private ImageView mCar;
    private ImageView mRoad;
    private View mFlashCircle;

    /**
     * Entry animation; kept so a later show or hide can cancel it.
     */
    private AnimatorSet mAnimator;
    private AnimatorSet mFlashCircleAnimator;
    private AnimationDrawable mRoadAnimation;
    private AnimationDrawable mCarAnimation;

    public CommonLoadingView(Context context) {
        this(context, null);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Adds the loading layout's children under this view, then finds the children that the
        // animations use.
        inflate(getContext(), R.layout.loading_view, this);
        mFlashCircle = findViewById(R.id.loading_flash_circle);
        mContainer = findViewById(R.id.loading_container);
        mCar = (ImageView) findViewById(R.id.loading_car);
        mRoad = (ImageView) findViewById(R.id.loading_road);
    }

    public void show() {
        setVisibility(VISIBLE);
        startAnimation();
    }

    public void hide() {
        // Visibility is changed before cancel, because the cancel ends the entry set and its end
        // listener starts the repeating animations only while the view is visible.
        setVisibility(INVISIBLE);
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        stopRepeatAnimation();
    }

    private void startAnimation() {
        // The container grows from 0.8 to full size in 50 ms while fading in from 0.6 to full
        // alpha over 60 ms.
        ObjectAnimator enlargeScaleX = ObjectAnimator.ofFloat(
                mContainer, "scaleX", CONTAINER_ENLARGE_BEGIN_FACTOR, ORIGINAL_FACTOR);
        enlargeScaleX.setDuration(ENLARGE_DURATION);

        ObjectAnimator enlargeScaleY = ObjectAnimator.ofFloat(
                mContainer, "scaleY", CONTAINER_ENLARGE_BEGIN_FACTOR, ORIGINAL_FACTOR);
        enlargeScaleY.setDuration(ENLARGE_DURATION);

        ObjectAnimator enlargeAlpha = ObjectAnimator.ofFloat(
                mContainer, "alpha", CONTAINER_GRADIENT_BEGIN_FACTOR, ORIGINAL_FACTOR);
        enlargeAlpha.setDuration(TOTAL_DURATION);

        // With one value, each animator runs from the current scale down to 0.97.
        ObjectAnimator deflateScaleX = ObjectAnimator.ofFloat(
                mContainer, "scaleX", CONTAINER_DEFLATE_FACTOR);
        deflateScaleX.setDuration(DEFLATE_DURATION);

        ObjectAnimator deflateScaleY = ObjectAnimator.ofFloat(
                mContainer, "scaleY", CONTAINER_DEFLATE_FACTOR);
        deflateScaleY.setDuration(DEFLATE_DURATION);

        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = new AnimatorSet();
        mAnimator.play(enlargeScaleX).with(enlargeScaleY).with(enlargeAlpha);
        // The shrink starts 50 ms after the start of the set, once the growth has finished.
        mAnimator.play(deflateScaleX).with(deflateScaleY).after(ENLARGE_DURATION);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (getVisibility() == VISIBLE) {
                    startRepeatAnimation();
                }
            }
        });

        mAnimator.start();
    }

    private void startRepeatAnimation() {
        startRoadAnimation();
        startCarAnimation();
        startFlashCircleAnimation();
    }

    private void stopRepeatAnimation() {
        stopRoadAnimation();
        stopCarAnimation();
        stopFlashCircleAnimation();
    }

    private void startRoadAnimation() {
        // The cast requires the ImageView's drawable to be an AnimationDrawable; the isRunning
        // check stops an animation that is already running from being restarted.
        mRoadAnimation = (AnimationDrawable) mRoad.getDrawable();
        if (mRoadAnimation != null && !mRoadAnimation.isRunning()) {
            mRoadAnimation.start();
        }
    }

    private void stopRoadAnimation() {
        if (mRoadAnimation != null && mRoadAnimation.isRunning()) {
            mRoadAnimation.stop();
        }
    }

    private void startCarAnimation() {
        mCarAnimation = (AnimationDrawable) mCar.getDrawable();
        if (mCarAnimation != null && !mCarAnimation.isRunning()) {
            mCarAnimation.start();
        }
    }

    private void stopCarAnimation() {
        if (mCarAnimation != null && mCarAnimation.isRunning()) {
            mCarAnimation.stop();
        }
    }

    /**
     * Each 1500 ms cycle scales the circle from 0.45 to full size while its alpha drops from 0.15
     * to 0, so it fades out as it grows.
     */
    private void startFlashCircleAnimation() {
        ObjectAnimator enlargeScaleX = ObjectAnimator.ofFloat(
                mFlashCircle, "scaleX", FLASH_CIRCLE_ENLARGE_BEGIN_FACTOR, ORIGINAL_FACTOR);
        enlargeScaleX.setRepeatCount(ObjectAnimator.INFINITE);
        enlargeScaleX.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator enlargeScaleY = ObjectAnimator.ofFloat(
                mFlashCircle, "scaleY", FLASH_CIRCLE_ENLARGE_BEGIN_FACTOR, ORIGINAL_FACTOR);
        enlargeScaleY.setRepeatCount(ObjectAnimator.INFINITE);
        enlargeScaleY.setRepeatMode(ObjectAnimator.RESTART);

        ObjectAnimator enlargeAlpha = ObjectAnimator.ofFloat(
                mFlashCircle, "alpha", FLASH_CIRCLE_GRADIENT_BEGIN_FACTOR, TRANSPARENT_FACTOR);
        enlargeAlpha.setRepeatCount(ObjectAnimator.INFINITE);
        enlargeAlpha.setRepeatMode(ObjectAnimator.RESTART);

        // Cancels any earlier pulse so only one runs at a time; this also hides the circle, so it
        // is made visible again after the new pulse starts.
        stopFlashCircleAnimation();
        mFlashCircleAnimator = new AnimatorSet();
        // The set's duration replaces each child's own duration, so all three children run for
        // 1500 ms.
        mFlashCircleAnimator.setDuration(FLASH_CIRCLE_ANIMATION_DURATION);
        mFlashCircleAnimator.play(enlargeScaleX).with(enlargeScaleY).with(enlargeAlpha);
        mFlashCircleAnimator.start();
        mFlashCircle.setVisibility(VISIBLE);
    }

    private void stopFlashCircleAnimation() {
        if (mFlashCircleAnimator != null) {
            mFlashCircleAnimator.cancel();
        }
        mFlashCircle.setVisibility(INVISIBLE);
    }
}
