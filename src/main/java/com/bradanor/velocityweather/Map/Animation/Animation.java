package com.bradanor.velocityweather.Map.Animation;

import java.time.ZonedDateTime;

/**
 * One animated map layer, played in step with the others by an AnimationController.
 */
public abstract class Animation {

    /**
     * The gap between this layer's frames, in minutes.
     */
    public abstract float getTimestep();

    /**
     * Hands this layer's frame times to the collector, once, from any thread.
     */
    public abstract void collectFrameTimes(FrameTimeCollector collector);

    public abstract void prepareAnimation();

    public abstract void startAnimation();

    public abstract void cancelAnimation();

    public abstract boolean isFrameExist(ZonedDateTime date);

    public abstract void seekFrame(ZonedDateTime date);

    /**
     * Called by the loader on the main looper. Calls loader.addPendingFrames once with the number
     * of frames to load, then loader.frameLoaded on the main looper as each one is ready.
     */
    public abstract void loadFrames(AnimationFrameLoader loader);
}
