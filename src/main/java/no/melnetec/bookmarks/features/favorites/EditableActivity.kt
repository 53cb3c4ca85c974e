/*
 * Gives list-editing screens a shared frame: it inflates the subclass layout, installs the toolbar
 * and title, and binds the subclass adapter to a vertical RecyclerView. Edits are staged in
 * workingTempList. The done item calls saveEdit and leaves, the back key calls cancelEdit, and
 * both empty the list. Companion flags let editing screens signal changes to other screens.
 */
package no.melnetec.bookmarks.features.favorites

import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.MaterialToolbar
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.extensions.rootView
import no.melnetec.bookmarks.extensions.setDivider

/**
 * Base class for activities that has editable lists of favorites
 */
abstract class EditableActivity<T> : AppCompatActivity() {

    protected lateinit var editRecyclerView: RecyclerView
    protected lateinit var editAdapter: RecyclerView.Adapter<*>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come first, because the toolbar, title and RecyclerView lookups below search this
        // layout for their ids.
        setContentView(getLayoutResourceId())

        setupToolbar()
        setToolbarTitle()
        // This runs inside the subclass's call to super.onCreate, so the adapter cannot rely on
        // subclass fields that are set after that call.
        editAdapter = getRecyclerViewAdapter()
        editRecyclerView = rootView.findViewById<RecyclerView>(R.id.activityEditRv).apply {
            this.setHasFixedSize(true)
            this.layoutManager = LinearLayoutManager(this@EditableActivity)
            this.setDivider(R.drawable.rec_view_item_divider)
            this.adapter = editAdapter
        }
    }

    abstract fun getLayoutResourceId(): Int
    abstract fun getRecyclerViewAdapter(): RecyclerView.Adapter<*>

    abstract fun getToolbarTitleResource(): String

    var workingTempList: MutableList<T> = mutableListOf()
        protected set

    /**
     * Resetting the shared isItemUpdated flag here drops the change signal for all editing
     * screens, not only this one.
     */
    open fun cancelEdit() {
        isItemUpdated = false
        // discarding what was done in this activity
        workingTempList.clear()
    }

    open fun saveEdit() {
        workingTempList.clear()
    }

    /**
     * Toolbar UI related code
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById<MaterialToolbar>(R.id.toolbar))
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    private fun setToolbarTitle() {
        findViewById<TextView>(R.id.toolbarTitle).text = getToolbarTitleResource()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.edit_toolbar_menu_items, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        // saveEdit runs first so the subclass can commit workingTempList before the screen closes.
        R.id.done -> {
            saveEdit()
            onBackPressed()
            finish()
            true
        }
        else -> {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            cancelEdit()
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Flags shared between the editing activities
     */
    companion object {
        /**
         * There is one copy per process, so a value set from any subclass stays visible to every
         * other class until it is reassigned.
         */
        var isBookmarkAdded: Boolean = false
            set(value) {
                if (field != value) {
                    field = value
                }
            }
        var isItemUpdated: Boolean = false
            set(value) {
                if (field != value) {
                    field = value
                }
            }
    }
}
