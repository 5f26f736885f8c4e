// Stand-in for firebase-common-ktx's `Firebase` entry object (com.google.firebase.ktx), which the
// served firebase-common 21 no longer carries (it moved to com.google.firebase.Firebase).
package com.google.firebase.ktx

object Firebase
