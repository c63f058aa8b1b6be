package app.settings;

import android.widget.CompoundButton;

import com.lanririo.app.MaterialSwitchPreference;

/** onCheckedChanged for our preference switch and our chip's proxy. */
public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind; // 0: preference switch, else: chip
    public final Object target;

    public CheckChangeListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        switch (kind) {
            case 0: {
                MaterialSwitchPreference pref = (MaterialSwitchPreference) target;
                // Only when the user flipped it; a programmatic setChecked
                // doesn't press the button.
                if (!button.isPressed()) return;
                // Apply when the change listener accepts it, otherwise revert the switch.
                if (pref.callChangeListener(checked)) {
                    pref.checked = checked;
                    pref.notifyDependencyChange(pref.shouldDisableDependents());
                } else {
                    button.setChecked(pref.checked);
                }
                return;
            }
            default: {
                // The chip's own listener, which the real Chip keeps private, is the target here.
                CompoundButton.OnCheckedChangeListener listener = (CompoundButton.OnCheckedChangeListener) target;
                if (listener != null) listener.onCheckedChanged(button, checked);
                return;
            }
        }
    }
}
