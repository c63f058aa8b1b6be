/*
 * Installs one group of method hooks into the host app, chosen by an integer section number fixed
 * at construction. installHooks switches on that number. Each case resolves target classes by name
 * through HookUtils.findClass with the supplied class loader and looks up methods with
 * HookUtils.findMethod. It then registers a callback built by a HookUtils factory through
 * HookUtils.hookMethod, passing the case's DiagnosticModule and a label string to each call. Some
 * cases also call HookUtils or ShakeHooks helpers that hook a whole subsystem. Each case returns
 * after its own block, so one call installs at most one section, and each case catches any
 * throwable and logs it with its own code.
 */
package app.hook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lanririo.app.LanriRioModule;

import java.util.Set;

import org.json.JSONObject;

import app.settings.DiagnosticModule;

/**
 * Hook installer for one section, chosen by {@link #section}.
 *
 * <p>Each section wraps its hooks in a {@code try-catch} block, so an
 * unresolvable class only aborts that section and is logged.
 */
public final class HookInstaller {
    /**
     * Public and final, so callers can read which group an instance installs but cannot change it;
     * the values 0 to 17 pick the numbered cases, and any other value, negatives included, lands
     * in the default branch.
     */
    public final int section;

    /**
     * No range check is done: new HookInstaller(3) installs the background message hooks, and new
     * HookInstaller(42) or new HookInstaller(-1) both install the default shake hooks.
     */
    public HookInstaller(int section) {
        this.section = section;
    }

