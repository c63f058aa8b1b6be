/*
 * Builds the About settings screen in code. It shows a version line read from the package manager,
 * a disclaimer, a block of module links, and two clickable rows for the project and licence pages.
 * Every click, from the link spans or from either listener, ends in openUrl, which starts a view
 * intent and shows a toast if that fails. The four static arrays are read by position, so entry i
 * of each must describe the same module.
 */
package app.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import io.github.yigenhuobah.lanririo.R;

public class AboutFragment extends PreferenceFragmentCompat {
    /**
     * These are parallel arrays. The links preference reads indexes 0 to 3 of each, so every array
     * needs at least four entries in the same order.
     */
    public static final int[] MODULE_NAME_RES = new int[]{R.string.about_module_cloudmusictool, R.string.about_module_quietbox, R.string.about_module_lanririo, R.string.about_module_tiebaquiet};
    public static final int[] MODULE_DESC_RES = new int[]{R.string.about_module_cloudmusictool_en, R.string.about_module_quietbox_en, R.string.about_module_lanririo_en, R.string.about_module_tiebaquiet_en};
    public static final String[] MODULE_PACKAGES = new String[]{"io.github.exampledev.cloudmusictool", "io.github.exampledev.quietbox", "io.github.exampledev.lanririo", "io.github.exampledev.tiebaquiet"};
    public static final String[] MODULE_URLS = new String[]{"https://github.com/exampledev/cloudmusictool", "https://github.com/exampledev/quietbox", "https://github.com/exampledev/lanririo", "https://github.com/exampledev/tiebaquiet"};

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String str) {
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
        setPreferenceScreen(screen);

        // Falls back to "?" when the package lookup fails or versionName is null, so the summary
        // always has text.
        String versionName = "?";
        try {
            PackageInfo pi = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0);
            String vn = pi.versionName;
            if (vn != null) {
                versionName = vn;
            }
        } catch (Throwable th) {
        }

        int versionCode = 0;
        try {
            // The long version code is cast to int, which keeps only its low 32 bits; any
            // Throwable during the lookup leaves it at 0.
            versionCode = (int) requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).getLongVersionCode();
        } catch (Throwable th2) {
        }

        // The version row is informational only, so it is not selectable.
        Preference versionPreference = createPreference(R.string.app_name, getString(R.string.about_version, versionName, versionCode));
        versionPreference.setSelectable(false);
        screen.addPreference(versionPreference);

        Preference disclaimerPreference = createPreference(R.string.about_disclaimer_title, getString(R.string.about_disclaimer, getString(R.string.app_target_name)));
        disclaimerPreference.setSelectable(false);
        screen.addPreference(disclaimerPreference);

        // The row itself is not selectable; its links are handled by the clickable spans that the
        // preference sets on its text view.
        AboutLinksPreference links = new AboutLinksPreference(this, requireContext());
        links.setLayoutResource(R.layout.preference_about_links);
        links.setSelectable(false);
        screen.addPreference(links);

        Preference project = createPreference(R.string.about_project_title, getString(R.string.about_project_summary));
        project.setOnPreferenceClickListener(new AboutLinkListener(this, 0));
        screen.addPreference(project);

        Preference license = createPreference(R.string.about_license_title, getString(R.string.about_license_summary));
        license.setOnPreferenceClickListener(new AboutLinkListener(this, 1));
        screen.addPreference(license);
    }

    public final Preference createPreference(int titleRes, String summary) {
        Preference p = new Preference(requireContext(), null);
        p.setTitle(titleRes);
        p.setSummary(summary);
        return p;
    }

    /**
     * Every link on this screen ends here. Any Throwable from parsing or starting the intent, such
     * as having no activity to handle it, turns into a short toast instead of a crash.
     */
    public final void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Throws when the fragment is not attached to an activity.
            startActivity(intent);
        } catch (Throwable th) {
            // The preference manager keeps its context after a detach, when requireContext() throws.
            Toast.makeText(getPreferenceManager().getContext().getApplicationContext(), R.string.action_open_failed, Toast.LENGTH_SHORT).show();
        }
    }
}
