// Stand-in for the Xposed framework's service as the module's own app gets it (libxposed service),
// which no registry serves: only the members the project calls, answering from the stand-in
// framework's state in io.github.libxposed.api.XposedModule.
package service;

import android.content.SharedPreferences;

import io.github.libxposed.api.XposedModule;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HookService {
    /** Told when the framework hands the app its service, and when that service goes. */
    public interface Listener {
        void onServiceBind(HookService service);

        void onServiceDied(HookService service);
    }

    public static final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public int getApiVersion() {
        return XposedModule.API_VERSION;
    }

    /** The packages the module is enabled for. */
    public List<String> getScope() {
        return new ArrayList<>(XposedModule.scope);
    }

    /** The processes the module was loaded into. */
    public List<ScopeEntry> getScopeEntries() {
        List<ScopeEntry> entries = new ArrayList<>();
        for (String process : XposedModule.processes) entries.add(new ScopeEntry(process));
        return entries;
    }

    public SharedPreferences getRemotePreferences(String group) {
        return XposedModule.remotePreferences(group);
    }
}
