/*
 * Binds one editable row per shortcut and reports the user's gestures through
 * OnEditShortcutItemGesture: title edits, remove taps and a touch on the drag handle. The adapter
 * reads shortcutList but never changes it. Changing the list and notifying the adapter is left to
 * the listener. Every position sent is the holder's adapterPosition at the moment of the gesture.
 */
package no.melnetec.bookmarks.features.favorites.shortcuts.adapters

import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.edit_shortcut_item.view.*
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.data.models.ShortcutItem

class EditShortcutAdapter(
    private val shortcutList: List<ShortcutItem>,
    private val editShortcutItemGesture: OnEditShortcutItemGesture
) :
    RecyclerView.Adapter<EditShortcutAdapter.EditShortcutsViewHolder>() {

    class EditShortcutsViewHolder(
        override val containerView: View,
        private val editShortcutItemGesture: OnEditShortcutItemGesture
    ) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        /**
         * Last title this row was bound to or reported, kept so the text watcher can tell a bind
         * from typing.
         */
        private var boundTitle: String? = null

        init {
            // Added once here, because holders are reused; adding it in bindTo would stack a new
            // watcher on every bind.
            containerView.editShortcutTitle.doAfterTextChanged {
                // setText in bindTo also fires this watcher, but boundTitle already equals that
                // text, so no update follows. Binding "News" sends nothing; typing an "s" after it
                // sends "Newss".
                if (it.toString() != boundTitle) {
                    boundTitle = it.toString()
                    editShortcutItemGesture.onUpdate(adapterPosition, it.toString())
                }
            }
        }

        fun bindTo(shortcutItem: ShortcutItem) {
            boundTitle = shortcutItem.shortcutTitle
            containerView.editShortcutTitle.setText(shortcutItem.shortcutTitle)
            containerView.removeShortcutIcon
                .setOnClickListener { if (adapterPosition != RecyclerView.NO_POSITION) editShortcutItemGesture.onRemove(adapterPosition) }
            containerView.dragShortcutIcon.setOnTouchListener { _, event ->
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    // Passes the holder rather than a position, so the listener can act on this
                    // very row.
                    editShortcutItemGesture.onRearrange(this)
                }
                false
            }
        }
    }

    interface OnEditShortcutItemGesture {
        fun onRemove(position: Int)

        fun onRearrange(viewHolder: RecyclerView.ViewHolder)

        fun onUpdate(position: Int, newTitle: String)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int):
            EditShortcutsViewHolder {
        return EditShortcutsViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.edit_shortcut_item, parent, false),
            editShortcutItemGesture
        )
    }

    override fun getItemCount(): Int {
        return shortcutList.size
    }

    override fun onBindViewHolder(holder: EditShortcutsViewHolder, position: Int) {
        holder.bindTo(shortcutList[position])
    }
}
