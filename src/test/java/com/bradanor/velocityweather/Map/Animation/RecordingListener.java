/*
 * Implements the controller's listener for tests. It appends each callback as a text line to
 * events, optionally echoes it to standard output, and keeps each progress callback's date and
 * percentage in two parallel lists. The static runUntil drives the Robolectric main looper until a
 * caller's condition over these lists holds, so tests call it after a controller command before
 * inspecting them.
 */
package com.bradanor.velocityweather.Map.Animation;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Records each callback as a line, and prints it when asked to.
 */
class RecordingListener implements AnimationControllerListener {
    final List<String> events = new ArrayList<>();
    /**
     * progressDates and progresses grow together, one entry per progress callback, so index i of
     * each describes the same callback.
     */
    final List<ZonedDateTime> progressDates = new ArrayList<>();
    final List<Integer> progresses = new ArrayList<>();
    private final boolean print;

    RecordingListener(boolean print) {
        this.print = print;
    }

    private void record(String event) {
        events.add(event);
        if (print) {
            System.out.println(event);
        }
    }

    @Override
    public void onAnimationPrepare(AnimationController controller) {
        record("onAnimationPrepare");
    }

    @Override
    public void onAnimationLoadingStart(AnimationController controller) {
        record("onAnimationLoadingStart");
    }

    @Override
    public void onAnimationLoadingProgressChanged(AnimationController controller, int completedFrames, int pendingFrames) {
        record("onAnimationLoadingProgressChanged completed=" + completedFrames + " pending=" + pendingFrames);
    }

    @Override
    public void onAnimationLoadingFinish(AnimationController controller) {
        record("onAnimationLoadingFinish");
    }

    @Override
    public void onAnimationStart(AnimationController controller) {
        record("onAnimationStart");
    }

    @Override
    public void onAnimationProgressChanged(AnimationController controller, ZonedDateTime date, int progress) {
        progressDates.add(date);
        progresses.add(progress);
        record("onAnimationProgressChanged date=" + date + " progress=" + progress);
    }

    @Override
    public void onAnimationStop(AnimationController controller) {
        record("onAnimationStop");
    }

    /**
     * Runs the main looper, its clock 10 ms a step, while the controller's background tasks work,
     * until done holds; fails after 10 s.
     */
    static void runUntil(BooleanSupplier done) {
        // The deadline is wall-clock time, not looper time, so the 10 s limit holds however far
        // the looper clock has been advanced.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out");
            }
            // Advances the looper's fake clock by 10 ms and runs the tasks due by then. The short
            // real sleep below gives other threads time to progress between steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                // Rethrown unchecked because runUntil declares no checked exceptions.
                throw new RuntimeException(e);
            }
        }
    }
}
