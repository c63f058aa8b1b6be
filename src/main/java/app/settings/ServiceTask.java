package app.settings;

import app.hook.HitReporter;

/** Runnables by kind: 0 does nothing, any other kind sends the hit report. */
public final class ServiceTask implements Runnable {
    public final int kind; // 0: no-op, else: report sender

    public ServiceTask(int kind) { this.kind = kind; }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                return;
            }
            default: {
                try { HitReporter.sendReport(); } catch (Throwable ignored) {}
                return;
            }
        }
    }
}
