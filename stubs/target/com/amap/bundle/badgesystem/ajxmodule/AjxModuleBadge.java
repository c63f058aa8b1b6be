// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.amap.bundle.badgesystem.ajxmodule;

import standin.TargetApp;

public class AjxModuleBadge {
    public int updateAppBadge(String p0, int p1) {
        TargetApp.ran.add("AjxModuleBadge#updateAppBadge");
        return p1;
    }

    public void setBadgeDisplay(String p0, boolean p1) {
        TargetApp.ran.add("AjxModuleBadge#setBadgeDisplay");
    }
}
