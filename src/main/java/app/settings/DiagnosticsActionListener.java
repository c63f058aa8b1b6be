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

/**
 * A single listener type for the two diagnostics actions, chosen by kind.
 */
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
                DiagnosticsFragment diagnosticsFragment = this.diagnosticsFragment;
                diagnosticsFragment.refreshScreen();
                return true;
            // Builds a plain-text report: the app name and version, the time of the last refresh
            // (not the current time), then one line per module.
            default:
                DiagnosticsFragment diagnosticsFragment2 = this.diagnosticsFragment;
                StringBuilder sb = new StringBuilder();
                sb.append(diagnosticsFragment2.getString(R.string.app_name)).append(' ');
                String vn = "?";
                try {
                    PackageInfo pi = diagnosticsFragment2.requireContext().getPackageManager().getPackageInfo(diagnosticsFragment2.requireContext().getPackageName(), 0);
                    String pinfo_info = pi.versionName;
                    if (pinfo_info != null) {
                        vn = pinfo_info;
                    }
                } catch (Throwable th) {
                }
                sb.append(vn).append('\n');
                // refreshTimeMillis comes from the last build, so the copied time matches the
                // header shown on screen.
                sb.append(diagnosticsFragment2.getString(R.string.diag_header, DateFormat.getTimeFormat(diagnosticsFragment2.requireContext()).format(new Date(diagnosticsFragment2.refreshTimeMillis)))).append('\n');
                for (DiagnosticModule module : DiagnosticModule.values()) {
                    sb.append(module.label).append(' ').append(diagnosticsFragment2.getString(module.labelRes)).append(": ").append(diagnosticsFragment2.describeModuleStatus(module)).append('\n');
                }
                // Clipboard errors are swallowed. The toast appears only when a clipboard service
                // was found.
                try {
                    ClipboardManager cm = (ClipboardManager) diagnosticsFragment2.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm != null) {
                        cm.setPrimaryClip(ClipData.newPlainText("diagnostics", sb.toString()));
                        Toast.makeText(diagnosticsFragment2.requireContext(), R.string.diag_copied, Toast.LENGTH_SHORT).show();
                    }
                } catch (Throwable th2) {
                }
                return true;
        }
    }
}
