// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.minimap.impl;

import standin.TargetApp;

public class SplashScreenServiceImpl {
    public void tryShowSplashView(int p0, String p1) {
        TargetApp.ran.add("SplashScreenServiceImpl#tryShowSplashView");
    }
}
