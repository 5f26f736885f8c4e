/*
 * Lets the user pick body features by tapping image buttons laid out in a grid of slots. Each
 * picked image leaves its slot and is dropped into a tilt-driven physics layout, while its feature
 * name joins tagList. onCreate must run in a fixed order: injection fills the route extras,
 * initView builds itemLayouts, buildFeatureViews fills each slot, and scheduleAutoSelect replays
 * the incoming tags as clicks after one second. Tapping a slot whose image sits in the physics
 * layout animates that image out and rebuilds the slot's image. Submit either returns the names to
 * the caller, PUTs them as favourite features, or POSTs a full registration and moves on to the
 * main screen.
 */
package com.norrero.moon.register

import android.animation.Animator
import android.animation.AnimatorInflater
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSONObject
import com.norrero.moon.main.SparklyWordActivity
import com.norrero.moon.main.model.SparklyExcelBean
import com.norrero.moon.match.model.SparklyFastSwipeBean
import com.norrero.moon.me.model.SparklyCarouselBean
import com.norrero.moon.register.bean.FeatureItem
import com.norrero.moon.register.bean.SparklyLimitBean
import com.google.gson.Gson
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.base.SparklyLonglashes
import com.norrero.moon.me.bean.SparklyGroupBodyBean
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.galrafen.you.libs.http.api.ApiObserver
import com.sparkly.passionwaves.R
import physics.DislikeManager
import physics.DislikeReceiver
import io.rong.imkit.SparklyValuate
import io.rong.imkit.userinfo.SparklyBorderReply
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.UserInfo
import databinding.SparklyTypeBinding
import app.util.AppUtils
import app.util.ClickGuard
import app.util.EventLogger
import app.util.JsonBeanUtil
import app.util.LoadingDialogHelper
import app.util.MessageDialog
import app.util.PreferenceStore
import core.UserSession
import ui.ViewClickUtils
import com.alibaba.android.arouter.launcher.ARouter

@Route(path = "/register/select_body_detail_activity")
@SuppressLint("UseCompatLoadingForDrawables")
class SparklyTypeActivity : SparklyFlashchatbgActivity(), SensorEventListener {
    /**
     * Names picked so far, in the order they were picked. selectFeature and pickFeature add a name
     * only if it is absent, and removeFeatureView drops it, so the list never holds duplicates.
     * Its size drives the submit button's look and count.
     */
    private lateinit var tagList: ArrayList<String>
    /**
     * Set by registerLightSensor and used by onDestroy to unregister; stays null if onCreate never
     * reaches registration.
     */
    private var sensorManager: SensorManager? = null
    /**
     * Holds the default sensor of type 1, the same type onSensorChanged filters on; it can be null
     * on a device without such a sensor.
     */
    private var light: Sensor? = null
    private lateinit var binding: SparklyTypeBinding


    /**
     * Feature names to preselect. onCreate rewrites any "Big Booty" entry in place to "Curvy" so
     * the entries match the item names built in initView.
     */
    @JvmField
    @Autowired(name = "tags")
    var tags: ArrayList<String>?=null

    @JvmField
    @Autowired(name = "nick_name")
    var nickName:String?=null
    @JvmField
    @Autowired(name = "gender")
    var gender:String?=null
    /**
     * Picks the drawable set, slot group, item names and placement. "female" and "male" use the 11
     * featureSlot views and any other value uses the 15 otherFeatureSlot views, while the count in
     * buildFeatureViews and the layout in applyFeatureGravity switch to the 15-slot form only for
     * exactly "other".
     */
    @JvmField
    @Autowired(name = "sexuality")
    var sexuality:String?=null
    /**
     * Sent as the birthday field of the registration body.
     */
    @JvmField
    @Autowired(name = "age")
    var age:String?=null

    /**
     * When true, and fromEdit is not, submit PUTs the picks to v1/favfeatures instead of
     * registering; null counts as false.
     */
    @JvmField
    @Autowired(name = "fromTag")
    var fromTag:Boolean?=false

    /**
     * Its initializer reads fromTag at construction, before injection, when fromTag is still
     * false; only the injected extra can make it true. When true, submit returns the picks through
     * setResult and sends nothing to the server.
     */
    @JvmField
    @Autowired(name = "fromedit")
    var fromEdit:Boolean?=fromTag

    @JvmField
    @Autowired(name = "myfeatures")
    var myFeatures:ArrayList<String>?=null

    /**
     * Passed as-is into the covers field of the registration body.
     */
    @JvmField
    @Autowired(name = "covers")
    var covers:ArrayList<String>?=null

    /**
     * Slot order for the entrance animation, filled once in initView and read only there.
     */
    private var highlightIndexes: IntArray? = null
    /**
     * Drawable for each slot index: 11 entries for female or male and 15 otherwise. It must be set
     * before buildFeatureViews and addFeatureView index it.
     */
    private lateinit var featureResourceId: IntArray
    /**
     * Slot views paired with their feature names, in the same index order as featureResourceId. It
     * is null until initView runs, and lookups go through ?., so calls made before then add no
     * views.
     */
    private var itemLayouts: List<FeatureItem>? = null
    /**
     * While true, clicks bypass ClickGuard so the burst of programmatic clicks in
     * scheduleAutoSelect is not debounced.
     */
    private var isFirstCanClick = true

