// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.ta.audid.upload;

import standin.TargetApp;

public class UtdidUploadTask {
    public void upload() {
        TargetApp.ran.add("UtdidUploadTask#upload");
    }

    public void uploadFromCache() {
        TargetApp.ran.add("UtdidUploadTask#uploadFromCache");
    }

    public boolean reqServer(String p0) {
        TargetApp.ran.add("UtdidUploadTask#reqServer");
        return true;
    }
}
