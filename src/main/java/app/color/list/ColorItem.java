package app.color.list;

/**
 * Color entry in the picker list. checked is mutable because selection moves it between items.
 */
public final class ColorItem {
    public final int color;
    public boolean checked;

    // Bit 0x2 of the mask means "checked" was not given and defaults to false.
    public ColorItem(final int color, final boolean checked, final int defaults) {
        final boolean isChecked = (defaults & 0x2) != 0x0 ? false : checked;
        this.color = color;
        this.checked = isChecked;
    }
}
