/*
 * Supplies the built-in shortcuts as one list held in a singleton object. Each entry gives an icon
 * address, a numeric id, a title and a site address.
 */
package no.melnetec.bookmarks.data

import no.melnetec.bookmarks.data.models.ShortcutItem

object DefaultShortcuts {
    /**
     * This is a mutable list on an object, so adding, removing or reordering entries changes the
     * one instance that every reader sees. The ids follow neither list order nor a sequence (3, 5,
     * 2, 1, 7, 810, 10, 239), so items must be looked up by id, not by index. Site addresses carry
     * no scheme, unlike the icon addresses.
     */
    val defaultShortcuts = mutableListOf(
        ShortcutItem(
            shortcutIcon = "https://icons.example/app/abcnyheter.png",
            shortcutId = 3,
            shortcutTitle = "ABC Nyheter",
            shortcutUrl = "www.abcnyheter.no"
        ),

        ShortcutItem(
            shortcutIcon = "https://icons.example/app/vg.png",
            shortcutId = 5,
            shortcutTitle = "VG",
            shortcutUrl = "www.vg.no"
        ),

        ShortcutItem(
            shortcutIcon = "https://icons.example/app/dagbladet.png",
            shortcutId = 2,
            shortcutTitle = "Dagbladet",
            shortcutUrl = "www.dagbladet.no"
        ),

        ShortcutItem(
            shortcutIcon = "https://icons.example/app/nrk.png",
            shortcutId = 1,
            shortcutTitle = "NRK",
            shortcutUrl = "www.nrk.no"
        ),

        ShortcutItem(
            shortcutIcon = "https://www.tv2.no/s/img/favicons/tv2-icon-152x152.png?v=1.2.5.639",
            shortcutId = 7,
            shortcutTitle = "TV 2",
            shortcutUrl = "www.tv2.no"
        ),

        ShortcutItem(
            shortcutIcon = "https://icons.example/app/facebook.png",
            shortcutId = 810,
            shortcutTitle = "Facebook (usa)",
            shortcutUrl = "www.facebook.com"
        ),

        ShortcutItem(
            shortcutIcon = "https://icons.example/app/finn.png",
            shortcutId = 10,
            shortcutTitle = "FINN.no",
            shortcutUrl = "www.finn.no"
        ),

        ShortcutItem(
            shortcutIcon = "https://www.google.com/gmail/about/images/favicon.ico",
            shortcutId = 239,
            shortcutTitle = "Gmail",
            shortcutUrl = "www.gmail.com"
        )
    )
}
