// Stand-in for the Xposed framework (libxposed API), which no registry serves: the module base class
// with only the members the project calls, plus the framework's own state and the part a real
// framework does natively (loading the module, running calls of hooked methods through the hookers),
// which the start example and the tests play.
package io.github.libxposed.api;

import android.app.ActivityThread;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public abstract class XposedModule implements XposedInterface, XposedModuleInterface {
    public static final int API_VERSION = 101;
    /** The processes the module was loaded into. */
    public static final List<String> processes = new CopyOnWriteArrayList<>();
    /** The packages the module is enabled for, as the module ships them; the user may change it. */
    public static final List<String> scope = new CopyOnWriteArrayList<>(readList("META-INF/xposed/scope.list"));
    /** The hooks of each hooked method, in registration order. */
    public static final Map<Method, List<Hook>> hooks = new ConcurrentHashMap<>();

    public void onModuleLoaded(ModuleLoadedParam param) {
    }

    public void onPackageReady(PackageReadyParam param) {
    }

    public final int getApiVersion() {
        return API_VERSION;
    }

    /** No optional framework capabilities. */
    public final long getFrameworkProperties() {
        return 0L;
    }

    public final ApplicationInfo getModuleApplicationInfo() {
        return ActivityThread.currentApplication().getApplicationInfo();
    }

    public final SharedPreferences getRemotePreferences(String group) {
        return remotePreferences(group);
    }

    /** The one store behind both sides' remote preferences. */
    public static SharedPreferences remotePreferences(String group) {
        return ActivityThread.currentApplication().getSharedPreferences("xposed_remote_" + group, Context.MODE_PRIVATE);
    }

    public final void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    public final void log(int priority, String tag, String msg, Throwable t) {
        Log.println(priority, tag, msg + '\n' + Log.getStackTraceString(t));
    }

    public final HookBuilder hook(Method method) {
        return new Hook(method);
    }

    /** The framework loading the module into a process. */
    public static void loadModule(XposedModule module, String processName) {
        processes.add(processName);
        module.onModuleLoaded(() -> processName);
    }

    /** The framework telling the module that a package's class loader is ready. */
    public static void packageReady(XposedModule module, String packageName, ClassLoader classLoader) {
        module.onPackageReady(new PackageReadyParam() {
            public String getPackageName() { return packageName; }
            public boolean isFirstPackage() { return true; }
            public ClassLoader getClassLoader() { return classLoader; }
        });
    }

    /** A call of method as the hooked app makes it: through its hookers, then the method itself. */
    public static Object invoke(Method method, Object thisObject, Object... args) throws Throwable {
        return new Call(method, thisObject, hooks.getOrDefault(method, List.of()), 0).proceed(args);
    }

    /** The non-empty lines of a resource of the module. */
    public static List<String> readList(String resource) {
        try (InputStream in = XposedModule.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) return List.of();
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).lines()
                    .map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toList());
        } catch (IOException e) {
            return List.of();
        }
    }

    public static final class Hook implements HookBuilder {
        public final Method method;
        public String id;
        public ExceptionMode mode = ExceptionMode.DEFAULT;
        public Hooker hooker;

        Hook(Method method) {
            this.method = method;
        }

        public HookBuilder setId(String id) {
            this.id = id;
            return this;
        }

        public HookBuilder setExceptionMode(ExceptionMode mode) {
            this.mode = mode;
            return this;
        }

        public void intercept(Hooker hooker) {
            this.hooker = hooker;
            hooks.computeIfAbsent(method, m -> new CopyOnWriteArrayList<>()).add(this);
        }
    }

    static final class Call implements Chain {
        final Method method;
        final Object thisObject;
        final List<Hook> chain;
        final int index;
        Object[] args;
        boolean proceeded;

        Call(Method method, Object thisObject, List<Hook> chain, int index) {
            this.method = method;
            this.thisObject = thisObject;
            this.chain = chain;
            this.index = index;
        }

        public Object getThisObject() {
            return thisObject;
        }

        public Object[] getArgs() {
            return args;
        }

        public Method getExecutable() {
            return method;
        }

        public Object proceed() throws Throwable {
            return proceed(args);
        }

        public Object proceed(Object[] args) throws Throwable {
            this.args = args;
            proceeded = true;
            if (index == chain.size()) {
                try {
                    method.setAccessible(true);
                    return method.invoke(thisObject, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
            Hook hook = chain.get(index);
            Call next = new Call(method, thisObject, chain, index + 1);
            next.args = args;
            try {
                return hook.hooker.intercept(next);
            } catch (Throwable t) {
                // A protective hook that failed before the call went on lets the original run.
                if (hook.mode != ExceptionMode.PROTECTIVE || next.proceeded) throw t;
                return next.proceed(args);
            }
        }
    }
}
