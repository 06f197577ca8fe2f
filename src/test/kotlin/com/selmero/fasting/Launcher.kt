package com.selmero.fasting

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.Message
import android.os.MessageQueue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.cq.core.extension.AppContextHolder
import com.selmero.fasting.viewModel.GoodsManager
import com.selmero.globleFasting.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/**
 * Starts the app as Android does (the Application from the manifest, then the launcher activity) and
 * follows the activities that each one starts, running the main looper in between; without the
 * fasting.api.host setting it points the app at the server stand-in run in this process.
 */
object Launcher {
    fun launch(): Activity {
        if (System.getProperty("fasting.api.host") == null) TestServer.start()
        val app = RuntimeEnvironment.getApplication()
        var activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        while (true) {
            val next = waitFor(8000) { shadowOf(app).nextStartedActivity } ?: return activity
            if (next.component == null) println("not an activity of the app: $next") else activity = start(next)
        }
    }

    private val started = mutableListOf<ActivityController<*>>()
    private var startedIn: Any? = null

    /** Builds and resumes the activity; the activities of an earlier test are destroyed first. */
    fun start(intent: Intent): Activity {
        val app = RuntimeEnvironment.getApplication()
        if (startedIn !== app) {
            started.forEach { runCatching { it.pause().stop().destroy() } }
            started.clear()
            releaseBackgroundMusic()
            startedIn = app
            AppContextHolder.lastClickTime = 0L // an earlier test's last tap must not swallow this test's first
            deliverLostPosts()
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).also { started.add(it) }.setup().get()
    }

    /**
     * The app's background player is static: one that an earlier test left (its destroyed screens may restore the
     * music) would go on by that test's clock, whose playback events then never end, so it is released.
     */
    private fun releaseBackgroundMusic() {
        ActivityManager.forceDisableBackgroundMusic = true
        ActivityManager.changeBgMusic()
        ActivityManager.forceDisableBackgroundMusic = false
    }

    /**
     * The host empties the main looper between tests, so a LiveData post that an earlier test left queued is lost, and
     * the lasting goods and scene LiveData would take no later post: this delivers a lost post as its message would.
     */
    private fun deliverLostPosts() {
        val field = { cls: Class<*>, name: String -> cls.getDeclaredField(name).apply { isAccessible = true } }
        val head = field(MessageQueue::class.java, "mMessages").get(Looper.getMainLooper().queue) as Message?
        val queued = generateSequence(head) { field(Message::class.java, "next").get(it) as Message? }.map { it.callback }.toList()
        val (pending, postRunnable) = listOf("mPendingData", "mPostValueRunnable").map { field(LiveData::class.java, it) }
        val notSet = field(LiveData::class.java, "NOT_SET").get(null)
        for (data in listOf(GoodsManager.mGoods, GoodsManager.mCurrentSceneConfig)) {
            val post = postRunnable.get(data) as Runnable
            if (pending.get(data) !== notSet && post !in queued) post.run()
        }
    }

    /** Runs the main looper (and waits for the app's background threads) until [block] gives a value. */
    fun <T> waitFor(timeoutMs: Long, block: () -> T?): T? {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            block()?.let { return it }
            Thread.sleep(20)
        }
        return block()
    }

    /** The list row (a RecyclerView's child) under [view] whose nameView shows [name]. */
    fun row(view: View, name: String): View? = when {
        view is TextView && view.id == R.id.nameView && view.text == name ->
            generateSequence(view as View) { it.parent as? View }.first { it.parent is RecyclerView }
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { row(view.getChildAt(it), name) }
        else -> null
    }

    /** Prints the activity and its visible texts, and writes a PNG of its screen under target/. */
    fun report(activity: Activity): List<String> {
        val root = activity.window.decorView
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts.add(view.text.toString())
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(root)
        println("resumed activity: ${activity.javaClass.name}")
        texts.forEach { println("  text: $it") }
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screen-${activity.javaClass.simpleName}.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen: ${file.absolutePath}")
        return texts
    }
}
