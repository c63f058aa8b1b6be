package app.settings;

import androidx.preference.Preference;

import io.github.yigenhuobah.lanririo.R;

import com.lanririo.app.MainActivity;
import service.HookService;

public final class StatusPreferenceUpdater implements Runnable {
    public final MainSettingsFragment screen;
    public final MainActivity activity;
    public final HookService service;
    public final boolean scoped;
    public final int apiVersion;
    public final String targetVersion;
    public final String ownVersion;
    public final boolean targetRunning;
    public final boolean remoteOk;

    public StatusPreferenceUpdater(MainSettingsFragment screen, MainActivity activity,
                            HookService service, boolean scoped, int apiVersion,
                            String targetVersion, String ownVersion, boolean targetRunning,
                            boolean remoteOk) {
        this.screen = screen;
        this.activity = activity;
        this.service = service;
        this.scoped = scoped;
        this.apiVersion = apiVersion;
        this.targetVersion = targetVersion;
        this.ownVersion = ownVersion;
        this.targetRunning = targetRunning;
        this.remoteOk = remoteOk;
    }

    @Override
    public final void run() {
    // Stale (e.g. recreated) or no longer on screen? drop it.
        if (!screen.isAdded() || screen.getActivity() != activity) return;
        if (XposedBridge.getService() != service) return;

        Preference preference = screen.findPreference("status");
        if (preference == null) return;
        MainSettingsFragment fragment = screen;
        String app = fragment.getString(R.string.app_target_name);
        boolean scopeOk = scoped;
        int apiVer = apiVersion;
        String scope = targetVersion;
        String ver = ownVersion;
        if (!scopeOk) {
            preference.setTitle(R.string.status_inactive);
            preference.setSummary(fragment.getString(R.string.status_detail_no_scope, apiVer, app, scope, ver));
        } else if (targetRunning) {
            preference.setTitle(R.string.status_active);
            preference.setSummary(fragment.getString(R.string.status_detail_active, apiVer, app, scope, ver));
        } else {
            preference.setTitle(R.string.status_connected);
            preference.setSummary(fragment.getString(R.string.status_detail_not_running, apiVer, app, scope, ver));
        }
        fragment.updateStatusLine(preference, remoteOk);
        fragment.updateWarning();
    }
}
