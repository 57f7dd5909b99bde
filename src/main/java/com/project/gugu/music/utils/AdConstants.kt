/*
 * Holds the AdMob ad unit ids in a companion object. @JvmField exposes each one as a plain static
 * field, so Java reads it without a getter, and because each is a var it can be reassigned at
 * runtime.
 */
package com.project.gugu.music.utils

class AdConstants {
    companion object {
        /**
         * Admob开屏广告 id
         */
        @JvmField
        var ADMOB_OPEN = "YOUR_ADMOB_OPEN_AD_UNIT_ID"

        /**
         * Admob Banner id
         */
        @JvmField
        var ADMOB_BANNER = "YOUR_ADMOB_BANNER_AD_UNIT_ID"

        /**
         * Admob 插页广告 id
         */
        @JvmField
        var ADMOB_INTERSTITIAL = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID"

        /**
         * AdmobReward 激励视频广告 id
         */
        @JvmField
        var ADMOB_REWARDED = "YOUR_ADMOB_REWARDED_AD_UNIT_ID"
        /**
         * The three native slots are separate fields, so each can be set on its own.
         */
        @JvmField
        var ADMOB_NATIVE_01 = "YOUR_ADMOB_NATIVE_AD_UNIT_ID"
        @JvmField
        var ADMOB_NATIVE_02 = "YOUR_ADMOB_NATIVE_AD_UNIT_ID"
        @JvmField
        var ADMOB_NATIVE_03 = "YOUR_ADMOB_NATIVE_AD_UNIT_ID"

    }

}
