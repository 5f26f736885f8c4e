/*
 * Fills SparklyLaunchActivity's phone and type fields from its intent extras when ARouter injects
 * that activity.
 */
package com.norrero.moon.register

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SparklyLaunchActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute: SparklyLaunchActivity = target as SparklyLaunchActivity
        // With no extras, both fields keep their current values; with extras, a missing key falls
        // back to the field's current value through getString's default argument.
        substitute.phone =
            if (null == substitute.getIntent().getExtras()) substitute.phone else substitute.getIntent()
                .getExtras()!!.getString("phone", substitute.phone)
        substitute.type =
            if (null == substitute.getIntent().getExtras()) substitute.type else substitute.getIntent()
                .getExtras()!!.getString("type", substitute.type)
    }
}
