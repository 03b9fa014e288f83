/*
 * Plays several Animation objects, obtained from a data source, in step along one shared timeline
 * of frame times. A PrepareFramesTask gathers every animation's frame times in the background and
 * rebuilds them into an evenly stepped timeline. A LoadFramesTask then loads the frames on a
 * single-thread executor. Playback is a Runnable that keeps reposting itself on a Handler: it maps
 * progress to a frame, seeks every animation there and advances only once all of them have that
 * frame. setAnimationState moves between PLAYING, PAUSED, STOPPED and PREPARE and tells the
 * listener about transitions, progress and loading.
 */
package com.bradanor.velocityweather.Map.Animation;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.bradanor.velocityweather.Utilities.CollectionUtils;
import com.bradanor.velocityweather.Utilities.Log;
import com.bradanor.velocityweather.Utilities.Preconditions;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * <p>This class handles a list of Animation objects and use them to synchronously control such animations.</p>
 */

public class AnimationController {

    private final AnimationControllerDataSource dataSource;
    private final AnimationControllerListener listener;

    /**
     * All three are delays in milliseconds: between frames, after the last frame before wrapping
     * to the first, and for the step just after the frame that crosses from past into future.
     */
    public long animationStep = 100;
    public long dwellPeriod = 1000;
    public long animationPastfutureStep = 500;

    private Runnable progressRunnable;

    /**
     * Ascending timeline from rebuildTimeline; progress, a percentage from 0 to 100, is mapped
     * onto it by getFrameIndex.
     */
    List<ZonedDateTime> frameTimes = new ArrayList<>();
    private int progress = 0;
    /**
     * Bound to the looper of the thread that builds the controller, so progressRunnable and its
     * reposts run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Non-null while frame times are being gathered; playback polls instead of advancing, and
     * prepareAnimation does nothing.
     */
    private AsyncTask prepareTask;


    /**
     * A single thread, so at most one LoadFramesTask runs at a time; queued ones are dropped
     * before a new load. The thread ends after a second idle, so a discarded controller leaves none.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
    private LoadFramesTask loadTask;
    private int animationState = STOPPED;

    public static final int PLAYING = 0;
    public static final int PAUSED = 1;
    public static final int STOPPED = 2;
    public static final int PREPARE = 3;

    private List<Animation> animations = new ArrayList<Animation>();

    /**
     * <p>Create an AnimationController.</p>
     * @param dataSource must not be null
     * @param listener must not be null
     */
    public AnimationController(@NonNull AnimationControllerDataSource dataSource, @NonNull AnimationControllerListener listener) {

        this.dataSource = Preconditions.checkNotNull(dataSource, "mDataSource cannot be null");
        this.listener = Preconditions.checkNotNull(listener, "mListener cannot be null");

        progressRunnable = new Runnable() {
            @Override
            public void run() {
                // Without frames, animations or a finished preparation, the runnable reposts
                // itself with no delay and so polls until ready.
                if(!CollectionUtils.isEmpty(frameTimes) && !CollectionUtils.isEmpty(animations) && prepareTask == null) {
                    int index = getFrameIndex();
                    ZonedDateTime date = frameTimes.get(index);

                    ZonedDateTime current = ZonedDateTime.now();
                    List<Animation> tmpAnimations = new ArrayList<>(animations);

                    // If any animation lacks the frame, index stays put. The next tick then
                    // computes the same progress and retries that frame after the step delay.
                    boolean isAllFramesExist = true;
                    for (Animation animation : tmpAnimations) {
                        if (animation.isFrameExist(date)) {
                            animation.seekFrame(date);
                        } else {
                            isAllFramesExist = false;
                        }
                    }

                    if (isAllFramesExist) {
                        index++;

                        listener.onAnimationProgressChanged(AnimationController.this, date, progress);
                    }

                    // Past the last frame, progress drops to 0 and the next tick waits
                    // dwellPeriod, so playback loops from the start.
                    if (index > frameTimes.size() - 1) {

                        progress = 0;
                        handler.postDelayed(progressRunnable, dwellPeriod);
                    } else {
                        // Example: 5 frames, index 2 gives round(200 / 4) = 50, and getFrameIndex
                        // maps 50 back to round(0.5 * 4) = 2.
                        progress = Math.round((index * 100.0f) / (frameTimes.size() - 1));
                        if (index > 1) {
                            // After advancing, index-1 is the frame just shown and index-2 the one
                            // before. If now falls between them, the shown frame is the first
                            // future one, and the pause is animationPastfutureStep.
                            if (frameTimes.get(index - 2).compareTo(current) <= 0 && frameTimes.get(index - 1).compareTo(current) > 0) {
                                handler.postDelayed(progressRunnable, animationPastfutureStep);
                            } else {
                                handler.postDelayed(progressRunnable, animationStep);
                            }
                        }else{
                            handler.postDelayed(progressRunnable, animationStep);
                        }
                    }
                }else{
                    handler.post(progressRunnable);
                }
            }
        };


    }

