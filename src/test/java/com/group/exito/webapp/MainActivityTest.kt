/*
 * Checks MainActivity under Robolectric through the shadow of its web view and the client it
 * installed. The tests cover the start URL and settings, back handling, and the home button's
 * visibility and click. They also cover handing non-web links and downloads to other apps, and the
 * scripts run on page events.
 */
package com.group.exito.webapp

import android.content.Intent
import android.view.View
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets a freshly set-up activity
     * and web view.
     */
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val webview = activity.webview!!
    val page = shadowOf(webview)
    val client = page.webViewClient

    @Test
    fun startLoadsHomeWithScriptsAndStorageAndImagesHeldBack() {
        assertEquals("https://www.shop.example/", page.lastLoadedUrl)
        assertTrue(webview.settings.javaScriptEnabled)
        assertTrue(webview.settings.domStorageEnabled)
        assertFalse(webview.settings.loadsImagesAutomatically)
    }

    @Test
    fun backGoesBackInThePageOffHomeAndLeavesOnHome() {
        webview.loadUrl("https://www.shop.example/cart")
        // The shadow is told that going back is possible rather than building a history by loading
        // pages.
        page.setCanGoBack(true)
        activity.onBackPressed()
        // Off home, back is expected to run history.back() in the page instead of closing the
        // activity.
        assertEquals("history.back()", page.lastEvaluatedJavascript)
        assertFalse(activity.isFinishing)

        webview.loadUrl(activity.HOME_URL)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backLeavesOffHomeWithNoEarlierPage() {
        // This URL begins like home but has a query, so it counts as off home. With no earlier
        // page set, back closes the activity.
        webview.loadUrl("https://www.shop.example/?from=home")
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun homeButtonHidesOnHomeShowsElsewhereAndLoadsHome() {
        // The client callback is called directly so the button is updated for the URL just loaded.
        client.onPageCommitVisible(webview, webview.url)
        val button = activity.homeButton!!
        assertEquals(View.GONE, button.visibility)

        webview.loadUrl("https://www.shop.example/cart")
        client.onPageCommitVisible(webview, webview.url)
        assertEquals(View.VISIBLE, button.visibility)

        button.performClick()
        assertEquals(activity.HOME_URL, page.lastLoadedUrl)
    }

    @Test
    fun nonWebLinksGoToOtherAppsAndWebLinksStay() {
        assertTrue(client.shouldOverrideUrlLoading(webview, "tel:123"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("tel:123", intent.dataString)

        // Robolectric now refuses intents that no installed activity handles. The geo link must
        // still be reported as handled, and nothing must be started.
        shadowOf(activity.application).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(webview, "geo:0,0"))
        assertNull(shadowOf(activity).nextStartedActivity)

        assertFalse(client.shouldOverrideUrlLoading(webview, "https://www.shop.example/a"))
    }

    @Test
    fun downloadsAreHandedOnAsBrowsableView() {
        page.downloadListener.onDownloadStart("https://www.shop.example/f.pdf", "", "", "", 0)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertTrue(intent.hasCategory(Intent.CATEGORY_BROWSABLE))
        assertEquals("https://www.shop.example/f.pdf", intent.dataString)

        shadowOf(activity.application).checkActivities(true)
        // With those checks on, this call passes only if a download with no handling app raises no
        // error.
        page.downloadListener.onDownloadStart("blob:1", "", "", "", 0)
    }

    @Test
    fun pageFinishedTurnsImagesOnAndMendsWhatsAppLinksOnlyThere() {
        // On the home URL, images are switched on and no script runs. Only the WhatsApp URL gets a
        // script that mentions its download page.
        client.onPageFinished(webview, activity.HOME_URL)
        assertTrue(webview.settings.loadsImagesAutomatically)
        assertNull(page.lastEvaluatedJavascript)

        client.onPageFinished(webview, "https://api.whatsapp.com/send?phone=1")
        assertTrue(page.lastEvaluatedJavascript.contains("whatsapp.com/download"))
    }

    @Test
    fun eachResourceLoadRunsTheHidingScripts() {
        client.onLoadResource(webview, "https://www.shop.example/a.js")
        assertTrue(page.lastEvaluatedJavascript.contains("#modalDownloadApp"))
    }
}
