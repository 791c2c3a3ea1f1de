/*
 * Gson maps the state answer: CommonModel's status fields plus state_list, each entry a state_id
 * and a name; the list stays null when the key is missing.
 */
package com.melnedor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StateModel extends CommonModel {

    @SerializedName("state_list")
    private List<StateList> stateList;

    public List<StateList> getStateList() {
        return stateList;
    }

    public static class StateList {
        @SerializedName("state_id")
        private String stateId;
        @SerializedName("name")
        private String name;

        public String getStateId() {
            return stateId;
        }

        public String getName() {
            return name;
        }
    }
}
