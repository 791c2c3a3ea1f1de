/*
 * Stand-in for firebase-iid's FirebaseInstanceIdService: its token comes from Google Play
 * services and Google's servers, which this machine lacks. A plain Service that the system binds
 * to nothing; subclasses get onTokenRefresh() when the token changes.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    public void onTokenRefresh() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
