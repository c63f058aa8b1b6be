/*
 * Hooks the shake-related entry points for the SHAKE_H5 feature through the shared HookUtils
 * helpers, hooking each class group only if its classes load. It also holds a getAction lookup
 * function and a per-class map of Optional<Method>, whose types fit
 * ConcurrentHashMap.computeIfAbsent.
 */
package app.hook;

import android.hardware.SensorEvent;

import app.settings.DiagnosticModule;

import com.lanririo.app.LanriRioModule;

import java.lang.reflect.Method;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public abstract class ShakeHooks {
    public final static ActionMethodLookup actionLookup = new ActionMethodLookup();
    /**
     * A missing method is stored as Optional.empty() because ConcurrentHashMap rejects null
     * values.
     */
    public final static ConcurrentHashMap<Class<?>, Optional<Method>> actionMethods = new ConcurrentHashMap<>();

    public static void hookH5Shake(LanriRioModule module, ClassLoader loader) {
        DiagnosticModule feature = DiagnosticModule.SHAKE_H5;
        Class shake = HookUtils.findClass(module, feature, loader, "com.alipay.mobile.nebulacore.plugin.H5ShakePlugin");
        Class h5Ev = HookUtils.findClass(module, feature, loader, "com.alipay.mobile.h5container.api.H5Event");
        Class h5Ctx = HookUtils.findClass(module, feature, loader, "com.alipay.mobile.h5container.api.H5BridgeContext");
        // The event and bridge-context classes are the parameter types of handleEvent, so all
        // three classes must load before the lookup is tried.
        if (shake != null && h5Ev != null && h5Ctx != null) {
            HookUtils.hookMethod(
                module, 
                feature, 
                "H5ShakePlugin#handleEvent(watchShake)", 
                HookUtils.findMethod(module, feature, shake, "handleEvent", h5Ev, h5Ctx), 
                new LanriRioHooker(module, "AD-11 hit H5ShakePlugin#handleEvent watchShake", 1)
            );
        }
    }

    public static void hookAMapShake(LanriRioModule module, ClassLoader loader) {
        DiagnosticModule feature = DiagnosticModule.SHAKE_H5;
        Class amapPoint = HookUtils.findClass(module, feature, loader, "com.autonavi.nebulax.extensions.point.AMapAppStartShakePoint");
        // The start-point hook and the sensor hook are independent, so either class can be missing
        // without blocking the other.
        if (amapPoint != null) {
            HookUtils.hookMethod(
                module, 
                feature, 
                "AMapAppStartShakePoint#onInitialized", 
                HookUtils.findMethod(module, feature, amapPoint, "onInitialized"), 
                HookUtils.createHitHooker(module, feature, "AMapAppStartShakePoint#onInitialized")
            );
        }
        Class sensorHelper = HookUtils.findClass(module, feature, loader, "com.autonavi.nebulax.utils.SensorManagerHelper");
        if (sensorHelper != null) {
            HookUtils.hookMethod(
                module, 
                feature, 
                "SensorManagerHelper#onSensorChanged", 
                HookUtils.findMethod(module, feature, sensorHelper, "onSensorChanged", SensorEvent.class), 
                HookUtils.createHitHooker(module, feature, "SensorManagerHelper#onSensorChanged")
            );
        }
    }
}
