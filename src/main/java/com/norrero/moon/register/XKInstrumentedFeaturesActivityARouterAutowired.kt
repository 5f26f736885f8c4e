/*
 * Copies the "uploadGPs" launch-intent extra into the activity's uploadGps field when the activity
 * calls ARouter's inject, keeping the current value when the extra is absent.
 */
package com.norrero.moon.register

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

// ARouter looks this class up by the name "<activity class>$$ARouter$$Autowired"
class `XKInstrumentedFeaturesActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(target: Any) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as XKInstrumentedFeaturesActivity
        // The current value serves as the default, so a missing extra leaves it false.
        substitute.uploadGps = substitute.getIntent()
            .getBooleanExtra("uploadGPs", substitute.uploadGps!!)
    }
}
