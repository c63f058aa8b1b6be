package app.settings;

/** Attached to each feature row's preference, pairing the screen with its feature. */
public final class PrefClickListener {
    public final MainSettingsFragment screen;
    public final Feature item;

    public PrefClickListener(MainSettingsFragment screen, Feature item) {
        this.screen = screen;
        this.item = item;
    }
}
