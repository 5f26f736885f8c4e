/*
 * Copies the launching intent's "name" and "save" extras into SparklyInterLangActivity's fields.
 * Each field keeps its current value when its extra is missing.
 */
package com.norrero.moon.me

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SparklyInterLangActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(
            SerializationService::class.java
        )

        val substitute =
            `object` as SparklyInterLangActivity
        // A missing name extra, or one stored as null, leaves the existing name unchanged.
        substitute.name =
            substitute.intent.extras?.getString("name", substitute.name) ?: substitute.name
        substitute.save = substitute.intent.getBooleanExtra("save", substitute.save)
    }
}
