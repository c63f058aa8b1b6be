// Stand-in for the Xposed framework's (libxposed) XposedModuleInterface: only what the project calls.
package io.github.libxposed.api;

public interface XposedModuleInterface {
    interface ModuleLoadedParam {
        String getProcessName();
    }

    interface PackageReadyParam {
        String getPackageName();

        boolean isFirstPackage();

        ClassLoader getClassLoader();
    }
}
