package com.bradanor.velocityweather.Map.Animation;

import static com.bradanor.velocityweather.Map.Animation.RecordingListener.runUntil;

import com.bradanor.velocityweather.Core.SDKConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;

/**
 * The SDK's short example, run under Robolectric, which stands in for Android; not a test, run
 * only when named: mvn -q test -Dtest=SdkExample
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {

    @Test
    public void run() {
        SDKConfiguration.setSharedAccessKeyAndSecret("my-key", "my-key-secret");
        SDKConfiguration.setAPIHost("https://my.custom.host/v1/");
        SDKConfiguration.setMapsHost("https://my.custom.maps.host/v1/");
        SDKConfiguration.measurementSystem = SDKConfiguration.Measurement.Metric;

        // Two layers an hour long, about the present: radar every 10 minutes, and lightning
        // every 5, which follows the radar's timeline.
        ZonedDateTime first = ZonedDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.HOURS).minusMinutes(30);
        MemoryAnimation radar = new MemoryAnimation(first, 10, 7);
        Animation lightning = new MemoryAnimation.Depended(new MemoryAnimation(first, 5, 13));
        RecordingListener listener = new RecordingListener(true);
        AnimationController controller = new AnimationController(c -> Arrays.asList(radar, lightning), listener);

        System.out.println("== prepare");
        controller.prepareAnimation();
        runUntil(() -> listener.events.contains("onAnimationLoadingFinish"));
        System.out.println("timeline " + controller.getStartDate() + " to " + controller.getEndDate()
                + ", now " + controller.getNowDate());

        System.out.println("== play to the end of a loop");
        controller.startAnimation();
        runUntil(() -> listener.progresses.contains(100));

        System.out.println("== seek to 50%");
        controller.setAnimationProgress(50);
        System.out.println("== pause");
        controller.pauseAnimation();
        System.out.println("== stop");
        controller.stopAnimation();
    }
}
