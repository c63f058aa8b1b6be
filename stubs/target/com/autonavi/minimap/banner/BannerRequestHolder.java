// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.minimap.banner;

import com.amap.bundle.aosservice.response.AosResponseCallback;
import com.autonavi.minimap.banner.param.BannerListRequest;
import com.autonavi.minimap.falcon.base.a;
import standin.TargetApp;

public class BannerRequestHolder {
    public void sendList(BannerListRequest p0, AosResponseCallback p1) {
        TargetApp.ran.add("BannerRequestHolder#sendList");
    }

    public void sendList(BannerListRequest p0, a p1, AosResponseCallback p2) {
        TargetApp.ran.add("BannerRequestHolder#sendList");
    }
}
