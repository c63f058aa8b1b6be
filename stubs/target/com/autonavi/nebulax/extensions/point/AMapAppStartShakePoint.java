// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.nebulax.extensions.point;

import standin.TargetApp;

public class AMapAppStartShakePoint {
    public void onInitialized() {
        TargetApp.ran.add("AMapAppStartShakePoint#onInitialized");
    }
}
