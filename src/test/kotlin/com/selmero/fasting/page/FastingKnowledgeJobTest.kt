/*
 * Opens the knowledge page against TestServer, finds a category by its text and taps it, then
 * checks that the details page shows the item's title and text. Text is found by a depth-first
 * search of the window's views, so the test matches on wording rather than ids.
 */
package com.selmero.fasting.page

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selmero.fasting.Launcher
import com.selmero.fasting.TestServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 10: a knowledge category from the server opens its items' text.
 */
@RunWith(RobolectricTestRunner::class)
class FastingKnowledgeJobTest {
    @Test
    fun knowledgeCategoryOpensItsItems() {
        TestServer.start()
        val app = RuntimeEnvironment.getApplication()
        val knowledge = Launcher.start(Intent(app, FastingKnowledgeActivity::class.java))
        val category = Launcher.waitFor(20000) { textView(knowledge.window.decorView, "What is fasting") }
        // The category's text view may not be clickable itself, so the loop climbs through parents
        // until one has a click listener.
        var row: View = category!!
        while (!row.hasOnClickListeners()) row = row.parent as View
        Thread.sleep(1000) // the app ignores a tap within 800 ms of the last one
        row.performClick()
        val details = Launcher.start(shadowOf(app).nextStartedActivity)
        assertEquals(FastingKnowledgeDetailsActivity::class.java, details.javaClass)
        val title = Launcher.waitFor(20000) { textView(details.window.decorView, "How fasting works") }
        assertTrue(title!!.isShown)
        assertTrue(textView(details.window.decorView, "After about 12 hours without food")!!.isShown)
    }

    /**
     * Returns the first TextView, in depth-first order, whose text starts with text, or null if
     * none does.
     */
    private fun textView(view: View, text: String): TextView? = when {
        view is TextView && view.text.startsWith(text) -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textView(view.getChildAt(it), text) }
        else -> null
    }
}
