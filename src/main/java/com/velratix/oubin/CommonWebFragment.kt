package com.velratix.oubin

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/**
 * A fragment whose view is a new WebView with JavaScript on. It loads the url given beforehand,
 * and the default WebViewClient keeps links inside the view.
 */
class CommonWebFragment : Fragment() {

    private var url: String? = null

    fun setUrl(url: String?) {
        this.url = url
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        // The url is read only when the view is created; a null url leaves the page blank.
        url?.let { webView.loadUrl(it) }
        return webView
    }

}