    public int getAnimationState() {
        return animationState;
    }

    /**
     * Use this method to get the timestamp of the last frame of the animation.
     * It may be null in case there's no frame (e.x animation has not started).
     * @return a START_DATE time value for the last frame.
     */
    public ZonedDateTime getEndDate() {
        if(frameTimes != null && !frameTimes.isEmpty()) {
            return frameTimes.get(frameTimes.size() - 1);
        }
        return null;
    }

    /**
     * Use this method to get the timestamp of the frame closer to the present.
     * It may be null in case there's no frame (e.x animation has not started).
     * @return a time that represents the starting point for the {@link AnimationController} timeline.
     */
    public ZonedDateTime getNowDate() {

        // Picks the frame with the smallest absolute distance from now in seconds; on a tie the
        // earlier frame wins because the comparison is strict.
        if(frameTimes != null && !frameTimes.isEmpty()) {
            ZonedDateTime now = ZonedDateTime.now();
            ZonedDateTime closest = frameTimes.get(0);
            long closestScore = Integer.MAX_VALUE;

            for (ZonedDateTime time : frameTimes) {
                long score = Math.abs(ChronoUnit.SECONDS.between(now, time));
                if (score < closestScore) {
                    closestScore = score;
                    closest = time;
                }
            }

            return closest;
        }

        return null;
    }

    /**
     * Use this method to get the timestamp of the first frame of the animation.
     * It may be null in case there's no frame (e.x animation has not started).
     * @return a START_DATE time value for the first frame.
     */
    public ZonedDateTime getStartDate() {
        if(frameTimes != null && !frameTimes.isEmpty()) {
            return frameTimes.get(0);
        }

        return null;
    }

    /**
     * Pause the animation controller.
     */
    public void pauseAnimation() {
        Log.v("pauseAnimation");
        if(animationState == PLAYING) {
            setAnimationState(PAUSED);
        }
    }

