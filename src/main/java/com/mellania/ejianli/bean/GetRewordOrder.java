/*
 * Wraps a single order record whose fields are all strings, dates, amounts and statuses included;
 * it holds no list and no logic.
 */
package com.mellania.ejianli.bean;

import java.io.Serializable;

public class GetRewordOrder implements Serializable
{
    public Order order;

    public class Order implements Serializable{
        public String reword_send_pay_date;
        public String reword_status;
        public String reword_out_trade_no;
        /**
         * Amounts such as pay_total_amount, reword_back_amount and unit_reword_amount are text, so
         * they must be parsed before any sum or comparison, and a null or non-numeric value has to
         * be handled at that point.
         */
        public String pay_total_amount;
        public String reword_type;
        public String project_group_name;
        public String opt;
        public String reword_order_id;
        public String opt_id;
        public String unit_reword_out_trade_no;
        public String pay_out_trade_no;
        public String unit_reword_send_pay_date;
        public String model;
        public String reword_back_amount;
        public String pay_status;
        public String opt_name;
        public String unit_reword_amount;
        public String unit_reword_status;
        public String timeoutExpress;
        public String pay_create_time;
        public String pay_send_pay_date;
    }
}
