/*
 * Swaps two elements in place; an out-of-range index throws.
 */
package no.melnetec.bookmarks.extensions

fun <T> MutableList<T>.swap(index1: Int, index2: Int) {
    val tmp = this[index1]
    this[index1] = this[index2]
    this[index2] = tmp
}
