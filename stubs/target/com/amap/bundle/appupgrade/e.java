// Part of the plain stand-in of the target app (com.autonavi.minimap) for the tests and the start example.
package com.amap.bundle.appupgrade;

public class e {
}
