/*
 * Gson maps the report list answer: CommonModel's status fields plus report_list. Each ReportList
 * carries the r_id that EditReportActivity posts back, the party and concern person as display
 * names rather than ids, the message and its date-time.
 */
package com.melnedor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DailyReportModel extends CommonModel {

    @SerializedName("report_list")
    private List<ReportList> reportList;

    public List<ReportList> getReportList() {
        return reportList;
    }

    /**
     * One daily sales report. edit_delete is "yes" while the server lets it be changed.
     */
    public static class ReportList implements Serializable {
        /**
         * All fields are Strings and the class is Serializable, so a ReportList can travel in a
         * Bundle, as EditReportActivity reads it under "ReportListS".
         */
        @SerializedName("r_id")
        private String rId;
        @SerializedName("company_name")
        private String companyName;
        @SerializedName("concered_person")
        private String conceredPerson;
        @SerializedName("message")
        private String message;
        @SerializedName("date_time")
        private String dateTime;
        @SerializedName("edit_delete")
        private String edit_delete;

        public String getRId() {
            return rId;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getConceredPerson() {
            return conceredPerson;
        }

        public String getMessage() {
            return message;
        }

        public String getDateTime() {
            return dateTime;
        }

        public String getEdit_delete() {
            return edit_delete;
        }
    }
}
