/*
 * Forwards a pull with its touch displacement to EdgeEffect.onPull unchanged.
 */
package app.widget;

import android.widget.EdgeEffect;

public abstract class EdgeEffectHelper {
   public static void pull(EdgeEffect edgeEffect, float deltaDistance, float displacement) {
      edgeEffect.onPull(deltaDistance, displacement);
   }
}
