// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.minimap.bundle.msgbox.push;

import standin.TargetApp;

public class BackgroundMsgManager {
    public void a(IBackgroundMsgFetchListener p0) {
        TargetApp.ran.add("BackgroundMsgManager#a");
    }
}
