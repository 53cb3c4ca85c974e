/*
 * Tests OnboardActivity: page i of the `ViewPager` must show the title and subtitle string at
 * index i of the two lists. Next advances one page, and back goes one page back, finishing the
 * activity when pressed on the first page. Only a tap of next on the last page stores
 * `IS_FIRST_TIME` as false and starts MainActivity. A second activity instance is used for the
 * forward walk because the first one has finished.
 */
package no.melnetec.bookmarks.features.onboard

import kotlinx.android.synthetic.main.activity_onboard.*
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.features.MainActivity
import no.melnetec.bookmarks.idle
import no.melnetec.bookmarks.prefs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardActivityTest {
    /**
     * Index i of both lists is step i, so adding a step means adding a string to each list.
     */
    private val titles = listOf(R.string.onboard_step1_title, R.string.onboard_step2_title, R.string.onboard_step3_title, R.string.onboard_step4_title)
    private val subtitles = listOf(R.string.onboard_step1_subtitle, R.string.onboard_step2_subtitle, R.string.onboard_step3_subtitle, R.string.onboard_step4_subtitle)

    private fun OnboardActivity.assertStep(step: Int) {
        assertEquals(step, viewPager.currentItem)
        assertEquals(getString(titles[step]), stepTitle.text.toString())
        assertEquals(getString(subtitles[step]), stepSubtitle.text.toString())
    }

    @Test
    fun nextWalksTheFourStepsThenOpensMainAndBackStepsBackOrLeaves() {
        val activity = Robolectric.buildActivity(OnboardActivity::class.java).setup().get()
        activity.assertStep(0)
        activity.stepNext.performClick()
        // Idling lets the page change run before `assertStep` reads the pager and labels.
        idle()
        activity.assertStep(1)
        activity.onBackPressed()
        activity.assertStep(0)
        activity.onBackPressed()
        // Back on the first step leaves onboarding instead of moving the pager.
        assertTrue(activity.isFinishing)

        val next = Robolectric.buildActivity(OnboardActivity::class.java).setup().get()
        for (step in 1..3) {
            next.stepNext.performClick()
            idle()
            next.assertStep(step)
        }
        // Three next taps reach the last step without starting anything; only the fourth tap
        // leaves.
        assertNull(shadowOf(next).nextStartedActivity)
        next.stepNext.performClick()
        // The default passed here is true, so reading false proves the flag was written.
        assertFalse(prefs.getBoolean("IS_FIRST_TIME", true))
        assertEquals(MainActivity::class.java.name, shadowOf(next).nextStartedActivity.component?.className)
    }
}
