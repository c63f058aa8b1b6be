package app.settings;

import com.lanririo.app.MainActivity;

/** Action 0 re-posts itself to the UI thread as action 1, which refreshes the activity. */
public final class MainActivityTask implements Runnable {
    public final int action; // 0: hop to the UI thread, else: refresh
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: {
                activity.runOnUiThread(new MainActivityTask(activity, 1));
                return;
            }
            default: {
                activity.refreshUi();
                return;
            }
        }
    }
}
