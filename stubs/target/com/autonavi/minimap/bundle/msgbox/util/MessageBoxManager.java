// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.minimap.bundle.msgbox.util;

import android.app.Activity;
import com.autonavi.minimap.bundle.msgbox.api.IMsgboxService;
import java.util.Set;
import nopkg.xf2;
import standin.TargetApp;

public class MessageBoxManager {
    public interface GetMessageListener {
    }

    public void getMessageInBackground(Activity p0, boolean p1) {
        TargetApp.ran.add("MessageBoxManager#getMessageInBackground");
    }

    public void handlePush(String p0) {
        TargetApp.ran.add("MessageBoxManager#handlePush");
    }

    public void fetchMessageFromMainMap(int p0, boolean p1, IMsgboxService.MainMapUIUpdater p2) {
        TargetApp.ran.add("MessageBoxManager#fetchMessageFromMainMap");
    }

    public void retrieveRemoteMessages(Set p0, String p1) {
        TargetApp.ran.add("MessageBoxManager#retrieveRemoteMessages");
    }

    public void getMessages(GetMessageListener p0, boolean p1, xf2 p2) {
        TargetApp.ran.add("MessageBoxManager#getMessages");
    }

    public void getMessages(GetMessageListener p0, boolean p1, boolean p2, xf2 p3) {
        TargetApp.ran.add("MessageBoxManager#getMessages");
    }

    public void getMessages(GetMessageListener p0, boolean p1, boolean p2, xf2 p3, String p4) {
        TargetApp.ran.add("MessageBoxManager#getMessages");
    }
}
