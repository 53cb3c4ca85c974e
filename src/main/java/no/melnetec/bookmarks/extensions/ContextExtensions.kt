/*
 * Finds the content view of the activity behind this context. For an AppCompatActivity this is the
 * android.R.id.content frame in its window, and any other context throws IllegalStateException.
 */
package no.melnetec.bookmarks.extensions

import android.content.Context
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

inline val Context.rootView: View
    get() {
        return when (this) {
            is Fragment -> requireActivity().window.decorView.findViewById(android.R.id.content)
            is AppCompatActivity -> window.decorView.findViewById(android.R.id.content)
            else -> throw (IllegalStateException("Property is not called from Activity or Fragment"))
        }
    }
