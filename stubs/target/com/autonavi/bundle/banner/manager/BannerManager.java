// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.bundle.banner.manager;

import standin.TargetApp;

public class BannerManager {
    public void b(String p0, boolean p1, boolean p2, OnLoadBannerListener p3) {
        TargetApp.ran.add("BannerManager#b");
    }
}
