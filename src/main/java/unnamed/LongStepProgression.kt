package unnamed

/**
 * Longs from start up to endInclusive, step apart (step > 0): last is the greatest of them not
 * above endInclusive, or endInclusive itself when the progression is empty.
 */
open class LongStepProgression(start: Long, endInclusive: Long, step: Long) {
    val first: Long = start
    val last: Long = if (start >= endInclusive) endInclusive else endInclusive - Math.floorMod(endInclusive - start, step)
}

/** A range with both bounds inside it: Kotlin's ClosedRange. */
typealias InclusiveRange<T> = ClosedRange<T>
