package com.melnedor.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer every call shares: login_status "yes" while the session holds, result_code "1" on
 * success, and the server's message.
 */
public class CommonModel {

    @SerializedName("login_status")
    private String login_status;
    @SerializedName("result_code")
    private String resultCode;
    @SerializedName("message")
    private String message;

    public String getLogin_status() {
        return login_status;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }
}
