package com.norrero.moon.main.model

import com.galrafen.you.libs.bean.EVFallBean

import java.io.Serializable

/**
 *
 * @ClassName: SparklyFffaLikeyouBean
 *
 */
data class SparklyFffaLikeyouBean(
    val sensitive_switch: Boolean,
    val vip_daily_view_limit: Int,
    val user_total_view_limit: Int,
    val app_config: AppConfigBean,
    val system_hide_fantasies: Boolean,
    val enable_new_premium_page:Boolean,
    val app_sls: EVFallBean,
    val privacy_switch: Int,
): Serializable
