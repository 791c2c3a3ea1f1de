/*
 * Gson maps the dashboard answer: CommonModel's status fields plus log_list, whose entries
 * DashBoardAdapter shows one per row.
 */
package com.melnedor.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DashBoardModel extends CommonModel {

    @SerializedName("log_list")
    private ArrayList<LogList> logList;

    public ArrayList<LogList> getLogList() {
        return logList;
    }

    /**
     * One entry of the user's log: what was done and when.
     */
    public static class LogList {
        @SerializedName("activity")
        private String activity;
        @SerializedName("date_time")
        private String dateTime;

        public String getActivity() {
            return activity;
        }

        public String getDateTime() {
            return dateTime;
        }
    }
}
