/*
 * Injects route extras into SparklyAmapApearActivity: for name, mysex and seeksex it reads the
 * intent's extras bundle, and keeps the field's current value when the bundle is null or the key
 * is missing.
 */
package com.norrero.moon.register

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `SparklyAmapApearActivity$$ARouter$$Autowired`: ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // Throws ClassCastException if called with any other object.
        val substitute = `object` as SparklyAmapApearActivity
        substitute.userName = if (substitute.intent.extras == null)substitute.userName else substitute.intent.extras!!.getString("name", substitute.userName)
        substitute.mySex = if (substitute.intent.extras == null)substitute.mySex else substitute.intent.extras!!.getString("mysex", substitute.mySex)
        substitute.seekSex = if (substitute.intent.extras == null)substitute.seekSex else substitute.intent.extras!!.getString("seeksex", substitute.seekSex)
    }
}
