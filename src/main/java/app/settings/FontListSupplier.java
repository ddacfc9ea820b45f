package app.settings;

/**
 * Defers listing the fragment's font files until invoke() is called. The fragment is held until then.
 */
public final class FontListSupplier
        extends kotlin.jvm.internal.Lambda
        implements kotlin.jvm.functions.Function0 {
    public final SettingsFragment settingsFragment;

    public FontListSupplier(SettingsFragment settingsFragment) {
        super(0);
        this.settingsFragment = settingsFragment;
    }

    @Override
    public Object invoke() {
        return this.settingsFragment.listFontFiles();
    }
}
