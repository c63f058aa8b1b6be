/*
 * Click listener for the two link rows on the About screen; it picks a fixed page by its kind and
 * hands the address to AboutFragment.openUrl.
 */
package app.settings;

import androidx.preference.Preference;

public final class AboutLinkListener implements Preference.OnPreferenceClickListener {
   // 0 opens the project page, anything else the licence page
   public final int kind;
   public final AboutFragment aboutFragment;

   public AboutLinkListener(AboutFragment aboutFragment, int kind) {
      this.kind = kind;
      this.aboutFragment = aboutFragment;
   }

   @Override
   public final boolean onPreferenceClick(Preference preference) {
      // Both branches return true, which marks the click as handled.
      switch (this.kind) {
         case 0:
            this.aboutFragment.openUrl("https://github.com/exampledev/lanririo");
            return true;
         default:
            this.aboutFragment.openUrl("https://github.com/exampledev/lanririo/blob/main/LICENSE");
            return true;
      }
   }
}
