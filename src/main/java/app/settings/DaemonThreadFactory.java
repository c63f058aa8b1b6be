package app.settings;

import java.util.concurrent.ThreadFactory;

/** Daemon threads for the module's executors, under one name: the report task or the status check. */
public final class DaemonThreadFactory implements ThreadFactory {
    public final String name;

    public DaemonThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(r, name);
        // Daemon threads don't keep the process alive at exit. Every thread from one factory
        // shares the same name.
        thread.setDaemon(true);
        return thread;
    }
}
