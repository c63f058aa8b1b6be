/*
 * A preference row that draws a Material 3 switch and keeps its on/off state in the public checked
 * field instead of persisting it. Clicking the row flips checked once the change listener
 * approves, then updates dependents and redraws. Binding copies checked into the switch and
 * attaches a CheckChangeListener for direct toggles. Outside code can set checked and then call
 * notifyChanged to refresh the row.
 */
package com.lanririo.app;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.google.android.material.materialswitch.MaterialSwitch;

import io.github.yigenhuobah.lanririo.R;

import androidx.preference.PreferenceViewHolder;

import app.settings.CheckChangeListener;

/**
 * Material You 开关 Preference：渲染成 M3 风格 {@link com.google.android.material.materialswitch.MaterialSwitch}。
 */
public class MaterialSwitchPreference extends Preference {

    /**
     * Held only in memory and starts false; callers must restore it themselves because persistence
     * is off.
     */
    public boolean checked;

    public MaterialSwitchPreference(Context context) {
        this(context, null);
    }

    public MaterialSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 使用 M3 开关布局
        setLayoutResource(R.layout.preference_material_switch);
        // With persistence off, nothing is read from or written to SharedPreferences for this key.
        setPersistent(false);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        MaterialSwitch widget = (MaterialSwitch) holder.findViewById(R.id.preference_switch);
        // If the layout lacks the switch id, the row is left without a bound switch.
        if (widget == null) return;
        // 先移除监听器再设置状态，避免设置状态时触发回调。
        widget.setOnCheckedChangeListener(null);
        widget.setChecked(checked);
        widget.setOnCheckedChangeListener(new CheckChangeListener(0, this));
    }

    @Override
    public final void onClick() {
        if (isEnabled()) {
            boolean newValue = !checked;
            // A false return from the change listener vetoes the toggle, leaving checked unchanged
            // and nothing redrawn.
            if (callChangeListener(newValue)) {
                checked = newValue;
                notifyDependencyChange(shouldDisableDependents());
                notifyChanged();
            }
        }
    }

    @Override
    public final boolean shouldDisableDependents() {
        // Turning the switch off disables dependents: checked false makes this return true.
        return !checked || super.shouldDisableDependents();
    }

    /** Public, so that the main screen can redraw the row after setting checked. */
    @Override
    public final void notifyChanged() {
        super.notifyChanged();
    }
}
