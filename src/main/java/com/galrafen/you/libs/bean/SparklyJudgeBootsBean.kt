package com.galrafen.you.libs.bean

/**
 * The reply of v2/orders/pay_failed (read with Gson): whether to offer the discount, and when that
 * offer ends (epoch ms).
 */
data class SparklyJudgeBootsBean(
    @get:JvmName("popDiscount") val pop_discount: Boolean = false,
    @get:JvmName("residueTime") val residue_time: Long = 0L
) {
    /** The premium page reads the fields under their getter names. */
    fun getPop_discount(): Boolean = pop_discount

    fun getResidue_time(): Long = residue_time
}
