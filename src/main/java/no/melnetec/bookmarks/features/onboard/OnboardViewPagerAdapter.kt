/*
 * Supplies the onboarding pager with one page per step, each showing that step's image loaded with
 * Glide. The view holder picks the scale type from its own adapter position: the first two images
 * are aligned to the start and the rest are centred.
 */
package no.melnetec.bookmarks.features.onboard

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.onboard_view_item.view.*
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.data.models.OnboardItem

class OnboardViewPagerAdapter(private val onboardList: List<OnboardItem>) :
	RecyclerView.Adapter<OnboardViewPagerAdapter.OnboardViewHolder>() {

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OnboardViewHolder {
		return OnboardViewHolder(
			LayoutInflater.from(parent.context)
				.inflate(R.layout.onboard_view_item, parent, false)
		)
	}

	override fun onBindViewHolder(holder: OnboardViewHolder, position: Int) {
		holder.bindTo(onboardList[position])
	}

	/**
	 * The count is fixed at 4 rather than taken from onboardList, so the list must hold at least
	 * four items, or onBindViewHolder throws IndexOutOfBoundsException.
	 */
	override fun getItemCount(): Int = 4


	class OnboardViewHolder(override val containerView: View) :
		RecyclerView.ViewHolder(containerView), LayoutContainer {

		fun bindTo(onboardItem: OnboardItem) {
			// adapterPosition is read while binding, so positions 0 and 1 get FIT_START and
			// positions 2 and 3 get FIT_CENTER.
			when (adapterPosition) {
				0, 1 -> containerView.stepImage.apply {
					bindImageTo(this, onboardItem.onboardImage)
					scaleType = ImageView.ScaleType.FIT_START
				}
				else -> containerView.stepImage.apply {
					bindImageTo(this, onboardItem.onboardImage)
					scaleType = ImageView.ScaleType.FIT_CENTER
				}
			}
		}

		private fun bindImageTo(view: ImageView, @DrawableRes imageRes: Int) {
			// imageRes is a drawable resource ID, and Glide loads it into the same view it is
			// scoped to.
			Glide.with(view).load(imageRes).into(view)
		}

	}

}
