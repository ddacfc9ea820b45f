/*
 * Builds, once at class load, a table from each FooterState ordinal to a switch case number from 1
 * to 4.
 */
package app.color;

// Case numbers of a switch over FooterViewHolder.FooterState, indexed by ordinal
public final class FooterStateMap {
    public static final int[] $SwitchMap$app$main$core$ui$holder$FooterViewHolder$FooterState = new int[FooterViewHolder.FooterState.values().length];

    static {
        // Case numbers follow this order, not declaration order: Error has ordinal 1 but maps to
        // 3.
        $SwitchMap$app$main$core$ui$holder$FooterViewHolder$FooterState[FooterViewHolder.FooterState.Loading.ordinal()] = 1;
        $SwitchMap$app$main$core$ui$holder$FooterViewHolder$FooterState[FooterViewHolder.FooterState.NoMoreData.ordinal()] = 2;
        $SwitchMap$app$main$core$ui$holder$FooterViewHolder$FooterState[FooterViewHolder.FooterState.Error.ordinal()] = 3;
        $SwitchMap$app$main$core$ui$holder$FooterViewHolder$FooterState[FooterViewHolder.FooterState.Idle.ordinal()] = 4;
    }
}
