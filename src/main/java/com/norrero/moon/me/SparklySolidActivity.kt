/*
 * Shows the account screen where the user links or unlinks Google, Facebook and phone sign-in,
 * logs out or deletes the account. onCreate inflates the binding, injects the routed extra and
 * calls initView, which prepares the Facebook callback and the One Tap request and then wires
 * every row. onResume calls loadBindStatus, so the rows show the server's link state each time the
 * screen returns. Every successful bind or unbind calls loadBindStatus again, and the shared
 * bindAuthData decides whether a row tap starts linking or offers to unlink. Google results arrive
 * through onActivityResult, which also passes every result to the Facebook callback manager.
 */
package com.norrero.moon.me

import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.norrero.moon.main.SparklyBindOrientationActivity
import com.norrero.moon.me.bean.SparklyTypingFlow
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.identity.BeginSignInRequest
import com.google.android.gms.auth.api.identity.BeginSignInResult
import com.google.android.gms.common.api.ApiException
import com.google.firebase.auth.FirebaseAuth
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.base.SparklyLonglashes
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.SparklyFeaturesAudio
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.galrafen.you.libs.widget.SparklyActiviy
import com.sparkly.passionwaves.R

import com.alibaba.android.arouter.launcher.ARouter
import payment.BillingManager
import databinding.SparklySolidBinding
import com.google.android.gms.auth.api.identity.Identity
import com.google.android.gms.auth.api.identity.SignInClient
import io.reactivex.rxjava3.disposables.Disposable
import io.rong.imkit.SparklyValuate
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.rxjava3.schedulers.Schedulers
import core.AppInfo
import core.UserSession
import app.util.ActivityHolder
import app.util.AppUtils
import app.util.EventLogger
import app.util.JsonBeanUtil
import app.util.LoadingDialogHelper
import app.util.MessageDialog
import app.util.MmkvStore
import app.util.PreferenceStore

import java.util.concurrent.TimeUnit

/**
 * Registered under this router path, which other screens build to open it; ARouter.inject in
 * onCreate fills extraName from the "name" extra through the injector class.
 */
@Route(path = "/me/myaccount_activity")
class SparklySolidActivity : SparklyFlashchatbgActivity() {

    @JvmField
    @Autowired(name = "name")
    public var extraName: String? = null

    /**
     * Set in onCreate before initView runs; every click handler and server callback reaches the
     * row views through it, so none of them may run before onCreate.
     */
    private lateinit var binding: SparklySolidBinding

    /**
     * Server link state for Google, Facebook and phone. initView seeds a default instance, so a
     * tap before the first response reads that object instead of throwing on an unset lateinit. A
     * successful loadBindStatus replaces it.
     */
    private lateinit var bindAuthData: SparklyTypingFlow

    private lateinit var auth: FirebaseAuth

    /**
     * 1 when the session reports VIP and 0 otherwise. It is set once in initView and passed to
     * both delete-account dialogs.
     */
    private var vipStatus = 0;


    /**
     * Created in initFacebookLogin. onActivityResult hands every result to it so the Facebook SDK
     * can deliver the login outcome to the registered callback.
     */
    private lateinit var callbackManager: CallbackManager

    private lateinit var oneTapClient: SignInClient
    /**
     * onActivityResult matches this code to recognise the One Tap chooser result started from the
     * Google row.
     */
    private val signInRequestCode = 2
    /**
     * Built once in initGoogleSignIn and reused for every Google row tap.
     */
    private lateinit var signInRequest: BeginSignInRequest


