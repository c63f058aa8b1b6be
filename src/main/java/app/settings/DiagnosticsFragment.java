package app.settings;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import prefs.PreferenceFragmentBase;
import prefs.PreferenceListAdapter;
import prefs.PreferenceStore;

import com.lanririo.app.StatusProvider;

import io.github.yigenhuobah.lanririo.R;

import java.util.ArrayList;
import java.util.Date;

import groups.GroupKind;

/**
 * Screen listing each module's registration, skip and hit status, grouped by kind. It is rebuilt
 * on every resume.
 */
public class DiagnosticsFragment extends PreferenceFragmentBase {
    public long refreshTimeMillis;

    @Override
    public final void onResume() {
        // Sets the fragment's called flag directly instead of calling super.onResume.
        this.called = true;
        refreshScreen();
    }

    @Override
    public final void createPreferences(String s) {
        PreferenceStore store = this.preferenceManager;
        Context ctx = requireContext();
        PreferenceScreen screen = new PreferenceScreen(ctx, null);
        screen.k(store);
        setPreferenceScreen(screen);
        buildDiagnosticsScreen(screen);
    }

    public final void buildDiagnosticsScreen(PreferenceScreen screen) {
        this.refreshTimeMillis = System.currentTimeMillis();

        Preference header = new Preference(requireContext(), null);
        header.x(R.string.diag_title);
        header.w(formatString(R.string.diag_header, DateFormat.getTimeFormat(requireContext()).format(new Date(this.refreshTimeMillis))) + "\n" + getString(R.string.diag_hint));
        header.v();
        screen.B(header);

        int[] kinds = new int[5];
        // Only the first five kinds from GroupKind.KINDS are shown, in that order.
        System.arraycopy(GroupKind.KINDS, 0, kinds, 0, 5);
        boolean hasAnyData = false;
        for (int kind : kinds) {
            DiagnosticModule[] it = DiagnosticModule.values();
            int groupSize = it.length;
            int j = 0;
            // a category is only added for kinds that have at least one module
            while (j < groupSize) {
                DiagnosticModule module = it[j];
                // The first module matching this kind creates the category and fills it with all
                // matching modules. The break then stops the scan, so each kind gets at most one
                // category.
                if (module.group != kind) {
                    j++;
                } else {
                    PreferenceCategory category = new PreferenceCategory(requireContext(), null);
                    int groupIndex = GroupKind.kindIndex(kind);
                    int groupRes = R.string.group_ex;
                    // Index 0 maps to group_ad, indices 1 to 3 map to the ui, pv and en labels,
                    // and any other index keeps group_ex.
                    if (groupIndex != 0) {
                        if (groupIndex == 1) groupRes = R.string.group_ui;
                        else if (groupIndex == 2) groupRes = R.string.group_pv;
                        else if (groupIndex == 3) groupRes = R.string.group_en;
                    } else {
                        groupRes = R.string.group_ad;
                    }
                    category.x(groupRes);
                    screen.B(category);

                    DiagnosticModule[] modules = DiagnosticModule.values();
                    int moduleSize2 = modules.length;
                    for (int k = 0; k < moduleSize2; k++) {
                        DiagnosticModule module2 = modules[k];
                        if (module2.group == kind) {
                            Preference p = new Preference(requireContext(), null);
                            String key = p.l = "diag_".concat(module2.key);
                            if (p.r && TextUtils.isEmpty(key)) {
                                if (TextUtils.isEmpty(p.l)) {
                                    throw new IllegalStateException("Preference does not have a key assigned.");
                                }
                                p.r = true;
                            }
                            String title = module2.tag + "  " + getString(module2.labelRes);
                            if (!TextUtils.equals(title, p.h)) {
                                p.h = title;
                                p.h();
                            }
                            p.w(describeModuleStatus(module2));
                            p.v();
                            category.B(p);

                            Context ctx = requireContext();
                            String hook = StatusProvider.getEntry(ctx, "reg.", module2.key);
                            String skip = StatusProvider.getEntry(ctx, "skip.", module2.key);
                            long hit = StatusProvider.getHitCount(ctx, module2.key);
                            // Any registration, skip entry or positive hit count anywhere counts
                            // as data. Without any, an explanatory empty entry is added.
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

        if (!hasAnyData) {
            Preference empty = new Preference(requireContext(), null);
            empty.x(R.string.diag_empty_title);
            empty.w(formatString(R.string.diag_empty, getString(R.string.app_target_name)));
            empty.v();
            screen.B(empty);
        }

        Preference actionRefresh = new Preference(requireContext(), null);
        actionRefresh.x(R.string.diag_refresh);
        actionRefresh.w(actionRefresh.a.getString(R.string.diag_refresh_summary));
        actionRefresh.f_2 = new DiagnosticsActionListener(this, 0);
        screen.B(actionRefresh);

        Preference copyDiag = new Preference(requireContext(), null);
        copyDiag.x(R.string.diag_copy);
        copyDiag.w(copyDiag.a.getString(R.string.diag_copy_summary));
        copyDiag.f_2 = new DiagnosticsActionListener(this, 1);
        screen.B(copyDiag);
    }

    /**
     * Removes every preference and then rebuilds the screen, after reposting the adapter refresh
     * so the list picks up the change.
     */
    public final void refreshScreen() {
        PreferenceScreen screen = this.preferenceManager.screen;
        if (screen == null) return;
        synchronized (screen) {
            ArrayList<Preference> arrayList = screen.Q;
            for (int i = arrayList.size() - 1; i >= 0; i--) {
                // Always removes index 0, so the loop runs size times and empties the list
                // regardless of how it shifts.
                Preference it = arrayList.get(0);
                screen.E(it);
            }
        }
        PreferenceListAdapter adapter = screen.H;
        if (adapter != null) {
            Handler handler = adapter.handler;
            androidx.activity.i_2 runnable = adapter.refreshTask;
            handler.removeCallbacks(runnable);
            handler.post(runnable);
        }
        buildDiagnosticsScreen(screen);
    }

    /**
     * Reads the same three status entries used by buildDiagnosticsScreen. With no entries and no
     * hits it returns only the no-data text. Otherwise it returns, for example, "registered · hit
     * 3 · skip <reason>".
     */
    public final String describeModuleStatus(DiagnosticModule module) {
        String key = module.key;
        Context ctx = requireContext();
        String hook = StatusProvider.getEntry(ctx, "reg.", key);
        long hit = StatusProvider.getHitCount(ctx, key);
        String skip = StatusProvider.getEntry(ctx, "skip.", key);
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
