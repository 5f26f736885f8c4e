package com.norrero.moon.register

import com.alibaba.android.arouter.facade.template.ISyringe

/**
 * ARouter's injector for SparklyTypeActivity, as its annotation processor writes it: each
 * @Autowired field from the extra of its name; a missing extra leaves the field as it is (the
 * lists: null).
 */
class `SparklyTypeActivity$$ARouter$$Autowired` : ISyringe {
    @Suppress("UNCHECKED_CAST")
    override fun inject(target: Any) {
        val substitute = target as SparklyTypeActivity
        val extras = substitute.intent.extras ?: return
        substitute.tags = extras.getSerializable("tags") as ArrayList<String>?
        substitute.nickName = extras.getString("nick_name", substitute.nickName)
        substitute.gender = extras.getString("gender", substitute.gender)
        substitute.sexuality = extras.getString("sexuality", substitute.sexuality)
        substitute.age = extras.getString("age", substitute.age)
        substitute.fromTag = extras.getBoolean("fromTag", substitute.fromTag ?: false)
        substitute.fromEdit = extras.getBoolean("fromedit", substitute.fromEdit ?: false)
        substitute.myFeatures = extras.getSerializable("myfeatures") as ArrayList<String>?
        substitute.covers = extras.getSerializable("covers") as ArrayList<String>?
    }
}
