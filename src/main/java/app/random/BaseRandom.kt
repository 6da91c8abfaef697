/*
 * Serves random draws from a per-thread Random that each subclass supplies through implStorage.
 */
package app.random

import java.util.Random

abstract class BaseRandom : RandomGenerator() {
    abstract val implStorage: ThreadLocal<Random>

    /**
     * The mask is all ones for a positive bitCount and zero for 0, because ushr 32 shifts by
     * nothing; bitCount 3 keeps the top three bits, giving 0 to 7.
     */
    override fun nextBits(bitCount: Int) =
        (-bitCount shr 31) and (implStorage.get().nextInt() ushr (32 - bitCount))
    override fun nextInt() = implStorage.get().nextInt()
    fun nextIntBounded(bound: Int) = implStorage.get().nextInt(bound)
}
