// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.bundle.amaphome.impl;

import standin.TargetApp;

public class BootBizDataPreloaderImpl {
    public Boolean canShowSplash() {
        TargetApp.ran.add("BootBizDataPreloaderImpl#canShowSplash");
        return Boolean.TRUE;
    }
}
