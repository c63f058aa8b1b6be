// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.alipay.mobile.common.info;

import standin.TargetApp;

public class DeviceInfo {
    public void installApk(String p0) {
        TargetApp.ran.add("DeviceInfo#installApk");
    }
}
