/*
 * Decides where the app starts from a saved privacy flag. When the flag is set, it opens
 * MainActivity and closes itself. Otherwise it shows PrivacyDialog.
 */
package com.lorroren.cataclys

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        
        super.onCreate(savedInstanceState)

        val prefsName = StringDecoder.decode("")
        val agreedKey = StringDecoder.decode("")
        val sharedPreferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        // A missing key reads as false, so the first launch always shows the dialog.
        val agreedPrivacy = sharedPreferences.getBoolean(agreedKey, false)

        if (!agreedPrivacy) {
            val privacyDialog = PrivacyDialog(this)
            privacyDialog.setOnPrivacyListener(object : PrivacyDialog.OnPrivacyListener {
                // Both choices close the splash screen without opening MainActivity or writing the
                // flag here.
                override fun onAgree() {
                    finish()
                }
                override fun onDisagree() {
                    finish()
                }
            })
            privacyDialog.show()
        } else {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }
}
