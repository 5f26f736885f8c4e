package com.norrero.moon.main.model

import java.io.Serializable

/**
 * The app's links and support address in v1/system_configs ("app_config"), read with Gson.
 */
data class AppConfigBean(
    val privacy_url: String,
    val terms_url: String,
    val payment_agreement_url: String,
    val support_email: String,
    val community_guidelines_url: String,
) : Serializable
