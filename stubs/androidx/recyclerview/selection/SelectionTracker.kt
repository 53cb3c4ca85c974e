/*
 * Stand-in for androidx.recyclerview:recyclerview-selection, which the registry does not serve.
 * Only the members this app calls: a tap on an item toggles its key in the selection and tells the
 * observers; when the adapter's data changes, the selected keys that are still shown are restored.
 */
package androidx.recyclerview.selection

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

abstract class SelectionTracker<K> {
    abstract fun addObserver(observer: SelectionObserver<K>)

    abstract fun isSelected(key: K?): Boolean

    abstract class SelectionObserver<K> {
        open fun onItemStateChanged(key: K, selected: Boolean) {}

        open fun onSelectionRefresh() {}

        open fun onSelectionChanged() {}
    }

    abstract class SelectionPredicate<K> {
        abstract fun canSetStateForKey(key: K, nextState: Boolean): Boolean
    }

    class Builder<K>(
        selectionId: String,
        private val recyclerView: RecyclerView,
        private val keyProvider: ItemKeyProvider<K>,
        private val detailsLookup: ItemDetailsLookup<K>,
        storageStrategy: StorageStrategy<K>
    ) {
        private var predicate: SelectionPredicate<K> = SelectionPredicates.createSelectAnything()

        fun withSelectionPredicate(predicate: SelectionPredicate<K>) = apply { this.predicate = predicate }

        /**
         * Unlike the library, this stub ignores `selectionId` and `storageStrategy`, which the
         * library uses to save and restore the selection, so nothing here outlives the activity.
         */
        fun build(): SelectionTracker<K> = TapSelectionTracker(recyclerView, keyProvider, detailsLookup, predicate)
    }
}

object SelectionPredicates {
    fun <K> createSelectAnything() = object : SelectionTracker.SelectionPredicate<K>() {
        override fun canSetStateForKey(key: K, nextState: Boolean) = true
    }
}

class StorageStrategy<K> private constructor() {
    companion object {
        fun createLongStorage() = StorageStrategy<Long>()
    }
}

abstract class ItemKeyProvider<K>(scope: Int) {
    abstract fun getKey(position: Int): K?

    abstract fun getPosition(key: K): Int

    companion object {
        const val SCOPE_CACHED = 1
    }
}

abstract class ItemDetailsLookup<K> {
    abstract fun getItemDetails(e: MotionEvent): ItemDetails<K>?

    abstract class ItemDetails<K> {
        abstract fun getPosition(): Int

        abstract fun getSelectionKey(): K?
    }
}

private class TapSelectionTracker<K>(
    private val recyclerView: RecyclerView,
    private val keyProvider: ItemKeyProvider<K>,
    private val detailsLookup: ItemDetailsLookup<K>,
    private val predicate: SelectionTracker.SelectionPredicate<K>
) : SelectionTracker<K>() {
    private val selection = linkedSetOf<K>()
    private val observers = mutableListOf<SelectionObserver<K>>()

    init {
        val tapDetector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
            // A single tap toggles an item even while nothing is selected. In the library a tap
            // only toggles once a selection exists, and a long press starts the first selection.
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val key = detailsLookup.getItemDetails(e)?.getSelectionKey() ?: return false
                toggle(key)
                return true
            }
        })
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                tapDetector.onTouchEvent(e)
                return false
            }
        })
        recyclerView.adapter?.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() = refresh()
        })
    }

    override fun addObserver(observer: SelectionObserver<K>) {
        observers.add(observer)
    }

    override fun isSelected(key: K?) = key in selection

    private fun toggle(key: K) {
        val selected = key !in selection
        if (!predicate.canSetStateForKey(key, selected)) return
        if (selected) selection.add(key) else selection.remove(key)
        observers.forEach { it.onItemStateChanged(key, selected) }
        recyclerView.adapter?.notifyItemChanged(keyProvider.getPosition(key))
        observers.forEach { it.onSelectionChanged() }
    }

    private fun refresh() {
        observers.forEach { it.onSelectionRefresh() }
        selection.filter { keyProvider.getPosition(it) != RecyclerView.NO_POSITION }.forEach { key ->
            observers.forEach { it.onItemStateChanged(key, true) }
        }
        observers.forEach { it.onSelectionChanged() }
    }
}
