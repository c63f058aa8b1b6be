/*
 * A clickable text span that opens its address through AboutFragment.openUrl and draws in a fixed
 * color.
 */
package app.settings;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

public final class LinkSpan extends ClickableSpan {
   public final AboutFragment aboutFragment;
   public final int color;
   public final String url;

   public LinkSpan(AboutFragment aboutFragment, String url, int color) {
      super();
      this.aboutFragment = aboutFragment;
      this.url = url;
      this.color = color;
   }

   @Override
   public final void onClick(View widget) {
      this.aboutFragment.openUrl(this.url);
   }

   @Override
   public final void updateDrawState(TextPaint textPaint) {
      super.updateDrawState(textPaint);
      textPaint.setColor(this.color);
      // Replaces the default link color and drops the underline that ClickableSpan draws.
      textPaint.setUnderlineText(false);
   }
}
