package no.melnetec.bookmarks.features.favorites.shortcuts.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.shortcut_item.view.*
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.data.models.ShortcutItem

class ShortcutAdapter(
    private val shortcutList: List<ShortcutItem>,
    private val shortcutItemClickListener: OnItemClickListener
) : RecyclerView.Adapter<ShortcutAdapter.ShortcutViewHolder>() {

    /**
     * Receives the URL of a tapped shortcut after the scheme has been added.
     */
    interface OnItemClickListener {
        fun onClick(url: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShortcutViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.shortcut_item, parent, false)
        return ShortcutViewHolder(view, shortcutItemClickListener)
    }

    override fun getItemCount() = shortcutList.size

    override fun onBindViewHolder(holder: ShortcutViewHolder, position: Int) {
        holder.bindTo(shortcutList[position])
    }

    class ShortcutViewHolder(
        override val containerView: View,
        private val shortcutItemClickListener: OnItemClickListener
    ) : RecyclerView.ViewHolder(containerView), LayoutContainer {

        /**
         * Runs again each time a recycled holder gets a new position, so it replaces the icon,
         * title and click listener instead of adding to them.
         */
        fun bindTo(shortcutItem: ShortcutItem) {
            containerView.shortcutIcon.bindShortcutIconTo(shortcutItem.shortcutIcon)
            containerView.shortcutTitle.text = shortcutItem.shortcutTitle
            containerView.setOnClickListener {
                shortcutItemClickListener.onClick(appendHttpsTo(shortcutItem.shortcutUrl))
            }
        }

        // Prefixes "https://" when the url has no http or https scheme
        private fun appendHttpsTo(url: String) =
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                "https://$url"
            } else {
                url
            }

        /**
         * If loading fails, the placeholder drawable is shown; the image is scaled to fit inside
         * the view.
         */
        private fun ImageView.bindShortcutIconTo(iconUrl: String?) {
            Glide.with(this)
                .load(iconUrl)
                .error(R.drawable.icon_favicon_placeholder)
                .fitCenter()
                .into(this)
        }
    }
}
