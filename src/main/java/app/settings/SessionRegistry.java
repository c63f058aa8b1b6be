package app.settings;

import java.util.concurrent.ConcurrentHashMap;

public abstract class SessionRegistry {

    public static final ConcurrentHashMap<DiagnosticModule, SessionState> sessions =
            new ConcurrentHashMap<>();

    public static void recordSkip(DiagnosticModule f, String reason) {
        SessionState s = getState(f);
        if (reason != null) s.skipReason = reason;
    }

    public static SessionState getState(DiagnosticModule f) {
        SessionState s = sessions.get(f);
        if (s == null) {
            s = new SessionState();
            SessionState prev = sessions.putIfAbsent(f, s);
            if (prev != null) return prev;
        }
        return s;
    }

}
