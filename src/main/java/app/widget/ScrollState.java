package app.widget;

/**
 * AutoScroller's ramp: the speed rises over durationMillis from the start, and after a stop falls
 * over elapsedMillis (the ramp-down, at most maxElapsedMillis) from the stop time. velocityX and
 * velocityY are the target speeds in pixels per millisecond.
 */
public final class ScrollState {
    public long startTimeMillis;
    public long lastTimeMillis;
    public long deltaTimeMillis;
    public int durationMillis;
    public int maxElapsedMillis;
    public int elapsedMillis;
    public float velocity;
    public float velocityX;
    public float velocityY;

    /** The ramp value at time: 0 before the start, up to 0.5 while running, up to 1 after a stop. */
    public final float velocityAt(long time) {
        // Before the start the value is 0.
        if (time < startTimeMillis) return 0.0F;
        if (lastTimeMillis < 0L || time < lastTimeMillis) {
            // For example, with durationMillis 500, 250 ms after the start gives 0.5 × 0.5 = 0.25.
            return 0.5F * AutoScroller.clamp((float) (time - startTimeMillis) / durationMillis, 0.0F, 1.0F);
        }
        // elapsedMillis 0 makes the ramp-down complete at once.
        float rampDown = elapsedMillis == 0 ? 1.0F
                : AutoScroller.clamp((float) (time - lastTimeMillis) / elapsedMillis, 0.0F, 1.0F);
        // With velocity 0.5 this runs from 0.5 at the stop to 1 when the ramp-down ends.
        return (1.0F - velocity) + velocity * rampDown;
    }
}
