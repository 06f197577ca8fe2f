/*
 * Runs the login screen, which offers Google, Facebook and guest login behind a terms-agreement
 * toggle. A click goes through the agreement and fast-click checks before it starts a provider
 * flow. Google results come back through onActivityResult and handleGoogleSignInResult. Facebook
 * results go through the FaceBookLogin callbackManager to FacebookLoginCallback. Both providers
 * end in loginWithThirdParty, whose Api.login result handleLoginResult turns into a stored User,
 * an analytics event, a user-info upload and then navigation. Guest login takes the
 * UserCenter.devicesLogin path to the same upload and navigation.
 */
package com.selmero.fasting.page

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.gone
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.shakeAnimation
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.cq.core.extension.visible
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.ktx.Firebase
import com.selmero.fasting.ActivityManager
import com.selmero.globleFasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.base.cache.AppSettings
import com.selmero.fasting.bean.LoginResult
import com.selmero.fasting.http.Api
import com.selmero.fasting.user.FaceBookLogin
import com.selmero.fasting.user.User
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.shadow.HMShadowFrameLayout
import com.selmero.fasting.web.WebPageLauncher
import org.libpag.PAGView
import common.ApiResult

class LoginActivity : BaseActivity() {
    companion object {
        val ACTION_TO_MAIN = "action_to_main"
        val ACTION_TO_FINISH = "action_finish"
        /**
         * showVisitor is always written, but action is only put when non-null, so the lazy action
         * property reads null otherwise.
         */
        fun open(context: Context, action:String?=null, showVisitor: Boolean = false) {
            context.startActivity(LoginActivity::class.java) {
                putExtra("showVisitor", showVisitor)
                if(action != null) putExtra("action", action)
            }
        }

        /**
         * Success is judged only by result.data?.data being non-null. A fresh User built from it
         * replaces UserCenter.user. On failure the toast text falls back from the server msg, to
         * the error message, to "login fail".
         */
        private fun handleLoginResult(activity: LoginActivity, type: String?, result: ApiResult<LoginResult>) {
            activity.hideLoading()
            val loginData = result.data?.data
            if (loginData != null) {
                val user = User()
                user.name = loginData.name
                user.head = loginData.head
                user.id = loginData.id
                UserCenter.user = user
                AppSettings.isRealLogin = 2
                Firebase.analytics.logEvent(FirebaseAnalytics.Event.LOGIN) {
                    this.bundle.putString(FirebaseAnalytics.Param.METHOD, type)
                }
                "Login success".showToast1(activity)
                // The next page opens only when uploadUserInfo invokes its callback, so navigation
                // waits for the upload.
                UserCenter.uploadUserInfo {
                    activity.openNextPage()
                }
            } else {
                (result.data?.msg ?: result.error?.message ?: "login fail").showToast1(activity, 1)
            }
        }
    }

    /**
     * Starts true, so the login buttons work without touching the toggle. Each toggle tap flips it
     * and mirrors it into loginAgreeImg's selected state.
     */
    private var agreed: Boolean = true
    /**
     * Lazy, so the intent extras are read on first access rather than at construction.
     */
    val action by lazy {
        intent.getStringExtra("action")
    }
    val showVisitor by lazy {
        intent.getBooleanExtra("showVisitor", false)
    }

    /**
     * Built on first use, which is either the first Facebook click or the first activity result
     * not matching RC_SIGN_IN.
     */
    val fbLoginUtil:FaceBookLogin by lazy {
        FaceBookLogin(this).apply {
            setFacebookListener(FacebookLoginCallback(this@LoginActivity))
        }
    }
    // Google Sign-In configuration
    val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
        .requestEmail()
        .build()
    val mGoogleSignInClient: GoogleSignInClient by lazy { GoogleSignIn.getClient(this, gso) }
    /**
     * Routes results in onActivityResult: only this request code is treated as Google; every other
     * code goes to Facebook.
     */
    val RC_SIGN_IN = 987
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        findViewById<PAGView>(R.id.loginGirl).setPath("assets://pags/login.pag")
        findViewById<PAGView>(R.id.loginGirl).run {
            repeatCount = 0
            play()
        }
        // Guest mode shows the device-login option and hides the back button; normal mode does the
        // reverse.
        if (showVisitor) {
            findViewById<TextViewWithFont>(R.id.devicesLoginView).visible()
            findViewById<ImageView>(R.id.loginBackBtn).gone()
        } else {
            findViewById<TextViewWithFont>(R.id.devicesLoginView).gone()
            findViewById<ImageView>(R.id.loginBackBtn).visible()
        }
        setOnClickListener(findViewById<ImageView>(R.id.loginBackBtn)) {
            onBackPressed()
        }
        setOnClickListener(findViewById<TextViewWithFont>(R.id.buttonTerms)) {
            WebPageLauncher.newBuilder()
                .setFixTitle(false)
                .setTitle(getString(R.string.terms_of_use))
                .setUrl("https://www.app-site.example/htmls/term.html").show(this@LoginActivity)
        }

