/*
 * Gson maps the order list answer: CommonModel's status fields plus order_list, each order with
 * its party name, amount, status, order date and ship date, all kept as strings.
 */
package com.melnedor.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OrderListModel extends CommonModel {

    @SerializedName("order_list")
    private List<OrderList> orderList;

    /**
     * Another name for getLogin_status; both return the same inherited value.
     */
    public String getLoginStatus() {
        return getLogin_status();
    }

    public List<OrderList> getOrderList() {
        return orderList;
    }

    public static class OrderList {
        @SerializedName("company_name")
        private String companyName;
        @SerializedName("amount")
        private String amount;
        @SerializedName("order_status")
        private String orderStatus;
        /**
         * The JSON key is ship_date while the field and getter say shiftDate; getShiftDate returns
         * the ship date.
         */
        @SerializedName("ship_date")
        private String shiftDate;
        @SerializedName("order_date")
        private String orderDate;

        public String getCompanyName() {
            return companyName;
        }

        public String getAmount() {
            return amount;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public String getShiftDate() {
            return shiftDate;
        }

        public String getOrderDate() {
            return orderDate;
        }
    }
}
