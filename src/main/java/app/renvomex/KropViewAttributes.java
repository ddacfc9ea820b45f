/*
 * Index constants 0 to 4 give the position of each krop attribute within the five-element KropView
 * array, for reading a styled attribute set.
 */
package app.renvomex;

public final class KropViewAttributes {
    public static final int KropView_krop_aspectX = 0;

    public static final int KropView_krop_aspectY = 1;

    public static final int KropView_krop_offset = 2;

    public static final int KropView_krop_overlayColor = 3;

    public static final int KropView_krop_shape = 4;

    /**
     * Entry order must match the index constants above.
     */
    public static final int[] KropView = {
            2130969022, 2130969023, 2130969024, 2130969025, 2130969026
    };
}
