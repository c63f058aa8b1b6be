package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.lanririo.app.MainActivity;
import com.lanririo.app.MaterialSwitchPreference;
import com.lanririo.app.StatusProvider;

import io.github.yigenhuobah.lanririo.R;

import service.HookService;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class MainSettingsFragment extends PreferenceFragmentCompat {

    // One shared single-thread executor for the status checks; each new
    // check cancels the prior pending one.
    public static final ExecutorService executor =
            Executors.newSingleThreadExecutor(
                    new DaemonThreadFactory("LanriRio-status"));

    public boolean initialized;
    public long lastTime;
    public HookService lastService;
    public HookService lastConnected;
    public Future versionTask;
    public PreferenceStore prefStore;
    public String ownVersionName; // our own versionName, for the status detail

    // ── Preference tree ────────────────────────────────────────────────────

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.prefs, rootKey);
        // Preference store: remote preferences when available, else local ones.
        // Rebuilt when the service changes.
        lastService = XposedBridge.getService();
        prefStore = new PreferenceStore(requireContext());
        DiagnosticModule[] spec = DiagnosticModule.values();
        int n = spec.length;
        int i = 0;
        while (i < n) {
            DiagnosticModule item = spec[i];
            i++;
            Preference leaf = findPreference(item.key);
            if (leaf == null) {
                Log.e("LanriRio", "preference missing for " + item.key);
            } else {
                leaf.setTitle(item.labelRes);
                leaf.setSummary(leaf.getContext().getString(item.summaryRes));
                leaf.setOnPreferenceChangeListener(new PrefClickListener(this, item));
            }
        }
        Preference footer = findPreference("footer");
        if (footer != null) {
            // Restart note plus the supported target version.
            footer.setSummary(getString(R.string.footer_restart, getString(R.string.app_target_name))
                    + "\n" + getString(R.string.footer_compat, getString(R.string.app_target_name), "17.01.0.2012"));
        }
        refreshStatus();
    }

    /** Refreshes the status rows on resume. */
    @Override
    public final void onResume() {
        super.onResume();
        refreshStatus();
    }

    /** Refreshes the status row and the feature switches, at most once a second per service. */
    public final void refreshStatus() {
        // Only act once the fragment is attached.
        if (getContext() == null) return;
        long now = SystemClock.elapsedRealtime();
        HookService service = XposedBridge.getService();
        // Throttle: skip when refreshed within the last second for the same service.
        if (initialized && now - lastTime < 1000 && service == lastConnected) return;
        initialized = true;
        lastTime = now;
        lastConnected = service;
        // Rebuild the preference store when the service changes (or first),
        // and note whether the remote store is up.
        if (prefStore == null || service != lastService) {
            prefStore = new PreferenceStore(requireContext());
            lastService = service;
        }
        boolean providerActive = prefStore.remote != null;

        Preference status = findPreference("status");
        if (status != null) {
            if (service == null) {
                status.setTitle(R.string.status_connecting);
                String name = null;
                try { name = requireContext().getPackageManager().getPackageInfo("com.autonavi.minimap", 0).versionName; } catch (Throwable ignored) {}
                status.setSummary(getString(R.string.status_detail_connecting,
                        name == null ? getString(R.string.status_unknown_version) : name));
                updateStatusLine(status, providerActive); // connecting still shows the store line
            } else {
                if (ownVersionName == null) {
                    // Our own versionName, "?" when unavailable.
                    try {
                        String v = requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
                        ownVersionName = v == null ? "?" : v;
                    } catch (Throwable ignored) { ownVersionName = "?"; }
                }
                String pkgName = null;
                try { pkgName = requireContext().getPackageManager().getPackageInfo("com.autonavi.minimap", 0).versionName; } catch (Throwable ignored) {}
                String version = pkgName == null ? getString(R.string.status_unknown_version) : pkgName;
                MainActivity activity = (MainActivity) requireActivity();
                Future pending = versionTask;
                if (pending != null) pending.cancel(false);
                StatusUpdateTask task = new StatusUpdateTask(this, service, activity, version, ownVersionName, providerActive);
                versionTask = executor.submit(task);
            }
        }

        // Per-hook state.
        DiagnosticModule[] specs = DiagnosticModule.values();
        int n = specs.length;
        int i = 0;
        while (true) {

            if (i >= n) break;
            Preference preference = findPreference(specs[i].key);
            // Per-hook switch: keep its checked state synced to the preference
            // store and enable it only while the remote store is up.
            if (preference instanceof MaterialSwitchPreference) {
                MaterialSwitchPreference pref = (MaterialSwitchPreference) preference;
                String tag = specs[i].key;
                boolean def = specs[i].enabledByDefault;
                boolean on;
                try {
                    SharedPreferences prefs = prefStore.remote;
                    if (prefs == null) prefs = prefStore.local;
                    on = prefs.getBoolean(tag, def);
                } catch (Throwable e) { on = def; }
                if (pref.checked != on) { pref.checked = on; pref.notifyDependencyChange(pref.shouldDisableDependents()); pref.notifyChanged(); }
                pref.setEnabled(providerActive);
            }
            i++;
        }
        updateWarning();
    }

    /** Appends the remote-store line to the preference's summary. */
    public final void updateStatusLine(Preference p, boolean ok) {
        CharSequence base = p.getSummary();
        p.setSummary(base + "\n" + getString(ok ? R.string.status_remote_ok : R.string.status_remote_fail));
    }

    /**
     * Shows the "warning" row when the installed target version differs from the
     * supported one, or when at least two enabled hooks report no registration or
     * a skip; hides it otherwise, and always when the target isn't installed.
     */
    public final void updateWarning() {
        Preference warning = findPreference("warning");
        if (warning == null) return;
        if (getContext() == null) return;
        String target = null;
        try { target = requireContext().getPackageManager().getPackageInfo("com.autonavi.minimap", 0).versionName; } catch (Throwable ignored) {}

        boolean wrongTarget = target != null && !"17.01.0.2012".equals(target);

        String msg = null;
        if (wrongTarget) {
            msg = getString(R.string.status_banner_version, target,
                    "17.01.0.2012");
        } else if (target != null) {
            // Count enabled hooks that left diagnostics but either never
            // registered or reported a skip.
            Context ctx = requireContext();
            PreferenceStore store = null;
            try { store = new PreferenceStore(ctx); } catch (Throwable ignored) {}
            int failed = 0;
            DiagnosticModule[] all = DiagnosticModule.values();
            int k = all.length;
            int j = 0;
            while (j < k) {
                DiagnosticModule f = all[j];
                j++;
                boolean on = f.enabledByDefault;
                if (store != null) {
                    try {
                        SharedPreferences prefs = store.remote;
                        if (prefs == null) prefs = store.local;
                        on = prefs.getBoolean(f.key, on);
                    } catch (Throwable ignored) {}
                }
                if (!on) continue;
                String reg = StatusProvider.getReportValue(ctx, "reg.", f.key);
                String skip = StatusProvider.getReportValue(ctx, "skip.", f.key);
                long hits = StatusProvider.getHitCount(ctx, f.key);
                // Any diagnostic at all means the hook was loaded.
                boolean ran = (reg != null && !reg.isEmpty()) || (skip != null && !skip.isEmpty()) || hits > 0L;
                // Not registered, or registered but skipped.
                boolean unhealthy = reg == null || reg.isEmpty()
                        || skip != null && !skip.isEmpty();
                if (ran && unhealthy) failed++;
            }
            if (failed >= 2) {
                msg = getString(R.string.status_banner_failed, failed);
            }
        }
        if (msg == null) {
            warning.setVisible(false);
        } else {
            warning.setSummary(msg);
            warning.setVisible(true);
        }
    }

    @Override
    public final void onDestroy() {
        Future pending = versionTask;
        if (pending != null) {
            pending.cancel(true); // interrupt a running status check
            versionTask = null;
        }
        initialized = false;   // the next refresh is not throttled
        super.onDestroy();
    }
}
