// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.bundle.amaphome.components.searchbar;

import standin.TargetApp;

public class BaseSearchBar {
    public void requestPreSetWord(boolean p0, String p1) {
        TargetApp.ran.add("BaseSearchBar#requestPreSetWord");
    }
}
