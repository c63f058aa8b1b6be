/*
 * A preference row whose bound layout holds one text view listing the module entries. Each entry
 * is drawn as a colored clickable span that opens that module's address through
 * AboutFragment.openUrl.
 */
package app.settings;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.preference.Preference;

import androidx.preference.PreferenceViewHolder;

import io.github.yigenhuobah.lanririo.R;

public final class AboutLinksPreference extends Preference {
    public final AboutFragment aboutFragment;

    public AboutLinksPreference(AboutFragment fragment, Context context) {
        super(context, null);
        this.aboutFragment = fragment;
    }

    @Override // androidx.preference.Preference
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView linksView = (TextView)holder.findViewById(R.id.about_links);
        // Returns quietly if the layout set on this row has no view with this id, which leaves the
        // row without links.
        if (linksView == null) {
            return;
        }

        SpannableStringBuilder builder = new SpannableStringBuilder();
        AboutFragment fragment = this.aboutFragment;
        int color = fragment.requireContext().getColor(R.color.about_link);

        for(int i = 0; i < 4; ++i) {
            if (i > 0) {
                builder.append('\n');
            }

            // Each label reads as "name (description)". The entry whose package equals the literal
            // below gets the current mark appended.
            String label = fragment.getString(AboutFragment.MODULE_NAME_RES[i]) + " (" + fragment.getString(AboutFragment.MODULE_DESC_RES[i]) + ")";
            if (AboutFragment.MODULE_PACKAGES[i].equals("io.github.exampledev.lanririo")) {
                label = label + fragment.getString(R.string.about_current_mark);
            }

            // start and end bracket just this label, so each span covers one line and leaves out
            // the newline separators.
            int start = builder.length();
            builder.append(label);
            int end = builder.length();
            String url = AboutFragment.MODULE_URLS[i];
            // SPAN_EXCLUSIVE_EXCLUSIVE: text appended later does not grow the link.
            builder.setSpan(new LinkSpan(fragment, url, color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        linksView.setText(builder);
        // Without LinkMovementMethod the text view would not forward taps to the ClickableSpans.
        // The transparent highlight stops a tapped link from being painted with a selection color.
        linksView.setMovementMethod(LinkMovementMethod.getInstance());
        linksView.setHighlightColor(Color.TRANSPARENT);
    }
}
