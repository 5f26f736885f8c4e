package app.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import dh.b_2
import eh.i_2
import eh.j_2
import eh.n_2
import io.reactivex.rxjava3.disposables.Disposable
import mh.a_2

class StoreRater {
    companion object {
        // Opens the store listing once the Play Store app is found installed
        fun rateApp(activity: Activity) {
            i_2.h { emitter: j_2<Boolean> ->
                emitter.onNext(
                    PackageChecker.isPackageInstalled(
                        activity, "com.android.vending"
                    )
                )
            }.I(a_2.b()).y(b_2.c())
                .subscribe(object : n_2<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    // If the Play Store app is missing, nothing is shown to the user.
                    override fun onNext(isInstalled: Boolean) {
                        if (isInstalled) {
                            val webRateIntent = Intent(Intent.ACTION_VIEW)
                            webRateIntent.data =
                                Uri.parse("https://play.google.com/store/apps/details?id=com.example.android")
                            // Pinning the package keeps a browser or other app from handling the
                            // link.
                            webRateIntent.setPackage("com.android.vending")
                            activity.startActivity(webRateIntent)
                        }
                    }

                    // Errors from the install check are dropped with no fallback.
                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
        }
    }
}
