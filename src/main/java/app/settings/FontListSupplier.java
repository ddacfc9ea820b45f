package app.settings;

/**
 * Defers listing the fragment's font files until a() is called. The fragment is held until then.
 */
public final class FontListSupplier
        extends n.q.c.i
        implements n.q.b.a_2 {
    public final SettingsFragment settingsFragment;

    public FontListSupplier(SettingsFragment settingsFragment) {
        super(0);
        this.settingsFragment = settingsFragment;
    }

    @Override
    public Object a() {
        return SettingsFragment.listFontFilesOf(this.settingsFragment);
    }
}
