/*
 * Sends the user to this app's listing in the Play Store app. The check that the store package is
 * installed runs on an IO thread, and the result is delivered on the main thread, where the view
 * intent is started.
 */
package app.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

class StoreRater {
    companion object {
        // Opens the store listing once the Play Store app is found installed
        fun rateApp(activity: Activity) {
            // The emitter sends one result and never completes; subscribeOn moves the package
            // check onto the IO scheduler.
            Observable.create { emitter: ObservableEmitter<Boolean> ->
                emitter.onNext(
                    ActivityHolder.isPackageInstalled(
                        activity, "com.android.vending"
                    )
                )
            }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Boolean> {
                    override fun onSubscribe(d: Disposable) {
                    }

                    override fun onNext(isInstalled: Boolean) {
                        // If the store app is missing, nothing happens.
                        if (isInstalled) {
                            val webRateIntent = Intent(Intent.ACTION_VIEW)
                            webRateIntent.data =
                                Uri.parse("https://play.google.com/store/apps/details?id=com.example.android")
                            // Limiting the intent to the Play Store package keeps browsers from
                            // handling the link.
                            webRateIntent.setPackage("com.android.vending")
                            activity.startActivity(webRateIntent)
                        }
                    }

                    // Any exception from the installation check ends here and is dropped, so the
                    // user sees no feedback.
                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
        }
    }
}
