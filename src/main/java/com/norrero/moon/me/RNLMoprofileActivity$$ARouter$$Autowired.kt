/*
 * Fills RNLMoprofileActivity's fields from its launch intent: the actions string, the options list
 * and the hide_fantasies and from_edit flags. Missing string and boolean extras keep the current
 * field value.
 */
package com.norrero.moon.me

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.norrero.moon.register.bean.ADeletePriceBean
import com.alibaba.android.arouter.launcher.ARouter

class `RNLMoprofileActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )
        val substitute =
            `object` as RNLMoprofileActivity
        substitute.actions =
            if (substitute.intent.extras == null) substitute.actions
            else substitute.intent.extras!!.getString("actions", substitute.actions)
        // An absent extra makes getSerializableExtra return null, so options becomes null rather
        // than keeping its old list.
        substitute.options = substitute.intent.getSerializableExtra("options") as ArrayList<ADeletePriceBean>?
        substitute.hideFantasies =
            substitute.intent.getBooleanExtra("hide_fantasies", substitute.hideFantasies)
        substitute.fromEdit =
            substitute.intent.getBooleanExtra("from_edit", substitute.fromEdit)
    }
}
