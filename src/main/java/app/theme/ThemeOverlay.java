/*
 * Wraps a context in a ContextThemeWrapper built from the materialThemeOverlay attribute. It then
 * layers any extra overlay attributes and a view-level theme on top. wrapContext is the entry
 * point with no extra overlays.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import io.github.yigenhuobah.lanririo.R;

public abstract class ThemeOverlay {
   public static final int[] THEME_ATTRS;
   public static final int[] OVERLAY_ATTRS = new int[]{R.attr.materialThemeOverlay};

   static {
      // android.R.attr.theme, then the app's own theme attribute
      THEME_ATTRS = new int[]{android.R.attr.theme, R.attr.theme};
   }

   /**
    * Returns the original context when no overlay is set, or when it is already a ContextThemeWrapper
    * with that same overlay, so repeated wrapping is avoided.
    */
   public static Context applyThemeOverlays(int attr, int res, Context context, AttributeSet attrs, int[] overlayAttrs) {
      int[] themeArray = new int[1];
      // Reads materialThemeOverlay from the view attributes, then from the default style attribute
      // and style resource; 0 means none was set.
      TypedArray t = context.obtainStyledAttributes(attrs, OVERLAY_ATTRS, attr, res);
      themeArray[0] = t.getResourceId(0, 0);
      t.recycle();
      final Context themeContext;
      if (themeArray[0] != 0 && !(context instanceof ContextThemeWrapper && ((ContextThemeWrapper)context).getThemeResId() == themeArray[0])) {
         themeContext = new ContextThemeWrapper(context, themeArray[0]);
      } else {
         return context;
      }

      int i;
      int themeRes;
      int[] overlayResIds = new int[overlayAttrs.length];
      if (overlayAttrs.length > 0) {
         // Each extra attribute resolves to a theme resource id, or 0 when unset; zeros are
         // skipped when the overlays are applied.
         t = context.obtainStyledAttributes(attrs, overlayAttrs, attr, res);
         i = 0;

         while(true) {
            if (i >= overlayResIds.length) {
               break;
            }

            overlayResIds[i] = t.getResourceId(i, 0);
            ++i;
         }

         t.recycle();
      }

      for(i = 0; i < overlayResIds.length; ++i) {
         themeRes = overlayResIds[i];
         if (themeRes != 0) {
            // Applied with force true, so these styles override values already in the wrapped
            // theme.
            themeContext.getTheme().applyStyle(themeRes, true);
         }
      }

      // Read from the view attributes only, without the default style. android:theme wins over the
      // app's theme attribute when both are set, and it is applied last, on top of the overlays.
      t = context.obtainStyledAttributes(attrs, THEME_ATTRS);
      themeRes = t.getResourceId(0, 0);
      int defaultTheme = t.getResourceId(1, 0);
      t.recycle();
      if (themeRes != 0) {
         defaultTheme = themeRes;
      }

      if (defaultTheme != 0) {
         themeContext.getTheme().applyStyle(defaultTheme, true);
      }

      return themeContext;
   }

   public static Context wrapContext(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
      return applyThemeOverlays(defStyleAttr, defStyleRes, context, attrs, new int[0]);
   }
}
