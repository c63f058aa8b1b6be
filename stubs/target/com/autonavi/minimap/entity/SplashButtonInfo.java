// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.minimap.entity;

import standin.TargetApp;

public class SplashButtonInfo {
    public String getShakeGuide() {
        TargetApp.ran.add("SplashButtonInfo#getShakeGuide");
        return "shake guide";
    }

    public String getShakeTip() {
        TargetApp.ran.add("SplashButtonInfo#getShakeTip");
        return "shake tip";
    }

    public boolean isSpeedStrict() {
        TargetApp.ran.add("SplashButtonInfo#isSpeedStrict");
        return true;
    }
}
