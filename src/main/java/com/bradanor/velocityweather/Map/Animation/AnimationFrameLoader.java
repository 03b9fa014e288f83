/*
 * Counts one animation's frame loading into totals shared by a LoadFramesTask, pushing each change
 * to the task as a {completed, pending} pair; its own remainingFrames decides when to count the
 * latch down.
 */
package com.bradanor.velocityweather.Map.Animation;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs on the main looper: has its animation load its frames, reports each step to the task and
 * counts the latch down once that animation is done.
 */
public class AnimationFrameLoader implements Runnable {
    private final AnimationController.LoadFramesTask task;
    private final Animation animation;
    private final CountDownLatch latch;
    private final AtomicInteger remainingFrames = new AtomicInteger(0);

    public AnimationFrameLoader(AnimationController.LoadFramesTask task, Animation animation, CountDownLatch latch) {
        this.task = task;
        this.animation = animation;
        this.latch = latch;
    }

    @Override
    public void run() {
        animation.loadFrames(this);
    }

    public void addPendingFrames(int count) {
        task.pendingFrames.addAndGet(count);
        remainingFrames.addAndGet(count);
        reportProgress();
        // An animation with nothing to load never calls frameLoaded, so the latch is released here
        // instead.
        if (count == 0) {
            latch.countDown();
        }
    }

    public void frameLoaded() {
        task.pendingFrames.decrementAndGet();
        task.completedFrames.incrementAndGet();
        reportProgress();
        // Only the call that brings this loader's own count to zero releases the latch; with 7
        // pending, the 7th frameLoaded does it.
        if (remainingFrames.decrementAndGet() == 0) {
            latch.countDown();
        }
    }

    private void reportProgress() {
        task.onProgressUpdate(new Integer[]{task.completedFrames.get(), task.pendingFrames.get()});
    }
}
