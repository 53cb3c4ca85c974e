/*
 * Builds a menu screen in which each row starts an outside action. Four rows open fixed pages in
 * WebViewActivity through the "WEB_VIEW_URL" extra. Other rows open the system notification
 * settings for this app, share a download message through a chooser, and open a contact page in
 * Chrome. onViewCreated sets the toolbar title and then attaches every listener. Both steps read
 * the fragment's view, so they work only once the view exists.
 */
package no.melnetec.bookmarks.features.more

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import kotlinx.android.synthetic.main.fragment_more.view.*
import no.melnetec.bookmarks.R
import no.melnetec.bookmarks.features.WebViewActivity

class MoreFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setToolbarTitle()
        setOnClickListeners()
    }

    private fun setToolbarTitle() {
        view!!.toolbarTitle.text = resources.getString(R.string.toolbar_title_more)
    }

    private fun setOnClickListeners() {
        view!!.onlineLife.setOnClickListener {
            Intent(requireActivity(), WebViewActivity::class.java).also {
                it.putExtra("WEB_VIEW_URL", "https://www.homepage.example/nettliv")
                startActivity(it)
            }
        }

        view!!.onlineGuide.setOnClickListener {
            Intent(requireActivity(), WebViewActivity::class.java).also {
                it.putExtra("WEB_VIEW_URL", "https://www.homepage.example/nettguide/")
                startActivity(it)
            }
        }

        view!!.latestNews.setOnClickListener {
            Intent(requireActivity(), WebViewActivity::class.java).also {
                it.putExtra("WEB_VIEW_URL", "https://www.homepage.example/nyheter/")
                startActivity(it)
            }
        }

        view!!.gdpr.setOnClickListener {
            Intent(requireActivity(), WebViewActivity::class.java).also {
                it.putExtra("WEB_VIEW_URL", "https://about.homepage.example/retningslinjer-for-personvern/")
                startActivity(it)
            }
        }

        view!!.notifications.setOnClickListener {
            // From API 26 the settings screen is given the package through EXTRA_APP_PACKAGE; on
            // older versions the "app_package" and "app_uid" extras are supplied instead.
            Intent().apply {
                action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().packageName)
                } else {
                    putExtra("app_package", requireActivity().packageName)
                    putExtra("app_uid", requireActivity().applicationInfo.uid)
                }
                startActivity(this)
            }
        }

        view!!.share.setOnClickListener {
            Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(
                    Intent.EXTRA_TEXT,
                    "Last ned Homepage-appen fra https://play.google.com/store/apps/details?id=com.example.bookmarks"
                )
                // The chooser makes the system show the app picker on every share rather than
                // reusing a default target.
                startActivity(Intent.createChooser(this, "Share Homepage via"))
            }
        }

        view!!.contact.setOnClickListener {
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://about.homepage.example/kontakt/")
            ).apply {
                // Pinning the package sends the link only to Chrome rather than to whatever
                // browser is the default.
                setPackage("com.android.chrome")
                startActivity(this)
            }
        }
    }
}
