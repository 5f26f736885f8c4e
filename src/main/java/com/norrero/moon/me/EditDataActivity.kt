/*
 * Keeps one profile snapshot and routes every edit through it. The v1/me response and each save
 * response both go through show, which stores the JSON in UserSession, parses it into profile and
 * redraws all eleven value rows. A row click hands the current snapshot to a launcher that opens
 * that field's editor under its own request code. onActivityResult turns the editor's extras into
 * a JSON body with only the keys that editor covers, and save sends it and feeds the reply back to
 * show.
 */
package com.norrero.moon.me

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.util.LoadingDialogHelper
import app.util.ToastUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.galrafen.you.libs.http.ApiClient
import com.galrafen.you.libs.http.api.DefaultApiObserver
import com.norrero.moon.me.model.SparklyLoveBean
import com.norrero.moon.register.bean.ADeletePriceBean
import com.sparkly.passionwaves.R
import core.UserSession

/**
 * The profile editor (/me/editdata_activity, from the match and profile tabs): lists the fields of
 * the profile as v1/me gives them and opens each field's own editor with the extras it reads. The
 * value an editor hands back (result 104 name, 105 about me, 106 birthday, 108 gender, RESULT_OK
 * for the others) is saved with PUT v2/profile, and the rows show the profile the server returns.
 */
@Route(path = "/me/editdata_activity")
class EditDataActivity : SparklyFlashchatbgActivity() {

    /**
     * onActivityResult tells the editors' answers apart only by these codes, so each must stay
     * unique. The name, about-me, birthday and gender codes are matched together with that
     * editor's own result code; the rest are matched with RESULT_OK.
     */
    companion object {
        const val REQUEST_NAME = 201
        const val REQUEST_BIRTHDAY = 202
        const val REQUEST_ABOUT_ME = 203
        const val REQUEST_FANTASIES = 204
        const val REQUEST_GENDER = 210
        const val REQUEST_HEIGHT = 211
        const val REQUEST_HOMETOWN = 212
        const val REQUEST_INTENTION = 213
        const val REQUEST_INTERESTS = 214
        const val REQUEST_PROFESSION = 215
        const val REQUEST_LIFE_STYLE = 216
    }

    /** The profile last loaded or saved; null until v1/me answers, and the rows do nothing till then. */
    private var profile: SparklyLoveBean? = null

