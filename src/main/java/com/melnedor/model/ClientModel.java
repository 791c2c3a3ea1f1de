/*
 * Gson maps the client list answer onto these classes: the fields of CommonModel, then
 * client_list, where each party carries its contact and address details and its own cp_list of
 * concern persons. Each JSON key is bound by @SerializedName, so Java field names may differ from
 * it. AddNewReportActivity reads c_id and company_name for the party spinner and, from each
 * party's cp_list, concerd_person_id and cp_name for the concern spinner.
 */
package com.melnedor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ClientModel extends CommonModel {

    /**
     * Gson leaves this null when the answer has no client_list key.
     */
    @SerializedName("client_list")
    private List<ClientList> clientList;

    public List<ClientList> getClientList() {
        return clientList;
    }

    /**
     * One approved party. Serializable, since the screens hand it on in a Bundle.
     */
    public static class ClientList implements Serializable {
        /**
         * The party id that AddNewReportActivity keeps in company_id and posts with a report.
         */
        @SerializedName("c_id")
        private String cId;
        @SerializedName("company_name")
        private String companyName;
        @SerializedName("company_contact")
        private String companyContact;
        @SerializedName("company_email")
        private String companyEmail;
        @SerializedName("website_url")
        private String websiteUrl;
        @SerializedName("address")
        private String address;
        @SerializedName("comment_box")
        private String commentBox;
        @SerializedName("country_name")
        private String countryName;
        @SerializedName("state_name")
        private String stateName;
        @SerializedName("city_name")
        private String cityName;
        @SerializedName("client_type")
        private String clientType;
        @SerializedName("source_lead")
        private String sourceLead;
        /**
         * Each party carries its own concern persons, so the persons offered depend on the chosen
         * party. CpList is Serializable too, because writing a ClientList into a Bundle also
         * serializes each element of this list.
         */
        @SerializedName("cp_list")
        private List<CpList> cpList;

        public String getCId() {
            return cId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getCompanyContact() {
            return companyContact;
        }

        public String getCompanyEmail() {
            return companyEmail;
        }

        public String getWebsiteUrl() {
            return websiteUrl;
        }

        public String getAddress() {
            return address;
        }

        public String getCommentBox() {
            return commentBox;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getStateName() {
            return stateName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getClientType() {
            return clientType;
        }

        public String getSourceLead() {
            return sourceLead;
        }

        public List<CpList> getCpList() {
            return cpList;
        }

        /**
         * One concern person of the party.
         */
        public static class CpList implements Serializable {
            /**
             * The JSON key is matched exactly, spelling included; a key spelled any other way
             * would leave this id null.
             */
            @SerializedName("concerd_person_id")
            private String concerdPersonId;
            @SerializedName("cp_name")
            private String cpName;
            @SerializedName("designation")
            private String designation;
            @SerializedName("contact_number1")
            private String contactNumber1;
            @SerializedName("contact_number2")
            private String contactNumber2;
            @SerializedName("cp_email")
            private String cpEmail;

            public String getConcerdPersonId() {
                return concerdPersonId;
            }

            public String getCpName() {
                return cpName;
            }

            public String getDesignation() {
                return designation;
            }

            public String getContactNumber1() {
                return contactNumber1;
            }

            public String getContactNumber2() {
                return contactNumber2;
            }

            public String getCpEmail() {
                return cpEmail;
            }
        }
    }
}
