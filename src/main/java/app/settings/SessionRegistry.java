package app.settings;

import java.util.concurrent.ConcurrentHashMap;

public abstract class SessionRegistry {

    public static final ConcurrentHashMap<Feature, SessionState> sessions =
            new ConcurrentHashMap<>();

    public static void setVersion(Feature f, String v) {
        SessionState s = getSession(f);
        if (v != null) s.version = v;
    }

    public static SessionState getSession(Feature f) {
        SessionState s = sessions.get(f);
        if (s == null) {
            s = new SessionState();
            SessionState prev = sessions.putIfAbsent(f, s);
            if (prev != null) return prev;
        }
        return s;
    }

}
