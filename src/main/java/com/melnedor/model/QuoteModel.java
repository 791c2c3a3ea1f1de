/*
 * Gson maps the quote answer: CommonModel's status fields plus the quote array, each element an
 * object holding its own quote string.
 */
package com.melnedor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class QuoteModel extends CommonModel {

    @SerializedName("quote")
    private List<Quote> quote;

    /**
     * Same value as getLogin_status.
     */
    public String getLoginStatus() {
        return getLogin_status();
    }

    public List<Quote> getQuote() {
        return quote;
    }

    public static class Quote {
        @SerializedName("quote")
        private String quote;

        public String getQuote() {
            return quote;
        }
    }
}
