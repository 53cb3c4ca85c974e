/*
 * Holds three Android resource ids: image drawable, title string and subtitle string.
 */
package no.melnetec.bookmarks.data.models

data class OnboardItem(
    val onboardImage: Int,
    val onboardTitle: Int,
    val onboardSubtitle: Int
)
