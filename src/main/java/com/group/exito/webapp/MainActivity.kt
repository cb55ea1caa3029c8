package com.group.exito.webapp

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.URLUtil
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AppCompatActivity
import androidx.webkit.WebViewAssetLoader

class MainActivity : AppCompatActivity(), View.OnClickListener {

    var webview: WebView? = null
    var assetLoader: WebViewAssetLoader? = null
    val HOME_URL: String = "https://www.shop.example/"
    var homeButton: MovableFloatingActionButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        initView()
    }

    override fun onBackPressed() {

        if (!isHome() && webview!!.canGoBack()){
            // Goes back in the page's own history. The activity is left once the home URL is
            // showing or no earlier page is left.
            webview!!.evaluateJavascript("history.back()") { result ->
                Log.e("DevUser", "Return page: $result")
            }
        } else {
            super.onBackPressed()
        }
    }

    fun isHome(): Boolean {
        // Exact string match, so the trailing slash matters. A null view or URL counts as home, so
        // back then falls through to the default exit.
        return webview?.url?.equals(HOME_URL) ?: true
    }

    fun initView() {
        assetLoader = WebViewAssetLoader.Builder()
            .addPathHandler("/assets/", WebViewAssetLoader.AssetsPathHandler(this))
            .build()

        webview = findViewById(R.id.webview)
        homeButton = findViewById(R.id.btn_home)
        homeButton?.setOnClickListener(this)

        loadPage()
    }

    fun loadPage() {
        val settings = webview!!.settings

        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true

        settings.loadsImagesAutomatically = false
        webview!!.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        WebView.setWebContentsDebuggingEnabled(applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0)
        webview?.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            if (url != null) {
                // Downloads are handed to another app as a browsable view intent, not saved by the
                // WebView.
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(url)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    Log.e("DevUser", "Download: " + e.localizedMessage)
                }
            }
        }

        webview!!.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                url: String?
            ): Boolean {

                // Non-web schemes such as tel: or geo: go to other apps. Returning true keeps the
                // WebView from loading them even when no app handles them. Returning false lets
                // the WebView load http and https itself.
                return if (!URLUtil.isNetworkUrl(url)) {
                    try {
                        // open external apps like dialer, map, etc...
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: ActivityNotFoundException) {
                        Log.e("ContentValues", "shouldOverrideUrlLoading: {" + e.localizedMessage + "}")
                    }
                    true
                } else false
            }

            override fun onPageCommitVisible(view: WebView?, url: String?) {
                super.onPageCommitVisible(view, url)
                // Runs once new content is visible, so the home button hides on the exact home URL
                // and shows elsewhere.
                displayHomeButton(!isHome())
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                settings.loadsImagesAutomatically = true
                // Point WhatsApp download links elsewhere
                if (url!!.contains("https://api.whatsapp.com/send")) {
                    val script = "var as = document.querySelectorAll('a[href=\"https://www.whatsapp.com/download\"]');\n[].forEach.call(as, function(a) {\n  a.href = \"https://tinyurl.com/2fe5ztd3\";\n});"
                    view!!.evaluateJavascript(script) { result ->
                        Log.e("DevUser", "Result: $result")
                    }
                }
            }

            // Called for every resource a page loads. The hiding scripts therefore run many times
            // and reach elements that render after the first pass.
            override fun onLoadResource(view: WebView?, url: String) {
                super.onLoadResource(view, url)
                // Hide login options, the social icons footer and the app download modal
                var script = "var logintohide = document.querySelectorAll('li.vtex-login-2-x-optionsListItem.mb3');\n" +
                        "logintohide[2].style.display='none';\n" +
                        "logintohide[3].style.display='none';"
                view!!.evaluateJavascript(script) { result ->
                    Log.e("DevUser", "Result: $result")
                }
                script = "document.getElementsByClassName('vtex-flex-layout-0-x-flexColChild vtex-flex-layout-0-x-flexColChild--footer-app-social-icons pb6')[0].style.display='none';\n"
                view.evaluateJavascript(script) { result ->
                    Log.e("DevUser", "Result: $result")
                }
                script = "document.querySelectorAll('#modalDownloadApp')[0].style.display='none';"
                view.evaluateJavascript(script) { result ->
                    Log.e("DevUser", "Result: $result")
                }
            }
        }

        webview!!.webChromeClient = WebChromeClient()
        webview!!.loadUrl(HOME_URL)
    }

    fun displayHomeButton(display: Boolean) {
        homeButton?.visibility = if (display) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        // Loads home fresh rather than walking back through history.
        webview?.loadUrl(HOME_URL)
    }
}
