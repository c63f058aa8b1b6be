/*
 * ContentProvider whose only working entry is call("report"), through which the target package
 * pushes status strings; the other provider methods return null or 0. After checking that the
 * calling uid owns the target package, it filters the keys against PrefKeys.KEYS and size limits.
 * It writes accepted values into the private "qm_report" preferences under a "v:" prefix. Keys
 * starting with "hit." act as counters that never decrease, while other keys are overwritten. The
 * static getters read the same file back inside this app.
 */
package com.lanririo.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;

import app.settings.PrefKeys;

/**
 * 接收目标应用通过 call("report") 上报的状态键值，保存到本包的 SharedPreferences。
 */
public final class StatusProvider extends ContentProvider {

    public static final int version = 0;

    @Override public boolean onCreate() { return true; }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Context ctx = getContext();
        if (ctx == null) return null;
        // 写入路径：仅处理 report 调用
        if ("report".equals(method) && extras != null) {
            // 校验调用方 uid 必须包含目标包
            int callerUid = Binder.getCallingUid();
            // A uid may be shared by several packages; any match with the target package allows
            // the call, and a null list rejects it.
            String[] callerPkgs = ctx.getPackageManager().getPackagesForUid(callerUid);
            boolean allowed = false;
            if (callerPkgs != null) {
                for (String p : callerPkgs) if ("com.autonavi.minimap".equals(p)) { allowed = true; break; }
            }
            if (!allowed) return null;

            String[] keys = extras.getStringArray("keys");
            String[] vals = extras.getStringArray("values");
            // Missing or mismatched arrays reject the whole call with null, so nothing is written.
            if (keys == null || vals == null || keys.length != vals.length) return null;
            // 上限保护：一次调用最多 800 个键
            if (keys.length > 800) return null;

            // All accepted entries go into one editor and are applied together.
            SharedPreferences sp = ctx.getSharedPreferences("qm_report", Context.MODE_PRIVATE);
            SharedPreferences.Editor ed = sp.edit();
            int written = 0;
            for (int i = 0; i < keys.length; i++) {
                String k = keys[i];
                String v = vals[i];
                // 严格白名单：未知键直接丢弃
                if (k == null || k.isEmpty() || k.length() > 128 || !PrefKeys.KEYS.contains(k)) continue;
                if (v == null || v.length() > 256) continue;
                // hit.* 单调递增语义：只保存比现存值更大的非负值。
                if (k.startsWith("hit.")) {
                    String vk = "v:" + k;
                    // Compared against the stored value in preferences, not against values queued
                    // earlier in this same call.
                    long prev = sp.getLong(vk, 0L);
                    Long nv = null;
                    if (v != null && !v.isEmpty() && v.length() <= 256) {
                        try { nv = Long.parseLong(v); } catch (NumberFormatException ignored) {}
                    }
                    if (nv == null) continue;
                    // Examples with stored 5: "12" writes 12; "3" gives max 5, so no write; "-2"
                    // becomes candidate 0, so no write; "abc" is skipped above and not counted.
                    long floor = prev < 0L ? 0L : prev;
                    long candidate = nv >= 0L ? nv : 0L;
                    long max = Math.max(floor, candidate);
                    if (max > prev) ed.putLong("v:" + k, max);
                } else {
                    // 其余白名单键按字符串保存
                    ed.putString("v:" + k, v);
                }
                // Counts every accepted entry, including hit values that did not raise the stored
                // counter.
                written++;
            }
            // 有写入时才 apply
            if (written > 0) ed.apply();
            // An empty Bundle tells the caller the report was accepted even when nothing changed;
            // null means rejected.
            return new Bundle();
        }
        return null;
    }

    /**
     * Reads "v:" + prefix + key; returns null when the key is absent or is stored as a long, since
     * the resulting ClassCastException is caught.
     */
    public static String getReportValue(Context ctx, String prefix, String key) {
        try {
            return ctx.getSharedPreferences("qm_report", Context.MODE_PRIVATE)
                    .getString("v:" + prefix + key, null);
        } catch (Throwable t) { return null; }
    }

    /** 直读 hit 计数（应用内同包可读） */
    public static long getHitCount(Context ctx, String hitKey) {
        // hitKey is given without the "hit." prefix; returns 0 when absent or on any error.
        try {
            return ctx.getSharedPreferences("qm_report", Context.MODE_PRIVATE)
                    .getLong("v:hit.".concat(hitKey), 0L);
        } catch (Throwable t) { return 0L; }
    }

    /**
     * The remaining provider operations are inert, so call is the only way to reach stored data.
     */
    @Override public Cursor query(Uri u, String[] p, String s,
                                  String[] a, String o) { return null; }
    @Override public String getType(Uri u) { return null; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
