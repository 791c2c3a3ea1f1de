/*
 * Gson maps a city list answer: the login status, result code and message inherited from
 * CommonModel, plus city_list as id and name pairs.
 */
package com.melnedor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CityModel extends CommonModel {

    @SerializedName("city_list")
    private List<CityList> cityList;

    public List<CityList> getCityList() {
        return cityList;
    }

    public static class CityList {
        @SerializedName("city_id")
        private String cityId;
        @SerializedName("name")
        private String name;

        public String getCityId() {
            return cityId;
        }

        public String getName() {
            return name;
        }
    }
}
