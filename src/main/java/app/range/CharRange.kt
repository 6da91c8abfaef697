package app.range

class CharRange(start: Char, endInclusive: Char) : CharProgression(start, endInclusive) {
    /**
     * All empty ranges are equal whatever their bounds; otherwise both bounds must match.
     */
    override fun equals(other: Any?): Boolean {
        return other is CharRange && (start > endInclusive && other.start > other.endInclusive ||
                start == other.start && endInclusive == other.endInclusive)
    }

    override fun hashCode(): Int {
        // Empty ranges hash to -1, matching equals. Example: 'a'..'c' gives 31*97+99 = 3106.
        return if (start > endInclusive) -1 else 31 * start.code + endInclusive.code
    }

    override fun toString(): String = "$start..$endInclusive"

    companion object {
        init {
            // An empty range is built once when the class loads; the instance is not kept.
            CharRange(1.toChar(), 0.toChar())
        }
    }
}
