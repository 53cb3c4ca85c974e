/*
 * Defines the onboarding steps as a fixed, read-only list of four items, in step order.
 */
package no.melnetec.bookmarks.data

import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.data.models.OnboardItem

object OnboardSteps {
    /**
     * Each item takes its arguments by position as image drawable, title string and subtitle
     * string. Swapping two of them still compiles, because all three are plain Int resource ids.
     */
    val onboardList = listOf(
        OnboardItem(
            R.drawable.image_on_boarding_step_1,
            R.string.onboard_step1_title,
            R.string.onboard_step1_subtitle
        ),

        OnboardItem(
            R.drawable.image_on_boarding_step_2,
            R.string.onboard_step2_title,
            R.string.onboard_step2_subtitle
        ),

        OnboardItem(
            R.drawable.image_on_boarding_step_3,
            R.string.onboard_step3_title,
            R.string.onboard_step3_subtitle
        ),

        OnboardItem(
            R.drawable.image_on_boarding_step_4,
            R.string.onboard_step4_title,
            R.string.onboard_step4_subtitle
        )
    )
}
