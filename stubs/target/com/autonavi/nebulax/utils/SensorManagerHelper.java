// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.nebulax.utils;

import android.hardware.SensorEvent;
import standin.TargetApp;

public class SensorManagerHelper {
    public void onSensorChanged(SensorEvent p0) {
        TargetApp.ran.add("SensorManagerHelper#onSensorChanged");
    }
}
