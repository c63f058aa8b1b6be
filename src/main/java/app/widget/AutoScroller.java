/*
 * Touch listener that auto-scrolls a ListView. Each down or move event turns the touch position
 * into X and Y velocities, and when a scroll is possible along Y it starts a
 * ScrollAnimationRunnable, delayed by the tap timeout on the first start after a down. onTouch
 * always returns false, so the list still receives every touch. State shared with the runnable
 * lives in ScrollState and in the animating and cancelPending flags, and up or cancel events end
 * with scrollTick.
 */
package app.widget;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;

import android.widget.ListView;

/**
 * Scrolls a ListView while the touch sits near its top or bottom edge, ramping the speed up
 * the deeper the touch is inside the edge zone.
 */
public final class AutoScroller implements View.OnTouchListener {
   private static final float NO_MAX = Float.MAX_VALUE;
   public static final int TAP_TIMEOUT;
   public boolean alreadyDelayed;
   public boolean animating;
   public boolean cancelPending;
   /**
    * Starts false; onTouch ignores all events until it is set to true.
    */
   public boolean enabled;
   public boolean eatRegularClick;
   public final int edgeType;
   public final int delayMillis;
   public final AccelerateInterpolator interpolator;
   public final float[] maximumEdges;
   public final float[] maximumVelocity;
   public final float[] minimumVelocity;
   public final float[] relativeEdges;
   public final float[] relativeVelocity;
   public ScrollAnimationRunnable scrollRunnable;
   public final ScrollState scrollState;
   public final ListView listView;
   public final ListView targetView;

   static {
      TAP_TIMEOUT = ViewConfiguration.getTapTimeout();
   }

   public AutoScroller(ListView listView) {
      ScrollState s = new ScrollState();
      s.startTimeMillis = Long.MIN_VALUE;
      s.lastTimeMillis = -1L;
      s.deltaTimeMillis = 0L;
      this.scrollState = s;
      this.interpolator = new AccelerateInterpolator();
      this.relativeEdges = new float[]{0.0F, 0.0F};
      this.maximumEdges = new float[]{NO_MAX, NO_MAX};
      this.relativeVelocity = new float[]{0.0F, 0.0F};
      this.minimumVelocity = new float[]{0.0F, 0.0F};
      this.maximumVelocity = new float[]{NO_MAX, NO_MAX};
      this.targetView = listView;
      // The velocity bounds scale with screen density. At density 2.0 the maximum is
      // (int)(3150.5)/1000 = 3.15 and the minimum is (int)(630.5)/1000 = 0.63.
      float density = Resources.getSystem().getDisplayMetrics().density;
      float f = (float)((int)(1575.0F * density + 0.5F)) / 1000.0F;
      this.maximumVelocity[1] = f;
      this.maximumVelocity[0] = f;
      f = (float)((int)(315.0F * density + 0.5F)) / 1000.0F;
      this.minimumVelocity[1] = f;
      this.minimumVelocity[0] = f;
      this.edgeType = 1;
      this.maximumEdges[1] = NO_MAX;
      this.maximumEdges[0] = NO_MAX;
      // The edge zone is 20% of the view size on each axis, and maximumEdges stays unbounded.
      this.relativeEdges[1] = 0.2F;
      this.relativeEdges[0] = 0.2F;
      this.relativeVelocity[1] = 0.001F;
      this.relativeVelocity[0] = 0.001F;
      this.delayMillis = TAP_TIMEOUT;
      s.durationMillis = 500;
      s.maxElapsedMillis = 500;
      this.listView = listView;
   }

   /**
    * For edge types 0 and 1 it returns 1 - pos/edge inside the zone (edge 200 and pos 50 give
    * 0.75) and 0 once pos reaches the edge. A negative pos gives 0, unless type 1 is already
    * animating, which keeps the strength at 1. Type 2 gives pos/-edge only for a negative pos. An
    * edge of 0, or any other type, gives 0.
    */
   public final float computeEdgeDelta(float pos, float edgeG) {
      float ret = 0.0F;
      if (edgeG != 0.0F) {
         int i = this.edgeType;
         edgeCheck: {
            if (i != 0 && i != 1) {
               if (i != 2) {
                  return 0.0F;
               }

               if (pos < 0.0F) {
                  return pos / -edgeG;
               }
            } else {
               if (pos >= edgeG) {
                  return 0.0F;
               }

               if (pos < 0.0F) {
                  break edgeCheck;
               }

               return 1.0F - pos / edgeG;
            }
         }

         ret = 0.0F;
         if (this.animating && i == 1) {
            return 1.0F;
         }
      }

      return ret;
   }

