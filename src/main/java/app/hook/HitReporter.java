/*
 * Collects per-feature diagnostics from SessionRegistry into a sorted key/value report and passes
 * it to a content provider through ContentResolver.call. sendReport rebuilds the whole report on
 * each call. It sends the report only when it differs from the last one the provider accepted, and
 * after a failed send it waits at least a minute. The static fields hold that throttling state and
 * a cached application Context, and the installer reads and sets installed as a run-once flag.
 */
package app.hook;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import app.settings.DiagnosticModule;
import app.settings.SessionRegistry;
import app.settings.SessionState;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

public abstract class HitReporter {
    /**
     * Holds the last report the provider accepted; it is compared by content, so an unchanged
     * report is not sent again.
     */
    public volatile static TreeMap<String, String> lastReport = new TreeMap<>();
    /**
     * Counts failed sends so that only the first three are logged; nothing here resets it.
     */
    public volatile static int reportFailCount = 0;
    public volatile static long nextReportTime = 0L;
    public static volatile boolean installed = false;
    public volatile static Context appContext = null;

    public static void sendReport() {
        // A TreeMap keeps the keys sorted, so the arrays sent below always come out in a stable
        // order, e.g. hit.X, reg.X, skip.X.
        TreeMap<String, String> map = new TreeMap<>();
        ConcurrentHashMap<DiagnosticModule, SessionState> sessions = SessionRegistry.sessions;
        // Iterates over a copy of the key set taken now, so features added during the loop are
        // picked up on a later call.
        Iterator<DiagnosticModule> iterator = new ArrayList<>(sessions.keySet()).iterator();

        while (iterator.hasNext()) {
            DiagnosticModule feature = iterator.next();
            SessionState state = sessions.get(feature);
            List<String> scopeList;
            if (state == null) {
                scopeList = Collections.emptyList();
            } else {
                // Scopes are copied and sorted before joining, so {b, a} becomes a|b and the same
                // set always yields the same string.
                scopeList = new ArrayList<>(state.scopes);
                Collections.sort(scopeList);
            }
            
            if (!scopeList.isEmpty()) {
                String regKey = "reg.".concat(feature.key);
                StringBuilder sb = new StringBuilder();
                for (String val : scopeList) {
                    if (sb.length() > 0) {
                        sb.append('|');
                    }
                    sb.append(val);
                }
                String scopeVal = sb.toString();
                
                scopeVal = (scopeVal == null) ? "" : scopeVal;
                // Caps the value at 256 characters, so a long joined list can be cut in the middle
                // of an entry.
                if (scopeVal.length() > 256) {
                    scopeVal = scopeVal.substring(0, 256);
                }
                map.put(regKey, scopeVal);
            }

            SessionState sess = sessions.get(feature);
            long hit = (sess == null) ? 0L : sess.hitCount.get();
            if (hit > 0) {
                String hitKey = "hit.".concat(feature.key);
                map.put(hitKey, String.valueOf(hit));
            }

            sess = sessions.get(feature);
            String skipVal = (sess == null) ? null : sess.skipReason;
            if (skipVal != null) {
                String skipKey = "skip.".concat(feature.key);
                skipVal = (skipVal.length() > 256) ? skipVal.substring(0, 256) : skipVal;
                map.put(skipKey, skipVal);
            }
        }

        // An empty report, or one equal to the last accepted report, sends nothing.
        if (!map.isEmpty() && !map.equals(lastReport)) {
            if (System.currentTimeMillis() >= nextReportTime) {
                Context ctx = appContext;
                // With no cached Context, gets the application from
                // ActivityThread.currentApplication by reflection and caches it. If that also
                // fails, nothing is sent and no wait is set, so the next call tries again.
                if (ctx == null) {
                    try {
                        Class atClass = Class.forName("android.app.ActivityThread");
                        Method currentApplication = atClass.getMethod("currentApplication", (Class[]) null);
                        Object res = currentApplication.invoke(null, (Object[]) null);
                        ctx = (res instanceof Context) ? (Context) res : null;
                        appContext = ctx;
                    } catch (Throwable e) {
                        ctx = null;
                    }
                }

                if (ctx != null) {
                    // Keys and values are read from the same map in the same order, so index i in
                    // one array matches index i in the other.
                    ArrayList<String> keysList = new ArrayList<>(map.keySet());
                    ArrayList<String> valsList = new ArrayList<>();
                    for (String k : keysList) {
                        valsList.add(map.get(k));
                    }

                    Bundle params = new Bundle();
                    params.putStringArray("keys", keysList.toArray(new String[0]));
                    params.putStringArray("values", valsList.toArray(new String[0]));

                    try {
                        ContentResolver cr = ctx.getContentResolver();
                        Uri uri = Uri.parse("content://io.github.sampleauthor.lanririo.qmreport");
                        Bundle result = cr.call(uri, "report", null, params);
                        // Only a non-null reply marks the report as delivered; a null reply is
                        // handled like an exception and sets a 60-second wait.
                        if (result != null) {
                            lastReport = map;
                        } else {
                            nextReportTime = System.currentTimeMillis() + 60000L;
                            // Because of the post-increment, this logs while the count is 0, 1 or
                            // 2, which covers only the first three failures.
                            if (reportFailCount++ < 3) {
                                Log.w("LanriRio", "report provider returned null");
                            }
                        }
                    } catch (Throwable t) {
                        nextReportTime = System.currentTimeMillis() + 60000L;
                        if (reportFailCount++ < 3) {
                            Log.w("LanriRio", "report provider unavailable", t);
                        }
                    }
                }
            }
        }
    }
}
