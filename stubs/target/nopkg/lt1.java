// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package nopkg;

import android.app.Activity;
import com.autonavi.minimap.bundle.msgbox.entity.AmapMessage;
import standin.TargetApp;

public class lt1 {
    public void start(Activity p0, AmapMessage p1) {
        TargetApp.ran.add("lt1#start");
    }
}
