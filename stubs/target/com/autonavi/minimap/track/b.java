// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.minimap.track;

import com.autonavi.minimap.entity.SplashButtonInfo;
import java.util.ArrayList;
import nopkg.e72;
import standin.TargetApp;

public class b {
    public void e(String p0, String p1, String p2, String p3, String p4, String p5, SplashButtonInfo p6, String p7, String p8, String p9, String p10, String p11, String p12, int p13, String p14, String p15, e72 p16, boolean p17, String p18) {
        TargetApp.ran.add("b#e");
    }

    public void f(String p0, String p1, ArrayList p2, String p3, String p4, String p5, boolean p6, String p7, SplashButtonInfo p8, String p9, String p10, String p11, boolean p12, String p13, String p14, int p15, String p16, e72 p17, boolean p18, String p19) {
        TargetApp.ran.add("b#f");
    }
}