    /**
     * Order matters here. inject must come before any read of the route fields. featureResourceId
     * and initView must come before refreshFeatureViews, because buildFeatureViews indexes both.
     * tagList must exist before updateSubmitButton reads its size.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SparklyTypeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setStatusMode(false)
        ARouter.getInstance().inject(this)
        // Installs the IM user-info provider; it does not depend on the route extras.
        registerUserInfoProvider()
        setStatusMode()
        // "Big Booty" is shown as "Curvy" on this screen
        tags?.let {
            // Example: tags ["Big Booty", "Tattoo"] becomes ["Curvy", "Tattoo"], which matches the
            // female items on featureSlot10 and featureSlot9.
            for(i in 0 until it.size){
                if(it[i]=="Big Booty"){
                    it[i]="Curvy"
                }
            }
        }
        // The array length must cover every index buildFeatureViews uses: 11 for female and male,
        // 15 for any other sexuality.
        featureResourceId = if (sexuality == "female") {
            intArrayOf(
                io.rong.imkit.R.drawable.large_idle_host,
                io.rong.imkit.R.drawable.result_valuate,
                io.rong.imkit.R.drawable.torevolve_activiy,
                io.rong.imkit.R.drawable.entry_obtain_resolver,
                io.rong.imkit.R.drawable.focusview_cross_proxy,
                io.rong.imkit.R.drawable.activiy_subscribe,
                io.rong.imkit.R.drawable.change_rectangle_code,
                io.rong.imkit.R.drawable.warning_conversion,
                io.rong.imkit.R.drawable.uploading_info,
                io.rong.imkit.R.drawable.proxy_province,
                io.rong.imkit.R.drawable.files_arrays_permission
            )
        }else if(sexuality=="male"){
            intArrayOf(
                io.rong.imkit.R.drawable.plus_volume_mode,
                io.rong.imkit.R.drawable.footview_photo,
                io.rong.imkit.R.drawable.change_pass_foreground,
                io.rong.imkit.R.drawable.interceptor_resolved_preload,
                io.rong.imkit.R.drawable.configs_builder_oice,
                io.rong.imkit.R.drawable.tint_music_decider,
                io.rong.imkit.R.drawable.bean_vague_push,
                io.rong.imkit.R.drawable.provider_commit_oval,
                io.rong.imkit.R.drawable.count_freckels_capture,
                io.rong.imkit.R.drawable.mute_launch_unselected,
                io.rong.imkit.R.drawable.reup_touched_record
            )
        } else {
            intArrayOf(
                io.rong.imkit.R.drawable.fragment_full_large,
                io.rong.imkit.R.drawable.marquee_switchbtn,
                io.rong.imkit.R.drawable.page_processor,
                io.rong.imkit.R.drawable.button_detector,
                io.rong.imkit.R.drawable.sample_likewindow,
                io.rong.imkit.R.drawable.simple_fall,
                io.rong.imkit.R.drawable.flipped_wrap_bigimage,
                io.rong.imkit.R.drawable.bottom_canine_elect,
                io.rong.imkit.R.drawable.admin_newmsg,
                io.rong.imkit.R.drawable.head_matchwindow,
                io.rong.imkit.R.drawable.broken_static_8,
                io.rong.imkit.R.drawable.help_fall_recently,
                io.rong.imkit.R.drawable.application_supporter,
                io.rong.imkit.R.drawable.closed_volume_lockable,
                io.rong.imkit.R.drawable.nearby_scroll_small
            )
        }
        // Starts empty; scheduleAutoSelect fills it through simulated clicks rather than copying
        // tags directly.
        tagList = ArrayList<String>()
        initView()
        // Wires the back and submit buttons.
        highGongCloseablePhone()
        registerLightSensor()
        refreshFeatureViews()
        scheduleAutoSelect()
        // Runs after the build, so the button shows the empty state until auto-selection adds
        // names.
        updateSubmitButton()
        // Slot backgrounds use the same three-way split on sexuality as featureResourceId and
        // initView, so the featureSlot and otherFeatureSlot groups never both get backgrounds.
        if(sexuality=="female") {
            binding.featureSlot1.setBackground(getDrawable(io.rong.imkit.R.drawable.item_head))
            binding.featureSlot2.setBackground(getDrawable(io.rong.imkit.R.drawable.focus_visit))
            binding.featureSlot3.setBackground(getDrawable(io.rong.imkit.R.drawable.sexselect_limiter_inner))
            binding.featureSlot4.setBackground(getDrawable(io.rong.imkit.R.drawable.region_official_ellipsize))
            binding.featureSlot5.setBackground(getDrawable(io.rong.imkit.R.drawable.builder_notification))
            binding.featureSlot6.setBackground(getDrawable(io.rong.imkit.R.drawable.leave_disabled))
            binding.featureSlot7.setBackground(getDrawable(io.rong.imkit.R.drawable.resent_vague_sticker))
            binding.featureSlot8.setBackground(getDrawable(io.rong.imkit.R.drawable.sender_arrow))
            binding.featureSlot9.setBackground(getDrawable(io.rong.imkit.R.drawable.unbind_description_ep_animator))
            binding.featureSlot10.setBackground(getDrawable(io.rong.imkit.R.drawable.publicpic_robot))
            binding.featureSlot11.setBackground(getDrawable(io.rong.imkit.R.drawable.fans_output_private_a))
        }else if (sexuality=="male") {
            binding.featureSlot1.setBackground(getDrawable(io.rong.imkit.R.drawable.share_oldwhite))
            binding.featureSlot2.setBackground(getDrawable(io.rong.imkit.R.drawable.placeholder_wheel_myself))
            binding.featureSlot3.setBackground(getDrawable(io.rong.imkit.R.drawable.detail_service_outside))
            binding.featureSlot4.setBackground(getDrawable(io.rong.imkit.R.drawable.update_1_freckles))
            binding.featureSlot5.setBackground(getDrawable(io.rong.imkit.R.drawable.directory_idle))
            binding.featureSlot6.setBackground(getDrawable(io.rong.imkit.R.drawable.selection_preload_media))
            binding.featureSlot7.setBackground(getDrawable(io.rong.imkit.R.drawable.mypro_wimdow))
            binding.featureSlot8.setBackground(getDrawable(io.rong.imkit.R.drawable.dimen_likewindow))
            binding.featureSlot9.setBackground(getDrawable(io.rong.imkit.R.drawable.activity_nearby_premimu))
            binding.featureSlot10.setBackground(getDrawable(io.rong.imkit.R.drawable.father_message))
            binding.featureSlot11.setBackground(getDrawable(io.rong.imkit.R.drawable.bounds_vipdialog))
        }else{
            binding.otherFeatureSlot1.setBackground(getDrawable(io.rong.imkit.R.drawable.gradual_nearby))
            binding.otherFeatureSlot2.setBackground(getDrawable(io.rong.imkit.R.drawable.unbind_stats))
            binding.otherFeatureSlot3.setBackground(getDrawable(io.rong.imkit.R.drawable.order_auth))
            binding.otherFeatureSlot4.setBackground(getDrawable(io.rong.imkit.R.drawable.ttrs_clickable))
            binding.otherFeatureSlot5.setBackground(getDrawable(io.rong.imkit.R.drawable.unselected_flashchatbg_point))
            binding.otherFeatureSlot6.setBackground(getDrawable(io.rong.imkit.R.drawable.logout_density_list))
            binding.otherFeatureSlot7.setBackground(getDrawable(io.rong.imkit.R.drawable.features_loader))
            binding.otherFeatureSlot8.setBackground(getDrawable(io.rong.imkit.R.drawable.done_button))
            binding.otherFeatureSlot9.setBackground(getDrawable(io.rong.imkit.R.drawable.player_onversation))
            binding.otherFeatureSlot10.setBackground(getDrawable(io.rong.imkit.R.drawable.action_bridge_creator))
            binding.otherFeatureSlot11.setBackground(getDrawable(io.rong.imkit.R.drawable.client_realtime))
            binding.otherFeatureSlot12.setBackground(getDrawable(io.rong.imkit.R.drawable.resolver_commen))
            binding.otherFeatureSlot13.setBackground(getDrawable(io.rong.imkit.R.drawable.father_fall_ellipsize))
            binding.otherFeatureSlot14.setBackground(getDrawable(io.rong.imkit.R.drawable.photoselect_free))
            binding.otherFeatureSlot15.setBackground(getDrawable(io.rong.imkit.R.drawable.task_dimples))
        }


    }

    /**
     * Pre-selects the passed-in tags one second after start; until then clicks skip the fast-click check.
     */
    private fun scheduleAutoSelect() {
        // With no tags, the guard flag is cleared at once. Otherwise it stays set until the
        // delayed loop has clicked every match.
        if (tags != null && tags!!.size > 0) {
            // Posting on backButton runs the loop on the main thread after 1000 ms, when every
            // slot already holds its image.
            binding.backButton.postDelayed({
                itemLayouts?.let {
                    for (item in it) {
                        // Matching is by exact name, so a tag that differs in case, or that is not
                        // in this sexuality's list, selects nothing.
                        if (tags!!.contains(item.name.toString())) {
                            // Child 0 is taken as the feature image added by buildFeatureViews.
                            // performClick on it reaches pickFeature through the image's listener
                            // while isFirstCanClick is still true.
                            if ((item.layout as LinearLayout).getChildAt(0) != null) {
                                (item.layout as LinearLayout).getChildAt(0)?.performClick()
                            }
                        }
                    }
                }
                isFirstCanClick = false
            }, 1000)
            return
        }
        isFirstCanClick = false
    }

