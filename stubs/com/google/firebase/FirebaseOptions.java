/** Stand-in for Firebase's FirebaseOptions (not served by any registry). */
package com.google.firebase;

public class FirebaseOptions {
    private final String mApiKey;

    FirebaseOptions(String apiKey) {
        mApiKey = apiKey;
    }

    public String getApiKey() {
        return mApiKey;
    }
}
