package app.settings;

import android.content.SharedPreferences;

import androidx.preference.Preference;

/**
 * Change listener of each feature row: saves the flip into the remote store the module reads,
 * and refuses it while there is none.
 */
public final class PrefClickListener implements Preference.OnPreferenceChangeListener {
    public final MainSettingsFragment screen;
    public final DiagnosticModule item;

    public PrefClickListener(MainSettingsFragment screen, DiagnosticModule item) {
        this.screen = screen;
        this.item = item;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        SharedPreferences remote = screen.prefStore == null ? null : screen.prefStore.remote;
        if (remote == null) return false;
        remote.edit().putBoolean(item.key, (Boolean) newValue).apply();
        return true;
    }
}
