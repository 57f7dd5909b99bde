/** Stand-in for Google Mobile Ads' ResponseInfo (not served by any registry): each local ad gets a fresh response id. */
package com.google.android.gms.ads;

import java.util.UUID;

public class ResponseInfo {
    private final String mResponseId = UUID.randomUUID().toString();

    public String getResponseId() {
        return mResponseId;
    }
}
