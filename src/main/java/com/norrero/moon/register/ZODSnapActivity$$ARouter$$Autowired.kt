/*
 * Copies the routed "gender" extra into ZODSnapActivity.gender when inject runs, keeping the
 * field's current value if there are no extras or no such key.
 */
package com.norrero.moon.register

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ZODSnapActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService =
            ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException for any other target, so only this activity can be
        // passed.
        val activity = target as ZODSnapActivity
        activity.gender =
            (if (null == activity.intent.extras) activity.gender else activity.intent.extras!!
                .getString("gender", activity.gender))
    }
}
