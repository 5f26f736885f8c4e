/*
 * Hosts GenderSelectFragment directly in the content root and acts as its listener. The own and
 * partner gender picks arrive through the two gender callbacks and are held in fields. Next,
 * reported through onClick, forwards them with the incoming name.
 */
package com.norrero.moon.register

import android.os.Bundle
import callback.GenderSelectListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.calvemex.register.fragment.GenderSelectFragment
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity

/**
 * The legacy sign-up's gender step in a screen of its own: Next goes on to the birth-date step
 * with the name it was given and the genders picked here.
 */
@Route(path = "/register/register_sexselect_activity")
class RegisterSexSelectActivity : SparklyFlashchatbgActivity(), GenderSelectListener {
    /**
     * Both start empty, so Next pressed before any pick forwards empty strings.
     */
    private var gender = ""
    private var partnerGender = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction().add(android.R.id.content, GenderSelectFragment(this, 0)).commit()
    }

    override fun onGenderSelected(gender: String) {
        this.gender = gender
    }

    override fun onPartnerGenderSelected(gender: String) {
        partnerGender = gender
    }

    /**
     * The position is ignored; the picks go out as "mysex" and "seeksex", the keys the later steps
     * read back.
     */
    override fun onClick(position: Int) {
        ARouter.getInstance().build("/register/register_ageselect_activity")
            .withString("name", intent.getStringExtra("name"))
            .withString("mysex", gender)
            .withString("seeksex", partnerGender)
            .navigation()
        // Finishing drops this step from the back stack once the next screen is launched.
        finish()
    }

    /**
     * The other interface callbacks do not belong to this step and are ignored.
     */
    override fun onNicknameSelected(nickname: String) {}
    override fun onBirthdaySelected(birthday: String) {}
    override fun onConversChanged(covers: ArrayList<String>) {}
    override fun onIntentionSelected(intention: List<Long>, labels: String) {}
    override fun onGenderHiddenChanged(hidden: Boolean) {}
    override fun onPartnerGenderHiddenChanged(hidden: Boolean) {}
    override fun onFlagChanged(hidden: Boolean) {}
}
