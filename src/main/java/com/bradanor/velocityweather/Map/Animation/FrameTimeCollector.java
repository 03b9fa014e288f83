package com.bradanor.velocityweather.Map.Animation;

import java.time.ZonedDateTime;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * Gathers one animation's frame times into the list shared by all animations of a prepare.
 */
public class FrameTimeCollector {
    private final List<ZonedDateTime> frames;
    private final CountDownLatch latch;

    public FrameTimeCollector(List<ZonedDateTime> frames, CountDownLatch latch) {
        this.frames = frames;
        this.latch = latch;
    }

    /**
     * Call once, from any thread.
     */
    public void collect(List<ZonedDateTime> frameTimes) {
        synchronized (frames) {
            frames.addAll(frameTimes);
        }
        latch.countDown();
    }
}
