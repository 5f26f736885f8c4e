/*
 * Copies RLoginClockActivity's launch-intent extras into its @Autowired fields when ARouter's
 * inject(this) call in that activity runs. Most reads fall back to the field's current value, so a
 * missing key keeps the activity's default. The options list is the exception and is set to null
 * when absent.
 */
package com.norrero.moon.me

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.norrero.moon.register.bean.ADeletePriceBean
import com.alibaba.android.arouter.launcher.ARouter

class `RLoginClockActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        // Looks up ARouter's SerializationService provider and keeps it in the field for this
        // injector.
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute =
            target as RLoginClockActivity
        // With no extras bundle the field is left as is; with a bundle but no "actions" key, the
        // current value comes back as the default.
        substitute.actions =
            if (substitute.intent.extras == null) substitute.actions
            else substitute.intent.extras!!.getString("actions", substitute.actions)
        // A missing "options" extra makes the cast yield null, which overwrites any earlier list.
        substitute.options = substitute.intent.getSerializableExtra("options") as ArrayList<ADeletePriceBean>?
        substitute.gender =
            if (substitute.intent.extras == null) substitute.gender
            else substitute.intent.extras!!.getString("gender", substitute.gender)
        substitute.sexual =
            if (substitute.intent.extras == null) substitute.sexual
            else substitute.intent.extras!!.getString("sexual", substitute.sexual)
        // The intent's boolean and int getters return the given default when the key is absent, so
        // these reads need no extras-null check.
        substitute.hideGender =
            substitute.intent.getBooleanExtra("hide_gender", substitute.hideGender)
        substitute.hideOrientation =
            substitute.intent.getBooleanExtra("hide_orientation", substitute.hideOrientation)
        substitute.hideIntention =
            substitute.intent.getBooleanExtra("hide_intention", substitute.hideIntention)
        substitute.height =
            substitute.intent.getIntExtra("height", substitute.height)
        substitute.hometown =
            if (substitute.intent.extras == null) substitute.hometown
            else substitute.intent.extras!!.getString("hometown", substitute.hometown)
    }
}
