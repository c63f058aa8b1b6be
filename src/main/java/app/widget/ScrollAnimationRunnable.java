package app.widget;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;

/** AutoScroller's scroll step, posted on the list's animation frames while it scrolls. */
public final class ScrollAnimationRunnable implements Runnable {
    public final AutoScroller scroller;

    public ScrollAnimationRunnable(AutoScroller scroller) {
        this.scroller = scroller;
    }

    @Override
    public final void run() {
        // Once animating is false the runnable is not posted again, which ends the chain.
        if (!scroller.animating) return;
        ScrollState s = scroller.scrollState;
        long now = AnimationUtils.currentAnimationTimeMillis();
        if (scroller.cancelPending) {
            // Start the ramp after a reset.
            scroller.cancelPending = false;
            // lastTimeMillis -1 puts velocityAt back on the ramp-up. deltaTimeMillis = now makes
            // the first step scroll by 0 ms.
            s.startTimeMillis = now;
            s.lastTimeMillis = -1L;
            s.deltaTimeMillis = now;
            // The ramp-down then runs from 0.5 to 1 by velocityAt's formula.
            s.velocity = 0.5F;
        }
        // Finishing requires a stop time and that the ramp-down time has passed since it.
        boolean finished = s.lastTimeMillis > 0L && now > s.lastTimeMillis + s.elapsedMillis;
        if (finished || !scroller.canScrollInDirection()) {
            scroller.animating = false;
            return;
        }
        if (scroller.eatRegularClick) {
            // The list's own touch handling is cancelled once, so the touch doesn't click an item.
            scroller.eatRegularClick = false;
            long time = SystemClock.uptimeMillis();
            MotionEvent cancel = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
            scroller.targetView.onTouchEvent(cancel);
            cancel.recycle();
        }
        float value = s.velocityAt(now);
        // This is 4v(1−v): 0 at v = 0, a peak of 1 at v = 0.5, and 0 again at v = 1. Speed
        // therefore rises to full during the run and falls to zero over the ramp-down; v = 0.25
        // gives 0.75.
        float scale = -4.0F * value * value + 4.0F * value;
        long elapsed = now - s.deltaTimeMillis;
        s.deltaTimeMillis = now;
        // For example, 16 ms × 1.0 × 0.5 px/ms = 8 px. The int cast truncates, so very short steps
        // scroll 0 px.
        scroller.listView.scrollListBy((int) (elapsed * scale * s.velocityY));
        scroller.targetView.postOnAnimation(this);
    }
}
