// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package nopkg;

import com.autonavi.bundle.amaphome.model.DialogConflictInfo;
import standin.TargetApp;

public class cx1 {
    public int addToQueue(DialogConflictInfo p0) {
        TargetApp.ran.add("cx1#addToQueue");
        return 7;
    }
}
