/*
 * Holds a partial wake lock and a high-performance Wi-Fi lock, both non-reference-counted, taken
 * together by acquireWifiAndCpu and dropped together by releaseWifiAndCpu.
 */
package com.project.gugu.music.utils;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

/** Keeps the CPU and Wi-Fi awake while playing. */
public class LockManager {
    private final PowerManager.WakeLock mWakeLock;
    private final WifiManager.WifiLock mWifiLock;

    public LockManager(Context context) {
        // Application context, so the system services are not tied to an activity.
        Context app = context.getApplicationContext();
        mWakeLock = ((PowerManager) app.getSystemService(Context.POWER_SERVICE))
                .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "gugu:player");
        mWifiLock = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE))
                .createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "gugu:player");
        // Without reference counting, repeated acquires count as one hold and a single release
        // frees it.
        mWakeLock.setReferenceCounted(false);
        mWifiLock.setReferenceCounted(false);
    }

    public void acquireWifiAndCpu() {
        // No timeout is given, so both locks stay held until releaseWifiAndCpu.
        mWakeLock.acquire();
        mWifiLock.acquire();
    }

    public void releaseWifiAndCpu() {
        // Releases only what is held, so releasing twice or before acquiring does nothing.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        if (mWifiLock.isHeld()) {
            mWifiLock.release();
        }
    }
}
