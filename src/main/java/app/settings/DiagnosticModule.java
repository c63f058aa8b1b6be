package app.settings;

import groups.GroupKind;

import io.github.yigenhuobah.lanririo.R;

/**
 * The features, one per HookInstaller section and in section order. The key is at once the
 * switch key of the settings app, the config key the module reads and the suffix of the report
 * keys; the label prefixes the module's log lines and the feature's title on screen.
 */
public enum DiagnosticModule {
    /**
     * Section n is the constant with ordinal n; for example, HookInstaller(3) installs
     * BG_MSG_FETCH. Reordering the constants renumbers the sections.
     */
    SPLASH_GATE("splash_gate", "AD-01", R.string.title_splash_gate, R.string.summary_splash_gate, GroupKind.AD),
    SPLASH_REQUEST("splash_request", "AD-02", R.string.title_splash_request, R.string.summary_splash_request, GroupKind.AD),
    SPLASH_SHAKE("splash_shake", "AD-03", R.string.title_splash_shake, R.string.summary_splash_shake, GroupKind.AD),
    BG_MSG_FETCH("bg_msg_fetch", "AD-04", R.string.title_bg_msg_fetch, R.string.summary_bg_msg_fetch, GroupKind.AD),
    BG_AWAKEN_REPORT("bg_awaken_report", "PV-01", R.string.title_bg_awaken_report, R.string.summary_bg_awaken_report, GroupKind.PV),
    BG_AFC_TAOKE("bg_afc_taoke", "AD-05", R.string.title_bg_afc_taoke, R.string.summary_bg_afc_taoke, GroupKind.AD),
    /**
     * Constant names and keys differ here (BG_MISC stores "utdid_upload"). Only the key is
     * persisted, so changing a key resets that switch to its default and loses its report entries.
     * Keys must stay unique.
     */
    BG_MISC("utdid_upload", "PV-02", R.string.title_utdid_upload, R.string.summary_utdid_upload, GroupKind.PV),
    BG_EXTRA("device_info", "PV-03", R.string.title_device_info, R.string.summary_device_info, GroupKind.PV),
    POPUP_UPGRADE("popup_upgrade", "UI-01", R.string.title_popup_upgrade, R.string.summary_popup_upgrade, GroupKind.UI),
    POPUP_MISC("banner_request", "AD-06", R.string.title_banner_request, R.string.summary_banner_request, GroupKind.AD),
    POPUP_EXTRA("operate_widget", "AD-07", R.string.title_operate_widget, R.string.summary_operate_widget, GroupKind.AD),
    BADGE_MSGBOX("msg_badge", "UI-02", R.string.title_msg_badge, R.string.summary_msg_badge, GroupKind.UI),
    POPUP_OTHER("preset_word", "UI-03", R.string.title_preset_word, R.string.summary_preset_word, GroupKind.UI),
    POPUP_ADDITIONAL("h5_log", "AD-08", R.string.title_h5_log, R.string.summary_h5_log, GroupKind.AD),
    POPUP_AUXILIARY("floating_layer", "AD-09", R.string.title_floating_layer, R.string.summary_floating_layer, GroupKind.AD),
    IMAGE_TEXT_DOWNLOAD("image_text_download", "AD-10", R.string.title_image_text_download, R.string.summary_image_text_download, GroupKind.AD),
    POPUP_CLEAN("popup_clean", "UI-04", R.string.title_popup_clean, R.string.summary_popup_clean, GroupKind.UI),
    TRACK_SUPPRESS("track_suppress", "PV-04", R.string.title_track_suppress, R.string.summary_track_suppress, GroupKind.PV),
    SHAKE_H5("shake_h5", "AD-11", R.string.title_shake_h5, R.string.summary_shake_h5, GroupKind.AD);

    /**
     * Used as the preference key on both sides and as the suffix after the report's "reg.",
     * "skip." and hit prefixes.
     */
    public final String key;
    public final String label;
    public final int labelRes;
    public final int summaryRes;
    /**
     * A GroupKind value; no constant here uses EN or EX.
     */
    public final int group;
    public final boolean enabledByDefault;

    DiagnosticModule(String key, String label, int labelRes, int summaryRes, int group) {
        this.key = key;
        this.label = label;
        this.labelRes = labelRes;
        this.summaryRes = summaryRes;
        this.group = group;
        // Every feature is on by default, so a missing preference leaves it on.
        this.enabledByDefault = true;
    }
}
