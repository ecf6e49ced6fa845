package unnamed

import kotlin.random.Random
import kotlin.random.asKotlinRandom

/** Makes the random generator; subclasses pick another one where the platform has it. */
open class BaseRandom {
    open fun createRandom(): Random = java.util.Random().asKotlinRandom()
}
