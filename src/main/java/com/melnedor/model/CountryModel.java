/*
 * Gson maps the country answer: CommonModel's status fields plus the array under the key
 * "countries", unlike the _list keys of the other answers, each entry an id and a name.
 */
package com.melnedor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryModel extends CommonModel {

    @SerializedName("countries")
    private List<Country> countries;

    public List<Country> getCountries() {
        return countries;
    }

    public static class Country {
        @SerializedName("id")
        private String id;
        @SerializedName("name")
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