    /**
     * The rows are wired before v1/me is requested, so until it answers profile is null and row
     * clicks do nothing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.screen_edit_data)
        setStatusMode()
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_photo_tips).setOnClickListener {
            SparklyDecorBannerFragment().show(fragmentManager, "photo_tips")
        }
        row(R.id.row_nickname) { p ->
            ARouter.getInstance().build("/me/editname_activity").withString("name", p.nick_name)
                .navigation(this, REQUEST_NAME)
        }
        // Splits the stored birthday on dashes: "1990-05-07" gives year "1990", month "05" and day
        // "07". A null birthday becomes "", which splits into one empty part, so year is "" and
        // month and day are null.
        row(R.id.row_birthday) { p ->
            val parts = p.birthday.orEmpty().split("-")
            ARouter.getInstance().build("/me/editage_activity").withString("birthday", p.birthday)
                .withString("year", parts.getOrNull(0)).withString("month", parts.getOrNull(1))
                .withString("day", parts.getOrNull(2)).navigation(this, REQUEST_BIRTHDAY)
        }
        row(R.id.row_about_me) { p ->
            ARouter.getInstance().build("/me/editaboutme_activity").withString("name", p.about_me)
                .navigation(this, REQUEST_ABOUT_ME)
        }
        // Each option list is copied into an ArrayList so withSerializable gets a Serializable
        // value; a missing extra_profile or list sends an empty one.
        row(R.id.row_fantasies) { p ->
            ARouter.getInstance().build("/me/fantasies_activity").withBoolean("from_edit", true)
                .withSerializable("options", ArrayList(p.extra_profile?.fantasies.orEmpty()))
                .withBoolean("hide_fantasies", p.extra_profile?.isHide_fantasies == true)
                .navigation(this, REQUEST_FANTASIES)
        }
        row(R.id.row_gender) { p ->
            field("gender").withString("gender", p.gender).withString("sexual", p.sexuality)
                .withBoolean("hide_gender", p.extra_profile?.isHide_gender == true)
                .withBoolean("hide_orientation", p.extra_profile?.isHide_orientation == true)
                .navigation(this, REQUEST_GENDER)
        }
        row(R.id.row_height) { p ->
            field("tall").withString("gender", p.gender).withInt("height", p.height)
                .navigation(this, REQUEST_HEIGHT)
        }
        row(R.id.row_hometown) { p ->
            field("home").withString("hometown", p.extra_profile?.hometown.orEmpty())
                .navigation(this, REQUEST_HOMETOWN)
        }
        row(R.id.row_intention) { p ->
            field("intention").withSerializable("options", ArrayList(p.extra_profile?.intention.orEmpty()))
                .withBoolean("hide_intention", p.extra_profile?.isHide_intention == true)
                .navigation(this, REQUEST_INTENTION)
        }
        row(R.id.row_interests) { p ->
            field("interests").withSerializable("options", ArrayList(p.extra_profile?.interests.orEmpty()))
                .navigation(this, REQUEST_INTERESTS)
        }
        row(R.id.row_profession) { p ->
            field("profession").withSerializable("options", ArrayList(p.extra_profile?.profession.orEmpty()))
                .navigation(this, REQUEST_PROFESSION)
        }
        // The life-style editor gets every question's items in one flat list; each item keeps its
        // label, which onActivityResult uses to regroup them.
        row(R.id.row_life_style) { p ->
            field("life_style").withSerializable("options", ArrayList(lifeStyle(p)))
                .navigation(this, REQUEST_LIFE_STYLE)
        }
        ApiClient.get("v1/me", object : DefaultApiObserver<JSONObject>() {
            override fun onSuccess(result: JSONObject?, msg: String?) {
                super.onSuccess(result, msg)
                show(result)
            }
        })
    }

    /**
     * The click reads profile when it happens, not when the row is wired, so after a save the next
     * editor opens with the server's latest values.
     */
    private fun row(id: Int, open: (SparklyLoveBean) -> Unit) {
        findViewById<View>(id).setOnClickListener { profile?.let(open) }
    }

    /** The single-field editor for one of its "actions". */
    private fun field(action: String) =
        ARouter.getInstance().build("/me/option_contain_activity").withString("actions", action)

    /**
     * Flattens the items of every lifestyle group into one list; the row text and the clearing of
     * unchosen questions in onActivityResult both use it.
     */
    private fun lifeStyle(p: SparklyLoveBean): List<ADeletePriceBean> =
        p.extra_profile?.lifestyleBeans.orEmpty().flatMap { it.items }

    private fun show(json: JSONObject?) {
        // A null result, from either request, leaves the rows and profile as they were.
        if (json == null) {
            return
        }
        UserSession.getInstance().saveUser(json)
        val p = SparklyLoveBean()
        p.parse(json)
        profile = p
        val extra = p.extra_profile
        value(R.id.tv_nickname_value, p.nick_name)
        value(R.id.tv_birthday_value, p.birthday)
        // Joins only the non-empty parts: gender "female" and sexuality "straight" show as "female
        // / straight", a single part shows alone, and neither gives "" and so the add prompt.
        value(R.id.tv_gender_value, listOf(p.gender, p.sexuality).filter { !it.isNullOrEmpty() }.joinToString(" / "))
        // A height of 0 or less counts as unset and shows the add prompt instead of the formatted
        // height.
        value(R.id.tv_height_value, if (p.height > 0) getString(R.string.screen_edit_height_cm, p.height) else null)
        value(R.id.tv_hometown_value, extra?.hometown)
        value(R.id.tv_about_me_value, p.about_me)
        value(R.id.tv_intention_value, names(extra?.intention))
        value(R.id.tv_interests_value, names(extra?.interests))
        value(R.id.tv_profession_value, names(extra?.profession))
        value(R.id.tv_life_style_value, names(lifeStyle(p)))
        value(R.id.tv_fantasies_value, names(extra?.fantasies))
    }

