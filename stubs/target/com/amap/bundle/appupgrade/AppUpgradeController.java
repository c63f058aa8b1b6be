// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.amap.bundle.appupgrade;

import standin.TargetApp;

public class AppUpgradeController {
    public boolean q(e p0, boolean p1, boolean p2) {
        TargetApp.ran.add("AppUpgradeController#q");
        return true;
    }
}