    /**
     * Registers the callback that turns a successful Facebook login into a bind request. It must
     * run before the Facebook row can call logInWithReadPermissions, and callbackManager must
     * exist before onActivityResult forwards to it.
     */
    private fun initFacebookLogin() {
        auth = FirebaseAuth.getInstance()
        callbackManager = CallbackManager.Factory.create()

        LoginManager.getInstance().registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onError(error: FacebookException) {
            }

            // Only success acts: the access token string goes to bindFacebook to link the account
            // on the server. Errors and cancels leave the screen as it is.
            override fun onSuccess(loginResult: LoginResult) {
                this@SparklySolidActivity.bindFacebook(
                    loginResult.accessToken.token
                )
            }

            override fun onCancel() {

            }

        })

    }

    /**
     * Sets three preference flags, signs out of the Facebook SDK and clears the user session.
     * Logout and account deletion both call it after clearing the preference store, so these flags
     * are written back into the emptied store.
     */
    fun clearLoginData() {
        PreferenceStore.getInstance().putBoolean("is_fav_frature", true)
        PreferenceStore.getInstance().putBoolean("is_frature", true)
        PreferenceStore.getInstance().putBoolean("boost_show", false)
        LoginManager.getInstance().logOut()
        UserSession.getInstance().clear()
    }

    /**
     * Prepares the One Tap client and request. Both saved passwords and Google ID tokens are
     * offered. Every Google account on the device is listed, not just ones that authorized the app
     * before. A single matching credential may be picked automatically.
     */
    private fun initGoogleSignIn() {
        //google onetap login
        oneTapClient = Identity.getSignInClient(this)
        signInRequest = BeginSignInRequest.builder()
            .setPasswordRequestOptions(
                BeginSignInRequest.PasswordRequestOptions.builder()
                    .setSupported(true)
                    .build()
            )
            .setGoogleIdTokenRequestOptions(
                BeginSignInRequest.GoogleIdTokenRequestOptions.builder()
                    .setSupported(true)
                    .setServerClientId(getString(R.string.release_goodle_clientid))
                    .setFilterByAuthorizedAccounts(false)
                    .build()
            )
            .setAutoSelectEnabled(true)
            .build()
    }

    /**
     * Deletes the Google link on the server. Success shows a confirmation and reloads the link
     * state; failure shows the server's message.
     */
    private fun unbindGoogle() {
        ApiClient.delete(
            "v1/authbind/google_oauth2",
            object : DefaultApiObserver<JSONObject>() {
                override fun onError(th: Throwable) {
                    super.onError(th)
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    MessageDialog(
                        this@SparklySolidActivity,
                        msg,
                        2
                    ).show()
                }

                override fun onSuccess(value: JSONObject, msg: String?) {
                    super.onSuccess(value, msg)

                    MessageDialog(
                        this@SparklySolidActivity, getString(R.string.unbind_success),
                        2
                    ).show()

                    // The reload flips the Google row back to the verify-now text and colour.
                    loadBindStatus()
                }

            })
    }


    /**
     * Checks on an IO thread whether the Play Store package is installed, then on the main thread
     * opens the listed app page inside the Play Store only if it is. When the package is missing,
     * nothing happens.
     */
    private fun checkPlayStoreAndOpen() {
        Observable.create<Any> { subscriber ->
            val isInstalled = ActivityHolder.isPackageInstalled(this, "com.android.vending")

            subscriber.onNext(isInstalled)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()) // 在主线程处理结果
            .subscribe(object : Observer<Any> {
                override fun onNext(t: Any) {
                    // The only value emitted is the Boolean from isPackageInstalled, so this cast
                    // holds.
                    val isInstalled = t as Boolean
                    if (isInstalled) {
                        val playStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.android")
                        val playStoreIntent = Intent(Intent.ACTION_VIEW, playStoreUri).apply {
                            setPackage("com.android.vending") // 强制指定 Google Play
                        }
                        startActivity(playStoreIntent) // 直接启动 Google Play
                    }

                }

                override fun onError(e: Throwable) {

                }

                override fun onComplete() {
                }

                override fun onSubscribe(d: Disposable) {
                }

            })
    }


    /**
     * Links Facebook by posting the token from the login callback as the access_token field.
     * Success shows a confirmation and reloads the link state so the row reads connected.
     */
    private fun bindFacebook(token: String) {

        ApiClient.post(
            "v1/authbind/facebook",
            object : DefaultApiObserver<JSONObject>() {
                override fun onError(th: Throwable) {
                    super.onError(th)
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    MessageDialog(
                        this@SparklySolidActivity,
                        msg,
                        2
                    ).show()
                }

                override fun onSuccess(value: JSONObject, msg: String?) {
                    super.onSuccess(value, msg)

                    MessageDialog(
                        this@SparklySolidActivity,
                        getString(R.string.bind_success),
                        1
                    ).show()
                    loadBindStatus()
                }

            },
            "access_token", token
        )
    }

    /**
     * Same flow as unbindGoogle, but for the Facebook link.
     */
    private fun unbindFacebook() {
        ApiClient.delete(
            "v1/authbind/facebook",
            object : DefaultApiObserver<JSONObject>() {
                override fun onError(th: Throwable) {
                    super.onError(th)
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    MessageDialog(
                        this@SparklySolidActivity,
                        msg,
                        2
                    ).show()
                }

                override fun onSuccess(value: JSONObject, msg: String?) {
                    super.onSuccess(value, msg)

                    MessageDialog(
                        this@SparklySolidActivity,
                        getString(R.string.unbind_success),
                        2
                    ).show()

                    loadBindStatus()
                }

            })
    }

    /**
     * Two-step deletion: the first dialog collects a reason and the second confirms it. An empty
     * or null reason ends the flow. Going back from the second dialog calls this method again, so
     * the user picks the reason anew. The activity is rechecked inside the callback because the
     * dialog can outlive it.
     */
    fun showDeleteDialog() {
        if (AppUtils.isActivityAlive(getActivity())) {
            // Lets the nested callbacks reach the activity without a qualified this.
            val that = this
            SparklyDetailDisabledFragment(getActivity(), vipStatus, { dropReason ->
                if (!AppUtils.isActivityAlive(that.getActivity())) {
                    return@SparklyDetailDisabledFragment
                }
                if (TextUtils.isEmpty(dropReason)) {
                    return@SparklyDetailDisabledFragment
                }
                SparklyRoundedPortraitFragment(that.getActivity(), vipStatus, dropReason!!,
                    object : SparklyRoundedPortraitFragment.SparklySwitch {
                        override fun onBack() {
                            that.showDeleteDialog()
                        }

                        // Confirm runs the same local sign-out as the logout row, without its
                        // logout request or billing disconnect. It wipes preferences and token,
                        // calls logout on SparklyValuate, finishes, opens the bind screen with
                        // logout=1, then restores the login flags, the device id and an empty
                        // session.
                        override fun onConfirm() {

                            PreferenceStore.getInstance().clear()

                            AppInfo.token = ""
                            //moudle logout
                            SparklyValuate.getInstance().logout()
                            that.finish()
                            val intent = Intent()
                            intent.setClass(that.getActivity(), SparklyBindOrientationActivity::class.java)
                            intent.putExtra("logout", 1)
                            that.startActivity(intent)
                            SparklyLonglashes.getInstance().getActivityStack()
                                .finishActivity(SparklySolidActivity::class.java)

                            // Runs after the clear above, so the flags it writes remain in the
                            // emptied store.
                            that.clearLoginData()
                            // sls_udid is written back after the wipe, so the device id from
                            // AppInfo persists across sign-out.
                            PreferenceStore.getInstance()
                                .putString("sls_udid", AppInfo.udid)

                            UserSession.getInstance().clear()
                        }
                    }).show(fragmentManager, "deleteChoose")
            }).show(fragmentManager, "deleteCommit")
        }
    }


    /**
     * Fetches link state and repaints the three rows. On failure all rows are disabled, so no link
     * or unlink can start from unknown state. On success they are enabled again and each row shows
     * connected or verify-now text (phone shows its number), coloured by the build variant checks
     * in AppUtils.
     */
    private fun loadBindStatus() {


        ApiClient.get(
            "v1/authbind",
            object : DefaultApiObserver<JSONObject>() {
                override fun onError(th: Throwable) {
                    super.onError(th)
                }

                override fun onFailure(code: Int, msg: String?) {
                    super.onFailure(code, msg)
                    MessageDialog(
                        this@SparklySolidActivity,
                        msg,
                        2
                    ).show()
                    binding.llGoogle.isEnabled = false
                    binding.llFacebook.isEnabled = false
                    binding.llPhone.isEnabled = false
                }

                override fun onSuccess(value: JSONObject, msg: String?) {
                    super.onSuccess(value, msg)
                    // The parse result is forced non-null and replaces the seeded default; the
                    // click handlers read this object from now on.
                    bindAuthData = JsonBeanUtil.parseObject(
                        value,
                        SparklyTypingFlow::class.java
                    )!! as SparklyTypingFlow
                    binding.llGoogle.isEnabled = true
                    binding.llFacebook.isEnabled = true
                    binding.llPhone.isEnabled = true

                    // The checks run in the order Dd, Ff, not-Aa, so the final branch is reached
                    // only when Aa is reported and neither Dd nor Ff is. The same order repeats
                    // for every row and state below.
                    if (bindAuthData.google.isBound) {
                        binding.tvGoogleStatus.text = getString(R.string.txt_connected)
                        if (AppUtils.isVariantDd()) {
                            binding.tvGoogleStatus.setTextColor(Color.parseColor("#CCFFFFFF"))
                        } else if (AppUtils.isVariantFf()) {
                            binding.tvGoogleStatus.setTextColor(Color.parseColor("#B3FFFFFF"))

                        } else if (!AppUtils.isVariantAa()) {
                            binding.tvGoogleStatus.setTextColor(Color.parseColor("#7A000000"))
                        } else {
                            binding.tvGoogleStatus.setTextColor(Color.parseColor("#CCFFFFFF"))
                        }
                    } else {
                        binding.tvGoogleStatus.text = getString(R.string.txt_verifynow)
                        if (AppUtils.isVariantDd()) {
                            binding.tvGoogleStatus.setTextColor(Color.parseColor("#F98B2C"))
                        } else if (AppUtils.isVariantFf()) {
                            binding.tvGoogleStatus.setTextColor(Color.parseColor("#FF4FED"))

                        } else if (!AppUtils.isVariantAa()) {
                            binding.tvGoogleStatus.setTextColor(Color.parseColor("#FF327C"))
                        } else {
                            binding.tvGoogleStatus.setTextColor(Color.parseColor("#FFF98B2C"))
                        }
                    }

                    if (bindAuthData.facebook.isBound) {
                        binding.tvFacebookStatus.text = getString(R.string.txt_connected)
                        if (AppUtils.isVariantDd()) {
                            binding.tvFacebookStatus.setTextColor(Color.parseColor("#CCFFFFFF"))
                        } else if (AppUtils.isVariantFf()) {
                            binding.tvFacebookStatus.setTextColor(Color.parseColor("#B3FFFFFF"))

                        } else if (!AppUtils.isVariantAa()) {
                            binding.tvFacebookStatus.setTextColor(Color.parseColor("#7A000000"))
                        } else {
                            binding.tvFacebookStatus.setTextColor(Color.parseColor("#CCFFFFFF"))
                        }
                    } else {
                        binding.tvFacebookStatus.text = getString(R.string.txt_verifynow)
                        if (AppUtils.isVariantDd()) {
                            binding.tvFacebookStatus.setTextColor(Color.parseColor("#F98B2C"))
                        } else if (AppUtils.isVariantFf()) {
                            binding.tvFacebookStatus.setTextColor(Color.parseColor("#FF4FED"))

                        } else if (!AppUtils.isVariantAa()) {
                            binding.tvFacebookStatus.setTextColor(Color.parseColor("#FF327C"))
                        } else {
                            binding.tvFacebookStatus.setTextColor(Color.parseColor("#FFF98B2C"))
                        }
                    }

                    // The phone row shows the bound number itself instead of a connected label.
                    if (bindAuthData.phone.isBound) {
                        binding.tvPhoneStatus.text = bindAuthData.phone.phone_number
                        if (AppUtils.isVariantDd()) {
                            binding.tvPhoneStatus.setTextColor(Color.parseColor("#CCFFFFFF"))
                        } else if (AppUtils.isVariantFf()) {
                            binding.tvPhoneStatus.setTextColor(Color.parseColor("#B3FFFFFF"))

                        } else if (!AppUtils.isVariantAa()) {
                            binding.tvPhoneStatus.setTextColor(Color.parseColor("#7A000000"))
                        } else {
                            binding.tvPhoneStatus.setTextColor(Color.parseColor("#CCFFFFFF"))
                        }
                    } else {
                        binding.tvPhoneStatus.text = getString(R.string.txt_verifynow)
                        if (AppUtils.isVariantDd()) {
                            binding.tvPhoneStatus.setTextColor(Color.parseColor("#F98B2C"))
                        } else if (AppUtils.isVariantFf()) {
                            binding.tvPhoneStatus.setTextColor(Color.parseColor("#FF4FED"))
                        } else if (!AppUtils.isVariantAa()) {
                            binding.tvPhoneStatus.setTextColor(Color.parseColor("#FF327C"))
                        } else {
                            binding.tvPhoneStatus.setTextColor(Color.parseColor("#FFF98B2C"))
                        }
                    }

                    // login_type: "1" Google, "2" Facebook, "3" phone
                    if (PreferenceStore.getInstance().getString("login_type") != null) {
                        if (PreferenceStore.getInstance().getString("login_type").equals("1")) {
                            if (bindAuthData.google.isBound) {
                                binding.tvLoginType.text = getString(R.string.google)
                                binding.ivLoginType.setImageResource(R.drawable.character_eader_register_y6)
                                binding.ivLoginType.setVisibility(View.VISIBLE)
                            } else {
                                binding.tvLoginType.text = ""
                                binding.ivLoginType.setVisibility(View.GONE)
                            }
                        } else {
                            if (PreferenceStore.getInstance().getString("login_type").equals("2")) {
                                if (bindAuthData.facebook.isBound) {
                                    binding.tvLoginType.text = getString(R.string.facebook)
                                    binding.ivLoginType.setImageResource(R.drawable.auto_9__download_able)
                                    binding.ivLoginType.setVisibility(View.VISIBLE)
                                } else {
                                    binding.tvLoginType.text = ""
                                    binding.ivLoginType.setVisibility(View.GONE)
                                }
                            } else {
                                if (PreferenceStore.getInstance().getString("login_type").equals("3")) {
                                    binding.tvLoginType.text = bindAuthData.phone.phone_number
                                    binding.ivLoginType.setImageResource(R.drawable.onversation_crop)
                                    binding.ivLoginType.setVisibility(View.VISIBLE)
                                }
                            }
                        }
                    } else {
                        binding.tvLoginType.text = getString(R.string.google)
                        binding.ivLoginType.setImageResource(R.drawable.character_eader_register_y6)
                    }

                }

            })
    }

    /**
     * Sizes the header square to the screen width, seeds vipStatus and a default bindAuthData, and
     * prepares both SDK sign-ins. It then wires the rows. The Facebook and Google rows use
     * throttleFirst, so taps within one second of the first start only one flow.
     */
    private fun initView() {

        var headLp: ViewGroup.LayoutParams = binding.viewHead.layoutParams
        headLp.height = AppUtils.getScreenWidth()
        headLp.width = AppUtils.getScreenWidth()
        binding.viewHead.layoutParams = headLp
        vipStatus = if (UserSession.getInstance() != null && UserSession.getInstance().isVip())
            1 else 0;
        bindAuthData = SparklyTypingFlow()

        initFacebookLogin()
        initGoogleSignIn()

        binding.ivBack.setOnClickListener {
            finish()
        }
        binding.llFacebook.clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe F@{ _ ->
                if (!ActivityHolder.isPackageInstalled(this, "com.facebook.katana")) {
                    MessageDialog(
                        this,
                        this.getString(R.string.facebook_first),
                        2
                    ).show()
                    return@F
                }
                // Unlinked or missing state falls through to the Facebook login below. A linked
                // account gets a confirmation dialog, and only the right button unlinks.
                if (bindAuthData.facebook == null || !bindAuthData.facebook.isBound) {

                } else {
                    SparklyActiviy.showTextDialog(
                        this,
                        getString(io.rong.imkit.R.string.unbind_facebook_account),
                        true,
                        object : SparklyActiviy.SparklySpinnerEmoji() {
                            override fun onRightBack() {
                                unbindFacebook()
                            }

                            override fun onLeftBack() {

                            }
                        })
                    return@F
                }

                // The result returns through onActivityResult to callbackManager, then to
                // onSuccess in initFacebookLogin, which calls bindFacebook.
                LoginManager.getInstance().logInWithReadPermissions(this, listOf("public_profile"))
            }


        binding.llGoogle.clicks()
            .throttleFirst(1, TimeUnit.SECONDS)
            .subscribe F@{ _ ->

                if (bindAuthData.google == null || !bindAuthData.google.isBound) {

                } else {
                    // Same choice as the Facebook row: a linked account opens an unlink
                    // confirmation; otherwise One Tap starts below.
                    SparklyActiviy.showTextDialog(
                        this,
                        getString(io.rong.imkit.R.string.unbind_google_account),
                        true,
                        object : SparklyActiviy.SparklySpinnerEmoji() {
                            override fun onRightBack() {
                                unbindGoogle()
                            }

                            override fun onLeftBack() {

                            }
                        })
                    return@F
                }
                // The loading indicator stays up while One Tap looks for credentials; whichever
                // listener fires dismisses it.
                LoadingDialogHelper.showLoading()
                val googleSignInTask = oneTapClient.beginSignIn(signInRequest)

                val googleSignInTaskSuccessListener = { task: Any ->
                    try {
                        LoadingDialogHelper.dismiss()

                        // The chooser's result comes back to onActivityResult under
                        // signInRequestCode.
                        startIntentSenderForResult(
                            (task as BeginSignInResult).pendingIntent.intentSender,
                            signInRequestCode, null, 0, 0, 0, null
                        )
                    } catch (e: IntentSender.SendIntentException) {
                    }
                }

                // A failure whose message contains "16" shows a fixed message and tries to open
                // the Play Store page. Any other failure shows the exception's own message.
                val googleSignFailureListener = { e: Throwable ->
                    LoadingDialogHelper.dismiss()

                    val msg = e.localizedMessage;
                    if (msg.contains("16")) {
                        MessageDialog(
                            this,
                            "Can not find google play account",
                            2
                        ).show()

                        checkPlayStoreAndOpen()
                    } else {
                        MessageDialog(
                            this,
                            e.localizedMessage,
                            2
                        ).show()
                    }
                }

                // Both listeners are scoped to this activity, so Play services removes them when
                // the activity stops.
                googleSignInTask.addOnSuccessListener(this) { o ->
                    run {
                        googleSignInTaskSuccessListener(o)
                    }
                }
                    .addOnFailureListener(this) { e ->
                        run {
                            googleSignFailureListener(e)
                        }
                    }


            }

        // An unlinked phone goes straight to the phone registration screen with type authbind. A
        // linked phone opens a sheet showing the number, where choosing position 1 opens that same
        // screen.
        binding.llPhone.setOnClickListener({

            val ssCallback = object : SparklyRongLayoutFragment.SparklySwitch {
                override fun onSelected(position: Int) {
                    if (position == 1) {
                        ARouter.getInstance()
                            .build("/register/register_phonenumber_activity")
                            .withString(
                                "type",
                                "authbind"
                            )
                            .navigation()
                        return
                    }

                }

            }

            if (bindAuthData.phone == null || !bindAuthData.phone.isBound) {
                ARouter.getInstance()
                    .build("/register/register_phonenumber_activity")
                    .withString(
                        "type",
                        "authbind"
                    )
                    .navigation()
                return@setOnClickListener
            }

            val number: String = bindAuthData.phone.phone_number
            SparklyRongLayoutFragment(number, ssCallback)
                .show(fragmentManager, "")
        })

        // Logout order: track the event, send the logout request without waiting, disconnect
        // billing, wipe preferences and token, and call logout on SparklyValuate. Then finish,
        // open the bind screen with logout=1 and finish any remaining instance of this activity.
        // Finally, reseed the login flags and device id and clear the session.
        binding.llLogout.setOnClickListener({
            SparklyActiviy.showRightLeftDialog(
                this,
                false,
                object : SparklyActiviy.SparklySpinnerEmoji() {
                    override fun onRightBack() {
                        EventLogger.trackEvent(
                            SparklyLonglashes.getInstance()
                                .teInstance, "logout_click"
                        )
                        // The response is not awaited; the local sign-out below continues at once.
                        ApiClient.delete(
                            "v1/logout",
                            DefaultApiObserver<Any>()
                        )
                        BillingManager.getInstance().disconnect()


                        // Clearing first means clearLoginData and the sls_udid write below land in
                        // the emptied store.
                        PreferenceStore.getInstance().clear()

                        AppInfo.token = ""
                        //moudle logout
                        SparklyValuate.getInstance().logout()
                        finish()
                        val intent = Intent()
                        intent.setClass(
                            this@SparklySolidActivity.getActivity(),
                            SparklyBindOrientationActivity::class.java
                        )
                        intent.putExtra("logout", 1)
                        startActivity(intent)
                        SparklyLonglashes.getInstance().getActivityStack()
                            .finishActivity(SparklySolidActivity::class.java)

                        clearLoginData()

                        PreferenceStore.getInstance().putString("sls_udid", AppInfo.udid)
                        UserSession.getInstance().clear()
                    }

                    override fun onLeftBack() {
                    }

                })
        })
        // The right button starts the two-step delete flow. The left button opens the payment
        // agreement page, using the URL stored in MMKV when present and the bundled string
        // otherwise.
        binding.llDeleteAccount.setOnClickListener({
            SparklyActiviy.showDeleteAccountDialog(this,
                false,
                object : SparklyActiviy.SparklySpinnerEmoji() {
                    override fun onRightBack() {
                        showDeleteDialog()
                    }

                    override fun onLeftBack() {
                        ARouter.getInstance().build("/main/web_activity")
                            .withString(
                                "url",
                                MmkvStore.getInstance().getString(
                                    "payment_agreement_url",
                                    getString(io.rong.imkit.R.string.url_pay_agreement)
                                )
                            )
                            .navigation()
                    }
                })
        })
    }

    /**
     * Every result first goes to the Facebook callback manager; results with signInRequestCode are
     * then read as One Tap credentials. Only a Google ID token is posted to the server, as the
     * idtoken field. A password-only credential, or an ApiException while reading the intent,
     * leads to no request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        callbackManager.onActivityResult(requestCode, resultCode, data)

        if (requestCode == signInRequestCode) {
            try {
                val credential = oneTapClient.getSignInCredentialFromIntent(data)
                val idToken = credential.googleIdToken
                val username = credential.id
                val password = credential.password

                if (idToken != null) {
                    // 获取到你的服务器的 token，刷新用户数据等
                    ApiClient.post(
                        "v1/authbind/google_oauth2",
                        object : SparklyFeaturesAudio<JSONObject>(false) {
                            override fun onError(th: Throwable?) {
                                super.onError(th)
                                MessageDialog(
                                    this@SparklySolidActivity,
                                    th?.localizedMessage,
                                    2
                                ).show()
                            }

                            override fun onFailure(code: Int, msg: String) {
                                MessageDialog(
                                    this@SparklySolidActivity,
                                    msg,
                                    2
                                ).show()

                            }

                            // Success reloads the link state so the Google row shows connected;
                            // errors and failures show their message instead.
                            override fun onSuccess(value: JSONObject, msg: String) {
                                super.onSuccess(value, msg)
                                MessageDialog(
                                    this@SparklySolidActivity, getString(R.string.bind_success),
                                    1
                                ).show()
                                loadBindStatus()
                            }
                        },
                        "idtoken", idToken
                    )

                }
            } catch (e: ApiException) {

            }
        }
    }

    /**
     * The binding must exist before initView touches the views, and inject must run before
     * anything reads extraName.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        binding = SparklySolidBinding.inflate(layoutInflater)
        setContentView(binding.root)
        ARouter.getInstance().inject(this)
        setStatusMode()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Reloading on every resume picks up a phone linked in the registration screen opened from
        // the phone row.
        loadBindStatus()
    }

}
