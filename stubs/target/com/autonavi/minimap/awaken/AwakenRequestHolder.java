// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.minimap.awaken;

import com.amap.bundle.aosservice.response.AosResponseCallback;
import com.autonavi.minimap.awaken.param.AwakenPageRequest;
import com.autonavi.minimap.falcon.base.a;
import standin.TargetApp;

public class AwakenRequestHolder {
    public void sendAwakenPage(AwakenPageRequest p0, AosResponseCallback p1) {
        TargetApp.ran.add("AwakenRequestHolder#sendAwakenPage");
    }

    public void sendAwakenPage(AwakenPageRequest p0, a p1, AosResponseCallback p2) {
        TargetApp.ran.add("AwakenRequestHolder#sendAwakenPage");
    }
}
