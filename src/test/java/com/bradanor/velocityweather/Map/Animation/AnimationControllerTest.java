/*
 * Exercises AnimationController under Robolectric with two in-memory layers, radar and lightning,
 * the latter wrapped as a DependedAnimation. Each test calls prepare, play, pause, stop or seek,
 * then waits with runUntil for the listener or the layers to show the result it needs. The checks
 * cover the timeline built from the frame times, the progress reported, the frame each layer is
 * shown, and that a load waits for every layer. Fields are fresh per test, so a test may swap the
 * animations list before starting.
 */
package com.bradanor.velocityweather.Map.Animation;

import static com.bradanor.velocityweather.Map.Animation.RecordingListener.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnimationControllerTest {
    static final ZonedDateTime NOON = ZonedDateTime.of(2026, 1, 1, 12, 0, 0, 0, ZoneOffset.UTC);

    // Every 10 minutes, and every 30 as a DependedAnimation, from 12:00 to 13:00.
    final MemoryAnimation radar = new MemoryAnimation(NOON, 10, 7);
    /**
     * 3 frames at 30 minutes are 12:00, 12:30 and 13:00, the same span as radar's 7 frames at 10
     * minutes.
     */
    final MemoryAnimation lightning = new MemoryAnimation(NOON, 30, 3);
    List<Animation> animations = Arrays.asList(radar, new MemoryAnimation.Depended(lightning));
    final RecordingListener listener = new RecordingListener(false);
    /**
     * The data source reads the field on each call, so reassigning animations before a start
     * changes what is played.
     */
    final AnimationController controller = new AnimationController(c -> animations, listener);

    static ZonedDateTime at(int hour, int minute, int second) {
        return NOON.withHour(hour).withMinute(minute).withSecond(second);
    }

    static List<ZonedDateTime> everyTenMinutes() {
        List<ZonedDateTime> frames = new ArrayList<>();
        for (int minute = 0; minute <= 60; minute += 10) {
            frames.add(NOON.plusMinutes(minute));
        }
        return frames;
    }

    private void prepare() {
        controller.prepareAnimation();
        // A prepare is expected to end with onAnimationLoadingFinish, so after this the frame
        // times are in place.
        runUntil(() -> listener.events.contains("onAnimationLoadingFinish"));
    }

    @Test
    public void prepareBuildsTheTimelineAtTheLargestIndependentStep() {
        prepare();

        assertEquals(Arrays.asList("onAnimationPrepare", "onAnimationLoadingFinish"), listener.events);
        // The two layers share 12:00, 12:30 and 13:00; each time is expected once, at radar's
        // 10-minute step.
        assertEquals(everyTenMinutes(), controller.frameTimes);
        assertEquals(NOON, controller.getStartDate());
        assertEquals(NOON.plusHours(1), controller.getEndDate());
        assertEquals(NOON.plusHours(1), controller.getNowDate());
    }

    @Test
    public void playLoadsThenShowsEveryFrameAndLoops() {
        controller.startAnimation();
        runUntil(() -> listener.progresses.contains(100));

        assertTrue(listener.events.containsAll(Arrays.asList("onAnimationPrepare", "onAnimationStart",
                "onAnimationLoadingStart", "onAnimationLoadingProgressChanged completed=10 pending=0")));
        assertEquals(everyTenMinutes(), listener.progressDates);
        // Seven frames make six intervals, so frame i is i × 100 / 6 rounded: 16.7 gives 17, 33.3
        // gives 33.
        assertEquals(Arrays.asList(0, 17, 33, 50, 67, 83, 100), listener.progresses);
        assertEquals(NOON.plusHours(1), radar.shown);
        assertEquals(NOON.plusHours(1), lightning.shown);

        runUntil(() -> listener.progressDates.size() > 7);
        // The eighth progress event is the first frame again: play loops.
        assertEquals(NOON, listener.progressDates.get(7));
    }

    @Test
    public void pauseHoldsTheFrameAndStopRewinds() {
        controller.startAnimation();
        runUntil(() -> listener.progresses.contains(50));

        controller.pauseAnimation();
        int shown = listener.progresses.size();
        long until = System.currentTimeMillis() + 300;
        runUntil(() -> System.currentTimeMillis() > until);
        assertEquals(AnimationController.PAUSED, controller.getAnimationState());
        assertEquals(shown, listener.progresses.size());

        controller.startAnimation();
        runUntil(() -> listener.progresses.size() > shown);
        // Paused at 50 percent, that is 12:30; resuming should go on with 12:40.
        assertEquals(NOON.plusMinutes(40), listener.progressDates.get(shown));

        controller.stopAnimation();
        assertEquals(AnimationController.STOPPED, controller.getAnimationState());
        assertEquals("onAnimationStop", listener.events.get(listener.events.size() - 1));
        // Stop is expected to cancel both layers, which clears their loaded flags.
        assertFalse(radar.loaded || lightning.loaded);

        int stopped = listener.progresses.size();
        controller.startAnimation();
        runUntil(() -> listener.progresses.size() > stopped);
        // After a stop, play should start again from the first frame.
        assertEquals(NOON, listener.progressDates.get(stopped));
    }

    @Test
    public void seekShowsThePercentsFrameReloadingFirst() {
        prepare();

        // After a bare prepare nothing is loaded, so this seek must load before it shows 12:30;
        // hence the wait.
        controller.setAnimationProgress(50);
        runUntil(() -> radar.shown != null);
        assertEquals(NOON.plusMinutes(30), radar.shown);
        assertEquals(NOON.plusMinutes(30), lightning.shown);
        assertEquals(AnimationController.PAUSED, controller.getAnimationState());
        assertEquals(Collections.singletonList(50), listener.progresses);

        controller.setAnimationProgress(100);
        // Frames are now loaded, so no wait is needed before checking.
        assertEquals(NOON.plusHours(1), radar.shown);
        assertEquals(NOON.plusHours(1), listener.progressDates.get(1));
    }

    @Test
    public void timelineRules() {
        // Halves round up; sub-millisecond parts are dropped.
        assertEquals(at(12, 30, 0), controller.roundToStep(at(12, 34, 59).withNano(1), 10));
        assertEquals(at(12, 40, 0), controller.roundToStep(at(12, 35, 0), 10));
        assertEquals(at(12, 50, 0), controller.floorToStep(at(12, 57, 0), 10));
        ZonedDateTime exact = at(12, 34, 59).withNano(1);
        // Step 0 returns the input instance unrounded, for both roundToStep and floorToStep.
        assertSame(exact, controller.roundToStep(exact, 0));
        assertSame(exact, controller.floorToStep(exact, 0));

        List<ZonedDateTime> expected = new ArrayList<>(everyTenMinutes().subList(0, 6));
        expected.add(at(12, 57, 0));
        // The start 12:03 floors to 12:00, steps run to 12:50, and the real finish 12:57 is
        // appended as it lies more than 60 s past 12:50.
        assertEquals(expected, controller.rebuildTimeline(new ArrayList<>(Arrays.asList(at(12, 57, 0), at(12, 3, 0))), 10));
        // A finish within 60 s of the floored one is not added.
        assertEquals(everyTenMinutes().subList(0, 3),
                controller.rebuildTimeline(new ArrayList<>(Arrays.asList(at(12, 20, 30), NOON)), 10));

        List<ZonedDateTime> unsorted = new ArrayList<>(Arrays.asList(at(12, 57, 0), at(12, 3, 0)));
        // Step 0 returns the same list, only sorted in place.
        assertSame(unsorted, controller.rebuildTimeline(unsorted, 0));
        assertEquals(Arrays.asList(at(12, 3, 0), at(12, 57, 0)), unsorted);

        assertThrows(IllegalArgumentException.class, () -> controller.rebuildTimeline(new ArrayList<>(), 10));
    }

    @Test
    public void playWithNoFramesStops() {
        animations = Collections.emptyList();

        controller.startAnimation();
        runUntil(() -> listener.events.contains("onAnimationStop"));

        assertEquals(AnimationController.STOPPED, controller.getAnimationState());
        // No frames means no timeline, so there is no start date.
        assertNull(controller.getStartDate());
    }

    @Test
    public void loadWaitsForEveryAnimation() {
        // Held, lightning keeps its 3 frames pending after radar's load is done.
        lightning.held = true;
        prepare();

        controller.setAnimationProgress(50);
        runUntil(() -> lightning.heldLoader != null);
        long until = System.currentTimeMillis() + 300;
        runUntil(() -> System.currentTimeMillis() > until);
        // 300 ms later still nothing is shown, as lightning has not finished.
        assertNull(radar.shown);

        // Releasing lightning lets the waiting seek to 12:30 go ahead.
        lightning.finishLoading(lightning.heldLoader);
        runUntil(() -> radar.shown != null);
        assertEquals(NOON.plusMinutes(30), radar.shown);
    }
}