    /**
     * Joins option names with ", "; a null or empty list yields "", which value shows as the add
     * prompt.
     */
    private fun names(options: List<ADeletePriceBean>?) = options.orEmpty().joinToString(", ") { it.name }

    private fun value(id: Int, text: String?) {
        findViewById<TextView>(id).text = if (text.isNullOrEmpty()) getString(R.string.screen_edit_add) else text
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // With no returned intent there is nothing to read, so nothing is saved.
        if (data == null) {
            return
        }
        val body = JSONObject()
        // Branch order matters: the four editors with their own result codes are matched first,
        // then any result other than RESULT_OK stops. A REQUEST_NAME answered with RESULT_OK
        // matches none of the branches and falls to else, so nothing is saved.
        when {
            requestCode == REQUEST_NAME && resultCode == 104 -> body["nick_name"] = data.getStringExtra("name")
            requestCode == REQUEST_ABOUT_ME && resultCode == 105 -> body["about_me"] = data.getStringExtra("about_me")
            // Rebuilds the birthday from the parts exactly as the editor returned them, e.g.
            // "1990", "5" and "7" become "1990-5-7".
            requestCode == REQUEST_BIRTHDAY && resultCode == 106 ->
                body["birthday"] = "${data.getStringExtra("year")}-${data.getStringExtra("month")}-${data.getStringExtra("day")}"
            requestCode == REQUEST_GENDER && resultCode == 108 -> {
                body["gender"] = data.getStringExtra("sex")
                body["sexuality"] = data.getStringExtra("sexual")
                body["hide_gender"] = data.getBooleanExtra("hide_gender", false)
                body["hide_orientation"] = data.getBooleanExtra("hide_orientation", false)
            }
            resultCode != Activity.RESULT_OK -> return
            requestCode == REQUEST_HEIGHT -> body["height"] = data.getIntExtra("height", 0)
            requestCode == REQUEST_HOMETOWN -> body["hometown"] = data.getStringExtra("hometown")
            requestCode == REQUEST_INTENTION -> {
                // Option lists are sent as arrays of the chosen options' bitmasks, in the order
                // the editor returned them.
                body["intention"] = bitmasks(options(data))
                body["hide_intention"] = data.getBooleanExtra("hide_intention", false)
            }
            requestCode == REQUEST_INTERESTS -> body["interests"] = bitmasks(options(data))
            requestCode == REQUEST_PROFESSION -> body["profession"] = bitmasks(options(data))
            requestCode == REQUEST_FANTASIES -> {
                body["fantasies"] = bitmasks(options(data))
                body["hide_fantasies"] = data.getBooleanExtra("hide_fantasies", false)
            }
            requestCode == REQUEST_LIFE_STYLE -> {
                // One key per lifestyle question; a question left with nothing chosen is cleared.
                profile?.let { p -> lifeStyle(p).forEach { body[it.label] = JSONArray() } }
                options(data).groupBy { it.label }.forEach { (label, chosen) -> body[label] = bitmasks(chosen) }
            }
            else -> return
        }
        save(body)
    }

    /**
     * A missing extra, or one that is not a List, gives an empty list; the cast does not check the
     * element type.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    private fun options(data: Intent): List<ADeletePriceBean> =
        (data.getSerializableExtra("options") as? List<ADeletePriceBean>).orEmpty()

    private fun bitmasks(options: List<ADeletePriceBean>) = JSONArray(options.map { it.bitmask })

    /**
     * The loading dialog shown here is dismissed on every outcome. Success redraws from the
     * server's reply, failure shows its message as a toast, and an error only closes the dialog.
     */
    private fun save(body: JSONObject) {
        LoadingDialogHelper.showLoading()
        ApiClient.putNormalBody("v2/profile", object : DefaultApiObserver<JSONObject>() {
            override fun onSuccess(result: JSONObject?, msg: String?) {
                super.onSuccess(result, msg)
                LoadingDialogHelper.dismiss()
                show(result)
            }

            override fun onFailure(code: Int, msg: String?) {
                super.onFailure(code, msg)
                LoadingDialogHelper.dismiss()
                ToastUtils.showToast(msg)
            }

            override fun onError(e: Throwable?) {
                super.onError(e)
                LoadingDialogHelper.dismiss()
            }
        }, body.toJSONString())
    }
}
