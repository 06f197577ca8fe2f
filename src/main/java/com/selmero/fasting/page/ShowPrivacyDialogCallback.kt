/*
 * Handles the privacy prompt answer: acceptance clears the privacy-guide flag and resumes splash
 * startup, while refusal shows a second privacy dialog.
 */
package com.selmero.fasting.page

import com.selmero.fasting.base.cache.AppSettings

internal class ShowPrivacyDialogCallback(private val mActivity: SplashActivity) :
    Function1<Boolean, Unit> {
    override fun invoke(granted: Boolean) {
        if (granted) {
            AppSettings.showPrivacyGuide = false
            mActivity.handNext(true)

        } else {
            mActivity.showPrivacyTwo()
        }
    }
}
