package com.lorroren.cataclys

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog

/**
 * An uncancellable prompt. Agreeing stores consent, starts MainActivity and then calls the
 * listener, while disagreeing only calls the listener. Each button dismisses the dialog after its
 * handler runs.
 */
class PrivacyDialog(context: Context) : AlertDialog(context) {

    interface OnPrivacyListener {
        fun onAgree()
        fun onDisagree()
    }

    /**
     * Optional: with no listener set, the buttons still act but report nothing.
     */
    private var listener: OnPrivacyListener? = null

    fun setOnPrivacyListener(listener: OnPrivacyListener) {
        this.listener = listener
    }

    init {
        setMessage(context.getString(R.string.privacy_text))
        // Back and outside taps can't close it, so one of the two buttons decides.
        setCancelable(false)
        setButton(BUTTON_POSITIVE, context.getString(R.string.privacy_agree)) { _, _ ->
            // the same preferences and key that SplashActivity reads
            context.getSharedPreferences(StringDecoder.decode(""), Context.MODE_PRIVATE).edit()
                .putBoolean(StringDecoder.decode(""), true).apply()
            context.startActivity(Intent(context, MainActivity::class.java))
            listener?.onAgree()
        }
        setButton(BUTTON_NEGATIVE, context.getString(R.string.privacy_disagree)) { _, _ ->
            listener?.onDisagree()
        }
    }

}
