/*
 * Builds, once at class load, a table from each PlaceholderState ordinal to a switch case number;
 * each of the six constants gets a number from 1 to 6.
 */
package app.color;

// Case numbers of a switch over PlaceholderViewHolder.PlaceholderState, indexed by ordinal
public final class PlaceholderStateMap {
    public static final int[] $SwitchMap$app$main$core$ui$holder$PlaceholderViewHolder$PlaceholderState = new int[PlaceholderViewHolder.PlaceholderState.values().length];

    static {
        // The listed order matches declaration order, so each value equals its ordinal plus one;
        // for example, Login (ordinal 4) gives 5.
        $SwitchMap$app$main$core$ui$holder$PlaceholderViewHolder$PlaceholderState[PlaceholderViewHolder.PlaceholderState.Gone.ordinal()] = 1;
        $SwitchMap$app$main$core$ui$holder$PlaceholderViewHolder$PlaceholderState[PlaceholderViewHolder.PlaceholderState.Loading.ordinal()] = 2;
        $SwitchMap$app$main$core$ui$holder$PlaceholderViewHolder$PlaceholderState[PlaceholderViewHolder.PlaceholderState.Nothing.ordinal()] = 3;
        $SwitchMap$app$main$core$ui$holder$PlaceholderViewHolder$PlaceholderState[PlaceholderViewHolder.PlaceholderState.Error.ordinal()] = 4;
        $SwitchMap$app$main$core$ui$holder$PlaceholderViewHolder$PlaceholderState[PlaceholderViewHolder.PlaceholderState.Login.ordinal()] = 5;
        $SwitchMap$app$main$core$ui$holder$PlaceholderViewHolder$PlaceholderState[PlaceholderViewHolder.PlaceholderState.Idle.ordinal()] = 6;
    }
}
