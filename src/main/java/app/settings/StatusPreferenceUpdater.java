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
        String app = screen.getString(R.string.app_target_name);
        if (!scoped) {
            preference.setTitle(R.string.status_inactive);
            preference.setSummary(screen.getString(R.string.status_detail_no_scope, apiVersion, app, targetVersion, ownVersion));
        } else if (targetRunning) {
            preference.setTitle(R.string.status_active);
            preference.setSummary(screen.getString(R.string.status_detail_active, apiVersion, app, targetVersion, ownVersion));
        } else {
            preference.setTitle(R.string.status_connected);
            preference.setSummary(screen.getString(R.string.status_detail_not_running, apiVersion, app, targetVersion, ownVersion));
        }
        screen.updateStatusLine(preference, remoteOk);
        screen.updateWarning();
    }
}
