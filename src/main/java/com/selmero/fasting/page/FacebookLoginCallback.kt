/*
 * Turns Facebook login listener events into user feedback. Cancel and failure show a toast.
 * Success reads the id, name and picture URL from the profile JSON and hands them to
 * LoginActivity.loginWithThirdParty.
 */
package com.selmero.fasting.page

import com.cq.core.extension.showToast1
import com.selmero.fasting.user.FaceBookLogin
import org.json.JSONObject

class FacebookLoginCallback(private val activity: LoginActivity) : FaceBookLogin.FacebookLoginListener {
    override fun facebookLoginCancel() {
        "Login cancel".showToast1(activity)
    }

    override fun facebookLoginFail(error: String?) {
        "Login fail:$error".showToast1(activity)
    }

    override fun facebookLoginSuccess(`object`: JSONObject?) {
        // A null profile ends here, with no toast and no login request.
        if (`object` == null) {
            return
        }
        val id = `object`.optString("id")
        val name = `object`.optString("name")
        val head = `object`.optJSONObject("picture").optJSONObject("data").optString("url")
        activity.loginWithThirdParty(id, name, head, "QQ")
    }
}
