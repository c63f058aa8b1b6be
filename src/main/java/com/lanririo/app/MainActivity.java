package com.lanririo.app;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.settings.MainActivityTask;
import app.settings.MainSettingsFragment;
import app.settings.XposedBridge;

import service.HookService;

/**
 * The settings app's one activity: hosts the main screen and the screens its rows open, and
 * keeps the framework's service in XposedBridge while it is bound.
 */
public class MainActivity extends AppCompatActivity
        implements HookService.Listener, PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the shown screen, and replacing it
        // again would discard that.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MainSettingsFragment()).commit();
        }
        // Added here and removed in onDestroy, so the static listener list holds no destroyed
        // activity.
        HookService.listeners.add(this);
        XposedBridge.poke(this);
    }

    @Override
    protected void onDestroy() {
        HookService.listeners.remove(this);
        super.onDestroy();
    }

    @Override
    public void onServiceBind(HookService service) {
        // The service is stored before the task runs, so the task sees the new service.
        XposedBridge.serviceRef.set(service);
        new MainActivityTask(this, 0).run();
    }

    @Override
    public void onServiceDied(HookService service) {
        // compareAndSet keeps a late death notice from an old service from clearing a newer one.
        XposedBridge.serviceRef.compareAndSet(service, null);
        new MainActivityTask(this, 0).run();
    }

    /** Refreshes the main screen when it is showing. */
    public void refreshUi() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        // Only the main screen is refreshed; other screens are left as they are.
        if (fragment instanceof MainSettingsFragment) ((MainSettingsFragment) fragment).refreshStatus();
    }

    /** Opens the screen a row names (diagnostics, about) over the main one. */
    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
        // getFragment() is a class name, instantiated with this app's class loader.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), pref.getFragment());
        // Added to the back stack so back returns to the main screen. Returning true tells the
        // preference library the row is handled.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment).addToBackStack(null).commit();
        return true;
    }
}
