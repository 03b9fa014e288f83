/*
 * Implements Animation over frame times fixed at construction: collectFrameTimes hands over the
 * whole list, loadFrames announces one pending frame per time and then reports each as loaded, and
 * isFrameExist answers from one flag that finishLoading sets and cancelAnimation clears. seekFrame
 * records its date in shown for the tests to read. Depended forwards every call to a wrapped
 * instance, so state set through either object is the same.
 */
package com.bradanor.velocityweather.Map.Animation;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * An animated layer whose frames are already in memory: loading them only marks them loaded.
 * With held set, loading waits until the test calls finishLoading.
 */
class MemoryAnimation extends Animation {
    final List<ZonedDateTime> frames = new ArrayList<>();
    final int timestep;
    boolean held;
    AnimationFrameLoader heldLoader;
    boolean loaded;
    ZonedDateTime shown;

    MemoryAnimation(ZonedDateTime first, int timestep, int count) {
        this.timestep = timestep;
        for (int i = 0; i < count; i++) {
            // Frame i lies i × timestep minutes after first, e.g. step 10 and count 7 give 0 to
            // 60; the long cast widens before multiplying.
            frames.add(first.plusMinutes((long) i * timestep));
        }
    }

    @Override
    public float getTimestep() {
        return timestep;
    }

    @Override
    public void collectFrameTimes(FrameTimeCollector collector) {
        collector.collect(frames);
    }

    @Override
    public void prepareAnimation() {
    }

    @Override
    public void startAnimation() {
    }

    @Override
    public void cancelAnimation() {
        loaded = false;
    }

    @Override
    public boolean isFrameExist(ZonedDateTime date) {
        // Any date counts as present once loaded, not only the frame times.
        return loaded;
    }

    @Override
    public void seekFrame(ZonedDateTime date) {
        shown = date;
    }

    @Override
    public void loadFrames(AnimationFrameLoader loader) {
        // Announcing the count first keeps the loader's remaining count above zero until the last
        // frameLoaded; an empty list announces 0, which releases the latch at once.
        loader.addPendingFrames(frames.size());
        if (held) {
            // Kept so the test can finish this load later.
            heldLoader = loader;
        } else {
            finishLoading(loader);
        }
    }

    void finishLoading(AnimationFrameLoader loader) {
        loaded = true;
        for (int i = 0; i < frames.size(); i++) {
            loader.frameLoaded();
        }
    }

    /**
     * The same in-memory layer as a DependedAnimation.
     */
    static class Depended extends DependedAnimation {
        final MemoryAnimation layer;

        Depended(MemoryAnimation layer) {
            this.layer = layer;
        }

        @Override
        public float getTimestep() {
            return layer.getTimestep();
        }

        @Override
        public void collectFrameTimes(FrameTimeCollector collector) {
            layer.collectFrameTimes(collector);
        }

        @Override
        public void prepareAnimation() {
            layer.prepareAnimation();
        }

        @Override
        public void startAnimation() {
            layer.startAnimation();
        }

        @Override
        public void cancelAnimation() {
            layer.cancelAnimation();
        }

        @Override
        public boolean isFrameExist(ZonedDateTime date) {
            return layer.isFrameExist(date);
        }

        @Override
        public void seekFrame(ZonedDateTime date) {
            layer.seekFrame(date);
        }

        @Override
        public void loadFrames(AnimationFrameLoader loader) {
            layer.loadFrames(loader);
        }
    }
}
