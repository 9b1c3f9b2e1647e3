/*
 * Hosts StreakFragment full-screen inside one container whose padding follows the system bars, so
 * the fragment's content stays clear of them.
 */
package com.ixnonor.crafts.fragment.streak

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.ixnonor.travel.R
import streak.StreakFragment

class StreakActivity : AppCompatActivity() {

    /**
     * The container is padded by the system bar sizes, e.g. a 63 px status bar gives a 63 px top
     * padding; the insets are returned unchanged.
     */
    private fun applyInsetPadding(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
        return insets
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_streak)

        // The listener is attached to the fragment container, so the padding applies to whatever
        // fragment it holds.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<FrameLayout>(R.id.fragment_container_streak)) { v, insets ->
            applyInsetPadding(v, insets)
        }

        // Only a first start adds the fragment; on recreation the restored one stays.
        if (savedInstanceState == null) {
            val fragment = StreakFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container_streak, fragment)
                .commit()
        }
    }
}
