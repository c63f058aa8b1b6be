/*
 * Handles the two action rows of the diagnostics screen: kind 0 rebuilds the screen, and any other
 * kind builds a plain-text report and puts it on the clipboard. The report holds the app name and
 * version, a header with the time the screen was last built, and one line per module with its
 * status from DiagnosticsFragment.describeModuleStatus.
 */
package app.settings;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.format.DateFormat;
import android.widget.Toast;

import androidx.preference.Preference;

import io.github.yigenhuobah.lanririo.R;

import java.util.Date;

public final class DiagnosticsActionListener implements Preference.OnPreferenceClickListener {
    // 0 refreshes the screen, anything else copies the report to the clipboard
    public final int kind;
    public final DiagnosticsFragment diagnosticsFragment;

    public DiagnosticsActionListener(DiagnosticsFragment diagnosticsFragment, int kind) {
        this.kind = kind;
        this.diagnosticsFragment = diagnosticsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (this.kind) {
            case 0:
                diagnosticsFragment.refreshScreen();
                return true;
            default:
                StringBuilder sb = new StringBuilder();
                sb.append(diagnosticsFragment.getString(R.string.app_name)).append(' ');
                // The version name falls back to "?" when the lookup fails or returns null.
                String vn = "?";
                try {
                    PackageInfo pi = diagnosticsFragment.requireContext().getPackageManager().getPackageInfo(diagnosticsFragment.requireContext().getPackageName(), 0);
                    String name = pi.versionName;
                    if (name != null) {
                        vn = name;
                    }
                } catch (Throwable th) {
                }
                sb.append(vn).append('\n');
                // The header time is refreshTimeMillis, set by the last screen build rather than
                // at the moment of copying.
                sb.append(diagnosticsFragment.getString(R.string.diag_header, DateFormat.getTimeFormat(diagnosticsFragment.requireContext()).format(new Date(diagnosticsFragment.refreshTimeMillis)))).append('\n');
                for (DiagnosticModule module : DiagnosticModule.values()) {
                    // Writes one line per module in enum order: the label, its localized name,
                    // then ": " and the status text.
                    sb.append(module.label).append(' ').append(diagnosticsFragment.getString(module.labelRes)).append(": ").append(diagnosticsFragment.describeModuleStatus(module)).append('\n');
                }
                try {
                    ClipboardManager cm = (ClipboardManager) diagnosticsFragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The toast only appears when a clipboard service was found; any Throwable
                    // while copying is dropped without feedback.
                    if (cm != null) {
                        cm.setPrimaryClip(ClipData.newPlainText("diagnostics", sb.toString()));
                        Toast.makeText(diagnosticsFragment.requireContext(), R.string.diag_copied, Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable th2) {
                }
                return true;
        }
    }
}
