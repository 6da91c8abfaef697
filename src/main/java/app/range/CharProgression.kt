/*
 * Iterable run of characters stepping by 1, whose end is recomputed through ProgressionUtils
 * before any iterator is made from it.
 */
package app.range

import app.provider.ProgressionUtils

open class CharProgression(
    val start: Char,
    endInclusive: Char,
) : Iterable<Char> {
    val endInclusive: Char =
        ProgressionUtils.getProgressionLastElement(start.code, endInclusive.code, 1).toChar()
    val step = 1

    override fun iterator(): Iterator<Char> = CharProgressionIterator(start, endInclusive, step)
}
