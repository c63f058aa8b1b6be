// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.autonavi.minimap.bundle.msgbox.api;

public interface IMsgboxService {
    interface MainMapUIUpdater {
    }
}
