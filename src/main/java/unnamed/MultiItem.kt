/*
 * Lets one list hold items of mixed kinds, told apart by itemType.
 */
package unnamed

/** A list item of one of several kinds; itemType tells which. */
interface MultiItem {
    val itemType: Int
}
