package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.Toast;

import androidx.fragment.app.u_2;
import androidx.preference.Preference;
import androidx.preference.PreferenceScreen;

import prefs.PreferenceFragmentBase;
import prefs.PreferenceStore;

import io.github.yigenhuobah.lanririo.R;

/**
 * About screen: version, disclaimer and links. The four MODULE_* arrays are parallel and indexed
 * together.
 */
public class AboutFragment extends PreferenceFragmentBase {
    public static final int[] MODULE_NAME_RES = new int[]{R.string.about_module_cloudmusictool, R.string.about_module_quietbox, R.string.about_module_lanririo, R.string.about_module_tiebaquiet};
    public static final int[] MODULE_DESC_RES = new int[]{R.string.about_module_cloudmusictool_en, R.string.about_module_quietbox_en, R.string.about_module_lanririo_en, R.string.about_module_tiebaquiet_en};
    public static final String[] MODULE_PACKAGES = new String[]{"io.github.exampledev.cloudmusictool", "io.github.exampledev.quietbox", "io.github.exampledev.lanririo", "io.github.exampledev.tiebaquiet"};
    public static final String[] MODULE_URLS = new String[]{"https://github.com/exampledev/cloudmusictool", "https://github.com/exampledev/quietbox", "https://github.com/exampledev/lanririo", "https://github.com/exampledev/tiebaquiet"};

    @Override
    public final void createPreferences(String str) {
        PreferenceStore store = this.preferenceManager;
        Context context = requireContext();

        PreferenceScreen screen = new PreferenceScreen(context, null);
        screen.k(store);
        setPreferenceScreen(screen);

        // Falls back to "?" and 0 when package info cannot be read, so the screen still builds.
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
            // getLongVersionCode is narrowed to int, which drops the high 32 bits.
            versionCode = (int) requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).getLongVersionCode();
        } catch (Throwable th2) {
        }

        Preference versionPreference = createPreference(R.string.app_name, formatString(R.string.about_version, versionName, versionCode));
        versionPreference.v();
        screen.B(versionPreference);

        Preference disclaimerPreference = createPreference(R.string.about_disclaimer_title, formatString(R.string.about_disclaimer, getString(R.string.app_target_name)));
        disclaimerPreference.v();
        screen.B(disclaimerPreference);
    }

    public final Preference createPreference(int titleRes, String summary) {
        Preference p = new Preference(requireContext(), null);
        p.x(titleRes);
        p.w(summary);
        return p;
    }

    /**
     * Any failure, such as no browser or a detached fragment, is turned into a toast rather than a
     * crash.
     */
    public final void openUrl(String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            u_2 host = this.host;
            if (host == null) {
                throw new IllegalStateException("Fragment " + this + " not attached to Activity");
            }
            host.b.startActivity(intent, null);
        } catch (Throwable th) {
            Toast.makeText(requireContext(), R.string.action_open_failed, 0).show();
        }
    }
}
