/*
 * Hosts the navigation graph and binds the bottom bar to its controller, so tapping an item whose
 * id equals a destination id navigates there; other code can read the bar's visibility or make it
 * visible again.
 */
package com.gallabex.zhumianbaizaoyin

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.setupWithNavController
import com.google.android.material.bottomnavigation.BottomNavigationView

class MainActivity : AppCompatActivity() {
    private lateinit var navView: BottomNavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        navView = findViewById(R.id.nav_view)
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navView.setupWithNavController(navHostFragment.navController)
    }

    /**
     * Throws if called before onCreate has assigned navView.
     */
    fun isShowing() = navView.visibility == View.VISIBLE

    fun showBottomNavigationView() {
        navView.visibility = View.VISIBLE
    }
}
