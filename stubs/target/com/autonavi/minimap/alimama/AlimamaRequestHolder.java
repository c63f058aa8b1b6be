// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.minimap.alimama;

import com.amap.bundle.aosservice.response.AosResponseCallback;
import com.autonavi.minimap.alimama.param.H5LogRequest;
import com.autonavi.minimap.alimama.param.SplashScreenRequest;
import com.autonavi.minimap.falcon.base.a;
import standin.TargetApp;

public class AlimamaRequestHolder {
    public void sendSplashScreen(SplashScreenRequest p0, a p1, AosResponseCallback p2) {
        TargetApp.ran.add("AlimamaRequestHolder#sendSplashScreen");
    }

    public void sendSplashScreen(SplashScreenRequest p0, AosResponseCallback p1) {
        TargetApp.ran.add("AlimamaRequestHolder#sendSplashScreen");
    }

    public void sendH5Log(H5LogRequest p0, AosResponseCallback p1) {
        TargetApp.ran.add("AlimamaRequestHolder#sendH5Log");
    }

    public void sendH5Log(H5LogRequest p0, a p1, AosResponseCallback p2) {
        TargetApp.ran.add("AlimamaRequestHolder#sendH5Log");
    }
}
