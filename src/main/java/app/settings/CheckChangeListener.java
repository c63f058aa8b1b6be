package app.settings;

import android.widget.CompoundButton;

import com.google.android.material.chip.Chip;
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
                if (pref.a(checked)) {
                    pref.O = checked;
                    pref.i(pref.y());
                } else {
                    button.setChecked(pref.O);
                }
                return;
            }
            default: {
                Chip chip = (Chip) target;
                CompoundButton.OnCheckedChangeListener horizon = chip.i;
                if (horizon != null) horizon.onCheckedChanged(button, checked);
                return;
            }
        }
    }
}
