// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package nopkg;

import standin.TargetApp;

public class ze5 {
    public void attemptRequestData(int p0, boolean p1) {
        TargetApp.ran.add("ze5#attemptRequestData");
    }
}
