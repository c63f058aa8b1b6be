// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.bundle.uitemplate.ajx;

import standin.TargetApp;

public class ModuleSlideContainer {
    public void responsePreSetWords(String p0) {
        TargetApp.ran.add("ModuleSlideContainer#responsePreSetWords");
    }
}
