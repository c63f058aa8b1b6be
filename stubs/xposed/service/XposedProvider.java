// Stand-in for the Xposed framework's provider at <package>.XposedService (libxposed service): it takes
// the app's "SendBinder" call and hands the app the framework's service.
package service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public final class XposedProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"SendBinder".equals(method) || extras == null || extras.getBinder("binder") == null) return null;
        // Unlike libxposed, the received binder is ignored beyond a null check.
        HookService service = new HookService();
        for (HookService.Listener listener : HookService.listeners) listener.onServiceBind(service);
        return new Bundle();
    }

    @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
    @Override public String getType(Uri u) { return null; }
    @Override public Uri insert(Uri u, ContentValues v) { return null; }
    @Override public int delete(Uri u, String s, String[] a) { return 0; }
    @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
}
