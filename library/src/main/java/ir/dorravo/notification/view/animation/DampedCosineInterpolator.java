/*
 * Maps animation progress to an output that starts at 0, overshoots, then settles at 1, following
 * a cosine that decays as e^(-10·input).
 */
package ir.dorravo.notification.view.animation;

import android.view.animation.Interpolator;

/** Damped cosine oscillation that settles at 1. */
public final class DampedCosineInterpolator implements Interpolator {
    private static final float DEFAULT_AMPLITUDE = 1f;
    private static final double DEFAULT_DAMPING_FACTOR = 0.1;
    private static final double DEFAULT_ANGULAR_FREQUENCY = 8.0;
    @Override
    public float getInterpolation(float input) {
        final double dampedExponent = DEFAULT_AMPLITUDE * Math.pow(Math.E, -input / DEFAULT_DAMPING_FACTOR);
        // Input 0 gives -cos(0)+1 = 0, and input 1 gives about 1.
        return (float) (-1 * dampedExponent * Math.cos(DEFAULT_ANGULAR_FREQUENCY * input) + DEFAULT_AMPLITUDE);
    }
}
