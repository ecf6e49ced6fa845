// AbstractPlatformRandom is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

/**
 * Kotlin Random backed by the calling thread's ThreadLocalRandom; SdkAwareRandom picks it on SDK
 * 24 and above or when the SDK level is unknown.
 */
class ThreadLocalRandomImpl : AbstractPlatformRandom() {
    /**
     * a getter, not a stored field, so each thread gets its own generator
     */
    override val impl: java.util.Random
        get() = ThreadLocalRandom.current()

    override fun nextDouble(until: Double): Double {
        return ThreadLocalRandom.current().nextDouble(until)
    }

    /**
     * from is inclusive and until exclusive; ThreadLocalRandom throws IllegalArgumentException
     * when from is not below until
     */
    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun nextLong(until: Long): Long {
        return ThreadLocalRandom.current().nextLong(until)
    }

    override fun nextLong(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }
}
