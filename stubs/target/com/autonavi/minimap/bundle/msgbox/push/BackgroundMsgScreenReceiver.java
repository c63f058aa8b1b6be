// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.minimap.bundle.msgbox.push;

import android.content.Context;
import android.content.Intent;
import standin.TargetApp;

public class BackgroundMsgScreenReceiver {
    public void onReceive(Context p0, Intent p1) {
        TargetApp.ran.add("BackgroundMsgScreenReceiver#onReceive");
    }
}
