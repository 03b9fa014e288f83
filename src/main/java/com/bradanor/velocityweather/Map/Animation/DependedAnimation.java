package com.bradanor.velocityweather.Map.Animation;

/**
 * An animation that follows the others: its timestep does not set the controller's timeline.
 */
public abstract class DependedAnimation extends Animation {
}
