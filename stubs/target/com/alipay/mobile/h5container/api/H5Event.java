// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.alipay.mobile.h5container.api;

public class H5Event {
    private final String action;

    public H5Event(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