    /**
     * Undoes a pick for slot i. The view leaves the dislike manager and its name leaves tagList.
     * After the exit animation ends, the image is removed and addFeatureView puts a fresh
     * clickable image back into the slot.
     */
    private fun removeFeatureView(featureView: ImageView, i: Int) {
        val tag = featureView.getTag(R.id.logoutDislikeReceiver)
        // Without a DislikeReceiver under this key the call does nothing, although the slot
        // listener has already played its click effect.
        if (tag is DislikeReceiver) {
            // If the manager is null, the view is still animated out and removed; only the
            // receiver removal is skipped.
            val dislikeManager:DislikeManager?=binding.physicsLayout.mjbImpl.getDislikeManager()
            dislikeManager?.remove(tag)


            val curvyCapture = itemLayouts?.get(i)?.name
            ViewClickUtils.playEffect(itemLayouts?.get(i)!!.layout)
            if(tagList.contains(curvyCapture.toString())) {
                tagList.remove(curvyCapture.toString())
            }
            // The button count drops right away, before the animation finishes.
            updateSubmitButton()
            val animator =
                AnimatorInflater.loadAnimator(getActivity(), R.anim.sparkly_beadialog_helper)

            // 添加结束回调
            animator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {}

                // The replacement image is created only here, so the slot stays empty while the
                // animation plays.
                override fun onAnimationEnd(animation: Animator) {
                    // 动画结束后执行后续操作
                    binding.physicsLayout.removeView(featureView)
                    addFeatureView(i)
                }

                override fun onAnimationCancel(animation: Animator) {}

                override fun onAnimationRepeat(animation: Animator) {}
            })

            // 设置动画目标
            animator.setTarget(featureView)

