/*
 * Drives the main activity through create, start and resume, waits, then prints its title, the
 * home button labels and whether the bottom bar is showing.
 */
package com.gallabex.zhumianbaizaoyin

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

// The start command (see README): MainActivity under Robolectric, its host here; prints the home screen.
@RunWith(RobolectricTestRunner::class)
class Start {
    @Test
    fun main() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Thread.sleep(3000) // time for the pay check to answer
        // The home buttons are taken to be every child of yourButton's parent; a child that is not
        // a Button fails the cast below.
        val home = activity.findViewById<View>(R.id.yourButton)!!.parent as ViewGroup
        println("${activity.title}: " + (0 until home.childCount).joinToString { (home.getChildAt(it) as Button).text })
        println("bottom bar showing: ${activity.isShowing()}")
    }
}
