/*
 * Shows the about layout and closes the screen when its image view is tapped; it handles no other
 * input or state.
 */
package com.lorroren.cataclys

import android.os.Bundle
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity

class AboutActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        
        findViewById<ImageView>(R.id.youmianImageView).setOnClickListener {
            finish()
        }

    }

}