            // 启动动画
            animator.start()
        }
    }

    /**
     * Rebuilds the image for slot i the same way buildFeatureViews does, but its click goes to
     * selectFeature. It also replaces the slot's click listener, so that listener now captures the
     * new imageView instead of the removed one.
     */
    private fun addFeatureView(i: Int) {
        val imageView = ImageView(this)
        imageView.setImageResource(featureResourceId[i])
        imageView.setTag(R.id.responseOvershootLayout, true)
        // Both variants give a square view; AppUtils.isVariantBb only decides which dimension
        // resource sets the side.
        if(AppUtils.isVariantBb()) {
            imageView.layoutParams = FrameLayout.LayoutParams(
                imageView.getResources()
                    .getDimensionPixelOffset(io.rong.imkit.R.dimen.editboxStatic_3Auto_7n),
                imageView.getResources()
                    .getDimensionPixelOffset(io.rong.imkit.R.dimen.editboxStatic_3Auto_7n)
            )
        }else {
            imageView.layoutParams = FrameLayout.LayoutParams(
                imageView.getResources()
                    .getDimensionPixelOffset(io.rong.imkit.R.dimen.method_gMusicPreview),
                imageView.getResources()
                    .getDimensionPixelOffset(io.rong.imkit.R.dimen.method_gMusicPreview)
            )
        }

        imageView.setOnClickListener {
            // While auto-selection runs, clicks skip ClickGuard; afterwards a fast click is
            // dropped without picking.
            if (isFirstCanClick) {
                selectFeature(imageView,i)
            } else {
                if (ClickGuard.isFastClick()) return@setOnClickListener
                selectFeature(imageView,i)
            }
        }
        // If itemLayouts is null, the image is never attached and the slot stays empty.
        itemLayouts?.get(i)?.layout?.run {
            addView(imageView)
            setOnClickListener {
                ViewClickUtils.playEffect(it)
                if (isFirstCanClick) {
                    removeFeatureView(imageView,i)
                } else {
                    if (ClickGuard.isFastClick()) return@setOnClickListener
                    removeFeatureView(imageView,i)
                }
            }
        }

    }




    /**
     * Sets where picked image i enters physicsLayout, through gravity and margins on the given
     * params. For "other", indexes 0–2 and 9–11 sit in the left and right edge columns with
     * matching top margins, 3–5 and 12–14 use the same heights pushed inward by newsMain, and 6–8
     * are centred. Every other sexuality uses its own left positions for 0–8 and right positions
     * for 9–10. An index with no branch keeps the default gravity and zero margins.
     */
    private fun applyFeatureGravity(layoutParams: FrameLayout.LayoutParams, i: Int) {
        if (sexuality == "other") {
            when (i) {
                0 -> {
                    // LEFT and RIGHT are absolute, so the placement does not mirror in
                    // right-to-left layouts.
                    layoutParams.gravity = Gravity.LEFT
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.excelLinkStatus)
                }
                1 -> {
                    layoutParams.gravity = Gravity.LEFT
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.testpoplistMindScrollable)
                }
                2 -> {
                    layoutParams.gravity = Gravity.LEFT
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.footerString)
                }
                3 -> {
                    layoutParams.gravity = Gravity.LEFT
                    layoutParams.leftMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.newsMain)
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.dividerSubscribe)
                }
                4 -> {
                    layoutParams.gravity = Gravity.LEFT
                    layoutParams.leftMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.newsMain)
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.matchloveFeatureDispatcher)
                }
                5 -> {
                    layoutParams.gravity = Gravity.LEFT
                    layoutParams.leftMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.newsMain)
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.disabledAnimationProgress)
                }
                6 -> {
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.designType_n6Defaults)
                }
                7 -> {
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.gestureDumpMime)
                }
                8 -> {
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.backupUfde)
                }
                9 -> {
                    layoutParams.gravity = Gravity.RIGHT
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.excelLinkStatus)
                }
                10 -> {
                    layoutParams.gravity = Gravity.RIGHT
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.testpoplistMindScrollable)
                }
                11 -> {
                    layoutParams.gravity = Gravity.RIGHT
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.footerString)
                }
                12 -> {
                    layoutParams.gravity = Gravity.RIGHT
                    layoutParams.rightMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.newsMain)
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.dividerSubscribe)
                }
                13 -> {
                    layoutParams.gravity = Gravity.RIGHT
                    layoutParams.rightMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.newsMain)
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.matchloveFeatureDispatcher)
                }
                14 -> {
                    layoutParams.gravity = Gravity.RIGHT
                    layoutParams.rightMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.newsMain)
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.disabledAnimationProgress)
                }
            }
        } else {
            when (i) {
                0 -> {
                    layoutParams.gravity = Gravity.LEFT
                    layoutParams.leftMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.freeBlackaAnim)
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.copy_ktNavigationCall)
                }
                1 -> {
                    layoutParams.gravity = Gravity.LEFT
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.hackyPlusGround)
                }
                2 -> {
                    layoutParams.gravity = Gravity.LEFT
                    layoutParams.leftMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.roundOpen)
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.excelLinkStatus)
                }
                3 -> {
                    layoutParams.gravity = Gravity.LEFT
                    layoutParams.leftMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.sexselectAvatarbgForeground)
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.gatheredPrivilege)
                }
                4 -> {
                    layoutParams.gravity = Gravity.LEFT
                    layoutParams.leftMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.backgroudUploading)
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.moprofileBottleUsertop)
                }
                5 -> {
                    layoutParams.gravity = Gravity.LEFT
                    layoutParams.leftMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.optionsCamera)
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.resourceAttacher)
                }
                6 -> {
                    layoutParams.gravity = Gravity.LEFT
                    layoutParams.leftMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.interIntent)
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.matchsuccessEmptyInitializer)
                }
                7 -> {
                    layoutParams.gravity = Gravity.LEFT
                    layoutParams.leftMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.hackyPlusGround)
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.detailLimiterPlaceholder)
                }
                8 -> {
                    layoutParams.gravity = Gravity.LEFT
                    layoutParams.leftMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.local_nInsert)
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.componentMarquee)
                }
                9 -> {
                    layoutParams.gravity = Gravity.RIGHT
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.clickableAdjust)
                }
                10 -> {
                    layoutParams.gravity = Gravity.RIGHT
                    layoutParams.topMargin = resources.getDimensionPixelOffset(io.rong.imkit.R.dimen.testStop)
                }
            }
        }
    }

    /**
     * Example: three picks show the text_register_good string followed by "(3)" on the active
     * background. Zero picks show the plain string on the inactive background with white_47 text.
     */
    private fun updateSubmitButton() {
        if (tagList.size > 0) {
            binding.submitButton.setBackgroundResource(R.drawable.sparkly_constants)
            binding.submitButton.setTextColor(resources.getColor(R.color.fillterAdff))
            val text = StringBuilder()
            text.append(resources.getString(R.string.text_register_good))
            text.append('(')
            text.append(tagList.size)
            text.append(')')
            binding.submitButton.setText(text.toString())
        } else {
            binding.submitButton.setTextColor(resources.getColor(io.rong.imkit.R.color.white_47))
            binding.submitButton.setBackgroundResource(R.drawable.sparkly_capture_border)
            binding.submitButton.setText(resources.getString(R.string.text_register_good))
        }
    }

    /**
     * Moves a rebuilt image out of its slot and into physicsLayout at the position given by
     * applyFeatureGravity, then records the name. It does the same work as pickFeature, in a
     * slightly different order.
     */
    private fun selectFeature(value: ImageView, i: Int) {
        val layoutParams = FrameLayout.LayoutParams(
            value.getResources()
                .getDimensionPixelOffset(io.rong.imkit.R.dimen.robotRealtimeKeyboard),
            value.getResources()
                .getDimensionPixelOffset(io.rong.imkit.R.dimen.robotRealtimeKeyboard)
        )
        applyFeatureGravity(layoutParams, i)
        value.setTag(R.id.responseOvershootLayout, true)
        (value.getParent() as LinearLayout).removeView(value)
        // Made non-clickable so a tap on the image inside physicsLayout cannot pick it again; the
        // slot's own listener handles removal.
        value.setClickable(false)
        val curvyCapture = itemLayouts?.get(i)?.name
        if(!tagList.contains(curvyCapture.toString())) {
            tagList.add(curvyCapture.toString())
        }
        ViewClickUtils.playEffect(itemLayouts?.get(i)!!.layout)
        updateSubmitButton()
        // Added last, after the view has left its old parent, because Android refuses to add a
        // view that still has a parent.
        binding.physicsLayout.addView(value, layoutParams)
    }

    /**
     * Registers this activity for events from the default sensor of type 1 at rate 1. light can be
     * null on devices without that sensor.
     */
    private fun registerLightSensor() {
        val sensorManager:SensorManager = getActivity().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        this.sensorManager = sensorManager;
        this.light = sensorManager.getDefaultSensor(1);
        sensorManager.registerListener(this, this.light, 1);
    }

    /**
     * Copies the registration's privileges into shared state: the vip flag into UserSession and
     * the like, match, flash chat and unlock counts into static fields on SparklyWordActivity.
     */
    private fun applyPrivileges(excelBean: SparklyExcelBean) {
        if (excelBean.privileges.isVip) {
            UserSession.getInstance().put("vip", true)
        } else {
            UserSession.getInstance().put("vip", false)
        }
        SparklyWordActivity.likeCount =excelBean.privileges.like_count
        SparklyWordActivity.matchCount =excelBean.privileges.match_count
        SparklyWordActivity.flashChatCount=excelBean.privileges.flash_chat_count
        SparklyWordActivity.unlockWlmCount=excelBean.privileges.unlock_wlm_count
    }

    /**
     * Only caller of buildFeatureViews in this class.
     */
    private fun refreshFeatureViews() {
        buildFeatureViews()
    }

    /**
     * Creates one image per slot for indexes 0 until count, setting its drawable from
     * featureResourceId[i] and adding it to slot i. Tapping the image calls pickFeature; tapping
     * the slot calls removeFeatureView for that image. Example: for "other", count is 15, so i
     * runs from 0 to 14 over otherFeatureSlot1 to otherFeatureSlot15.
     */
    private fun buildFeatureViews() {
        val imageViews: MutableList<ImageView?> = ArrayList<ImageView?>()

        // count must not exceed featureResourceId.size or itemLayouts.size, or the indexing below
        // throws.
        var count = 11
        if (this.sexuality == "other") {
            count = 15
        }

        for (i in 0..<count) {
            val imageView = ImageView(this)
            imageView.setImageResource(featureResourceId[i])
            imageView.setTag(R.id.responseOvershootLayout, true)

            if(AppUtils.isVariantBb()) {
                imageView.setLayoutParams(
                    FrameLayout.LayoutParams(
                        imageView.getResources()
                            .getDimensionPixelOffset(io.rong.imkit.R.dimen.editboxStatic_3Auto_7n),
                        imageView.getResources()
                            .getDimensionPixelOffset(io.rong.imkit.R.dimen.editboxStatic_3Auto_7n)
                    )
                )
            }else {
                imageView.setLayoutParams(
                    FrameLayout.LayoutParams(
                        imageView.getResources()
                            .getDimensionPixelOffset(io.rong.imkit.R.dimen.method_gMusicPreview),
                        imageView.getResources()
                            .getDimensionPixelOffset(io.rong.imkit.R.dimen.method_gMusicPreview)
                    )
                )
            }
            imageView.setOnClickListener { v ->
                if (isFirstCanClick) {
                    pickFeature(i, v)
                } else {
                    if (ClickGuard.isFastClick()) return@setOnClickListener
                    pickFeature(i, v)
                }
            }
            imageViews.add(imageView)

            // The slot listener captures this imageView; addFeatureView swaps in a fresh one after
            // each removal.
            itemLayouts?.get(i)?.layout?.run {
                addView(imageView)
                setOnClickListener {
                    ViewClickUtils.playEffect(it)
                    if (isFirstCanClick) {
                        removeFeatureView(imageView,i)
                    } else {
                        if (ClickGuard.isFastClick()) return@setOnClickListener
                        removeFeatureView(imageView,i)
                    }
                }
            }
        }

    }

    /**
     * Handles a tap on an image still in its slot. It sizes the image with robotRealtimeKeyboard,
     * which can differ from the slot size, places it via applyFeatureGravity, detaches it from the
     * slot, adds it to physicsLayout and records the feature name.
     */
    private fun pickFeature(i: Int, v: View) {
        val layoutParams = FrameLayout.LayoutParams(
            getResources()
                .getDimensionPixelOffset(io.rong.imkit.R.dimen.robotRealtimeKeyboard),
            getResources()
                .getDimensionPixelOffset(io.rong.imkit.R.dimen.robotRealtimeKeyboard)
        )
        applyFeatureGravity(layoutParams, i)
        v.setTag(R.id.responseOvershootLayout, true)
        (v.getParent() as LinearLayout).removeView(v)
        val curvyCapture = itemLayouts?.get(i)?.name
        ViewClickUtils.playEffect(itemLayouts?.get(i)!!.layout)
        // The contains check keeps a repeated pick from adding the same name twice.
        if(!tagList.contains(curvyCapture.toString())) {
            tagList.add(curvyCapture.toString())
        }
        updateSubmitButton()
        v.setClickable(false)
        binding.physicsLayout.addView(v,layoutParams)

    }

    /**
     * The provider returns null at once and fetches v1/users/im_avatar/<id> in the background.
     * Either result lands in SparklyBorderReply's cache through refreshUserInfoCache.
     */
    private fun registerUserInfoProvider() {
        SparklyBorderReply.getInstance().setUserInfoProvider({ s: String ->
            ApiClient.get("v1/users/im_avatar/" + s, object :
                DefaultApiObserver<JSONObject>() {
                override fun onFailure(i: Int, errorDes: String) {
                    super.onFailure(i, errorDes)
                    // On failure the requested id is still cached, with the name "Unknow" and no
                    // portrait.
                    val userInfo = UserInfo(s, "Unknow", null)
                    SparklyBorderReply.getInstance().refreshUserInfoCache(userInfo)
                }

                override fun onSuccess(jsonObject: JSONObject, message: String) {
                    super.onSuccess(jsonObject, message)
                    val avatarBean: SparklyCarouselBean =
                        JsonBeanUtil.parseObject<SparklyCarouselBean?>(
                            jsonObject,
                            SparklyCarouselBean::class.java
                        )
                    // Uses the user_id from the response, not the requested id s, as the cache
                    // key.
                    val userInfo =
                        UserInfo(avatarBean.user_id, avatarBean.nick_name, Uri.parse(avatarBean.url))
                    SparklyBorderReply.getInstance().refreshUserInfoCache(userInfo)
                }
            })
            null
        }, true)
    }

    /**
     * Stores the analytics instance's device id and distinct id in PreferenceStore. It is called
     * after the analytics login on registration success.
     */
    private fun saveTrackingIds() {
        PreferenceStore.getInstance().putString(
            "te_device_id",
            SparklyLonglashes.getInstance().getTeInstance().getDeviceId()
        )
        PreferenceStore.getInstance().putString(
            "te_distinct_id",
            SparklyLonglashes.getInstance().getTeInstance().getDistinctId()
        )
    }


    /**
     * Wires the buttons. Submit copies tagList, renames "Curvy" back to "Big Booty", then takes
     * one of three exits depending on fromEdit and fromTag.
     */
    private fun highGongCloseablePhone() {
        binding.backButton.setOnClickListener { finish() }
        binding.submitButton.setOnClickListener { v ->
            if (ClickGuard.isBlocked()) return@setOnClickListener
            ViewClickUtils.handleClick(binding.submitButton, object : ViewClickUtils.ClickAction() {
                public override fun onClick() {
                    // The renaming is done on a copy, so the on-screen tagList keeps "Curvy".
                    val tagList = ArrayList(this@SparklyTypeActivity.tagList)
                    // "Curvy" is submitted as "Big Booty"
                    for(i in 0.. tagList.size-1){
                        if(tagList[i]=="Curvy"){
                            tagList[i]="Big Booty"
                        }
                    }
                    // Edit mode sends nothing to the server. It puts the list on this activity's
                    // own launch intent under "favourite" and returns that intent with result code
                    // 107.
                    if(fromEdit==true){
                        val intent:Intent = getIntent()
                        intent.putStringArrayListExtra("favourite",tagList)
                        setResult(107,getIntent());
                        finish()
                    }else {
                        // One Gson instance serializes both request bodies and the cached
                        // favourites.
                        val gson = Gson()

                        // The loading dialog stays up until a success or failure callback
                        // dismisses it.
                        LoadingDialogHelper.showLoading()
                        if (fromTag != null && fromTag!!) {
                            val swipeBean = SparklyFastSwipeBean()
                            swipeBean.favfeatures = tagList
                            ApiClient.putNormalBody(
                                "v1/favfeatures",
                                object : ApiObserver<JSONObject?>() {
                                    override fun onSuccess(jsonObject: JSONObject?, message: String?) {
                                        LoadingDialogHelper.dismiss()
                                        // Rebuilds the favourites as SparklyGroupBodyBean objects
                                        // holding only a name, so UserSession's favourite JSON
                                        // matches the submitted list, with "Big Booty" in place of
                                        // "Curvy".
                                        val listData: ArrayList<SparklyGroupBodyBean> =
                                            ArrayList<SparklyGroupBodyBean>()
                                        for (g in tagList) {
                                            val featureItem = SparklyGroupBodyBean()
                                            featureItem.name = g
                                            listData.add(featureItem)
                                        }
                                        UserSession.getInstance().setFavoriteJson(gson.toJson(listData))
                                        finish()
                                    }

                                    override fun onFailure(i: Int, errorMsg: String?) {
                                        LoadingDialogHelper.dismiss()
                                        // On failure the screen stays open with the picks intact,
                                        // so submit can be pressed again.
                                        MessageDialog(this@SparklyTypeActivity, errorMsg, 2).show()
                                    }
                                },
                                gson.toJson(swipeBean)
                            )
                        } else {
                            // The event carries the submitted names as a JSON array and is logged
                            // before the request is sent.
                            EventLogger.trackEvent(
                                SparklyLonglashes.getInstance().getTeInstance(),
                                "register_feature_result_next",
                                "feature",
                                gson.toJson(tagList)
                            )
                            // The body combines the route extras, with age as birthday, and the
                            // renamed picks as favfeatures.
                            val user: SparklyLimitBean = SparklyLimitBean()
                            user.birthday=age
                            user.gender=gender
                            user.sexuality=sexuality
                            user.nick_name=nickName
                            user.favfeatures=tagList
                            user.covers=covers
                            ApiClient.postByJson(
                                "v1/registrations",
                                object : ApiObserver<JSONObject?>() {
                                    override fun onFailure(i: Int, message: String?) {
                                        LoadingDialogHelper.dismiss()
                                        // Example: message "Bad request" with code 400 is logged
                                        // as "Bad request:400"; a null message becomes "null:400".
                                        trackRegisterFail(message + ":" + i)
                                        MessageDialog(this@SparklyTypeActivity, message, 2).show()
                                    }

                                    override fun onNetFailure() {
                                        super.onNetFailure()
                                    }

                                    // The order is: save the user JSON, then log in to analytics
                                    // with the response's "id", then apply privileges, track,
                                    // request the IM token and open main_activity. Saving the
                                    // tracking ids and trimming the activity stack come last.
                                    override fun onSuccess(jsonObject: JSONObject?, message: String?) {
                                        LoadingDialogHelper.dismiss()
                                        val excelBean: SparklyExcelBean =
                                            JsonBeanUtil.parseObject<SparklyExcelBean?>(
                                                jsonObject,
                                                SparklyExcelBean::class.java
                                            )
                                        UserSession.getInstance().saveUser(jsonObject)
                                        SparklyLonglashes.getInstance()
                                            .getTeInstance().login(jsonObject?.getString("id"))

                                        applyPrivileges(excelBean)
                                        trackRegisterSuccess()
                                        requestImToken()
                                        ARouter.getInstance().build("/main/main_activity")
                                            .navigation()


                                        saveTrackingIds()
                                        SparklyLonglashes.getInstance()
                                            .activityStack
                                            .finishActivitiesExcept(SparklyWordActivity::class.java)
                                    }
                                }, gson.toJson(user)
                            )


                        }
                    }
                }
            })
        }
    }


    /**
     * Sizes the status bar spacer, shows one slot group, builds itemLayouts and starts a staggered
     * highlight animation on every slot.
     */
    private fun initView() {
        EventLogger.trackEvent(
            SparklyLonglashes.getInstance().getTeInstance(),
            "register_feature_result_show"
        )
        // The spacer takes the full screen width and the status bar height.
        val params = binding.statusBarView.getLayoutParams()
        params.width = AppUtils.getScreenWidth()
        params.height = AppUtils.getStatusBarHeight()
        binding.statusBarView.setLayoutParams(params)
        if (sexuality == "other") {
            binding.otherFeatureSlot1.visibility = View.VISIBLE
            binding.otherFeatureSlot2.visibility = View.VISIBLE
            binding.otherFeatureSlot3.visibility = View.VISIBLE
            binding.otherFeatureSlot4.visibility = View.VISIBLE
            binding.otherFeatureSlot5.visibility = View.VISIBLE
            binding.otherFeatureSlot6.visibility = View.VISIBLE
            binding.otherFeatureSlot7.visibility = View.VISIBLE
            binding.otherFeatureSlot8.visibility = View.VISIBLE
            binding.otherFeatureSlot9.visibility = View.VISIBLE
            binding.otherFeatureSlot10.visibility = View.VISIBLE
            binding.otherFeatureSlot11.visibility = View.VISIBLE
            binding.otherFeatureSlot12.visibility = View.VISIBLE
            binding.otherFeatureSlot13.visibility = View.VISIBLE
            binding.otherFeatureSlot14.visibility = View.VISIBLE
            binding.otherFeatureSlot15.visibility = View.VISIBLE
        } else {
            binding.featureSlot1.visibility = View.VISIBLE
            binding.featureSlot2.visibility = View.VISIBLE
            binding.featureSlot3.visibility = View.VISIBLE
            binding.featureSlot4.visibility = View.VISIBLE
            binding.featureSlot5.visibility = View.VISIBLE
            binding.featureSlot6.visibility = View.VISIBLE
            binding.featureSlot7.visibility = View.VISIBLE
            binding.featureSlot8.visibility = View.VISIBLE
            binding.featureSlot9.visibility = View.VISIBLE
            binding.featureSlot10.visibility = View.VISIBLE
            binding.featureSlot11.visibility = View.VISIBLE
        }
        // itemLayouts is assigned before it is filled and refers to the same list, so it is
        // complete once this block ends.
        val list = ArrayList<FeatureItem>()
        itemLayouts = list
        // These names are what tagList and the server receive. Their order must match
        // featureResourceId, the slot backgrounds and applyFeatureGravity index by index.
        if (sexuality == "female") {
            list.add(FeatureItem(binding.featureSlot1, "Freckles"))
            list.add(FeatureItem(binding.featureSlot2, "Long Lashes"))
            list.add(FeatureItem(binding.featureSlot3, "Green Eyes"))
            list.add(FeatureItem(binding.featureSlot4, "Full Lip"))
            list.add(FeatureItem(binding.featureSlot5, "Bald"))
            list.add(FeatureItem(binding.featureSlot6, "Canine Tooth"))
            list.add(FeatureItem(binding.featureSlot7, "Dimples"))
            list.add(FeatureItem(binding.featureSlot8, "Plus Sized"))
            list.add(FeatureItem(binding.featureSlot9, "Tattoo"))
            list.add(FeatureItem(binding.featureSlot10, "Curvy"))
            list.add(FeatureItem(binding.featureSlot11, "Long Legs"))
        }else if (sexuality == "male") {
            list.add(FeatureItem(binding.featureSlot1, "Freckles"))
            list.add(FeatureItem(binding.featureSlot2, "Green Eyes"))
            list.add(FeatureItem(binding.featureSlot3, "Bald"))
            list.add(FeatureItem(binding.featureSlot4, "Canine Tooth"))
            list.add(FeatureItem(binding.featureSlot5, "Dimples"))
            list.add(FeatureItem(binding.featureSlot6, "Hairy"))
            list.add(FeatureItem(binding.featureSlot7, "Full Beard"))
            list.add(FeatureItem(binding.featureSlot8, "Plus Sized"))
            list.add(FeatureItem(binding.featureSlot9, "Tattoo"))
            list.add(FeatureItem(binding.featureSlot10, "V Lines"))
            list.add(FeatureItem(binding.featureSlot11, "Broad Shoulders"))
        } else {
            list.add(FeatureItem(binding.otherFeatureSlot1, "Freckles"))
            list.add(FeatureItem(binding.otherFeatureSlot2, "Green Eyes"))
            list.add(FeatureItem(binding.otherFeatureSlot3, "Full Lip"))
            list.add(FeatureItem(binding.otherFeatureSlot4, "Bald"))
            list.add(FeatureItem(binding.otherFeatureSlot5, "Dimples"))
            list.add(FeatureItem(binding.otherFeatureSlot6, "Hairy"))
            list.add(FeatureItem(binding.otherFeatureSlot7, "Full Beard"))
            list.add(FeatureItem(binding.otherFeatureSlot8, "Canine Tooth"))
            list.add(FeatureItem(binding.otherFeatureSlot9, "Long Lashes"))
            list.add(FeatureItem(binding.otherFeatureSlot10, "Plus Sized"))
            list.add(FeatureItem(binding.otherFeatureSlot11, "Tattoo"))
            list.add(FeatureItem(binding.otherFeatureSlot12, "V Lines"))
            list.add(FeatureItem(binding.otherFeatureSlot13, "Broad Shoulders"))
            list.add(FeatureItem(binding.otherFeatureSlot14, "Curvy"))
            list.add(FeatureItem(binding.otherFeatureSlot15, "Long Legs"))
        }
        // randomPermutation15 is used only for exactly "other"; every other value, female and male
        // included, gets randomPermutation11.
        highlightIndexes =
            if (sexuality == "other") AppUtils.randomPermutation15() else AppUtils.randomPermutation11()
        if (highlightIndexes != null) {
            var delay = 0
            // indexes are 1-based; each slot starts its animation 50 ms after the previous one
            for (index in highlightIndexes!!) {
                // Example: a first value of 4 animates itemLayouts[3] at delay 0. The eleventh
                // slot in the order starts at 500 ms and the fifteenth at 700 ms.
                val layout = itemLayouts?.get(index - 1)?.layout
                val animator =
                    AnimatorInflater.loadAnimator(
                        getActivity(),
                        R.anim.sparkly_light
                    )
                animator.startDelay = delay.toLong()

                // 设置动画目标
                animator.setTarget(layout)
                animator.start()
                delay += 50
            }
        }

        if(fromEdit==true){
            binding.submitButton.text="Done"
        }
    }


    /**
     * Fetches an IM token and connects with it through SparklyValuate. The connect callbacks take
     * no action, and a failed token request gets only DefaultApiObserver's default handling.
     */
    private fun requestImToken() {
        ApiClient.get(
            "v1/imtoken",
            object : DefaultApiObserver<JSONObject?>() {
                override fun onSuccess(jsonObject: JSONObject?, message: String?) {
                    super.onSuccess(jsonObject, message)
                    SparklyValuate.connect(
                        jsonObject?.getString("token"),
                        object : RongIMClient.ConnectCallback() {
                            override fun onSuccess(t: String?) {
                            }
                            override fun onError(e: RongIMClient.ConnectionErrorCode?) {
                            }

                            override fun onDatabaseOpened(databaseOpenStatus: RongIMClient.DatabaseOpenStatus?) {
                            }
                        }
                    )
                }
            }
        )
    }

    /**
     * Sends register_success and login_success, with register_method chosen from login_type. "1",
     * which is also the default when the key is unset, gives google; "2" gives facebook; anything
     * else gives phone. register_source is "google" in every branch.
     */
    private fun trackRegisterSuccess() {
        if (PreferenceStore.getInstance().getString("login_type", "1") == "1") {
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().getTeInstance(),
                "register_success",
                "register_source",
                "google",
                "register_method",
                "google"
            )
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().getTeInstance(),
                "login_success",
                "register_source",
                "google",
                "register_method",
                "google"
            )
        } else if (PreferenceStore.getInstance().getString("login_type", "1") == "2") {
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().getTeInstance(),
                "register_success",
                "register_source",
                "google",
                "register_method",
                "facebook"
            )
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().getTeInstance(),
                "login_success",
                "register_source",
                "google",
                "register_method",
                "facebook"
            )
        } else {
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().getTeInstance(),
                "register_success",
                "register_source",
                "google",
                "register_method",
                "phone"
            )
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().getTeInstance(),
                "login_success",
                "register_source",
                "google",
                "register_method",
                "phone"
            )
        }
    }

    /**
     * Uses the same login_type mapping as trackRegisterSuccess, but sends a single register_fail
     * event that adds the cause string.
     */
    private fun trackRegisterFail(message: String?) {
        if (PreferenceStore.getInstance().getString("login_type", "1") == "1") {
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().getTeInstance(),
                "register_fail",
                "register_source",
                "google",
                "register_method",
                "google",
                "register_fail_cause",
                message
            )
        } else if (PreferenceStore.getInstance().getString("login_type", "1") == "2") {
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().getTeInstance(),
                "register_fail",
                "register_source",
                "google",
                "register_method",
                "facebook",
                "register_fail_cause",
                message
            )
        } else {
            EventLogger.trackEvent(
                SparklyLonglashes.getInstance().getTeInstance(),
                "register_fail",
                "register_source",
                "google",
                "register_method",
                "phone",
                "register_fail_cause",
                message
            )
        }
    }

    /**
     * Unregisters this listener from every sensor; sensorManager is null only if registration
     * never ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        sensorManager?.unregisterListener(this)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // tilt the feature layout with the accelerometer
        if(event?.sensor != null) {
            val sensor: Sensor = event.sensor!!
            // Only events whose sensor type is 1, the type requested in registerLightSensor, move
            // the layout.
            val i = 1
            if (i == sensor.getType()) {
                val values = event.values
                // Example: values [2.0, 3.0, …] call applyTilt(-2.0, 6.0), so x is negated, y is
                // doubled and values[2] is ignored.
                binding.physicsLayout.applyTilt(-values[0], values[1] * 2.0f)
            }
        }

    }

    /**
     * Accuracy changes need no handling; only onSensorChanged drives the layout.
     */
    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
