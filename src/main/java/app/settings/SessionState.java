package app.settings;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Per-feature runtime state: the last skip reason, a concurrent key set and a hit counter,
 * all safe to touch from any thread.
 */
public final class SessionState {
    public volatile String skipReason;
    public final ConcurrentHashMap.KeySetView<String, Boolean> scopes = ConcurrentHashMap.newKeySet();
    public final AtomicLong hitCount = new AtomicLong();
}
