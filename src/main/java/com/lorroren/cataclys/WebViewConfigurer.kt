/*
 * Turns on JavaScript and DOM storage for a WebView and sets remote debugging for all of the app's
 * WebViews from the flag.
 */
package com.lorroren.cataclys

import android.content.Context
import android.webkit.WebView

object WebViewConfigurer {

    fun configure(context: Context, webView: WebView, debuggable: Boolean) {
        WebView.setWebContentsDebuggingEnabled(debuggable)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
    }

}
