// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.bundle.uitemplate.mapwidget.widget.msgtip;

import com.autonavi.minimap.bundle.msgbox.entity.AmapMessage;
import standin.TargetApp;

public class MsgTipMapWidget {
    public boolean showTips(AmapMessage p0, int p1) {
        TargetApp.ran.add("MsgTipMapWidget#showTips");
        return true;
    }
}
