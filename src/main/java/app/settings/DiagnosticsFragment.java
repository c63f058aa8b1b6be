/*
 * Builds a diagnostics screen that shows, for each module, status values read through
 * StatusProvider: a "reg." value, a "skip." value and a hit count. Modules are grouped into one
 * category per kind. A notice follows when no module has any data, and refresh and copy actions
 * handled by DiagnosticsActionListener come last. refreshScreen clears and rebuilds the whole
 * screen and runs on every resume, so the values are read again each time.
 */
package app.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;

import com.lanririo.app.StatusProvider;

import io.github.yigenhuobah.lanririo.R;

import java.util.Date;

import groups.GroupKind;

public class DiagnosticsFragment extends PreferenceFragmentCompat {
    /**
     * Wall-clock time of the last build, shown in the header and in the copied report.
     */
    public long refreshTimeMillis;

    @Override
    public final void onResume() {
        super.onResume();
        refreshScreen();
    }

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String s) {
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(requireContext());
        setPreferenceScreen(screen);
        buildDiagnosticsScreen(screen);
    }

    public final void buildDiagnosticsScreen(PreferenceScreen screen) {
        this.refreshTimeMillis = System.currentTimeMillis();

        Preference header = new Preference(requireContext(), null);
        header.setTitle(R.string.diag_title);
        header.setSummary(getString(R.string.diag_header, DateFormat.getTimeFormat(requireContext()).format(new Date(this.refreshTimeMillis))) + "\n" + getString(R.string.diag_hint));
        header.setSelectable(false);
        screen.addPreference(header);

        int[] kinds = new int[5];
        // Only the first five kinds are shown; arraycopy throws IndexOutOfBoundsException if
        // GroupKind.KINDS has fewer than five.
        System.arraycopy(GroupKind.KINDS, 0, kinds, 0, 5);
        boolean hasAnyData = false;
        for (int kind : kinds) {
            DiagnosticModule[] all = DiagnosticModule.values();
            int count = all.length;
            int j = 0;
            // a category is only added for kinds that have at least one module
            while (j < count) {
                DiagnosticModule module = all[j];
                if (module.group != kind) {
                    j++;
                } else {
                    // The first module of this kind creates the category, and the inner loop then
                    // adds every member of the kind. The break after it ends the scan, so the
                    // category is never built twice.
                    PreferenceCategory category = new PreferenceCategory(requireContext(), null);
                    // Index 0 gives group_ad, 1 gives group_ui, 2 gives group_pv, 3 gives
                    // group_en, and any other index keeps group_ex.
                    int groupIndex = GroupKind.kindIndex(kind);
                    int groupRes = R.string.group_ex;
                    if (groupIndex != 0) {
                        if (groupIndex == 1) groupRes = R.string.group_ui;
                        else if (groupIndex == 2) groupRes = R.string.group_pv;
                        else if (groupIndex == 3) groupRes = R.string.group_en;
                    } else {
                        groupRes = R.string.group_ad;
                    }
                    category.setTitle(groupRes);
                    screen.addPreference(category);

                    DiagnosticModule[] modules = DiagnosticModule.values();
                    int memberCount = modules.length;
                    for (int k = 0; k < memberCount; k++) {
                        DiagnosticModule member = modules[k];
                        if (member.group == kind) {
                            Preference p = new Preference(requireContext(), null);
                            // The key is "diag_" plus the module key; for example, key x gives
                            // diag_x.
                            p.setKey("diag_".concat(member.key));
                            String title = member.label + "  " + getString(member.labelRes);
                            p.setTitle(title);
                            p.setSummary(describeModuleStatus(member));
                            p.setSelectable(false);
                            category.addPreference(p);

                            Context ctx = requireContext();
                            String hook = StatusProvider.getReportValue(ctx, "reg.", member.key);
                            String skip = StatusProvider.getReportValue(ctx, "skip.", member.key);
                            long hit = StatusProvider.getHitCount(ctx, member.key);
                            // Uses the same test as describeModuleStatus: a module has data if
                            // either value is non-empty or its hit count is above zero. A single
                            // such module is enough to suppress the empty notice.
                            if (!(hook != null && !hook.isEmpty()) && !(skip != null && !skip.isEmpty()) && hit <= 0) {
                            } else {
                                hasAnyData = true;
                            }
                        }
                    }
                    break;
                }
            }
        }

        // Shown after the categories, naming the target app through app_target_name.
        if (!hasAnyData) {
            Preference empty = new Preference(requireContext(), null);
            empty.setTitle(R.string.diag_empty_title);
            empty.setSummary(getString(R.string.diag_empty, getString(R.string.app_target_name)));
            empty.setSelectable(false);
            screen.addPreference(empty);
        }

        // Both action rows are always added last, whatever the data state.
        Preference actionRefresh = new Preference(requireContext(), null);
        actionRefresh.setTitle(R.string.diag_refresh);
        actionRefresh.setSummary(actionRefresh.getContext().getString(R.string.diag_refresh_summary));
        actionRefresh.setOnPreferenceClickListener(new DiagnosticsActionListener(this, 0));
        screen.addPreference(actionRefresh);

        Preference copyDiag = new Preference(requireContext(), null);
        copyDiag.setTitle(R.string.diag_copy);
        copyDiag.setSummary(copyDiag.getContext().getString(R.string.diag_copy_summary));
        copyDiag.setOnPreferenceClickListener(new DiagnosticsActionListener(this, 1));
        screen.addPreference(copyDiag);
    }

    /** Removes every preference, which also refreshes the list, and then rebuilds the screen. */
    public final void refreshScreen() {
        // The screen is null before onCreatePreferences has set it, so an early call does nothing.
        PreferenceScreen screen = getPreferenceScreen();
        if (screen == null) return;
        screen.removeAll();
        buildDiagnosticsScreen(screen);
    }

    /**
     * Reads the same three status values as the build loop and returns diag_no_data alone when
     * none is present. Otherwise it lists every part, with the no-data text filling in the missing
     * ones. For example, a non-empty reg value, 3 hits and no skip value give "registered · hit 3
     * · skip " followed by the no-data text. The skip part shows the raw skip value itself.
     */
    public final String describeModuleStatus(DiagnosticModule module) {
        String key = module.key;
        Context ctx = requireContext();
        String hook = StatusProvider.getReportValue(ctx, "reg.", key);
        long hit = StatusProvider.getHitCount(ctx, key);
        String skip = StatusProvider.getReportValue(ctx, "skip.", key);
        boolean registered = hook != null && !hook.isEmpty();
        boolean skipped = skip != null && !skip.isEmpty();
        if (!registered && !skipped && hit <= 0) {
            return getString(R.string.diag_no_data);
        }
        String noData = getString(R.string.diag_no_data);
        String regLabel = registered ? "registered" : noData;
        String skipLabel = skipped ? skip : noData;
        return regLabel + " · hit " + hit + " · skip " + skipLabel;
    }
}
