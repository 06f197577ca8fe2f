/*
 * Shows the signed-in user's profile and lets them change the avatar and nickname, link Facebook
 * or Google accounts, or switch to another account. UserCenter pushes user changes into
 * bindUserInfo, which fills the views. Taps go through one shared click handler that opens
 * dialogs, the VIP page, third-party sign-in or the login screen. Image-picker and sign-in results
 * come back through onActivityResult by request code. Picked images go to the open
 * ModifyHeadDialog, Google results to handleSignInResult, and every other code to the Facebook
 * callback manager.
 */
package com.selmero.fasting.page

import android.Manifest
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.collection.ArraySet
import com.cq.core.extension.dp2px
import com.cq.core.extension.fastClickDisable
import com.cq.core.extension.setOnClickListener
import com.cq.core.extension.showToast1
import com.cq.core.extension.startActivity
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.ralrafen.Matisse
import com.ralrafen.MimeType
import com.selmero.fasting.R
import com.selmero.fasting.base.BaseActivity
import com.selmero.fasting.http.Api
import com.selmero.fasting.page.dialog.ModifyHeadDialog
import com.selmero.fasting.page.dialog.ModifyUserNameDialog
import com.selmero.fasting.page.dialog.NormalDialog
import com.selmero.fasting.page.service.SyncService
import com.selmero.fasting.user.FaceBookLogin
import com.selmero.fasting.user.User
import com.selmero.fasting.user.UserCenter
import com.selmero.fasting.utils.GlideImageLoader
import com.selmero.fasting.views.TextViewWithFont
import com.selmero.fasting.views.UserHeadView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import network.messageWord

class UserInfoActivity : BaseActivity() {
    /**
     * Holds the avatar dialog only while it is showing, so onActivityResult can pass the picked
     * image path to it; the dismiss listener sets it back to null.
     */
    private var modifyHeadDialog: ModifyHeadDialog? = null

    /**
     * Request code that onActivityResult uses to recognise the Matisse picker result; it must
     * differ from RC_SIGN_IN (987).
     */
    private val pickImageRequestCode = 999
    /**
     * Created lazily on the first Facebook tap, or on the first activity result whose code is not
     * RC_SIGN_IN. That second case happens because onActivityResult forwards every such result to
     * its callback manager.
     */
    val fbLoginUtil by lazy {
        FaceBookLogin(this).also {
            val activity = this
            it.setFacebookListener(object : FaceBookLogin.FacebookLoginListener {
                override fun facebookLoginCancel() {
                    this@UserInfoActivity.getString(com.selmero.globleFasting.R.string.user_info_facebook_cancel_auth)
                        .showToast1(activity)
                }

                override fun facebookLoginFail(msg: String?) {
                    this@UserInfoActivity.getString(
                        com.selmero.globleFasting.R.string.user_info_facebook_authorization_fail_toast,
                        msg
                    ).showToast1(activity)
                }

                override fun facebookLoginSuccess(response: JSONObject?) {
                    // A null response ends the flow with no toast and no bind request.
                    if (null == response) {
                        return
                    }
                    // 获取用户ID和姓名
                    val id = response.optString("id")
                    val userName = response.optString("name")

                    // 获取用户的头像URL
                    val profilePictureUrl =
                        response.optJSONObject("picture").optJSONObject("data")
                            .optString("url")
                    // Only the id and name reach the server; the picture URL read above is not
                    // passed on.
                    bindFaceBook(id, userName)
                }

            })
        }
    }

    /**
     * Default sign-in options plus the email scope, used to build mGoogleSignInClient.
     */
    val gso: GoogleSignInOptions =
        GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build()

    val mGoogleSignInClient by lazy {
        GoogleSignIn.getClient(this, gso)
    }

    val RC_SIGN_IN = 987


