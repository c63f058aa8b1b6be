// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.alipay.mobile.h5container.api;

public interface H5BridgeContext {
}