        setOnClickListener(findViewById<TextViewWithFont>(R.id.buttonPrivacy)) {
            WebPageLauncher.newBuilder()
                .setFixTitle(false)
                .setTitle(getString(R.string.privacy_policy))
                .setUrl("https://www.app-site.example/htmls/privacy.html").show(this@LoginActivity)
        }

        // The agreement toggle is handled before the fast-click check, so it always responds.
        // Other views are dropped when fastClickDisable(800) returns true. With agreement off they
        // get a toast and a shake of the bottom group. Otherwise they are matched by view identity
        // to a login flow.
        val onClick: (view: View) -> Unit = {
            when (it) {
                findViewById<LinearLayout>(R.id.loginAgreeBtn) -> {
                    agreed = !agreed
                    findViewById<ImageView>(R.id.loginAgreeImg).isSelected = agreed
                }

                else -> when {
                    // ignore repeated clicks
                    fastClickDisable(800) -> {
                    }

                    !agreed -> {
                        it.context.getString(R.string.toast_login_page_read_term_and_privacy).showToast1(this@LoginActivity)
                        findViewById<LinearLayout>(R.id.groupBottom).shakeAnimation()
                    }

                    else -> when (it) {
                        findViewById<HMShadowFrameLayout>(R.id.loginGoogleBtn) -> {
                            // Start Google Sign-In on button click
                            val signInIntent = mGoogleSignInClient.signInIntent
                            startActivityForResult(signInIntent, RC_SIGN_IN)
                        }

                        findViewById<HMShadowFrameLayout>(R.id.loginFaceBookBtn) -> {
                            fbLoginUtil.login()
                        }

                        findViewById<TextViewWithFont>(R.id.devicesLoginView)->{
                            loginAsGuest()
                        }
                    }
                }
            }

        }
        // One handler serves all four views; the lambda's receiver is the clicked view and is
        // passed on to onClick.
        setOnClickListener(
            findViewById<HMShadowFrameLayout>(R.id.loginGoogleBtn),
            findViewById<HMShadowFrameLayout>(R.id.loginFaceBookBtn),
            findViewById<TextViewWithFont>(R.id.devicesLoginView),
            findViewById<LinearLayout>(R.id.loginAgreeBtn)
        ) {
            onClick(this)
        }
    }

    /**
     * A null recommendData sends the user to NewGuideActivity, otherwise to MainActivity. finish()
     * removes the login screen from the back stack either way.
     */
    internal fun openNextPage() {
        if (AppSettings.recommendData == null) {
            startActivity(NewGuideActivity::class.java)
        } else {
            startActivity(MainActivity::class.java)
        }
        finish()
    }

    /**
     * The loading dialog is hidden in the callback whatever the outcome. Only success logs the
     * "guest" method and uploads user info before navigating; failure just shows msg.
     */
    private fun loginAsGuest() {
        showLoading(getString(R.string.loading))
        UserCenter.devicesLogin { success: Boolean, msg: String ->
            hideLoading()
            if (success) {
                Firebase.analytics.logEvent(FirebaseAnalytics.Event.LOGIN) {
                    this.param(FirebaseAnalytics.Param.METHOD, "guest")
                }
                UserCenter.uploadUserInfo {
                    openNextPage()
                }
            } else {
                msg.showToast1(this)
            }
        }
    }

    /**
     * getResult throws ApiException when sign-in failed, which is caught and shown as a toast. On
     * success the account fields, which may be null, are passed on with type "WECHAT" as it
     * stands.
     */
    private fun handleGoogleSignInResult(task: Task<GoogleSignInAccount>) {
        try {
            val account = task.getResult(ApiException::class.java)

            // 获取并分别存储需要的字段
            val accountId = account.id
            val displayName = account.displayName
            val photoUrl = account.photoUrl?.toString()

            loginWithThirdParty(accountId, displayName, photoUrl, "WECHAT")
        } catch (e: ApiException) {
            "Google login fail".showToast1(this)
        }
    }

    /**
     * Null arguments become empty strings for Api.login. The original type, possibly null, still
     * goes to handleLoginResult for the analytics method. handleLoginResult hides the loading
     * dialog this method shows.
     */
    internal fun loginWithThirdParty(userId: String?, name: String?, head: String?, type: String?) {
        showLoading(getString(R.string.loading))
        Api.instance.login(userId ?: "", name ?: "", head ?: "", type ?: "").observe {
            handleLoginResult(this, type, it)
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // The Google result returns early; anything else is forwarded to the Facebook
        // callbackManager.
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleGoogleSignInResult(task)
            return
        }
        fbLoginUtil.callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * With ACTION_TO_FINISH, back closes every activity through ActivityManager instead of just
     * leaving this screen.
     */
    override fun onBackPressed() {
        if (action == ACTION_TO_FINISH) {
            ActivityManager.instance.finishAll()
            return
        }

        super.onBackPressed()
    }
}