    /**
     * The permission set depends on the platform level: from Android 13 (TIRAMISU) it asks for
     * READ_MEDIA_IMAGES, and below that for READ_EXTERNAL_STORAGE, each paired with
     * WRITE_EXTERNAL_STORAGE.
     */
    val photoPermission by lazy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        } else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
            )
        }
    }

    /**
     * getResult throws ApiException when sign-in fails or is cancelled, and the catch turns that
     * into a single generic failure toast. On success the account id and display name, which may
     * be null, are sent to bindGoogle.
     */
    private fun handleSignInResult(task: Task<GoogleSignInAccount>) {
        try {
            val account = task.getResult(ApiException::class.java)
            val id = account.id
            val name = account.displayName
            bindGoogle(id, name)
        } catch (e: ApiException) {
            getString(com.selmero.globleFasting.R.string.user_info_google_authorization_fail_toast)
                .showToast1(this)
        }
    }

    /**
     * Observing with this activity as owner makes bindUserInfo run on every user update from
     * UserCenter.
     */
    private fun observeUserInfo() {
        UserCenter.observe(this, { user ->
            bindUserInfo(user)
        })
    }

    /**
     * Handles a null user. The name becomes null text, and the id shows "null" because toString on
     * a null Kotlin value returns that string.
     */
    private fun bindUserInfo(user: User?) {
        findViewById<UserHeadView>(R.id.headView).setData(user)
        findViewById<TextViewWithFont>(R.id.nameText).text =
            user?.name
        findViewById<TextViewWithFont>(R.id.idText).text =
            user?.id.toString()

        // A null or empty QQ or WeChat name shows the bind prompt string instead of a blank label.
        findViewById<TextView>(R.id.qqText).text =
            if (user?.qq_name.isNullOrEmpty()) {
                getString(com.selmero.globleFasting.R.string.user_info_bind_on_account)
            } else {
                user?.qq_name
            }

        findViewById<TextView>(R.id.wxText).text =
            if (user?.wechat_name.isNullOrEmpty()) {
                getString(com.selmero.globleFasting.R.string.user_info_bind_on_account)
            } else {
                user?.wechat_name
            }
    }

    private fun bindFaceBook(openID: String, name: String) {
        // Gender is always sent as 0. Success means the response's data is present and isSuccess
        // is true; any other case toasts whatever messageWord builds from the response and the
        // fail string.
        Api.bindFaceBook(openID, gender = 0, name = name).observe(this) {

            if (it.data?.isSuccess == true) {
                getString(com.selmero.globleFasting.R.string.user_info_bind_facebook_success_toast)
                    .showToast1(this)
            } else {
                messageWord(
                    it,
                    getString(com.selmero.globleFasting.R.string.user_info_bind_facebook_fail_toast)
                ).showToast1(this)

            }
        }
    }

    private fun bindGoogle(openID: String?, name: String?) {
        Api.bindGoogle(openID, name).observe(this) {

            if (it.data?.isSuccess == true) {
                getString(com.selmero.globleFasting.R.string.user_info_bind_google_success_toast)
                    .showToast1(this)
            } else {
                messageWord(
                    it,
                    getString(com.selmero.globleFasting.R.string.user_info_bind_google_fail_toast)
                ).showToast1(this)

            }
        }
    }

    /**
     * The picker is launched from a block handed to invokeWithPermission with photoPermission. It
     * allows one JPEG or PNG and a crop frame of 200 dp converted to pixels. Its result comes back
     * to onActivityResult under pickImageRequestCode.
     */
    private fun pickImage() {
        invokeWithPermission(photoPermission, {
            val mineTypes = ArraySet<MimeType>().apply {
                add(MimeType.JPEG)
                add(MimeType.PNG)
            }
            Matisse
                .from(this)
                .choose(mineTypes)

                .countable(true)
                .maxSelectable(1)
                .isCrop(true)
                .cropFocusWidthPx(200f.dp2px())
                .cropFocusHeightPx(200f.dp2px())
                .imageEngine(GlideImageLoader())
                .forResult(pickImageRequestCode)
        })

    }

    private fun showModifyHeadDialog() {
        // A second tap while the dialog is open would otherwise replace the reference, and the
        // picked image would go to the new dialog.
        if (modifyHeadDialog?.isShowing == true) {
            return
        }
        modifyHeadDialog = ModifyHeadDialog(this) {
            pickImage()
        }
        modifyHeadDialog?.setOnDismissListener {
            modifyHeadDialog = null
        }
        modifyHeadDialog?.show()
    }


    /**
     * Several branches can apply to one result. A picker result (999) updates the dialog and is
     * then also passed to the Facebook callback manager, because only 987 is kept from it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == pickImageRequestCode && resultCode == RESULT_OK && data != null) {
            // Only the first selected path is used; an empty or null list does nothing.
            Matisse.obtainPathResult(data)?.getOrNull(0)?.let {
                modifyHeadDialog?.setImageSelect(it)
            }
        }
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == RC_SIGN_IN) {
            // The result is read even when data is null, so a cancelled Google sign-in still
            // reaches handleSignInResult and shows its failure toast.
            val task: Task<GoogleSignInAccount> = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task)
        } else {
            fbLoginUtil.getCallbackManager().onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.selmero.globleFasting.R.layout.activity_user_info)
        setOnClickListener(
            findViewById<ImageView>(R.id.backBtn),
            findViewById<LinearLayout>(R.id.headBtn),
            findViewById<LinearLayout>(R.id.nameBtn),
            findViewById<LinearLayout>(R.id.fasebookBtn),
            findViewById<LinearLayout>(R.id.googleBtn),
            findViewById<TextViewWithFont>(R.id.changeBtn)
        ) {
            // The click is dropped when fastClickDisable(800) returns true.
            if (fastClickDisable(800)) {
                return@setOnClickListener
            }
            // Inside this lambda, this is the clicked view, which is matched against each button
            // looked up again by id.
            when (this) {
                this@UserInfoActivity.findViewById<ImageView>(R.id.backBtn) -> {
                    finish()
                }

                this@UserInfoActivity.findViewById<LinearLayout>(R.id.headBtn) -> {
                    showModifyHeadDialog()
                }

                this@UserInfoActivity.findViewById<LinearLayout>(R.id.nameBtn) -> {
                    // Renaming is open only to VIP users; others are sent to VipPage with a source
                    // label.
                    if (UserCenter.isVip()) {
                        ModifyUserNameDialog(this@UserInfoActivity).show()
                    } else {
                        VipPage.open(this@UserInfoActivity, "修改昵称")
                    }
                }

                this@UserInfoActivity.findViewById<LinearLayout>(R.id.fasebookBtn) -> {
                    fbLoginUtil.login()
                }

                this@UserInfoActivity.findViewById<LinearLayout>(R.id.googleBtn) -> {
                    // The sign-in result arrives in onActivityResult under RC_SIGN_IN.
                    this@UserInfoActivity.startActivityForResult(mGoogleSignInClient.signInIntent, RC_SIGN_IN)
                }

                this@UserInfoActivity.findViewById<TextViewWithFont>(R.id.changeBtn) -> {
                    // The unsynced-data check runs on the IO dispatcher, and the coroutine then
                    // resumes on the caller's context to open screens or dialogs.
                    launch {
                        //查看是否有未备份数据
                        val hasUnSync = withContext(Dispatchers.IO) {
                            SyncService.hasUnSyncData()
                        }
                        if (!hasUnSync) {
                            this@UserInfoActivity.startActivity(LoginActivity::class.java)
                        } else {
                            NormalDialog(
                                this@UserInfoActivity,
                                this@setOnClickListener.context.getString(com.selmero.globleFasting.R.string.user_info_page_backup_tips),
                                this@setOnClickListener.context.getString(com.selmero.globleFasting.R.string.user_info_page_backup_desc),
                                this@setOnClickListener.context.getString(com.selmero.globleFasting.R.string.user_info_button_back_up),
                                this@setOnClickListener.context.getString(com.selmero.globleFasting.R.string.user_info_button_switch),
                            ) {
                                // The dialog reports a boolean: true goes to LoginActivity, and
                                // false goes to SyncCenterActivity so the data can be backed up
                                // first.
                                if (it) {
                                    this@UserInfoActivity.startActivity(LoginActivity::class.java)
                                } else {
                                    this@UserInfoActivity.startActivity(SyncCenterActivity::class.java)
                                }
                            }.show()
                        }
                    }
                }
            }
        }
        // Starts user observation after the click handlers are in place, so the first bind fills
        // views that are already wired.
        observeUserInfo()
    }

}
