/*
 * Inflates the home layout and wraps its root view, adding it to the parent only when asked.
 */
package com.gallabex.zhumianbaizaoyin.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gallabex.zhumianbaizaoyin.R

// What view binding would generate from layout/fragment_home.xml, written by hand.
class FragmentHomeBinding private constructor(val root: View) {
    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentHomeBinding {
            // Inflating with attach false returns the layout's own root rather than the parent,
            // while the parent still supplies layout params.
            val root = inflater.inflate(R.layout.fragment_home, parent, false)
            if (attachToParent) parent?.addView(root)
            return FragmentHomeBinding(root)
        }
    }
}
