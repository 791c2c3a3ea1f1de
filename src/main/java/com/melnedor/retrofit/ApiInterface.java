/*
 * Declares the backend's endpoints for Retrofit. Each method posts a URL-encoded form to a path
 * relative to the client's base URL and returns a Call that does nothing until it is executed or
 * enqueued; the reply body is parsed into the named model. Session calls take the stored user id,
 * the login key and the key from Utils.encode, while three write calls take a whole field map
 * instead. The country, state and city lists chain, each request carrying an id picked from the
 * list before it.
 */
package com.melnedor.retrofit;

import com.melnedor.model.CityModel;
import com.melnedor.model.ClientModel;
import com.melnedor.model.ClientTypeModel;
import com.melnedor.model.CommonModel;
import com.melnedor.model.CountryModel;
import com.melnedor.model.DailyReportModel;
import com.melnedor.model.DashBoardModel;
import com.melnedor.model.LoginModel;
import com.melnedor.model.OrderListModel;
import com.melnedor.model.QuoteModel;
import com.melnedor.model.SourceLeadModel;
import com.melnedor.model.StateModel;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * Every call the app makes to the backend. Each is a form post; all but login carry the user id
 * and the login key of the session.
 */
public interface ApiInterface {

    /**
     * Sends no user id or login key, since no session exists yet. The tests show that a success
     * stores the user id, name, view_order and a new login key, while a result_code of "0" shows
     * the server's message and stores nothing, even when user details come back.
     */
    @FormUrlEncoded
    @POST("login")
    Call<LoginModel> getLoginData(@Field("email") String email, @Field("password") String password,
                                  @Field("encrypt_key") String encrypt_key, @Field("device_token") String device_token,
                                  @Field("device_type") String device_type);

    @FormUrlEncoded
    @POST("quote")
    Call<QuoteModel> getQuote(@Field("user_id") String user_id, @Field("encrypt_key") String encrypt_key,
                              @Field("login_key") String login_key);

    /**
     * The tests show that when the server refuses the login key sent here, the app clears the
     * stored user and returns to login.
     */
    @FormUrlEncoded
    @POST("dashboard")
    Call<DashBoardModel> getDashBoardData(@Field("user_id") String user_id, @Field("encrypt_key") String encrypt_key,
                                          @Field("login_key") String login_key);

    @FormUrlEncoded
    @POST("client_list")
    Call<ClientModel> getClient(@Field("user_id") String user_id, @Field("encrypt_key") String encrypt_key,
                                @Field("login_key") String login_key);

    @FormUrlEncoded
    @POST("country_list")
    Call<CountryModel> getCountryData(@Field("user_id") String user_id, @Field("encrypt_key") String encrypt_key,
                                      @Field("login_key") String login_key);

    /**
     * All arguments are plain strings bound by position, so swapping country_id and login_key at a
     * call site still compiles and sends the wrong form.
     */
    @FormUrlEncoded
    @POST("state_list")
    Call<StateModel> getStateData(@Field("user_id") String user_id, @Field("encrypt_key") String encrypt_key,
                                  @Field("country_id") String country_id, @Field("login_key") String login_key);

    /**
     * Takes the state id chosen from the state list; the same positional care as getStateData
     * applies.
     */
    @FormUrlEncoded
    @POST("city_list")
    Call<CityModel> getCityData(@Field("user_id") String user_id, @Field("encrypt_key") String encrypt_key,
                                @Field("state_id") String state_id, @Field("login_key") String login_key);

    @FormUrlEncoded
    @POST("client_type_list")
    Call<ClientTypeModel> getClientType(@Field("user_id") String user_id, @Field("encrypt_key") String encrypt_key,
                                        @Field("login_key") String login_key);

    @FormUrlEncoded
    @POST("source_lead_list")
    Call<SourceLeadModel> getSourceLead(@Field("user_id") String user_id, @Field("encrypt_key") String encrypt_key,
                                        @Field("login_key") String login_key);

    /**
     * The map must itself carry the session fields (user_id, encrypt_key, login_key) along with
     * the party fields; contact persons go in indexed keys such as cp_name[0] and designation[0].
     */
    @FormUrlEncoded
    @POST("add_client")
    Call<CommonModel> addClient(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("update_client")
    Call<CommonModel> updateClient(@FieldMap Map<String, String> params);

    /**
     * The only call here that sends no encrypt_key.
     */
    @FormUrlEncoded
    @POST("order_list")
    Call<OrderListModel> getOrderList(@Field("user_id") String user_id, @Field("login_key") String login_key);

    @FormUrlEncoded
    @POST("add_order")
    Call<CommonModel> addNewOrder(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("report_list")
    Call<DailyReportModel> getReports(@Field("user_id") String user_id, @Field("encrypt_key") String encrypt_key,
                                      @Field("login_key") String login_key);

    /**
     * The form field names c_id and concerd_person_id must keep their spelling as written here.
     */
    @FormUrlEncoded
    @POST("add_report")
    Call<CommonModel> addReport(@Field("user_id") String user_id, @Field("encrypt_key") String encrypt_key,
                                @Field("c_id") String c_id, @Field("concerd_person_id") String concerd_person_id,
                                @Field("message") String message, @Field("login_key") String login_key);

    @FormUrlEncoded
    @POST("edit_report")
    Call<CommonModel> editReport(@Field("user_id") String user_id, @Field("encrypt_key") String encrypt_key,
                                 @Field("r_id") String r_id, @Field("message") String message,
                                 @Field("login_key") String login_key);

    @FormUrlEncoded
    @POST("delete_report")
    Call<CommonModel> deleteReport(@Field("user_id") String user_id, @Field("encrypt_key") String encrypt_key,
                                   @Field("r_id") String r_id, @Field("login_key") String login_key);
}
