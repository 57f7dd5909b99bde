/** Stand-in for Firebase's FirebaseApp (not served by any registry): its options hold the api key from the app's "google_api_key" string. */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp sInstance;
    private final FirebaseOptions mOptions;

    private FirebaseApp(FirebaseOptions options) {
        mOptions = options;
    }

    public static FirebaseApp initializeApp(Context context) {
        Context app = context.getApplicationContext();
        int id = app.getResources().getIdentifier("google_api_key", "string", app.getPackageName());
        sInstance = new FirebaseApp(new FirebaseOptions(app.getString(id)));
        return sInstance;
    }

    public static FirebaseApp getInstance() {
        return sInstance;
    }

    public FirebaseOptions getOptions() {
        return mOptions;
    }
}
