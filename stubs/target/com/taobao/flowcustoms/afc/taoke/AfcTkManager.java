// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.taobao.flowcustoms.afc.taoke;

import android.content.Context;
import standin.TargetApp;

public class AfcTkManager {
    public void registerTkFlag(Context p0) {
        TargetApp.ran.add("AfcTkManager#registerTkFlag");
    }
}
