/*
 * Holds the fixed web addresses that screens load or link to, as compile-time string constants.
 */
package no.melnetec.bookmarks.data

object WebViewDestinations {
    const val MELNETEC_GDPR_POLICY = "https://about.portal.example/retningslinjer-for-personvern/"
    const val MELNETEC_SEARCH = "https://www.google.no/"
    const val MELNETEC_SISTE_NYTT = "https://www.portal.example/nyheter/"
    const val MELNETEC_TV_GUIDE = "https://www.portal.example/tvguide/"
    const val MELNETEC_NETTGUIDE = "https://www.portal.example/nettguide/"
    const val MELNETEC_SPILL = "https://www.portal.example/hjernetrim"
    /**
     * Unlike the other constants, this one has no scheme or trailing slash. It has the same form
     * as the shortcut site addresses.
     */
    const val MELNETEC_URL = "www.portal.example"
    const val MELNETEC_INDEX = "https://www.portal.example/"
    const val MELNETEC_NETTLIV = "https://www.portal.example/nettliv"
}
