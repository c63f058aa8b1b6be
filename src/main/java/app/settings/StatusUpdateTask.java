package app.settings;

import com.lanririo.app.MainActivity;

import service.HookService;
import service.ScopeEntry;

import java.util.List;

public final class StatusUpdateTask implements Runnable {
    public final MainSettingsFragment screen;
    public final HookService service;
    public final MainActivity activity;
    public final String targetVersion;
    public final String ownVersion;
    public final boolean remoteActive;

    public StatusUpdateTask(MainSettingsFragment screen, HookService service,
                     MainActivity activity, String targetVersion,
                     String ownVersion, boolean remoteActive) {
        this.screen = screen;
        this.service = service;
        this.activity = activity;
        this.targetVersion = targetVersion;
        this.ownVersion = ownVersion;
        this.remoteActive = remoteActive;
    }

    @Override
    public final void run() {
        int apiVersion = 0;
        try {
            apiVersion = service.getApiVersion();
        } catch (Throwable ignored) {}
        // Is the target package in the module's scope?
        boolean scopeOk = false;
        try {
            List<String> scopes = service.getScope();
            scopeOk = scopes != null && scopes.contains("com.autonavi.minimap");
        } catch (Throwable ignored) {}
        // Is one of the target's processes (main or ":sub") listed?
        boolean targetRunning = false;
        try {
            List<ScopeEntry> procs = service.getScopeEntries();
            if (procs != null) {
                for (ScopeEntry ps : procs) {
                    String process = ps.processName;
                    if (process != null && (process.equals("com.autonavi.minimap") || process.startsWith("com.autonavi.minimap:"))) {
                        targetRunning = true;
                        break;
                    }
                }
            }
        } catch (Throwable ignored) {}
        if (screen.isAdded() && screen.getActivity() == activity) {
            activity.runOnUiThread(new StatusPreferenceUpdater(screen, activity, service, scopeOk, apiVersion, targetVersion, ownVersion, targetRunning, remoteActive));
        }
    }
}
