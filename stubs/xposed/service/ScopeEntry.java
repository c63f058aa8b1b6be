// Stand-in for the Xposed framework's record of a process the module was loaded into.
package service;

public final class ScopeEntry {
    public final String processName;

    public ScopeEntry(String processName) {
        this.processName = processName;
    }
}
