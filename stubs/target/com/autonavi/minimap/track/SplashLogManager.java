// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.minimap.track;

import standin.TargetApp;

public class SplashLogManager {
    public void a(String p0, String p1, String p2, String p3, boolean p4) {
        TargetApp.ran.add("SplashLogManager#a");
    }
}
