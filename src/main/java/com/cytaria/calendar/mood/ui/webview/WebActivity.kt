/*
 * Reads the title and url extras that WebHelper.showWeb puts in the intent. It shows the title and
 * loads the url in a WebView with JavaScript on. A plain WebViewClient keeps navigation inside
 * this WebView, and a missing url extra loads an empty string.
 */
package com.cytaria.calendar.mood.ui.webview

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import com.cytaria.calendar.mood.R
import com.cytaria.calendar.mood.ui.base.BaseActivity

/**
 * A web page with a title bar; links open in the same page.
 */
class WebActivity : BaseActivity() {

    override fun setLayoutId(): Int = R.layout.activity_web

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra("title")
        findViewById<View>(R.id.tv_back).setOnClickListener { finish() }
        val webView = findViewById<WebView>(R.id.webView)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun initData() {
    }
}