    /**
     * Install the hooks of this section on {@code module}.
     *
     * @param module the xposed module to register callbacks on
     * @param cl latest app loader for target class resolution
     */
    public final void installHooks(LanriRioModule module, ClassLoader cl) {
        // The switch reads the final field, so an instance installs the same section on every
        // call; calling installHooks twice repeats every lookup and every hookMethod call of that
        // section.
        switch (section) {
            case 0: {
                // AD-01 — Long-Open Ad Spam: splash screen ad gate.
                final DiagnosticModule src = DiagnosticModule.SPLASH_GATE;
                // One try covers both inner blocks, so a throwable in the first block also skips
                // the second; isolation holds between cases, not between the blocks of one case.
                try {
                    // canShowSplash() -> Boolean.FALSE
                    {
                        // The name is kept in a local only so it can be passed to findMethod.
                        final String canShowSplash = "canShowSplash";
                        // Resolution goes through cl, the loader passed in, not this class's own
                        // loader, because the target classes belong to the host app.
                        Class<?> clazz = HookUtils.findClass(module, src, cl,
                                "com.autonavi.bundle.amaphome.impl.BootBizDataPreloaderImpl");
                        // No parameter types follow the name here, unlike the next block, which
                        // lists int and String for its lookup.
                        java.lang.reflect.Method m = HookUtils.findMethod(module, src, clazz, canShowSplash);
                        // The label given to hookMethod and the label given to the factory are the
                        // same string here and in every other hook; keep them identical when
                        // renaming so the two stay matched.
                        HookUtils.hookMethod(module, src, "BootBizDataPreloaderImpl#canShowSplash", m,
                                HookUtils.createObjectHitHook(module, src,
                                        "BootBizDataPreloaderImpl#canShowSplash", Boolean.FALSE));
                    }

                    // tryShowSplashView(int, String) — hit hook
                    {
                        final String tryShowSplashView = "tryShowSplashView";
                        Class<?> clazz = HookUtils.findClass(module, src, cl,
                                "com.autonavi.minimap.impl.SplashScreenServiceImpl");
                        // Reflection matches on name plus exact parameter types, so int.class must
                        // stay primitive; Integer.class would not find an (int, String) method.
                        java.lang.reflect.Method m = HookUtils.findMethod(module, src, clazz, tryShowSplashView, int.class, String.class);
                        // This factory takes only a label, whereas the previous block's factory
                        // also took the value Boolean.FALSE.
                        HookUtils.hookMethod(module, src, "SplashScreenServiceImpl#tryShowSplashView", m,
                                HookUtils.createHitHooker(module, src,
                                        "SplashScreenServiceImpl#tryShowSplashView"));
                    }
                } catch (Throwable t) {
                    // Logs at Log.ERROR with the throwable attached; the section code in the
                    // message tells which case failed.
                    module.log(Log.ERROR, "LanriRio", "AD-01 install aborted", t);
                }
                // The return ends installHooks right after this section, so no later case runs.
                return;
            }
            case 1: {
                // AD-02 — Alimama SDK Auto-Pull: alimama ad data requests.
                final DiagnosticModule src = DiagnosticModule.SPLASH_REQUEST;
                // The try spans the class lookups too, so a throwable from any findClass call here
                // skips all three hooks of this case.
                try {
                    // The holder class is resolved once and used for both overloads below.
                    Class<?> holder = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.alimama.AlimamaRequestHolder");
                    // The request class is resolved only to serve as a parameter type in the
                    // overload lookups.
                    Class<?> reqClass = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.alimama.param.SplashScreenRequest");
                    // Resolved only to serve as the middle parameter type of the 3-parameter
                    // overload.
                    Class<?> falcon = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.falcon.base.a");
                    // The callback type is needed by both overloads, so both guards below test it.
                    Class<?> callback = HookUtils.findClass(module, src, cl,
                            "com.amap.bundle.aosservice.response.AosResponseCallback");

                    // 3-param overload
                    if (holder != null && reqClass != null && falcon != null && callback != null) {
                        // The guard needs all four classes because this signature uses reqClass,
                        // falcon and callback as parameter types, and without it findMethod could
                        // receive a null type.
                        java.lang.reflect.Method m = HookUtils.findMethod(module, src, holder,
                                "sendSplashScreen", reqClass, falcon, callback);
                        HookUtils.hookMethod(module, src, "AlimamaRequestHolder#sendSplashScreen(3p)", m,
                                HookUtils.createHitHooker(module, src,
                                        "AlimamaRequestHolder#sendSplashScreen(3p)"));
                    }

                    // 2-param overload
                    if (holder != null && reqClass != null && callback != null) {
                        // Both overloads share one name, so only the parameter list tells
                        // reflection which one to return.
                        java.lang.reflect.Method m = HookUtils.findMethod(module, src, holder,
                                "sendSplashScreen", reqClass, callback);
                        HookUtils.hookMethod(module, src, "AlimamaRequestHolder#sendSplashScreen(2p)", m,
                                HookUtils.createHitHooker(module, src,
                                        "AlimamaRequestHolder#sendSplashScreen(2p)"));
                    }

                    // ze5.attemptRequestData(int, boolean)
                    {
                        // This method is located by a dedicated helper instead of findClass and
                        // findMethod, and that helper takes no DiagnosticModule argument.
                        java.lang.reflect.Method attemptMethod = HookUtils.findAttemptRequestData(module, cl);
                        HookUtils.hookMethod(module, src, "Lze5#attemptRequestData(IZ)", attemptMethod,
                                HookUtils.createHitHooker(module, src, "Lze5#attemptRequestData(IZ)"));
                    }

                } catch (Throwable t) {
                    module.log(Log.ERROR, "LanriRio", "AD-02 install aborted", t);
                }
                return;
            }
            case 2: {
                // AD-03 — Startup Shake-Guide Takeover: SplashButtonInfo shake/guide methods.
                final DiagnosticModule src = DiagnosticModule.SPLASH_SHAKE;
                // A throwable from the lookup or from any of the three hooks ends this case at the
                // catch below.
                try {
                    // All three hooked methods belong to this one class, so it is resolved once.
                    Class<?> buttonInfo = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.entity.SplashButtonInfo");
                    // When the class is null none of the three hooks is tried and the case ends
                    // without logging; the two getters are hooked with an empty string as the
                    // factory value, while the third uses createHitHook with no value.
                    if (buttonInfo != null) {
                        // getShakeGuide() → ""
                        HookUtils.hookMethod(module, src, "SplashButtonInfo#getShakeGuide",
                                HookUtils.findMethod(module, src, buttonInfo, "getShakeGuide"),
                                HookUtils.createObjectHitHook(module, src,
                                        "SplashButtonInfo#getShakeGuide", ""));

                        // getShakeTip() → ""
                        HookUtils.hookMethod(module, src, "SplashButtonInfo#getShakeTip",
                                HookUtils.findMethod(module, src, buttonInfo, "getShakeTip"),
                                HookUtils.createObjectHitHook(module, src,
                                        "SplashButtonInfo#getShakeTip", ""));

                        // isSpeedStrict()
                        HookUtils.hookMethod(module, src, "SplashButtonInfo#isSpeedStrict",
                                HookUtils.findMethod(module, src, buttonInfo, "isSpeedStrict"),
                                HookUtils.createHitHook(module, src,
                                        "SplashButtonInfo#isSpeedStrict"));
                    }
                } catch (Throwable t) {
                    // Logged with the section code so a failure here can be told apart from the
                    // other cases.
                    module.log(Log.ERROR, "LanriRio", "AD-03 install aborted", t);
                }
                return;
            }
            case 3: {
                // AD-04: Background Message Fetch
                // Entry points:
                // 1. MessageBoxManager.getMessageInBackground(Activity, boolean)
                final DiagnosticModule src = DiagnosticModule.BG_MSG_FETCH;
                // The five entry points share this try, so a throwable at any one of them skips
                // every entry point after it.
                try {
                    // Resolved once and reused for entry points 1, 3 and 5.
                    Class<?> manager = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.bundle.msgbox.util.MessageBoxManager");
                    // Activity.class and boolean.class come from the platform and the language, so
                    // they need no lookup through cl.
                    HookUtils.hookMethod(module, src, "MessageBoxManager#getMessageInBackground",
                            HookUtils.findMethod(module, src, manager, "getMessageInBackground", Activity.class, boolean.class),
                            HookUtils.createHitHooker(module, src, "MessageBoxManager#getMessageInBackground"));

                    // 2. BackgroundMsgScreenReceiver.onReceive(Context, Intent)
                    Class<?> receiver = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.bundle.msgbox.push.BackgroundMsgScreenReceiver");
                    // This guard covers only entry point 2; a missing receiver class does not stop
                    // entry points 3 to 5.
                    if (receiver != null) {
                        // Context and Intent are platform types, matching the standard receiver
                        // callback signature.
                        HookUtils.hookMethod(module, src, "BackgroundMsgScreenReceiver#onReceive",
                                HookUtils.findMethod(module, src, receiver, "onReceive", Context.class, Intent.class),
                                HookUtils.createHitHooker(module, src, "BackgroundMsgScreenReceiver#onReceive"));
                    }

                    // 3. MessageBoxManager.handlePush(String)
                    HookUtils.hookMethod(module, src, "MessageBoxManager#handlePush",
                            HookUtils.findMethod(module, src, manager, "handlePush", String.class),
                            HookUtils.createHitHooker(module, src, "MessageBoxManager#handlePush"));

                    // 4. BackgroundMsgManager.a(IBackgroundMsgFetchListener)
                    Class<?> fgMgr = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.bundle.msgbox.push.BackgroundMsgManager");
                    // The listener interface is resolved only to serve as the single parameter
                    // type of the method named a.
                    Class<?> fgListener = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.bundle.msgbox.push.IBackgroundMsgFetchListener");
                    // Both classes must resolve, since one owns the method and the other is its
                    // parameter type.
                    if (fgMgr != null && fgListener != null) {
                        HookUtils.hookMethod(module, src, "BackgroundMsgManager#a",
                                HookUtils.findMethod(module, src, fgMgr, "a", fgListener),
                                HookUtils.createHitHooker(module, src, "BackgroundMsgManager#a"));
                    }

                    // 5. MessageBoxManager.fetchMessageFromMainMap(int, boolean, MainMapUIUpdater)
                    Class<?> mapUpdater = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.bundle.msgbox.api.IMsgboxService$MainMapUIUpdater");
                    // The nested interface was requested by its binary name, with $ between the
                    // outer and inner class, which is how loaders name nested types; the dotted
                    // form would not match.
                    if (manager != null && mapUpdater != null) {
                        // Three parameter types, int, boolean and the nested interface, must match
                        // the declared order exactly.
                        HookUtils.hookMethod(module, src, "MessageBoxManager#fetchMessageFromMainMap",
                                HookUtils.findMethod(module, src, manager, "fetchMessageFromMainMap",
                                        int.class, boolean.class, mapUpdater),
                                HookUtils.createHitHooker(module, src, "MessageBoxManager#fetchMessageFromMainMap"));
                    }
                } catch (Throwable t) {
                    module.log(Log.ERROR, "LanriRio", "AD-04 install aborted", t);
                }
                return;
            }
            case 4: {
                // PV-01: Background Awaken Report
                // Entry points:
                // 1. AwakenRequestHolder.sendAwakenPage(AwakenPageRequest, AosResponseCallback) — 2-param
                // 2. AwakenRequestHolder.sendAwakenPage(AwakenPageRequest, a, AosResponseCallback) — 3-param
                final DiagnosticModule src = DiagnosticModule.BG_AWAKEN_REPORT;
                // All four class lookups and both hooks share this try, so a throwable in any of
                // them ends the case.
                try {
                    // The holder is resolved once and used for both overloads.
                    Class<?> holder = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.awaken.AwakenRequestHolder");
                    Class<?> reqClass = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.awaken.param.AwakenPageRequest");
                    Class<?> callback = HookUtils.findClass(module, src, cl,
                            "com.amap.bundle.aosservice.response.AosResponseCallback");
                    // Needed only for the 3-parameter overload, so the first guard leaves it out.
                    Class<?> falcon = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.falcon.base.a");

                    // Without falcon this guard still passes, so the 2-parameter overload can be
                    // hooked on its own.
                    if (holder != null && reqClass != null && callback != null) {
                        // 2-param overload
                        HookUtils.hookMethod(module, src, "sendAwakenPage(2)",
                                HookUtils.findMethod(module, src, holder, "sendAwakenPage", reqClass, callback),
                                HookUtils.createHitHooker(module, src, "sendAwakenPage(2)"));
                    }
                    // The falcon type sits in the middle of the parameter list, reqClass, falcon,
                    // callback, and the lookup must keep that order.
                    if (holder != null && reqClass != null && callback != null && falcon != null) {
                        // 3-param overload
                        HookUtils.hookMethod(module, src, "sendAwakenPage(3)",
                                HookUtils.findMethod(module, src, holder, "sendAwakenPage",
                                        reqClass, falcon, callback),
                                HookUtils.createHitHooker(module, src, "sendAwakenPage(3)"));
                    }
                } catch (Throwable t) {
                    // Logged at Log.ERROR with the throwable so the failing lookup or hook shows
                    // in the trace.
                    module.log(Log.ERROR, "LanriRio", "PV-01 install aborted", t);
                }
                return;
            }
            case 5: {
                // AD-05: AfcTk Signal
                // Entry point: AfcTkManager.registerTkFlag(Context)
                final DiagnosticModule src = DiagnosticModule.BG_AFC_TAOKE;
                // One class and one method, so a single failure ends the case at the catch below.
                try {
                    Class<?> afcManager = HookUtils.findClass(module, src, cl,
                            "com.taobao.flowcustoms.afc.taoke.AfcTkManager");
                    // The only parameter type is the platform's Context, so no further class
                    // lookup is needed.
                    HookUtils.hookMethod(module, src, "AfcTkManager#registerTkFlag",
                            HookUtils.findMethod(module, src, afcManager, "registerTkFlag", Context.class),
                            HookUtils.createHitHooker(module, src, "AfcTkManager#registerTkFlag"));
                } catch (Throwable t) {
                    // The section code in the message identifies this case among the others.
                    module.log(Log.ERROR, "LanriRio", "AD-05 install aborted", t);
                }
                return;
            }
            case 6: {
                // PV-02: UTDID upload channel
                final DiagnosticModule src = DiagnosticModule.BG_MISC;
                // The three hooks on the upload task share this try, so a failure in the first
                // skips the other two.
                try {
                    // Resolved once for three methods: upload and uploadFromCache with no
                    // parameters and hit hookers, and reqServer(String) with createHitHook.
                    Class<?> utdidTask = HookUtils.findClass(module, src, cl,
                            "com.ta.audid.upload.UtdidUploadTask");
                    // upload()
                    HookUtils.hookMethod(module, src, "UtdidUploadTask#upload",
                            HookUtils.findMethod(module, src, utdidTask, "upload"),
                            HookUtils.createHitHooker(module, src, "UtdidUploadTask#upload"));
                    // uploadFromCache()
                    HookUtils.hookMethod(module, src, "UtdidUploadTask#uploadFromCache",
                            HookUtils.findMethod(module, src, utdidTask, "uploadFromCache"),
                            HookUtils.createHitHooker(module, src, "UtdidUploadTask#uploadFromCache"));
                    // reqServer(String)
                    HookUtils.hookMethod(module, src, "UtdidUploadTask#reqServer",
                            HookUtils.findMethod(module, src, utdidTask, "reqServer", String.class),
                            HookUtils.createHitHook(module, src, "UtdidUploadTask#reqServer"));
                } catch (Throwable t) {
                    // Logged with the section code so a failure here is kept apart from the other
                    // cases.
                    module.log(Log.ERROR, "LanriRio", "PV-02 install aborted", t);
                }
                return;
            }
            case 7: {
                // PV-03: Alipay DeviceInfo
                // Entry point: DeviceInfo.installApk(String)
                final DiagnosticModule src = DiagnosticModule.BG_EXTRA;
                // One class and one method; a throwable from either call lands in the catch below.
                try {
                    Class<?> deviceInfo = HookUtils.findClass(module, src, cl,
                            "com.alipay.mobile.common.info.DeviceInfo");
                    // String.class is the single parameter type, so the lookup finds the
                    // one-argument overload only.
                    HookUtils.hookMethod(module, src, "DeviceInfo#installApk",
                            HookUtils.findMethod(module, src, deviceInfo, "installApk", String.class),
                            HookUtils.createHitHooker(module, src, "DeviceInfo#installApk"));
                } catch (Throwable t) {
                    module.log(Log.ERROR, "LanriRio", "PV-03 install aborted", t);
                }
                return;
            }
            case 8: {
                // UI-01 — Post-Upgrade Popup
                // Class: com.amap.bundle.appupgrade.AppUpgradeController
                // Method: q(com.amap.bundle.appupgrade.e, boolean, boolean)
                final DiagnosticModule src = DiagnosticModule.POPUP_UPGRADE;
                // Both lookups and the hook share this try.
                try {
                    Class<?> controller = HookUtils.findClass(module, src, cl,
                            "com.amap.bundle.appupgrade.AppUpgradeController");
                    // Resolved only so it can be named as the first parameter type of q.
                    Class<?> updateInfo = HookUtils.findClass(module, src, cl,
                            "com.amap.bundle.appupgrade.e");
                    // Both classes are required, since one owns q and the other is its first
                    // parameter type.
                    if (controller != null && updateInfo != null) {
                        // Parameter order is the resolved class, then two booleans, and it must
                        // match the declared signature.
                        HookUtils.hookMethod(module, src, "AppUpgradeController#q",
                                HookUtils.findMethod(module, src, controller, "q", updateInfo, boolean.class, boolean.class),
                                HookUtils.createHitHook(module, src, "AppUpgradeController#q"));
                    }
                } catch (Throwable t) {
                    module.log(Log.ERROR, "LanriRio", "UI-01 install aborted", t);
                }
                return;
            }
            case 9: {
                // AD-06: Banner requests
                final DiagnosticModule src = DiagnosticModule.POPUP_MISC;
                // All lookups and hooks of this case share the try, so one failure skips
                // everything after it.
                try {
                    // The holder owns both sendList overloads, so it is resolved once.
                    Class<?> holder = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.banner.BannerRequestHolder");
                    Class<?> reqClass = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.banner.param.BannerListRequest");
                    Class<?> callback = HookUtils.findClass(module, src, cl,
                            "com.amap.bundle.aosservice.response.AosResponseCallback");
                    Class<?> falcon = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.falcon.base.a");
                    // This guard leaves out falcon, so the 2-parameter overload is hooked even
                    // when falcon cannot be resolved.
                    if (holder != null && reqClass != null && callback != null) {
                        HookUtils.hookMethod(module, src, "BannerRequestHolder#sendList(2p)",
                                HookUtils.findMethod(module, src, holder, "sendList", reqClass, callback),
                                HookUtils.createHitHooker(module, src, "BannerRequestHolder#sendList(2p)"));
                    }
                    // The 3-parameter overload adds falcon between the request and the callback.
                    if (holder != null && reqClass != null && falcon != null && callback != null) {
                        HookUtils.hookMethod(module, src, "BannerRequestHolder#sendList(3p)",
                                HookUtils.findMethod(module, src, holder, "sendList", reqClass, falcon, callback),
                                HookUtils.createHitHooker(module, src, "BannerRequestHolder#sendList(3p)"));
                    }
                    // A second, independent target; its lookup runs even when the holder guards
                    // above fail.
                    Class<?> bannerManager = HookUtils.findClass(module, src, cl,
                            "com.autonavi.bundle.banner.manager.BannerManager");
                    Class<?> loadListener = HookUtils.findClass(module, src, cl,
                            "com.autonavi.bundle.banner.manager.OnLoadBannerListener");
                    // The manager owns b, and the listener is its last parameter type, so both
                    // must resolve.
                    if (bannerManager != null && loadListener != null) {
                        // The four parameter types, String, boolean, boolean and the listener,
                        // must keep the declared order.
                        HookUtils.hookMethod(module, src, "BannerManager#b",
                                HookUtils.findMethod(module, src, bannerManager, "b",
                                        String.class, boolean.class, boolean.class, loadListener),
                                HookUtils.createHitHooker(module, src, "BannerManager#b"));
                    }
                } catch (Throwable t) {
                    module.log(Log.ERROR, "LanriRio", "AD-06 install aborted", t);
                }
                return;
            }
            case 10: {
                // AD-07: Operate activity splash bar and message tips on the map
                final DiagnosticModule src = DiagnosticModule.POPUP_EXTRA;
                // Both hooks of this case share the try, so a failure in the first skips the
                // second.
                try {
                    Class<?> operateWidget = HookUtils.findClass(module, src, cl,
                            "com.autonavi.bundle.uitemplate.mapwidget.widget.activity.OperateActivityMapWidget");
                    // The message entity class is a parameter type of both hooked methods, so it
                    // is resolved once and tested in both guards.
                    Class<?> amap = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.bundle.msgbox.entity.AmapMessage");
                    Class<?> eventCallback = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.bundle.msgbox.listener.ActivityEventCallback");
                    // All three classes must resolve, because the lookup names the entity and the
                    // callback as parameter types.
                    if (operateWidget != null && amap != null && eventCallback != null) {
                        // The signature is entity, String, String, callback in that order.
                        HookUtils.hookMethod(module, src, "OperateActivityMapWidget#refreshSplashBar",
                                HookUtils.findMethod(module, src, operateWidget, "refreshSplashBar",
                                        amap, String.class, String.class, eventCallback),
                                HookUtils.createHitHooker(module, src, "OperateActivityMapWidget#refreshSplashBar"));
                    }
                    // Looked up after the first hook, so it runs even when the first guard fails.
                    Class<?> msgTipWidget = HookUtils.findClass(module, src, cl,
                            "com.autonavi.bundle.uitemplate.mapwidget.widget.msgtip.MsgTipMapWidget");
                    // Only the widget and the entity class are needed, since the second parameter
                    // is the primitive int.
                    if (msgTipWidget != null && amap != null) {
                        // This hook uses createHitHook, unlike the createHitHooker used for the
                        // first widget.
                        HookUtils.hookMethod(module, src, "MsgTipMapWidget#showTips",
                                HookUtils.findMethod(module, src, msgTipWidget, "showTips", amap, int.class),
                                HookUtils.createHitHook(module, src, "MsgTipMapWidget#showTips"));
                    }
                } catch (Throwable t) {
                    module.log(Log.ERROR, "LanriRio", "AD-07 install aborted", t);
                }
                return;
            }
            case 11: {
                // UI-02: Unread Marker & Notification Dot
                final DiagnosticModule src = DiagnosticModule.BADGE_MSGBOX;
                // The helpers and the lookups here share one try, so a failure in any step skips
                // every step after it.
                try {
                    // Called first and without a DiagnosticModule; a throwable here skips every
                    // hook that follows in this case.
                    HookUtils.hookBadgeSystem(module, cl);
                    Class<?> msgBoxManager = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.bundle.msgbox.util.MessageBoxManager");
                    // The guard skips only this one hook when the manager class is missing.
                    if (msgBoxManager != null) {
                        // Set.class is the raw type; reflection compares erased types, so it
                        // matches a parameter declared as any parameterised Set.
                        HookUtils.hookMethod(module, src, "MessageBoxManager#retrieveRemoteMessages",
                                HookUtils.findMethod(module, src, msgBoxManager,
                                        "retrieveRemoteMessages", Set.class, String.class),
                                HookUtils.createHitHooker(module, src, "MessageBoxManager#retrieveRemoteMessages"));
                    }
                    // Notification display entry, if the class is found
                    Class<?> delivery = HookUtils.findClass(module, src, cl, "lt1");
                    // Resolved again here because this case does not share locals with other
                    // cases.
                    Class<?> amap = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.bundle.msgbox.entity.AmapMessage");
                    // Both the short-named class and the entity class must resolve before the
                    // start lookup.
                    if (delivery != null && amap != null) {
                        // The label names both the short class and an interface; it is only a tag
                        // and plays no part in the lookup.
                        HookUtils.hookMethod(module, src, "Llt1#IDeliveryDisplay.start",
                                HookUtils.findMethod(module, src, delivery, "start", Activity.class, amap),
                                HookUtils.createHitHooker(module, src, "Llt1#IDeliveryDisplay.start"));
                    }
                    // Runs last, and only when nothing above in this case has thrown.
                    HookUtils.hookMessageBox(module, cl);
                } catch (Throwable t) {
                    module.log(Log.ERROR, "LanriRio", "UI-02 install aborted", t);
                }
                return;
            }
            case 12: {
                // UI-03 — search bar preset words
                // - BaseSearchBar.requestPreSetWord(boolean, String)
                // - PreSetWordManager.d(n55)
                // - PreSetWordManager.e(String, n55)
                // - ModuleSlideContainer.responsePreSetWords(String)
                final DiagnosticModule src = DiagnosticModule.POPUP_OTHER;
                // The three inner blocks share this try, so a throwable in one block skips the
                // blocks after it.
                try {
                    {
                        // Each block has its own null guard, so a missing class only skips that
                        // block.
                        Class<?> baseBar = HookUtils.findClass(module, src, cl,
                                "com.autonavi.bundle.amaphome.components.searchbar.BaseSearchBar");
                        if (baseBar != null) {
                            // Parameter types boolean then String must match the declared order.
                            HookUtils.hookMethod(module, src, "BaseSearchBar#requestPreSetWord",
                                    HookUtils.findMethod(module, src, baseBar, "requestPreSetWord",
                                            boolean.class, String.class),
                                    HookUtils.createHitHooker(module, src, "BaseSearchBar#requestPreSetWord"));
                        }
                    }
                    {
                        // The manager owns both d and e, so it is resolved once for the two hooks.
                        Class<?> preSetManager = HookUtils.findClass(module, src, cl,
                                "com.autonavi.bundle.uitemplate.preset.PreSetWordManager");
                        // Resolved by its short name only to serve as a parameter type of d and e.
                        Class<?> n55 = HookUtils.findClass(module, src, cl, "n55");
                        // Both classes must resolve, because both methods take the short-named
                        // class as a parameter.
                        if (preSetManager != null && n55 != null) {
                            // d(n55)
                            HookUtils.hookMethod(module, src, "PreSetWordManager#d",
                                    HookUtils.findMethod(module, src, preSetManager, "d", n55),
                                    HookUtils.createHitHooker(module, src, "PreSetWordManager#d"));
                            // e(String, n55)
                            HookUtils.hookMethod(module, src, "PreSetWordManager#e",
                                    HookUtils.findMethod(module, src, preSetManager, "e", String.class, n55),
                                    HookUtils.createHitHooker(module, src, "PreSetWordManager#e"));
                        }
                    }
                    {
                        // The third target is independent of the two blocks above.
                        Class<?> mgs = HookUtils.findClass(module, src, cl,
                                "com.autonavi.bundle.uitemplate.ajx.ModuleSlideContainer");
                        if (mgs != null) {
                            // Single String parameter, so only the one-argument overload is found.
                            HookUtils.hookMethod(module, src, "ModuleSlideContainer#responsePreSetWords",
                                    HookUtils.findMethod(module, src, mgs, "responsePreSetWords", String.class),
                                    HookUtils.createHitHooker(module, src, "ModuleSlideContainer#responsePreSetWords"));
                        }
                    }
                } catch (Throwable t) {
                    // Logged with the section code so a failure in any of the three blocks shows
                    // up under this case.
                    module.log(Log.ERROR, "LanriRio", "UI-03 install aborted", t);
                }
                return;
            }
            case 13: {
                // AD-08: Alimama H5 log requests
                final DiagnosticModule src = DiagnosticModule.POPUP_ADDITIONAL;
                // All four lookups and both hooks share this try.
                try {
                    Class<?> holder = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.alimama.AlimamaRequestHolder");
                    // Unlike section 1, the request class is the log request type, so this case
                    // hooks sendH5Log instead of the splash request method.
                    Class<?> reqClass = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.alimama.param.H5LogRequest");
                    Class<?> callback = HookUtils.findClass(module, src, cl,
                            "com.amap.bundle.aosservice.response.AosResponseCallback");
                    Class<?> falcon = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.falcon.base.a");
                    // This guard leaves out falcon, so the 2-parameter overload can still be
                    // hooked.
                    if (holder != null && reqClass != null && callback != null) {
                        java.lang.reflect.Method m = HookUtils.findMethod(module, src, holder,
                                "sendH5Log", reqClass, callback);
                        HookUtils.hookMethod(module, src, "AlimamaRequestHolder#sendH5Log(2p)", m,
                                HookUtils.createHitHooker(module, src,
                                        "AlimamaRequestHolder#sendH5Log(2p)"));
                    }
                    // The 3-parameter overload puts falcon between the request and the callback.
                    if (holder != null && reqClass != null && falcon != null && callback != null) {
                        java.lang.reflect.Method m = HookUtils.findMethod(module, src, holder,
                                "sendH5Log", reqClass, falcon, callback);
                        HookUtils.hookMethod(module, src, "AlimamaRequestHolder#sendH5Log(3p)", m,
                                HookUtils.createHitHooker(module, src,
                                        "AlimamaRequestHolder#sendH5Log(3p)"));
                    }
                } catch (Throwable t) {
                    // The section code in the message keeps this case apart from section 1, which
                    // uses the same holder class.
                    module.log(Log.ERROR, "LanriRio", "AD-08 install aborted", t);
                }
                return;
            }
            case 14: {
                // AD-09: Floating layer, FloatingLayerManager.a(...) → ""
                final DiagnosticModule src = DiagnosticModule.POPUP_AUXILIARY;
                // Both lookups and the hook share this try.
                try {
                    Class<?> layerManager = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.basemap.floatinglayer.FloatingLayerManager");
                    // The nested class is named in binary form with $, as loaders expect for
                    // nested types.
                    Class<?> layerCallback = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.basemap.floatinglayer.FloatingLayerManager$b");
                    // Both must resolve, since the nested class is the last parameter type of a.
                    if (layerManager != null && layerCallback != null) {
                        // JSONObject is the org.json class shipped with the platform, so it needs
                        // no lookup through cl; the hook is built with an empty string as its
                        // value.
                        HookUtils.hookMethod(module, src, "FloatingLayerManager#a",
                                HookUtils.findMethod(module, src, layerManager, "a",
                                        String.class, String.class, JSONObject.class, layerCallback),
                                HookUtils.createObjectHitHook(module, src, "FloatingLayerManager#a", ""));
                    }
                } catch (Throwable t) {
                    module.log(Log.ERROR, "LanriRio", "AD-09 install aborted", t);
                }
                return;
            }
            case 15: {
                // AD-10: a8.run()
                final DiagnosticModule src = DiagnosticModule.IMAGE_TEXT_DOWNLOAD;
                // A single hook, so a throwable here simply ends the case.
                try {
                    // The method comes from a dedicated helper that takes no DiagnosticModule and
                    // is passed straight to hookMethod.
                    HookUtils.hookMethod(module, src, "La8#run", HookUtils.findImageDownloaderRun(module, cl),
                            HookUtils.createHitHooker(module, src, "La8#run"));
                } catch (Throwable t) {
                    module.log(Log.ERROR, "LanriRio", "AD-10 install aborted", t);
                }
                return;
            }
            case 16: {
                // UI-04 — startup dialogs
                final DiagnosticModule src = DiagnosticModule.POPUP_CLEAN;
                // The two inner blocks share this try, so a throwable in the first skips the
                // second.
                try {
                    // UpdateHintConfigDownloader.a()
                    {
                        // Looked up with no parameter types, so only the no-argument overload of a
                        // is meant.
                        Class<?> cfgDownloader = HookUtils.findClass(module, src, cl,
                                "com.amap.bundle.appupgrade.config.downloader.UpdateHintConfigDownloader");
                        if (cfgDownloader != null) {
                            HookUtils.hookMethod(module, src, "UpdateHintConfigDownloader#a",
                                    HookUtils.findMethod(module, src, cfgDownloader, "a"),
                                    HookUtils.createHitHooker(module, src, "UpdateHintConfigDownloader#a"));
                        }
                    }
                    // cx1.addToQueue(DialogConflictInfo) — dialog queue entry
                    {
                        // Resolved by its short name as it stands; it owns the addToQueue method.
                        Class<?> dcm = HookUtils.findClass(module, src, cl, "cx1");
                        Class<?> dci = HookUtils.findClass(module, src, cl,
                                "com.autonavi.bundle.amaphome.model.DialogConflictInfo");
                        // Both must resolve, since the second class is the only parameter type of
                        // addToQueue.
                        if (dcm != null && dci != null) {
                            // This hook uses createHitHook, unlike the createHitHooker of the
                            // first block.
                            HookUtils.hookMethod(module, src, "Lcx1#IDialogConflictMgr.addToQueue",
                                    HookUtils.findMethod(module, src, dcm, "addToQueue", dci),
                                    HookUtils.createHitHook(module, src, "Lcx1#IDialogConflictMgr.addToQueue"));
                        }
                    }
                } catch (Throwable t) {
                    module.log(Log.ERROR, "LanriRio", "UI-04 install aborted", t);
                }
                return;
            }
            case 17: {
                // PV-04 — tracking
                final DiagnosticModule src = DiagnosticModule.TRACK_SUPPRESS;
                // The helper calls and the lookup share one try, so a failure in one skips all
                // later steps.
                try {
                    // Runs first and without a DiagnosticModule; if it throws, neither the hook on
                    // a nor the last helper runs.
                    HookUtils.hookTrackSuppress(module, cl);
                    Class<?> splashLog = HookUtils.findClass(module, src, cl,
                            "com.autonavi.minimap.track.SplashLogManager");
                    // A missing class only skips the hook on a; the last helper still runs.
                    if (splashLog != null) {
                        // a(String, String, String, String, boolean)
                        java.lang.reflect.Method m = HookUtils.findMethod(module, src,
                                splashLog, "a",
                                String.class, String.class, String.class, String.class, boolean.class);
                        // The lookup lists four String types and then a boolean, and the declared
                        // order must match exactly.
                        HookUtils.hookMethod(module, src, "SplashLogManager#a", m,
                                HookUtils.createHitHooker(module, src,
                                        "SplashLogManager#a"));
                    }
                    // Runs last, only when the steps above finished without a throwable.
                    HookUtils.hookUTTracker(module, cl);
                } catch (Throwable t) {
                    module.log(Log.ERROR, "LanriRio", "PV-04 install aborted", t);
                }
                return;
            }
            default: {
                // AD-11: shake via the H5 sensor plugin
                final DiagnosticModule src = DiagnosticModule.SHAKE_H5;
                // The two ShakeHooks helpers and the lookups share this try.
                try {
                    // Runs first; a throwable here skips the sensor plugin hook and the second
                    // ShakeHooks helper.
                    ShakeHooks.hookAMapShake(module, cl);
                    Class<?> sensorPlugin = HookUtils.findClass(module, src, cl,
                            "com.alipay.mobile.aompdevice.shake.h5plugin.H5SensorPlugin");
                    Class<?> h5Event = HookUtils.findClass(module, src, cl,
                            "com.alipay.mobile.h5container.api.H5Event");
                    // Both must resolve, since the event class is the only parameter type of the
                    // hooked method.
                    if (sensorPlugin != null && h5Event != null) {
                        HookUtils.hookMethod(module, src, "H5SensorPlugin#registerGyroscopeListener",
                                HookUtils.findMethod(module, src, sensorPlugin, "registerGyroscopeListener", h5Event),
                                HookUtils.createHitHook(module, src, "H5SensorPlugin#registerGyroscopeListener"));
                    }
                    // Runs last, after the sensor plugin hook has been tried.
                    ShakeHooks.hookH5Shake(module, cl);
                } catch (Throwable t) {
                    // Every section value outside 0 to 17 reaches this branch, so this message can
                    // appear for any unmatched number.
                    module.log(Log.ERROR, "LanriRio", "AD-11 install aborted", t);
                }
                return;
            }
        }
    }
}