    /**
     * Perform all necessary frame preparation and download as a background task.
     */
    public void prepareAnimation() {
        if (this.prepareTask == null) {
            listener.onAnimationPrepare(this);

            // Stopping first clears pending ticks, resets progress and cancels the current
            // animations before the list is replaced.
            setAnimationState(STOPPED);

            if (prepareTask != null) {
                prepareTask.cancel(true);
            }

            animations = dataSource.getAnimations(this);

            prepareTask = new PrepareFramesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Seek to the desired animation percentage.
     * @param percent should range from 0 to 100
     */
    public void setAnimationProgress(@IntRange(from = 0, to = 100) int percent) {

        // Seeking always pauses playback first, so the seek is not overwritten by the next tick.
        pauseAnimation();
        progress = percent;

        int index = getFrameIndex();

        // With no frames, getFrameIndex yields 0 and get throws. The exception is only logged, and
        // the listener is not notified.
        try {
            ZonedDateTime date = frameTimes.get(index);

            // While a seek-triggered reload is running, only the listener hears the new position;
            // animations are not moved.
            if (animationState != PREPARE) {

                //check is frames ready
                boolean isAllFramesExist = true;
                for (Animation animation : animations) {
                    if (!animation.isFrameExist(date)) {
                        isAllFramesExist = false;
                        break;
                    }
                }

                // The state is set directly, without setAnimationState, so there is no
                // onAnimationPrepare callback and no switch to PLAYING. PrepareFramesTask later
                // moves PREPARE to PAUSED.
                if (loadTask == null && !isAllFramesExist) {
                    animationState = PREPARE;
                    reloadFrames();
                } else {
                    seekAnimations(date);
                }

            }

            listener.onAnimationProgressChanged(this, date, progress);
        } catch (IndexOutOfBoundsException exc) {
            Log.e(exc.getMessage());
        }


    }

    /**
     * Start animation.
     */
    public void startAnimation() {
        Log.v("startAnimation");
        // From STOPPED, PREPARE reloads frames and then switches to PLAYING. From PAUSED it
        // resumes, and when already PLAYING nothing changes.
        setAnimationState(animationState == STOPPED ? PREPARE : PLAYING);
    }

    /**
     * Stop animation.
     */
    public void stopAnimation() {
        Log.v("stopAnimation");
        if(animationState != STOPPED) {
            setAnimationState(STOPPED);
        }
    }

    /**
     * Example: 13 frames at 50% gives round(0.5 * 12) = 6; 0% is always the first frame and 100%
     * the last.
     */
    private int getFrameIndex() {
        return Math.round(progress / 100.0f * (frameTimes.size() - 1));
    }

    /**
     * Unlike prepareAnimation, this cancels any running preparation and calls prepareAnimation on
     * each animation before frame times are gathered again.
     */
    private void reloadFrames() {
        Log.v("prepareFrames");

        if (prepareTask != null) {
            prepareTask.cancel(true);
        }

        animations = dataSource.getAnimations(this);

        List<Animation> tmpAnimations = new ArrayList<>(animations);

        for (Animation animation : tmpAnimations) {
            animation.prepareAnimation();
        }

        prepareTask = new PrepareFramesTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Rounds to the nearest multiple of step minutes, counted from the start of the input's day in
     * its own zone; exact halves round up. Example: step 10, 12:34:56 is 4:56 past 12:30 and below
     * 5:00, so it gives 12:30; 12:35 gives 12:40.
     */
    ZonedDateTime roundToStep(ZonedDateTime input, int step) {
        if(step == 0) {
            return input;
        }

        Duration stepDuration = Duration.of(step, ChronoUnit.MINUTES);
        ZonedDateTime startOfDay = input.truncatedTo(ChronoUnit.DAYS);
        long nearestTimeDiff = (input.toInstant().toEpochMilli() - startOfDay.toInstant().toEpochMilli()) % stepDuration.toMillis();

        if(nearestTimeDiff >= stepDuration.toMillis() * 0.50) {
            return input.truncatedTo(ChronoUnit.MILLIS).plus(stepDuration.toMillis() - nearestTimeDiff, ChronoUnit.MILLIS);
        }else {
            return input.truncatedTo(ChronoUnit.MILLIS).minus(nearestTimeDiff, ChronoUnit.MILLIS);
        }
    }

    private void setAnimationState(int newAnimationState) {

        // Repeating the current state is ignored, so listeners get no duplicate callbacks and stop
        // or pause is not redone.
        if (newAnimationState == animationState) {
            return;
        }
        Log.v("setAnimationState = " + newAnimationState);

        animationState = newAnimationState;

        switch (animationState) {
            // After the reload starts, the state goes straight to PLAYING. The runnable then polls
            // until prepareTask clears, so a plain start never stays in PREPARE.
            case PREPARE: {
                listener.onAnimationPrepare(AnimationController.this);

                reloadFrames();
                setAnimationState(PLAYING);
            }
            break;
            case STOPPED: {
                handler.removeCallbacks(progressRunnable);

                progress = 0;


                listener.onAnimationStop(this);

                List<Animation> tmpAnimations = new ArrayList<>(animations);

                for (Animation animation : tmpAnimations) {
                    animation.cancelAnimation();
                }
            }
            break;
            case PAUSED: {
                handler.removeCallbacks(progressRunnable);
            }
            break;
            case PLAYING: {
                // The first tick is posted with no delay.
                handler.post(progressRunnable);
                listener.onAnimationStart(this);
            }
            break;
        }
    }

    private void seekAnimations(ZonedDateTime date) {
        List<Animation> tmpAnimations = new ArrayList<>(animations);

        for (Animation animation : tmpAnimations) {
            animation.seekFrame(date);
        }
    }

    /**
     * Largest timestep among animations that are not DependedAnimation, never below 1. Example:
     * timesteps 5 and 10 give 10, which rebuildTimeline treats as minutes.
     */
    private float getMaxTimestep() {
        float result = 1;

        List<Animation> tmpAnimations = new ArrayList<>(animations);

        for (Animation animation : tmpAnimations) {
            if(!(animation instanceof DependedAnimation) && animation.getTimestep() > result) {
                result = animation.getTimestep();
            }
        }

        return result;
    }


    /**
     * Sorts the input in place. It then builds frames every timeStep minutes from the floored
     * finish back to the rounded start, both included, and adds the raw finish when it is more
     * than 60 s past the floored one. Example: step 10, times 12:03 to 12:57 give 12:00, 12:10 and
     * so on up to 12:50, then 12:57.
     */
    List<ZonedDateTime> rebuildTimeline(@NonNull @Size(min = 1) List<ZonedDateTime> timeInstances, float timeStep) {
        Preconditions.checkNotNullOrEmpty(timeInstances, "timeInstances cannot be empty");

        // Sort dates ascendent
        Collections.sort(timeInstances, (o1, o2) -> o1.compareTo(o2));

        // With no step, the sorted input is used as the timeline, duplicates included.
        if (timeStep == 0) return timeInstances;

        //get timeline start and finish dates
        ZonedDateTime start = timeInstances.get(0);
        ZonedDateTime finish = timeInstances.get(timeInstances.size() - 1);

        ZonedDateTime roundedStartDate = roundToStep(start, (int) timeStep);
        ZonedDateTime floorFinishDate = floorToStep(finish, (int) timeStep);
        //build frames timestamp array according to the max timestep
        List<ZonedDateTime> frames = new ArrayList<>();

        long difference = ChronoUnit.SECONDS.between(finish, floorFinishDate);
        if (Math.abs(difference) > 60) {
            frames.add(finish);
        }

        int i = 0;
        ZonedDateTime date = floorFinishDate.minusMinutes((long) (i * timeStep));
        while (date.compareTo(roundedStartDate) >= 0) {
            frames.add(date);
            i++;
            date = floorFinishDate.minusMinutes((long) (i * timeStep));
        }

        // Frames were collected newest first, so reversing restores ascending order.
        Collections.reverse(frames);
        Log.v("rebuildTimeline - " + frames.toString());
        return frames;

    }

    /**
     * Same offset-from-midnight arithmetic as roundToStep but always rounds down; example: step
     * 10, 12:57 gives 12:50.
     */
    ZonedDateTime floorToStep(ZonedDateTime input, int step) {
        if (step == 0) {
            return input;
        }

        Duration stepDuration = Duration.of(step, ChronoUnit.MINUTES);
        ZonedDateTime startOfDay = input.truncatedTo(ChronoUnit.DAYS);
        long nearestTimeDiff = (input.toInstant().toEpochMilli() - startOfDay.toInstant().toEpochMilli()) % stepDuration.toMillis();
        return input.truncatedTo(ChronoUnit.MILLIS).minus(nearestTimeDiff, ChronoUnit.MILLIS);
    }

    /**
     * Loads frames for the current timeline. The background thread only waits, while one
     * AnimationFrameLoader per animation, given this task and a shared latch, runs on the main
     * looper.
     */
    class LoadFramesTask extends AsyncTask {

        AtomicInteger pendingFrames = new AtomicInteger(0);
        AtomicInteger completedFrames = new AtomicInteger(0);

        LoadFramesTask() {

        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // One count per animation, so the wait ends when every animation's frames are loaded.
            List<Animation> tmpAnimations = new ArrayList<>(animations);
            CountDownLatch latch = new CountDownLatch(tmpAnimations.size());

            for (Animation animation :tmpAnimations) {
                new Handler(Looper.getMainLooper()).post(new AnimationFrameLoader(this, animation, latch));
            }

            try {
                // An interrupt, as from cancel(true), ends the wait early. A cancelled AsyncTask
                // then gets onCancelled instead of onPostExecute.
                latch.await();
            } catch (InterruptedException e) {
            }
            return null;
        }


        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Cleared so setAnimationProgress can start another reload; then the frame for the
            // current progress is shown and listeners hear that loading finished.
            loadTask = null;
            seekAnimations(frameTimes.get(getFrameIndex()));
            listener.onAnimationLoadingFinish(AnimationController.this);
        }

        @Override
        protected void onProgressUpdate(Object[] values) {
            super.onProgressUpdate(values);
            // Only the first two Integer values are read and handed to the listener in that order.
            Integer[] progress = (Integer[]) values;
            listener.onAnimationLoadingProgressChanged(AnimationController.this, progress[0], progress[1]);
        }
    }

    /**
     * Gathers frame times from all animations into one list through FrameTimeCollector, waiting on
     * a latch that each animation counts down once.
     */
    private class PrepareFramesTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object[] objects) {
            CountDownLatch latch = new CountDownLatch(animations.size());
            List<ZonedDateTime> frames = new ArrayList<>();

            List<Animation> tmpAnimations = new ArrayList<>(animations);

            for (Animation animation : tmpAnimations) {
                animation.collectFrameTimes(new FrameTimeCollector(frames, latch));
            }

            try {
                latch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // A cancelled task yields null, which onPostExecute would treat as empty and stop the
            // animation.
            if (isCancelled()) {
                frames = null;
            }

            return frames;
        }

        @Override
        protected void onPostExecute(Object o) {
            List<ZonedDateTime> frames = (List<ZonedDateTime>) o;
            super.onPostExecute(frames);

            // Cleared before the timeline is rebuilt, so the prepareTask check below passes and
            // progressRunnable can start advancing.
            prepareTask = null;
            if (CollectionUtils.notEmpty(frames)) {

                float maxTimestep = getMaxTimestep();

                frameTimes = rebuildTimeline(frames, maxTimestep);

                // When stopped, the new timeline is kept but no frames are loaded; the listener
                // just hears that loading finished.
                if (animationState != STOPPED) {
                    if (prepareTask == null && frameTimes != null && !frameTimes.isEmpty()) {
                        Log.v("loadFrames");

                        // Load tasks still queued are dropped and a running one is cancelled, so
                        // only the load for this timeline proceeds.
                        executor.getQueue().clear();

                        if (loadTask != null) {
                            loadTask.cancel(true);
                        }

                        // A seek-triggered reload skips the loading-start callback;
                        // onAnimationLoadingFinish still fires from LoadFramesTask.
                        if (animationState != PREPARE) {
                            listener.onAnimationLoadingStart(AnimationController.this);
                        }

                        List<Animation> tmpAnimations = new ArrayList<>(animations);

                        for (Animation animation : tmpAnimations) {
                            animation.startAnimation();
                        }

                        loadTask = new LoadFramesTask();
                        loadTask.executeOnExecutor(executor);

                    }
                    // A seek-triggered reload ends paused, so playback does not resume without
                    // startAnimation.
                    if(animationState == PREPARE) {
                        animationState = PAUSED;
                    }
                } else {
                    listener.onAnimationLoadingFinish(AnimationController.this);
                }
            } else {
            //if frames is null or empty stop animation
                stopAnimation();
            }
        }
    }

}
