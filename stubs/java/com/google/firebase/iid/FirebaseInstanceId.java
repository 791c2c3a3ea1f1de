/*
 * Stand-in for firebase-iid's FirebaseInstanceId: the real token comes from Google Play services
 * and Google's servers, absent here. getToken() gives a random token made once per process.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId instance = new FirebaseInstanceId();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }
}
