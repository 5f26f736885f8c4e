/*
 * Copies launch-intent extras into the fields of a RThemesActivity. The activity triggers this by
 * calling ARouter's inject from onCreate. The method then casts the target and assigns each field
 * from the extra key named in its @Autowired annotation.
 */
package com.norrero.moon.main

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe

import java.util.ArrayList

import com.alibaba.android.arouter.launcher.ARouter

/**
 *
 * @ClassName: RThemesActivity$$ARouter$$Autowired
 *
 */
class `RThemesActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null
    override fun inject(`object`: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws ClassCastException if any object other than a RThemesActivity is passed.
        val substitute = `object` as RThemesActivity
        // Each string field keeps its current value when the intent has no extras at all. It also
        // keeps it when the key is missing, because getString then returns the given default.
        substitute.title = if (substitute.intent.extras == null) substitute.title else substitute.intent.extras!!.getString("title",substitute.title)
        substitute.content = if (substitute.intent.extras == null) substitute.content else substitute.intent.extras!!.getString("content",substitute.content)
        substitute.okButton = if (substitute.intent.extras == null) substitute.okButton else substitute.intent.extras!!.getString("okButton",substitute.okButton)
        substitute.cancelButton = if (substitute.intent.extras == null) substitute.cancelButton else substitute.intent.extras!!.getString("cancelButton",substitute.cancelButton)
        // The extra key is "tu_id", not the field name.
        substitute.tuId = if (substitute.intent.extras == null) substitute.tuId else substitute.intent.extras!!.getString("tu_id",substitute.tuId)
        // Unlike the strings, gifts has no fallback: it becomes null when the extra is missing.
        // The unchecked cast checks only that the value is an ArrayList, not the type of its
        // elements.
        substitute.gifts = substitute.intent.getSerializableExtra("gifts") as ArrayList<String>?
        substitute.event = if (substitute.intent.extras == null) substitute.event else substitute.intent.extras!!.getString("event",substitute.event)
    }
}
