/*
 * Wraps the UMP ConsentInformation for the app in a single lazily created instance. The two
 * properties read the consent state live on each access. gatherConsent requests a consent-info
 * update and reports completion to a listener.
 */
package com.project.gugu.music.app

import android.app.Activity
import android.content.Context
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/** Gathers the user's consent for ads once per app and tells whether ads may be requested. */
class GoogleMobileAdsConsentManager private constructor(context: Context) {
    private val consentInformation: ConsentInformation = UserMessagingPlatform.getConsentInformation(context)

    fun interface OnConsentGatheringCompleteListener {
        fun consentGatheringComplete(error: FormError?)
    }

    val isConsentFormAvailable: Boolean
        get() = consentInformation.isConsentFormAvailable

    val canRequestAds: Boolean
        get() = consentInformation.canRequestAds()

    fun gatherConsent(activity: Activity, onConsentGatheringCompleteListener: OnConsentGatheringCompleteListener) {
        // The listener is called from the update's completion lambda with a null error.
        consentInformation.requestConsentInfoUpdate(activity) {
            onConsentGatheringCompleteListener.consentGatheringComplete(null)
        }
    }

    companion object {
        @Volatile
        private var instance: GoogleMobileAdsConsentManager? = null

        /**
         * Double-checked locking on the volatile field means only the first caller's context is
         * used; contexts passed later are ignored.
         */
        fun getInstance(context: Context): GoogleMobileAdsConsentManager =
            instance ?: synchronized(this) {
                instance ?: GoogleMobileAdsConsentManager(context).also { instance = it }
            }
    }
}
