/*
 * Callbacks an AnimationController makes about preparing, loading frames and playing; the loading
 * ones report progress as counts of frames.
 */
package com.bradanor.velocityweather.Map.Animation;

import java.time.ZonedDateTime;

/**
 * Hears an AnimationController's state, loading and progress, on the main looper.
 */
public interface AnimationControllerListener {
    void onAnimationPrepare(AnimationController controller);

    void onAnimationLoadingStart(AnimationController controller);

    /**
     * Both counts are running totals over every animation of one load, as AnimationFrameLoader
     * reports them.
     */
    void onAnimationLoadingProgressChanged(AnimationController controller, int completedFrames, int pendingFrames);

    void onAnimationLoadingFinish(AnimationController controller);

    void onAnimationStart(AnimationController controller);

    void onAnimationProgressChanged(AnimationController controller, ZonedDateTime date, int progress);

    void onAnimationStop(AnimationController controller);
}
