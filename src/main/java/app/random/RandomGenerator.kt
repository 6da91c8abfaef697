/*
 * Abstract integer source whose nextIntRange is built only on nextBits and nextInt, so subclasses
 * supply just those two. The companion Default is itself a generator that forwards every call to
 * one shared DefaultRandom, and it serializes to a marker object that resolves back to the
 * companion.
 */
package app.random

import java.io.Serializable

abstract class RandomGenerator {
    abstract fun nextBits(bitCount: Int): Int

    abstract fun nextInt(): Int

    open fun nextIntRange(from: Int, until: Int): Int {
        // Precondition: until must exceed from; an equal pair such as [5, 5) throws.
        if (!(until > from)) throw IllegalArgumentException("Random range is empty: [$from, $until).")

        val n = until - from

        // A negative n means the subtraction overflowed; Int.MIN_VALUE still passes, as with from
        // = Int.MIN_VALUE and until = 0.
        if (n > 0 || n == Int.MIN_VALUE) {
            var bits: Int
            var value: Int
            if ((n and -n) == n) { // n is a power of two
                // For n = 8 this is 31 - 28 = 3 bits, giving 0 to 7; for n = Int.MIN_VALUE it is
                // 31 bits, covering all of [from, until).
                val cBits = 31 - n.countLeadingZeroBits()
                value = nextBits(cBits)
            } else {
                do {
                    bits = nextInt() ushr 1
                    value = bits % n
                } while (bits - value + (n - 1) < 0)
            }
            return from + value
        } else {
            // Range wider than Int.MAX_VALUE: draw until the value falls inside it
            while (true) {
                val rnd = nextInt()
                if (from <= rnd && rnd < until) return rnd
            }
        }
    }

    companion object Default : RandomGenerator(), Serializable {
        private val defaultRandom: DefaultRandom = DefaultRandom()

        private object SerializedDefault : Serializable {
            // Deserialization yields the companion singleton rather than a new copy.
            private fun readResolve(): Any = Default
        }

        private fun writeReplace(): Any = SerializedDefault

        override fun nextBits(bitCount: Int): Int = defaultRandom.nextBits(bitCount)

        override fun nextInt(): Int = defaultRandom.nextInt()

        override fun nextIntRange(from: Int, until: Int): Int = defaultRandom.nextIntRange(from, until)

        fun nextIntBounded(bound: Int): Int = defaultRandom.nextIntBounded(bound)
    }
}
