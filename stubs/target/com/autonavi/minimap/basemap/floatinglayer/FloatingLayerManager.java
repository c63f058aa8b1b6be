// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.minimap.basemap.floatinglayer;

import org.json.JSONObject;
import standin.TargetApp;

public class FloatingLayerManager {
    public interface b {
    }

    public String a(String p0, String p1, JSONObject p2, b p3) {
        TargetApp.ran.add("FloatingLayerManager#a");
        return "floating layer";
    }
}
