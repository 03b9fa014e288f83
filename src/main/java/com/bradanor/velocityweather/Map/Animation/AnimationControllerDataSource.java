package com.bradanor.velocityweather.Map.Animation;

import java.util.List;

/**
 * Supplies the animations that an AnimationController plays; asked again on every prepare.
 */
public interface AnimationControllerDataSource {
    List<Animation> getAnimations(AnimationController controller);
}
