/*
 * Drives the screens under Robolectric against a MockWebServer. setUp points WS_Manager at the
 * server, and each test builds an activity, checks the request it sent, then runs the main looper
 * so queued answers and the stub ads' callbacks arrive. Since WS_Manager posts every answer to the
 * main looper, a screen changes only while idleUntil runs, which lets the tests see states both
 * before and after an answer.
 */
package com.belvitro.lotterypapers

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.belvitro.lotterypapers.webservice.WS_Manager
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppTest {
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        // This must happen before a screen builds its WS_Manager, which reads BASE_URL at that
        // point. The URL ends in a slash, as Retrofit requires of a base URL.
        WS_Manager.BASE_URL = server.url("/v0/app/").toString()
        WS_Manager.API_KEY = "key"
    }

    @After
    fun tearDown() = server.shutdown()

    /** Runs the main looper until done() holds or the time is up. */
    private fun idleUntil(millis: Long = 5000, done: () -> Boolean = { false }) {
        val deadline = System.currentTimeMillis() + millis
        // With the default done, the loop never ends early, so idleUntil(100) is a plain wait
        // during which posted work runs.
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * records("name", "123", "456") yields
     * {"records":[{"fields":{"name":"123"}},{"fields":{"name":"456"}}]}, and no values yield
     * {"records":[]}.
     */
    private fun records(key: String, vararg values: String) = MockResponse().setBody(
        values.joinToString(",", """{"records":[""", "]}") { """{"fields":{"$key":"$it"}}""" })

    private fun category() = Robolectric.buildActivity(CategoryActivity::class.java).setup().get()

    private fun list(category: String?) = Robolectric.buildActivity(MainActivity::class.java,
        Intent().putExtra("category", category)).setup().get().findViewById<ListView>(R.id.youtubeList)

    @Test
    fun categoryScreenFetchesGroupLinkThatJoinOpens() {
        server.enqueue(records("groupLink", "https://chat.example/g1"))
        val activity = category()
        // Blocks until the screen's request reaches the server, so the path and header can be
        // checked before the answer is handled.
        val request = server.takeRequest()
        assertEquals("/v0/app/whatsappGroupLink?view=Grid%20view", request.path)
        assertEquals("Bearer key", request.getHeader("Authorization"))
        idleUntil { activity.whatsappUrl.isNotEmpty() }
        activity.findViewById<View>(R.id.whatsapp_join).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://chat.example/g1", opened.dataString)
    }

    @Test
    fun eachCardOpensItsCategoryAfterTheInterstitial() {
        val activity = category()
        val cards = listOf(R.id.card1, R.id.card2, R.id.card3, R.id.apichoke_papers, R.id.card4)
        // Index i maps to category_${i + 1}, so the fifth card, card4, opens category_5. The stub
        // interstitial closes only in posted work, so a click alone starts nothing.
        cards.forEachIndexed { i, card ->
            idleUntil(100)
            activity.findViewById<View>(card).performClick()
            assertNull(shadowOf(activity).nextStartedActivity)
            idleUntil(100)
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(MainActivity::class.java.name, started.component!!.className)
            assertEquals("category_${i + 1}", started.getStringExtra("category"))
        }
    }

    @Test
    fun listScreenShowsItsCategoryRecords() {
        server.enqueue(records("name", "123", "456").setBodyDelay(200, TimeUnit.MILLISECONDS))
        val listView = list("category_1")
        assertEquals("/v0/app/3_digit_lucky_number?view=Grid%20view", server.takeRequest().path)
        Thread.sleep(500) // the answer waits for the main thread
        // Proves the answer is applied only through the main looper, not on the network thread.
        assertNull(listView.adapter)
        idleUntil { listView.adapter != null }
        val names = (0 until listView.adapter.count).map {
            listView.adapter.getView(it, null, listView).findViewById<TextView>(R.id.tv_name).text.toString()
        }
        assertEquals(listOf("123", "456"), names)
    }

    @Test
    fun missingOrUnknownCategorySendsNoRequest() {
        val lists = listOf(list(null), list("category_9"))
        // takeRequest with a timeout returns null when nothing arrives, which shows that both
        // screens stay silent: the one with no extra and the one with an unmapped category.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
        lists.forEach { assertNull(it.adapter) }
    }

    @Test
    fun shareSendsAppNameAndStoreLink() {
        val activity = category()
        val menu = RoboMenu(activity)
        activity.onCreateOptionsMenu(menu)
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_share)))
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("text/plain", send.type)
        assertEquals("Download Lottery Papers app from play store " +
            "https://play.google.com/store/apps/details?id=com.belvitro.lotterypapers",
            send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun emptyOrFailedAnswersKeepWhatTheScreensHad() {
        // An empty records list and a 500 status, whose body the callback receives as null, must
        // both leave the screen unchanged.
        for (answer in listOf(records("groupLink"), MockResponse().setResponseCode(500))) {
            server.enqueue(answer.setBodyDelay(200, TimeUnit.MILLISECONDS))
            val activity = category()
            activity.findViewById<View>(R.id.whatsapp_join).performClick() // no link
            assertNull(shadowOf(activity).nextStartedActivity)
            // Set after the click but before the delayed answer is handled, so the check below
            // shows the answer did not overwrite it.
            activity.whatsappUrl = "before"
            server.takeRequest()
            idleUntil(500)
            assertEquals("before", activity.whatsappUrl)
        }
        server.enqueue(MockResponse().setResponseCode(500))
        val listView = list("category_1")
        server.takeRequest()
        idleUntil(500)
        assertNull(listView.adapter)
    }
}
