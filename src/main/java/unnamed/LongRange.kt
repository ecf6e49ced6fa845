// LongProgression's constructor is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_REFERENCE")

package unnamed

/**
 * step is fixed at 1, so start and endInclusive are just first and last
 */
class LongRange(start: Long, endInclusive: Long) : LongProgression(start, endInclusive, 1), ClosedRange<Long> {
    override val start: Long get() = first
    override val endInclusive: Long get() = last

    /**
     * empty when start is after end, as in EMPTY's 1..0
     */
    override fun isEmpty(): Boolean = first > last

    /**
     * all empty ranges equal each other whatever their bounds, so 5..2 equals EMPTY
     */
    override fun equals(other: Any?): Boolean =
        other is LongRange && (isEmpty() && other.isEmpty() ||
                first == other.first && last == other.last)

    /**
     * every empty range hashes to -1, which keeps hashCode in line with equals
     */
    override fun hashCode(): Int =
        if (isEmpty()) -1 else (31 * (first xor (first ushr 32)) + (last xor (last ushr 32))).toInt()

    override fun toString(): String = "$first..$last"

    companion object {
        val EMPTY: LongRange = LongRange(1, 0)
    }
}
