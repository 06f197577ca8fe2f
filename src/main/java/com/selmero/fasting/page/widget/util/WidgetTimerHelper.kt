/*
 * Decides how the fasting widgets get their periodic refresh and sends the refresh broadcasts.
 * With the daemon setting on, the ticker here stops and WidgetTimerService takes over, started as
 * a foreground service from Android O on. With it off, the service is stopped and the ticker here
 * runs only while a fasting widget is placed. The ticker's refresh, like the water and recipe
 * updates, sends an explicit broadcast with a fixed action to every provider class in the matching
 * list, so the providers do the redraw.
 */
package com.selmero.fasting.page.widget.util

import android.content.ComponentName
import android.content.Intent
import android.os.Build
import com.cq.core.extension.AppContextHolder
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.page.widget.AppWidget
import com.selmero.fasting.page.widget.BaseFastingWidget
import com.selmero.fasting.page.widget.BaseWidget
import com.selmero.fasting.page.widget.FastingDoughuntWidget
import com.selmero.fasting.page.widget.FastingDoughuntWidget2
import com.selmero.fasting.page.widget.FastingWidget1
import com.selmero.fasting.page.widget.FastingWidget1Big
import com.selmero.fasting.page.widget.FastingWidget2
import com.selmero.fasting.page.widget.FastingWidget2Big
import com.selmero.fasting.page.widget.RecipesWidget
import com.selmero.fasting.page.widget.WidgetDrink1
import com.selmero.fasting.page.widget.WidgetDrink2
import com.selmero.fasting.utils.Ticker

object WidgetTimerHelper {
    val instance get() = this

    /**
     * The lambda given to Ticker sends the fasting refresh broadcasts through updateWidget.
     */
    private val timer: Ticker by lazy { Ticker { updateWidget() } }

    /**
     * Providers that get UPDATE_TIMER and whose placement keeps the ticker running; AppWidget also
     * appears in drinkWidgets, so it gets both kinds of refresh.
     */
    val fastingWidgets: Array<Class<out BaseFastingWidget>> by lazy {
        arrayOf(
            FastingWidget1::class.java,
            FastingWidget2::class.java,
            FastingDoughuntWidget::class.java,
            FastingDoughuntWidget2::class.java,
            AppWidget::class.java,
            FastingWidget1Big::class.java,
            FastingWidget2Big::class.java,
        )
    }

    val drinkWidgets: Array<Class<out BaseWidget>> by lazy {
        arrayOf(
            AppWidget::class.java,
            WidgetDrink1::class.java,
            WidgetDrink2::class.java
        )
    }

    val recipesWidgets: Array<Class<RecipesWidget>> by lazy {
        arrayOf(
            RecipesWidget::class.java
        )
    }


    /**
     * Reacts only to the setting and placed widgets at call time, so it must be called again when
     * either changes; in the ticker branch a repeated call leaves a running ticker alone.
     */
    fun checkWidgetTimer() {
        if (AppSettings.timerWidgetDaemonServiceOpen) {
            // Cancelling first keeps this ticker and the service's own ticker from both sending
            // updates.
            timer.cancel()
            // From Android O the service must be started in the foreground, and it then has to
            // call startForeground soon after, which WidgetTimerService does in onStartCommand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                AppContextHolder.APP_CONTEXT.startForegroundService(
                    Intent(
                        AppContextHolder.APP_CONTEXT,
                        WidgetTimerService::class.java
                    )
                )
            } else {
                AppContextHolder.APP_CONTEXT.startService(
                    Intent(
                        AppContextHolder.APP_CONTEXT,
                        WidgetTimerService::class.java
                    )
                )
            }
            return
        } else {
            // stopService on a service that isn't running just returns false, so it is sent on
            // every call.
            AppContextHolder.APP_CONTEXT.stopService(
                Intent(
                    AppContextHolder.APP_CONTEXT,
                    WidgetTimerService::class.java
                )
            )

            if (!hasFastingWidget()) {
                timer.cancel()
                return
            }
            if (!timer.isRunning()) {
                timer.start()
            }
        }

    }

    /**
     * True as soon as any one fasting provider has a placed instance; false when none has.
     */
    fun hasFastingWidget(): Boolean {
        for (c in WidgetTimerHelper.fastingWidgets) {
            if (hasWidget(c)) {
                return true
            }
        }
        return false
    }

    fun updateRecipes() {
        for (c in recipesWidgets) {
            val intent =
                Intent("com.selmero.fasting.appwidget.action.TIMER_RECIPES_FRESH").apply {
                    component = ComponentName(
                        AppContextHolder.APP_CONTEXT,
                        c
                    )
                }

            AppContextHolder.APP_CONTEXT.sendBroadcast(intent)
        }
    }

    fun updateWatter() {
        for (c in drinkWidgets) {
            val intent =
                Intent("com.selmero.fasting.appwidget.action.TIMER_WATER_FRESH").apply {
                    component = ComponentName(
                        AppContextHolder.APP_CONTEXT,
                        c
                    )
                }

            AppContextHolder.APP_CONTEXT.sendBroadcast(intent)
        }
    }

    fun updateWidget() {
        for (c in fastingWidgets) {
            // Setting the component makes the broadcast explicit, so only that provider class
            // receives it.
            val intent =
                Intent("com.selmero.fasting.appwidget.action.UPDATE_TIMER").apply {
                    component = ComponentName(
                        AppContextHolder.APP_CONTEXT,
                        c
                    )
                }

            AppContextHolder.APP_CONTEXT.sendBroadcast(intent)
        }
    }
}
