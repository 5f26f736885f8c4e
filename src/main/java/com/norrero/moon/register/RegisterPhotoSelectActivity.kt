/*
 * Hosts RegisterPhotosFragment directly in the content root, with no layout of its own, and acts
 * as its GenderSelectListener. The fragment reports photo changes through onConversChanged and
 * Next through onClick. Camera results are routed back into the fragment through onActivityResult.
 * Only the covers callback and onClick do anything here.
 */
package com.norrero.moon.register

import android.content.Intent
import android.os.Bundle
import callback.GenderSelectListener
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.calvemex.register.fragment.RegisterPhotosFragment
import com.galrafen.you.libs.base.SparklyFlashchatbgActivity
import com.luck.picture.lib.basic.PictureSelector

/**
 * The legacy sign-up's photo step in a screen of its own: Next goes on to the body features with
 * the name, genders and birth date it was given and the photos uploaded here.
 */
@Route(path = "/register/register_photoselect_activity")
class RegisterPhotoSelectActivity : SparklyFlashchatbgActivity(), GenderSelectListener {
    /**
     * Holds the latest list the fragment reported; it stays empty if no photo change has been
     * reported before Next.
     */
    private var covers = ArrayList<String>()
    /**
     * Built when the activity object is constructed, with this activity as its listener, so the
     * same instance receives camera results below.
     */
    private val photosFragment = RegisterPhotosFragment(this, 0, 0)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportFragmentManager.beginTransaction().add(android.R.id.content, photosFragment).commit()
    }

    // The camera's shot comes back here (request 909), as in the wizard.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other request codes and cancelled results are ignored. A failure while reading the
        // selection is only printed, so the grid stays unchanged.
        if (requestCode == 909 && resultCode == RESULT_OK) {
            try {
                photosFragment.handlePickedImages(PictureSelector.obtainSelectorList(data))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onConversChanged(covers: ArrayList<String>) {
        this.covers = covers
    }

    /**
     * The position is ignored. Extras are renamed on the way: "name" becomes nick_name, "mysex"
     * becomes gender and "seeksex" becomes sexuality, while "age" keeps its name.
     */
    override fun onClick(position: Int) {
        ARouter.getInstance().build("/register/select_body_detail_activity")
            .withString("nick_name", intent.getStringExtra("name"))
            .withString("gender", intent.getStringExtra("mysex"))
            .withString("sexuality", intent.getStringExtra("seeksex"))
            .withString("age", intent.getStringExtra("age"))
            .withSerializable("covers", covers)
            .navigation()
        // Finishing removes this step, so Back on the next screen does not return to it.
        finish()
    }

    /**
     * The remaining callbacks come from the shared listener interface and have nothing to gather
     * on this step.
     */
    override fun onNicknameSelected(nickname: String) {}
    override fun onGenderSelected(gender: String) {}
    override fun onPartnerGenderSelected(gender: String) {}
    override fun onBirthdaySelected(birthday: String) {}
    override fun onIntentionSelected(intention: List<Long>, labels: String) {}
    override fun onGenderHiddenChanged(hidden: Boolean) {}
    override fun onPartnerGenderHiddenChanged(hidden: Boolean) {}
    override fun onFlagChanged(hidden: Boolean) {}
}
