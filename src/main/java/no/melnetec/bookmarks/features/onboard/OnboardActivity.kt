/*
 * Runs a four-step onboarding flow in a pager with swiping turned off, so the Next button and the
 * back key are the only ways to change step. A page-change callback stores the selected position
 * in a companion field and refreshes the title and subtitle from OnboardSteps.onboardList. Both
 * button handlers compute the next page from that stored field. Pressing Next on the last step
 * stores false under IS_FIRST_TIME through the shared-preferences delegate and opens MainActivity
 * in a cleared task. setupViewPager must run before the tab indicator is attached, because
 * TabLayoutMediator.attach needs the pager's adapter to be set already.
 */
package no.melnetec.bookmarks.features.onboard

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.activity_onboard.*
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.data.OnboardSteps
import no.melnetec.bookmarks.delegates.sharedPrefsBoolean
import no.melnetec.bookmarks.extensions.setLightStatusBarColors
import no.melnetec.bookmarks.features.MainActivity

/**
 * Top-level and public, so this preference key is visible outside this class.
 */
const val IS_FIRST_TIME = "IS_FIRST_TIME"
class OnboardActivity : AppCompatActivity() {
    private lateinit var onboardViewPagerAdapter: OnboardViewPagerAdapter
    /**
     * A var backed by the sharedPrefsBoolean delegate under IS_FIRST_TIME; this class sets it to
     * false only when Next is pressed on the last step.
     */
    private var isFirstTime by sharedPrefsBoolean(IS_FIRST_TIME)

    companion object {
        private const val STEP_1 = 0
        private const val STEP_2 = 1
        private const val STEP_3 = 2
        private const val STEP_4 = 3
        // Lives in the companion, so it is shared by all instances and outlives a recreated
        // activity in the same process. For example, it holds 2 while the third step is shown.
        private var selectedStepPosition: Int = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboard)
        setLightStatusBarColors()
        setupViewPager()
        setupViewPagerWithTabLayout()

        stepNext.setOnClickListener {
            // The step is worked out from the stored position. From position 2 it is 3, and the
            // pager moves there. From position 3 it is 4, one past the last page, so onboarding
            // ends instead.
            when (val step = selectedStepPosition + 1) {
                4 -> {
                    isFirstTime = false
                    startActivity(Intent(this, MainActivity::class.java)
                            .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or
                                    Intent.FLAG_ACTIVITY_NEW_TASK))
                }
                else -> viewPager.currentItem = step
            }

        }

    }

    private fun setupViewPager() {
        onboardViewPagerAdapter = OnboardViewPagerAdapter(OnboardSteps.onboardList)
        viewPager.apply {
            adapter = onboardViewPagerAdapter
            // With only four pages, this limit keeps every page built.
            offscreenPageLimit = 4 // Keeps the neighbouring pages loaded
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // This callback is the only writer of selectedStepPosition, so Next and back
                    // always work from the page that was last selected.
                    selectedStepPosition = position
                    updateModalText(position)
                }
            })
            isUserInputEnabled = false // disables swipe
            // Restores the stored step; in a fresh process it is 0, the first step.
            currentItem = selectedStepPosition
        }


    }

    /**
     * All four branches do the same lookup, so positions 0 to 3 show onboardList[position]; any
     * other position leaves the text unchanged.
     */
    private fun updateModalText(position: Int) {
        when (position) {
            STEP_1 -> {
                stepTitle.text =
                        resources.getString(OnboardSteps.onboardList[position].onboardTitle)
                stepSubtitle.text =
                        resources.getString(OnboardSteps.onboardList[position].onboardSubtitle)
            }
            STEP_2 -> {
                stepTitle.text =
                        resources.getString(OnboardSteps.onboardList[position].onboardTitle)
                stepSubtitle.text =
                        resources.getString(OnboardSteps.onboardList[position].onboardSubtitle)
            }
            STEP_3 -> {
                stepTitle.text =
                        resources.getString(OnboardSteps.onboardList[position].onboardTitle)
                stepSubtitle.text =
                        resources.getString(OnboardSteps.onboardList[position].onboardSubtitle)
            }
            STEP_4 -> {
                stepTitle.text =
                        resources.getString(OnboardSteps.onboardList[position].onboardTitle)
                stepSubtitle.text =
                        resources.getString(OnboardSteps.onboardList[position].onboardSubtitle)
            }
        }
    }


    private fun setupViewPagerWithTabLayout() {
        // The empty configure callback gives the tabs no text or icon, so the TabLayout acts only
        // as a page indicator.
        TabLayoutMediator(tabIndicator, viewPager)
        { _, _ ->
        }.attach()
    }

    /**
     * On the first step, finishAffinity closes this activity and those below it in the task. On
     * later steps it goes back one page, for example from 2 to 1, and super is never called.
     */
    override fun onBackPressed() {
        if (selectedStepPosition == 0)
            finishAffinity()
        else
            viewPager.currentItem = selectedStepPosition - 1
    }

}