   public final boolean canScrollInDirection() {
      ScrollState s = this.scrollState;
      // Dividing by the absolute value gives the sign. A zero velocity yields NaN, which casts to
      // int 0, so no scroll starts.
      int direction = (int)(s.velocityY / Math.abs(s.velocityY));
      if (direction == 0) {
         return false;
      } else {
         ListView list = this.listView;
         int count = list.getCount();
         if (count == 0) {
            return false;
         }

         int childCount = list.getChildCount();
         int firstPos = list.getFirstVisiblePosition();
         if (direction > 0) {
            int lastPos = firstPos + childCount;
            // Downward scroll is possible while items remain past the last visible one, or while
            // the last child extends below the list's bottom.
            return lastPos < count || list.getChildAt(childCount - 1).getBottom() > list.getHeight();
         } else {
            if (direction < 0) {
               // Upward scroll is possible while the first visible position is above 0, or while
               // the first child is cut off at the top.
               if (firstPos > 0) {
                  return true;
               }

               int top = list.getChildAt(0).getTop();
               if (top < 0) {
                  return true;
               }

               return false;
            }

            return false;
         }
      }
   }

   public static float clamp(float value, float min, float max) {
      if (value > max) {
         value = max;
      } else if (value < min) {
         value = min;
      }

      return value;
   }

   /**
    * Subtracts the low-edge strength from the high-edge strength, so near the top the result is
    * negative. For example, with size 1000, edge 200 and coordinate 50: low is 0.75 and high is 0,
    * giving -0.75, which the accelerate curve squares to -0.5625. Multiplied by 0.001 * targetSize
    * 1000 that is 0.5625, clamped up to the 0.63 minimum at density 2, so it returns -0.63.
    */
   public final float computeVelocity(float coordinate, float parentSize, float targetSize, int direction) {
      float maximumEdge = this.maximumEdges[direction];
      float edge = clamp(this.relativeEdges[direction] * parentSize, 0.0F, maximumEdge);
      float valueLow = this.computeEdgeDelta(coordinate, edge);
      float valueHigh = this.computeEdgeDelta(parentSize - coordinate, edge);
      float computedVelocity = valueHigh - valueLow;
      float interpolated;
      if (computedVelocity < 0.0F) {
         interpolated = -this.interpolator.getInterpolation(-computedVelocity);
         computedVelocity = clamp(interpolated, -1.0F, 1.0F);
      } else {
         if (!(computedVelocity > 0.0F)) {
            return 0.0F;
         }

         interpolated = this.interpolator.getInterpolation(computedVelocity);
         computedVelocity = clamp(interpolated, -1.0F, 1.0F);
      }

      if (computedVelocity == 0.0F) {
         return 0.0F;
      } else {
         float relativeVelocity = this.relativeVelocity[direction];
         float minimumVelocity = this.minimumVelocity[direction];
         float maximumVelocity = this.maximumVelocity[direction];
         float delta = relativeVelocity * targetSize;
         if (computedVelocity > 0.0F) {
            return clamp(computedVelocity * delta, minimumVelocity, maximumVelocity);
         } else {
            return -clamp(-computedVelocity * delta, minimumVelocity, maximumVelocity);
         }
      }
   }

   public final void scrollTick() {
      // After a start, cancelPending is already true, so the tick at up or cancel only clears
      // animating.
      if (this.cancelPending) {
         this.animating = false;
      } else {
         long anim = AnimationUtils.currentAnimationTimeMillis();
         ScrollState s = this.scrollState;
         // The time since startTimeMillis is clamped to 0..maxElapsedMillis; for example, 700 ms
         // becomes 500.
         int elapsed = (int)(anim - s.startTimeMillis);
         int maxMillis = s.maxElapsedMillis;
         if (elapsed > maxMillis) {
            elapsed = maxMillis;
         } else if (elapsed < 0) {
            elapsed = 0;
         }

         s.elapsedMillis = elapsed;
         s.velocity = s.velocityAt(anim);
         s.lastTimeMillis = anim;
      }
   }

   @Override
   public final boolean onTouch(View view, MotionEvent event) {
      if (!this.enabled) {
         return false;
      } else {
         switch(event.getActionMasked()) {
         case MotionEvent.ACTION_DOWN:
            this.eatRegularClick = true;
            this.alreadyDelayed = false;
         // ACTION_DOWN falls through, so the first touch also computes velocities and may start
         // scrolling at once.
         case MotionEvent.ACTION_MOVE:
            ScrollState s = this.scrollState;
            s.velocityX = this.computeVelocity(event.getX(), (float)view.getWidth(), (float)this.targetView.getWidth(), 0);
            s.velocityY = this.computeVelocity(event.getY(), (float)view.getHeight(), (float)this.targetView.getHeight(), 1);
            // canScrollInDirection only checks velocityY; the X velocity is stored but does not
            // gate the start.
            if (!this.animating && this.canScrollInDirection()) {
               if (this.scrollRunnable == null) {
                  this.scrollRunnable = new ScrollAnimationRunnable(this);
               }

               this.animating = true;
               this.cancelPending = true;
               // only the first start after a touch-down waits for the tap timeout
               boolean delay = !this.alreadyDelayed && this.delayMillis > 0;

               if (delay) {
                  this.targetView.postOnAnimationDelayed(this.scrollRunnable, (long)this.delayMillis);
               } else {
                  // Without a delay, the runnable runs inline on this touch event.
                  this.scrollRunnable.run();
               }

               this.alreadyDelayed = true;
            }
            break;
         case MotionEvent.ACTION_UP:
         case MotionEvent.ACTION_CANCEL:
            this.scrollTick();
            break;
         }

         return false;
      }
   }
}
