/*
 * Shows today's calories on a widget: food eaten, exercise burned, and how much of the daily
 * budget remains or was exceeded, with a ring image for progress. Each refresh goes through
 * updateWidget, whose updateUI only wires the click intents and starts freshData. freshData
 * queries the user and the database on a coroutine, then pushes a second RemoteViews that carries
 * the data. The shared WidgetProgress drawer is guarded by the companion's monitor.
 */
package com.selmero.fasting.page.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.widget.RemoteViews
import com.cq.core.extension.AppContextHolder
import com.cq.core.extension.dp2px
import com.cq.core.extension.dp2pxFloat
import com.cq.core.extension.toDecimalOne
import com.cq.core.utils.formatTime
import com.selmero.fasting.page.widget.util.WidgetProgress
import com.selmero.fasting.room.DBDatabase
import com.selmero.fasting.user.UserCenter
import com.selmero.globleFasting.R
import java.util.Date
import java.util.Locale
import kotlin.math.pow
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

open class CalorieWidget: BaseWidget() {
    private val tag = "WidgetDrink1"

    companion object{
        /**
         * Shared by all CalorieWidget instances; read and write it only inside
         * synchronized(CalorieWidget).
         */
        internal var progress: WidgetProgress? = null

        /**
         * Sends an explicit broadcast that onReceive maps to updateWidget, so other code can
         * trigger a redraw.
         */
        fun freshCalorie(){
            AppContextHolder.APP_CONTEXT.sendBroadcast(
                Intent("com.selmero.fasting.appwidget.action.FRESH_CALORIE_WIDGET").apply {
                    setComponent( ComponentName(AppContextHolder.APP_CONTEXT, CalorieWidget::class.java) )
                }
            )
        }
    }

    /**
     * 初始化，设置图片大小跟随尺寸密度
     */
    private fun initProgress(){
        // Creates the drawer once, sized 107dp square with a 10dp argument. freshData replaces
        // this colour before each draw.
        synchronized(CalorieWidget) {
            if (progress == null) progress = WidgetProgress(
                dp2px(107f),
                dp2px(107f),
                dp2pxFloat(10f)
            ).apply {
                color = Color.parseColor("#9FD5FF")
            }
        }
    }

    /**
     * Scales large values with a suffix. Below 10^4 the number is printed truncated or with one
     * decimal; below 10^6 it is divided by 10^4 and gets "w"; below 10^8 it is divided by 10^6 and
     * gets "m"; otherwise it is divided by 10^8 and gets "e". Example: 25_000 becomes 2.5 through
     * toDecimalOne, plus "w".
     */
    fun changeNumberDesc(num: Float, isInt: Boolean = true): String{
        val desc: String = if (num < 10.0.pow(4).toFloat()) {
            if (isInt) num.toInt().toString()
            else String.format(Locale.US, "%.1f", num)
        } else if (num < 10.0.pow(6).toFloat()) {
            (num / 10.0.pow(4).toFloat()).toDecimalOne() + "w"
        } else if (num < 10.0.pow(8).toFloat()) {
            (num / 10.0.pow(6).toFloat()).toDecimalOne() + "m"
        } else (num / 10.0.pow(8).toFloat()).toDecimalOne() + "e"

        return desc
    }

    private fun freshData(){
        GlobalScope.launch {
            val user = UserCenter.getUser()
            // A missing user means a budget of 0, which shows dashes.
            val total = user?.recommendHeat ?: 0f
            val today = formatTime(Date(System.currentTimeMillis()), "yyyy-MM-dd")
            val eating = DBDatabase.get().dietSportDao.findDayHeatSum( today, 0 )
            val sport = DBDatabase.get().dietSportDao.findDayHeatSum( today, 1 )

            val eaten = eating.toInt()
            // The budget adds 90% of exercise calories to the recommended intake, then truncates.
            // Example: total 1800 and sport 200 give 1980; eating 1500.7 gives eaten 1500, so
            // calorie is 480 and the ring gets about 0.76.
            val budget = (total + sport * 0.9).toInt()
            update(
                AppContextHolder.APP_CONTEXT, obtainLayoutId(), this@CalorieWidget.javaClass
            ) { remoteViews: RemoteViews ->
                if (total == 0f){
                    remoteViews.setTextViewText( R.id.eatingCalorieView, "--" )
                    remoteViews.setTextViewText( R.id.calorieView, "--" )
                    remoteViews.setTextViewText( R.id.sportCalorieView, "--" )
                    remoteViews.setTextViewText( R.id.surplusCalorieTitle, "You can eat" )

                    remoteViews.setImageViewResource( R.id.progressBar, 0)

                    return@update
                }
                // Always non-negative: the remainder when under budget, the excess when over. The
                // title says which case applies.
                val calorie = if (eaten < budget) budget - eaten
                    else if (eaten > budget) eaten - budget
                    else 0

                if (eaten < budget){
                    remoteViews.setTextViewText( R.id.surplusCalorieTitle, "You can eat" )

                    synchronized(CalorieWidget) {
                        initProgress()
                        progress?.color = Color.parseColor("#FFCFD885")
                        progress?.progress = ( eating / budget )
                        // The bitmap is copied immutably, so the RemoteViews keeps its own
                        // snapshot instead of the shared drawer's bitmap.
                        progress?.bitmap?.let { remoteViews.setImageViewBitmap( R.id.progressBar, it.copy(it.config, false) ) }
                    }
                }
                else if (eaten > budget){
                    remoteViews.setTextViewText( R.id.surplusCalorieTitle, "Overeaten" )

                    remoteViews.setImageViewResource( R.id.progressBar, R.drawable.calorie_widget_overeaten_progress )
                } else {
                    remoteViews.setTextViewText( R.id.surplusCalorieTitle, "You can eat" )

                    remoteViews.setImageViewResource( R.id.progressBar, R.drawable.calorie_widget_equal_progress )
                }

                remoteViews.setTextViewText( R.id.eatingCalorieView, changeNumberDesc(eating) )
                remoteViews.setTextViewText( R.id.calorieView, changeNumberDesc(calorie.toFloat()) )
                remoteViews.setTextViewText( R.id.sportCalorieView, changeNumberDesc(sport) )
            }
        }
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Releases the shared drawer with the last instance; initProgress recreates it on the next
        // update.
        synchronized(CalorieWidget) {
            progress?.onDestroy()
            progress = null
        }
    }

    override fun onReceive(context: Context, intent: Intent?) {
        super.onReceive(context, intent)
        when (intent?.action) {
            "com.selmero.fasting.appwidget.action.FRESH_CALORIE_WIDGET" -> {
                updateWidget()
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager?, appWidgetIds: IntArray?) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidget()
    }

    override fun obtainLayoutId(): Int {
        return R.layout.widget_calorie
    }

    override fun updateUI(remoteViews: RemoteViews) {
        // freshData runs asynchronously, so this RemoteViews carries only the click intents.
        initProgress()
        freshData()

        remoteViews.setOnClickPendingIntent(R.id.widgetRoot, createMainPendingIntent())
        remoteViews.setOnClickPendingIntent(R.id.freshWidget, createBroadcastIntent(javaClass, "com.selmero.fasting.appwidget.action.FRESH_CALORIE_WIDGET"))
    }
}
