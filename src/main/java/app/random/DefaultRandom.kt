/*
 * Gives each thread its own java.util.Random, created on first use.
 */
package app.random

import java.util.Random

class DefaultRandom : BaseRandom() {
    override val implStorage: ThreadLocal<Random> = object : ThreadLocal<Random>() {
        override fun initialValue(): Random = Random()
    }
}
