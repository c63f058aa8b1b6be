package app.settings;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;

import app.hook.ModuleConfig;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.lanririo.app.LanriRioModule;
import com.lanririo.app.MainActivity;
import com.lanririo.app.MaterialSwitchPreference;
import com.lanririo.app.StatusProvider;

import io.github.libxposed.api.XposedModule;
import io.github.yigenhuobah.lanririo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import service.HookService;

import standin.TargetApp;

/** The settings app: report provider, main screen, framework service, diagnostics, about, switch row. */
@RunWith(RobolectricTestRunner.class)
public class AppSideTest {
    static final String T = "com.autonavi.minimap";
    /**
     * Separator between the parts of a diagnostics summary, as in registered, DOT, hit 3.
     */
    static final String DOT = " \u00b7 ";
    Context ctx;

    /**
     * The service, listener, process and scope registries are static and outlive a single test.
     * Each is cleared here, so a service or listener from an earlier test cannot leak into the
     * next.
     */
    @Before
    public void reset() {
        ctx = RuntimeEnvironment.getApplication();
        HookService.listeners.clear();
        XposedBridge.serviceRef.set(null);
        XposedModule.processes.clear();
        XposedModule.scope.clear();
        XposedModule.scope.add(T);
        // The version banner names this as the expected version, so installing any other version
        // (16.0.0 below) raises it.
        TargetApp.install(ctx, "17.01.0.2012");
        // A caller uid that belongs to another package; the report provider must refuse anything
        // it sends.
        shadowOf(ctx.getPackageManager()).setPackagesForUid(10555, "com.other");
    }

    Bundle call(String[] keys, String[] values) {
        Bundle b = new Bundle();
        b.putStringArray("keys", keys);
        b.putStringArray("values", values);
        // Goes through the content resolver, so the provider's caller check sees the uid set with
        // ShadowBinder.
        return ctx.getContentResolver().call(Uri.parse("content://io.github.sampleauthor.lanririo.qmreport"), "report", null, b);
    }

    /** A report as HitReporter sends it: key, value, key, value... */
    Bundle report(String... kv) {
        // Integer division drops an odd trailing key: five arguments make two pairs.
        String[] k = new String[kv.length / 2], v = new String[kv.length / 2];
        for (int i = 0; i < k.length; i++) { k[i] = kv[2 * i]; v[i] = kv[2 * i + 1]; }
        return call(k, v);
    }

    static String[] fill(int n, String s) {
        String[] a = new String[n];
        Arrays.fill(a, s);
        return a;
    }

    /** Lets the status check (its own executor) and the main looper finish. */
    static void settle() throws Exception {
        // Waits on an empty task sent to the status executor, then drains the main looper so
        // results posted back reach the screen.
        MainSettingsFragment.executor.submit(() -> { }).get();
        ShadowLooper.idleMainLooper();
    }

