/*
 * Gson maps the source lead answer: CommonModel's status fields plus source_lead_list, each entry
 * an id and its display text; the list stays null when the key is missing.
 */
package com.melnedor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SourceLeadModel extends CommonModel {

    @SerializedName("source_lead_list")
    private List<SourceLeadList> sourceLeadList;

    public List<SourceLeadList> getSourceLeadList() {
        return sourceLeadList;
    }

    public static class SourceLeadList {
        @SerializedName("source_lead_id")
        private String sourceLeadId;
        @SerializedName("source_lead")
        private String sourceLead;

        public String getSourceLeadId() {
            return sourceLeadId;
        }

        public String getSourceLead() {
            return sourceLead;
        }
    }
}
