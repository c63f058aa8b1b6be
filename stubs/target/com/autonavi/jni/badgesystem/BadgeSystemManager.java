// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.jni.badgesystem;

import standin.TargetApp;

public class BadgeSystemManager {
    public int updateAppBadge(String p0, int p1) {
        TargetApp.ran.add("BadgeSystemManager#updateAppBadge");
        return p1;
    }
}
