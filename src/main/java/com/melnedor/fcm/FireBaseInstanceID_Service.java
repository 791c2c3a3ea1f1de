/*
 * Receives Firebase instance ID token refreshes and keeps the newest token in the static field
 * fcm, where other code in the process can read it.
 */
package com.melnedor.fcm;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FireBaseInstanceID_Service extends FirebaseInstanceIdService {
    private static final String TAG = "MyFirebaseIIDService";
    /**
     * Stays null until the first onTokenRefresh in this process. Being static, it is lost when the
     * process ends.
     */
    public static String fcm;
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        fcm=refreshedToken;

    }

    private void sendRegistrationToServer(String token) {
    }
}
