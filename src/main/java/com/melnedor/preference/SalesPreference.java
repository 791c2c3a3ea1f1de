/*
 * Keeps the logged-in user's session in the private "SALES_PREFS" file: id, name, email, type,
 * contact number, login key and a view-order number. Each setter commits immediately, and the
 * string getters return "" when a value was never stored. DSRFragment reads the user id and login
 * key for each server request, and logout wipes everything.
 */
package com.melnedor.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class SalesPreference {

    private static final String USER_PREFS = "SALES_PREFS";

    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    public SalesPreference(Context context)
    {
        this.appSharedPrefs = context.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }


    /**
     * These fields are the preference keys themselves, not the stored values.
     */
    private String userID = "User_Id";
    private String userName = "User_NAME";
    private String userEmail = "User_Email";
    private String userType = "User_TYPE";
    private String userContactNo = "User_CONTACT_NO";
    private String Loginkey = "LOGIN_KEY";
    private String ViewOrder="ViewOrder";

    public void logout(){
        // Clears every key in the file, including the view order, so all getters return their
        // defaults afterward.
        prefsEditor.clear().commit();
    }

    public void setUserId(String user_id){
        prefsEditor.putString(userID, user_id).commit();
    }
    public String getUserId(){
        // The empty-string default means "no logged-in user" to callers that check it.
        return appSharedPrefs.getString(userID,"");
    }

    public void setUserName(String user_name){
        prefsEditor.putString(userName, user_name).commit();
    }
    public String getUserName(){
        return appSharedPrefs.getString(userName,"");
    }

    public void setUserEmail(String user_email){
        prefsEditor.putString(userEmail, user_email).commit();
    }
    public String getUserEmail(){
        return appSharedPrefs.getString(userEmail,"");
    }

    public void setUserType(String user_type){
        prefsEditor.putString(userType, user_type).commit();
    }
    public String getUserType(){
        return appSharedPrefs.getString(userType,"");
    }

    public void setUserContactNo(String user_contact_no){
        prefsEditor.putString(userContactNo, user_contact_no).commit();
    }
    public String getUserContactNo(){
        return appSharedPrefs.getString(userContactNo,"");
    }


    public void setLoginKey(String Loginkey){
        // this.Loginkey is the key field; the parameter has the same name and holds the value, so
        // dropping "this." would use the value as its own key.
        prefsEditor.putString(this.Loginkey, Loginkey).commit();
    }
    public String getLoginKey(){
        return appSharedPrefs.getString(Loginkey,"");
    }

    public void setViewOrder(int viewOrderkey){
        prefsEditor.putInt(ViewOrder, viewOrderkey).commit();
    }
    public int getViewOrder(){
        // Returns 0 when no view order has been saved.
        return appSharedPrefs.getInt(ViewOrder,0);
    }

}
