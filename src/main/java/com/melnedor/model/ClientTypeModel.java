/*
 * Gson maps the client type answer: CommonModel's status fields plus client_type_list, each entry
 * an id and the type's display text.
 */
package com.melnedor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ClientTypeModel extends CommonModel {

    @SerializedName("client_type_list")
    private List<ClientTypeList> clientTypeList;

    public List<ClientTypeList> getClientTypeList() {
        return clientTypeList;
    }

    public static class ClientTypeList {
        @SerializedName("client_type_id")
        private String clientTypeId;
        @SerializedName("client_type")
        private String clientType;

        public String getClientTypeId() {
            return clientTypeId;
        }

        public String getClientType() {
            return clientType;
        }
    }
}
