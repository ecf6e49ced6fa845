// PlatformImplementations is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package unnamed

import kotlin.internal.PlatformImplementations
import kotlin.random.Random

open class SdkAwareRandom : PlatformImplementations() {
    // an unknown SDK level counts as recent enough
    private fun isSdkAtLeast(api: Int): Boolean {
        val sdkInt = SdkVersionHolder.sdkInt
        return sdkInt == null || sdkInt >= api
    }

    /**
     * Uses ThreadLocalRandom from API 24, or when the level is unknown. Otherwise it falls back to
     * the base generator.
     */
    override fun defaultPlatformRandom(): Random {
        return if (isSdkAtLeast(24)) ThreadLocalRandomImpl() else super<PlatformImplementations>.defaultPlatformRandom()
    }

    // SDK level read by reflection; null when it cannot be read or is not positive
    private object SdkVersionHolder {
        @JvmField
        val sdkInt: Int? = run {
            val version = try {
                // On a plain JVM this class is missing. The catch then yields null, so
                // ThreadLocalRandom is chosen.
                Class.forName("android.os.Build\$VERSION").getField("SDK_INT").get(null) as? Int
            } catch (e: Throwable) {
                null
            }
            if (version != null && version > 0) version else null
        }
    }
}
