// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.alipay.mobile.nebulacore.plugin;

import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import standin.TargetApp;

public class H5ShakePlugin {
    public boolean handleEvent(H5Event p0, H5BridgeContext p1) {
        TargetApp.ran.add("H5ShakePlugin#handleEvent");
        return true;
    }
}
