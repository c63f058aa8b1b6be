// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package nopkg;

import standin.TargetApp;

public class a8 implements Runnable {
    public void run() {
        TargetApp.ran.add("a8#run");
    }
}
