// Stand-in for firebase-analytics-ktx 21.3.0 (not served): the `Firebase.analytics` accessor,
// handing on to the real FirebaseAnalytics of the initialised default FirebaseApp.
package com.google.firebase.analytics.ktx

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.ktx.Firebase

val Firebase.analytics: FirebaseAnalytics
    get() = FirebaseAnalytics.getInstance(FirebaseApp.getInstance().applicationContext)
