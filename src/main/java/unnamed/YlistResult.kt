/*
 * Gson model for a JSON object holding a ylist array. Each item's string fields map to the named
 * keys and default to empty strings.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class YlistResult(

    @SerializedName("ylist")
    val ylist: List<YlistItem> = listOf()
) {
    /**
     * prints as Result(...) rather than under the class name
     */
    override fun toString(): String = "Result(ylist=$ylist)"

    /**
     * spanSize and itemType have no SerializedName, so Gson maps them by field name; both default
     * to 1, and itemType fulfils MultiItem
     */
    data class YlistItem(

        @SerializedName("level")
        val level: String = "",

        @SerializedName("mb3")
        val mb3: String = "",

        @SerializedName("mb3_img1")
        val mb3Img1: String = "",

        @SerializedName("mb3_img2")
        val mb3Img2: String = "",

        @SerializedName("mb3_txt1")
        val mb3Txt1: String = "",

        @SerializedName("mb3_txt2")
        val mb3Txt2: String = "",

        val spanSize: Int = 1,

        override val itemType: Int = 1
    ) : MultiItem {
        override fun toString(): String =
            "Ylist(level=$level, mb3=$mb3, mb3Img1=$mb3Img1, mb3Img2=$mb3Img2, mb3Txt1=$mb3Txt1, mb3Txt2=$mb3Txt2, spanSize=$spanSize, itemType=$itemType)"
    }
}
