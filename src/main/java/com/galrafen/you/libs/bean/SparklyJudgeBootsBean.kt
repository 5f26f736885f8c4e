package com.galrafen.you.libs.bean

/**
 * The reply of v2/orders/pay_failed (read with Gson): whether to offer the discount, and when that
 * offer ends (epoch ms).
 */
data class SparklyJudgeBootsBean(val pop_discount: Boolean = false, val residue_time: Long = 0L)
