package org.luckypray.dexkit;

import java.util.concurrent.ThreadFactory;

/** Daemon threads for the module's executors: kind 2 the report task, kind 1 the status check. */
public final class a_2 implements ThreadFactory {
    public final int kind;

    public a_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, kind == 2 ? "LanriRio-report" : "LanriRio-status");
        thread.setDaemon(true);
        return thread;
    }
}
