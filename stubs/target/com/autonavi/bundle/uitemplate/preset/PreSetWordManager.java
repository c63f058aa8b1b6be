// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.bundle.uitemplate.preset;

import nopkg.n55;
import standin.TargetApp;

public class PreSetWordManager {
    public void d(n55 p0) {
        TargetApp.ran.add("PreSetWordManager#d");
    }

    public void e(String p0, n55 p1) {
        TargetApp.ran.add("PreSetWordManager#e");
    }
}
