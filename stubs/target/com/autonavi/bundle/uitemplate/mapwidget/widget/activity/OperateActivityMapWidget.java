// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.bundle.uitemplate.mapwidget.widget.activity;

import com.autonavi.minimap.bundle.msgbox.entity.AmapMessage;
import com.autonavi.minimap.bundle.msgbox.listener.ActivityEventCallback;
import standin.TargetApp;

public class OperateActivityMapWidget {
    public void refreshSplashBar(AmapMessage p0, String p1, String p2, ActivityEventCallback p3) {
        TargetApp.ran.add("OperateActivityMapWidget#refreshSplashBar");
    }
}
