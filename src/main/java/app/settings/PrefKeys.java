package app.settings;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** All diagnostic keys: "reg.", "hit." and "skip." for every feature. */
public abstract class PrefKeys {
    public static final Set<String> KEYS;

    static {
        HashSet<String> keys = new HashSet<>();
        for (DiagnosticModule f : DiagnosticModule.values()) {
            String tag = f.key;
            keys.add("reg." + tag);
            keys.add("hit." + tag);
            keys.add("skip." + tag);
        }
        KEYS = Collections.unmodifiableSet(keys);
    }
}
