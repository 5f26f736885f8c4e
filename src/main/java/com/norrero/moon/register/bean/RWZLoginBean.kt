package com.norrero.moon.register.bean

/**
 * A discovery filter: age range, distance (km), online only (1), and the chosen intentions,
 * fantasies and interests, each with its on/off status. Equal when every part is equal.
 */
data class RWZLoginBean(
    var minAge: Int,
    var maxAge: Int,
    var distanceMax: Int,
    var online_only: Int,
    var intention: List<ADeletePriceBean>?,
    var fantasies: List<ADeletePriceBean>?,
    var interests: List<ADeletePriceBean>?,
    var intentionStatus: Boolean = true,
    var fantasiesStatus: Boolean = true,
    var interestsStatus: Boolean = true
)
