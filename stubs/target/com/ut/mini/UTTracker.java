// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.ut.mini;

import java.util.List;
import java.util.Map;
import standin.TargetApp;

public class UTTracker {
    public void send(Map p0) {
        TargetApp.ran.add("UTTracker#send");
    }

    public void sendLog(Map p0, int p1, List p2) {
        TargetApp.ran.add("UTTracker#sendLog");
    }
}
