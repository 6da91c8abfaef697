/*
 * Walks characters from first to last by step and ends when the value equals last, so last must be
 * reachable exactly; 'a'..'c' yields a, b, c, and a further call throws.
 */
package app.range

import java.util.NoSuchElementException

class CharProgressionIterator(
    first: Char,
    private val last: Char,
    private val step: Int,
) : CharIterator() {
    var hasNext: Boolean = if (step > 0) first <= last else first >= last
    private var next: Int = if (hasNext) first.code else last.code

    override fun hasNext(): Boolean = hasNext

    override fun nextChar(): Char {
        val value = next
        if (value == last.code) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        } else {
            next += step
        }
        return value.toChar()
    }
}
