// Stand-in for the Kotlin stdlib's kotlin.ranges.IntProgression, whose constructor is internal, so the
// copied IntRange can extend it.
package app.range

import app.provider.ProgressionUtils

open class IntProgression(start: Int, endInclusive: Int, val step: Int) : Iterable<Int> {
    val first: Int = start
    val last: Int = ProgressionUtils.getProgressionLastElement(start, endInclusive, step)

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): IntIterator = IntProgressionIterator(first, last, step)
}
