/*
 * Gson maps the login answer. Unlike the other answers it does not extend CommonModel and has no
 * login_status, only result_code and message. user_detail holds the user's id, names, email, type,
 * contact number, login key and view_order.
 */
package com.melnedor.model;

import com.google.gson.annotations.SerializedName;

public class LoginModel {

    @SerializedName("result_code")
    private String resultCode;
    @SerializedName("message")
    private String message;
    /**
     * Gson leaves this null when the answer has no user_detail key.
     */
    @SerializedName("user_detail")
    private UserDetail userDetail;

    public String getResultCode() {
        return resultCode;
    }

    public String getMessage() {
        return message;
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    public static class UserDetail {
        @SerializedName("user_id")
        private String userId;
        @SerializedName("user_firstname")
        private String userFirstname;
        @SerializedName("user_lastname")
        private String userLastname;
        @SerializedName("user_email")
        private String userEmail;
        @SerializedName("user_type")
        private String userType;
        @SerializedName("contact_number")
        private String contactNumber;
        @SerializedName("login_key")
        private String login_key;
        /**
         * The only non-String field: Gson reads view_order as a number and leaves 0 when the key
         * is absent.
         */
        @SerializedName("view_order")
        private int view_order;

        public String getUserId() {
            return userId;
        }

        public String getUserFirstname() {
            return userFirstname;
        }

        public String getUserLastname() {
            return userLastname;
        }

        public String getUserEmail() {
            return userEmail;
        }

        public String getUserType() {
            return userType;
        }

        public String getContactNumber() {
            return contactNumber;
        }

        public String getLogin_key() {
            return login_key;
        }

        public int getView_order() {
            return view_order;
        }
    }
}
