/*
 * Shows a page in a WebView whose address comes from an extra on the launching intent, after
 * WebViewConfigurer applies its settings.
 */
package com.lorroren.cataclys

import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity

class WebActivity: AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)

        val urlText = intent.getStringExtra(StringDecoder.decode("REZU")) 
        val webView = findViewById<WebView>(R.id.webview)

        webView.webViewClient = object : WebViewClient() {
            // Matching links are loaded in this WebView; others go to the default handling
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                val u = request.url.toString()
                // Returning true tells the WebView that the app handled this link itself.
                if (u.startsWith(StringDecoder.decode(""))) {
                    view.loadUrl(u)
                    return true
                }
                return false
            }
        }

        // Configuration runs before the first load, so the settings apply to the initial page.
        WebViewConfigurer.configure(this, webView, false)

        // Without the extra the WebView stays blank, because no default address is loaded.
        if (urlText != null) {
            webView?.loadUrl(urlText)
        }
    }

}
