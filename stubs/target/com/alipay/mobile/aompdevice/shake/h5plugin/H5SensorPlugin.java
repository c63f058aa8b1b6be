// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.alipay.mobile.aompdevice.shake.h5plugin;

import com.alipay.mobile.h5container.api.H5Event;
import standin.TargetApp;

public class H5SensorPlugin {
    public boolean registerGyroscopeListener(H5Event p0) {
        TargetApp.ran.add("H5SensorPlugin#registerGyroscopeListener");
        return true;
    }
}
