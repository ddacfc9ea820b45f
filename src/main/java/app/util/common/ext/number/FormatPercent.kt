package app.util.common.ext.number

/**
 * The reading position (0–100) rounded to a whole percent, as the jump card shows it.
 */
fun Float.formatPercent(): Int = Math.round(this)