    static MainActivity start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return a;
    }

    /** The framework hands a fresh service, so the screen refreshes without the throttle. */
    static void rebind(MainActivity a) throws Exception {
        // A fresh binder from the framework replaces the service, which refreshes the screen.
        XposedBridge.poke(a);
        settle();
    }

    static Object current(MainActivity a) {
        // Fragments are placed in the content root, so this is the screen shown on top.
        return a.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    static MainSettingsFragment main(MainActivity a) {
        return (MainSettingsFragment) current(a);
    }

    /**
     * Gives the first direct child with that title, or null. Titles are compared as strings
     * because getTitle returns a CharSequence.
     */
    static Preference byTitle(PreferenceGroup g, String title) {
        for (int i = 0; i < g.getPreferenceCount(); i++) {
            if (title.equals(String.valueOf(g.getPreference(i).getTitle()))) return g.getPreference(i);
        }
        return null;
    }

    /**
     * A foreign uid gets null and nothing is stored. From the target uid, unknown keys and
     * over-long values are dropped one by one, and the rest of the report is kept.
     */
    @Test
    public void reportIsTakenOnlyFromTargetUidAndOnlyKnownCappedGrowingValues() {
        SharedPreferences store = ctx.getSharedPreferences("qm_report", Context.MODE_PRIVATE);
        ShadowBinder.setCallingUid(10555);
        assertNull(report("reg.splash_gate", "1"));
        assertTrue(store.getAll().isEmpty());

        ShadowBinder.setCallingUid(10123);
        // 257 characters is over the value cap, so only that skip entry is lost.
        String tooLong = new String(new char[257]).replace('\0', 'x');
        assertNotNull(report("reg.splash_gate", "1", "bogus.key", "1", "skip.splash_gate", tooLong, "hit.splash_gate", "5"));
        // Each accepted key is stored with a "v:" prefix.
        assertEquals(new HashSet<>(Arrays.asList("v:reg.splash_gate", "v:hit.splash_gate")), store.getAll().keySet());
        assertEquals("1", StatusProvider.getReportValue(ctx, "reg.", "splash_gate"));
        // hit.* never goes down: smaller, negative and non-numeric values keep 5, a larger one is taken
        report("hit.splash_gate", "3");
        report("hit.splash_gate", "-2");
        report("hit.splash_gate", "many");
        assertEquals(5, StatusProvider.getHitCount(ctx, "splash_gate"));
        report("hit.splash_gate", "9");
        assertEquals(9, StatusProvider.getHitCount(ctx, "splash_gate"));

        // unequal arrays and more than 800 keys are refused whole; 800 are taken
        assertNull(call(new String[]{"skip.splash_gate"}, new String[]{"a", "b"}));
        assertNull(call(fill(801, "skip.splash_gate"), fill(801, "late")));
        assertNull(StatusProvider.getReportValue(ctx, "skip.", "splash_gate"));
        assertNotNull(call(fill(800, "skip.splash_gate"), fill(800, "late")));
        assertEquals("late", StatusProvider.getReportValue(ctx, "skip.", "splash_gate"));
    }

    /**
     * Setup alone must bind a service; the connected title proves the first refresh ran.
     */
    @Test
    public void startedActivityGetsTheServiceThroughPokeAndRefreshes() throws Exception {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        MainActivity a = c.get();
        HookService first = XposedBridge.getService();
        assertNotNull(first);
        assertEquals(a.getString(R.string.status_connected), main(a).findPreference("status").getTitle().toString());
        // a later binder from the framework replaces the service and refreshes the screen
        XposedModule.processes.add(T);
        rebind(a);
        assertNotSame(first, XposedBridge.getService());
        assertEquals(a.getString(R.string.status_active), main(a).findPreference("status").getTitle().toString());
        // a destroyed activity no longer listens
        c.destroy();
        // The service is cleared first, so a listener still attached after destroy would show up
        // as a non-null service.
        XposedBridge.serviceRef.set(null);
        XposedBridge.poke(a);
        assertNull(XposedBridge.getService());
    }

    @Test
    public void statusRowFollowsServiceScopeAndProcesses() throws Exception {
        MainActivity a = start();
        Preference status = main(a).findPreference("status");
        Preference sw = main(a).findPreference("splash_gate");
        assertEquals(a.getString(R.string.status_connected), status.getTitle().toString());
        // The last summary line reports whether the remote preferences could be reached.
        assertTrue(status.getSummary().toString().endsWith("\n" + a.getString(R.string.status_remote_ok)));
        assertTrue(sw.isEnabled());

        XposedModule.processes.add(T + ":push");
        rebind(a);
        assertEquals(a.getString(R.string.status_active), status.getTitle().toString());

        // With the scope empty, the status is inactive even while a target process runs.
        XposedModule.scope.clear();
        rebind(a);
        assertEquals(a.getString(R.string.status_inactive), status.getTitle().toString());

        // Without a service, a refresh shows connecting, the installed target version and a remote
        // failure, and disables the switch.
        XposedBridge.serviceRef.set(null);
        a.refreshUi();
        settle();
        assertEquals(a.getString(R.string.status_connecting), status.getTitle().toString());
        assertEquals(a.getString(R.string.status_detail_connecting, "17.01.0.2012") + "\n"
                + a.getString(R.string.status_remote_fail), status.getSummary().toString());
        assertFalse(sw.isEnabled());
    }

    @Test
    public void switchFlipIsSavedForTheModuleAndRefusedWithoutService() throws Exception {
        SharedPreferences remote = XposedModule.remotePreferences(ModuleConfig.GROUP);
        // Set before start, so the screen has to read the stored value instead of a default.
        remote.edit().putBoolean("splash_shake", false).commit();
        MainActivity a = start();
        MainSettingsFragment f = main(a);
        assertFalse(((MaterialSwitchPreference) f.findPreference("splash_shake")).checked);
        MaterialSwitchPreference sw = f.findPreference("splash_gate");
        assertTrue(sw.checked);
        // An extra dependent row shows that a change of the switch reaches its dependents.
        Preference dep = new Preference(a);
        dep.setKey("dep");
        f.getPreferenceScreen().addPreference(dep);
        dep.setDependency("splash_gate");
        assertTrue(dep.isEnabled());

        // a click on the row: saved where the module reads its config, dependents follow
        sw.performClick();
        assertFalse(sw.checked);
        assertFalse(remote.getBoolean("splash_gate", true));
        // The module's own config load sees the same remote group.
        assertFalse(ModuleConfig.load(new LanriRioModule()).enabled.get(DiagnosticModule.SPLASH_GATE));
        assertFalse(dep.isEnabled());
        // a flip of the bound switch itself
        View row = LayoutInflater.from(a).inflate(R.layout.preference_material_switch, null);
        sw.onBindViewHolder(PreferenceViewHolder.createInstanceForTests(row));
        MaterialSwitch button = row.findViewById(R.id.preference_switch);
        assertFalse(button.isChecked());
        // Pressed first, as the switch is during a real touch.
        button.setPressed(true);
        button.setChecked(true);
        assertTrue(sw.checked && remote.getBoolean("splash_gate", false) && dep.isEnabled());

        // without a service the row is disabled, and a click or flip that gets through is refused
        a.onServiceDied(XposedBridge.getService());
        assertFalse(sw.isEnabled());
        sw.performClick();
        // Re-enabled by hand, so the refusal must come from the click handler itself and not from
        // the disabled state.
        sw.setEnabled(true);
        sw.performClick();
        button.setChecked(false);
        // The refused flip is also undone on the button, so the row and the switch still agree.
        assertTrue(sw.checked && button.isChecked() && dep.isEnabled());
        assertTrue(remote.getBoolean("splash_gate", false));
    }

    @Test
    public void warningRowForOtherTargetVersionOrTwoFailingEnabledHooks() throws Exception {
        MainActivity a = start();
        Preference warning = main(a).findPreference("warning");
        assertFalse(warning.isVisible());
        // one failing hook, and a healthy one, are not enough
        report("skip.splash_gate", "no class", "reg.splash_shake", "1", "hit.splash_shake", "4");
        rebind(a);
        assertFalse(warning.isVisible());
        report("reg.splash_request", "1", "skip.splash_request", "no method");
        rebind(a);
        assertTrue(warning.isVisible());
        assertEquals(a.getString(R.string.status_banner_failed, 2), warning.getSummary().toString());
        // a switched-off feature's failure does not count
        XposedModule.remotePreferences(ModuleConfig.GROUP).edit().putBoolean("splash_request", false).commit();
        rebind(a);
        assertFalse(warning.isVisible());

        // A different installed version raises the version banner with only one failure counted.
        TargetApp.install(ctx, "16.0.0");
        rebind(a);
        assertTrue(warning.isVisible());
        assertEquals(a.getString(R.string.status_banner_version, "16.0.0", "17.01.0.2012"), warning.getSummary().toString());
    }

    @Test
    public void diagnosticsShowGroupsStatusesEmptyNoteAndCopy() throws Exception {
        MainActivity a = start();
        main(a).findPreference("diagnostics").performClick();
        settle();
        DiagnosticsFragment d = (DiagnosticsFragment) current(a);
        PreferenceScreen s = d.getPreferenceScreen();
        String noData = a.getString(R.string.diag_no_data);
        // This empty-state note shows only while no report is stored.
        assertNotNull(byTitle(s, a.getString(R.string.diag_empty_title)));
        assertEquals(noData, d.findPreference("diag_splash_gate").getSummary().toString());

        report("reg.splash_gate", "1", "hit.splash_gate", "3", "skip.popup_upgrade", "no class");
        byTitle(s, a.getString(R.string.diag_refresh)).performClick();
        assertNull(byTitle(s, a.getString(R.string.diag_empty_title)));
        // A missing part shows the no-data text. Where only a skip was reported, the hit count
        // reads 0.
        assertEquals("registered" + DOT + "hit 3" + DOT + "skip " + noData,
                d.findPreference("diag_splash_gate").getSummary().toString());
        assertEquals(noData + DOT + "hit 0" + DOT + "skip no class",
                d.findPreference("diag_popup_upgrade").getSummary().toString());
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < s.getPreferenceCount(); i++) {
            if (s.getPreference(i) instanceof PreferenceCategory) groups.add(s.getPreference(i).getTitle().toString());
        }
        assertEquals(Arrays.asList(a.getString(R.string.group_ad), a.getString(R.string.group_ui), a.getString(R.string.group_pv)), groups);
        assertEquals(a.getString(R.string.group_ui), d.findPreference("diag_popup_upgrade").getParent().getTitle().toString());
        // Positions 1 to 3 are the three groups; together they hold one row per DiagnosticModule.
        assertEquals(DiagnosticModule.values().length, ((PreferenceGroup) s.getPreference(1)).getPreferenceCount()
                + ((PreferenceGroup) s.getPreference(2)).getPreferenceCount() + ((PreferenceGroup) s.getPreference(3)).getPreferenceCount());

        byTitle(s, a.getString(R.string.diag_copy)).performClick();
        String text = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // Each copied line is the module code, its title, a colon, then the same summary.
        assertTrue(text, text.contains("AD-01 " + a.getString(R.string.title_splash_gate) + ": registered" + DOT + "hit 3"));
        assertEquals(a.getString(R.string.diag_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutShowsVersionAndLinksAndOpensThemOrToasts() throws Exception {
        MainActivity a = start();
        main(a).findPreference("about").performClick();
        settle();
        AboutFragment f = (AboutFragment) current(a);
        PreferenceScreen s = f.getPreferenceScreen();
        assertEquals(a.getString(R.string.app_name), s.getPreference(0).getTitle().toString());
        assertEquals(a.getString(R.string.about_version, "1.0", 1), s.getPreference(0).getSummary().toString());

        View v = LayoutInflater.from(a).inflate(R.layout.preference_about_links, null);
        // Bound by hand with an inflated row, since nothing here binds the preference views.
        s.getPreference(2).onBindViewHolder(PreferenceViewHolder.createInstanceForTests(v));
        TextView links = v.findViewById(R.id.about_links);
        assertEquals(4, links.getText().toString().split("\n").length);
        LinkSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.length(), LinkSpan.class);
        Set<String> urls = new HashSet<>();
        for (LinkSpan span : spans) urls.add(span.url);
        // Compared as sets, so the order of the spans is not checked.
        assertEquals(new HashSet<>(Arrays.asList(AboutFragment.MODULE_URLS)), urls);
        spans[1].onClick(links);
        Intent opened = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(spans[1].url, opened.getDataString());
        s.getPreference(3).performClick();
        assertEquals("https://github.com/exampledev/lanririo", shadowOf(a).getNextStartedActivity().getDataString());

        // no app for the link, or the screen already gone: a toast instead
        String failed = a.getString(R.string.action_open_failed);
        // From here on, an intent that no activity resolves fails to start instead of being
        // recorded.
        shadowOf((Application) ctx).checkActivities(true);
        s.getPreference(4).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // Once popped, the fragment is detached, and openUrl must toast rather than start
        // anything.
        a.getSupportFragmentManager().popBackStackImmediate();
        assertFalse(f.isAdded());
        f.openUrl(AboutFragment.MODULE_URLS[0]);
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
    }
}
