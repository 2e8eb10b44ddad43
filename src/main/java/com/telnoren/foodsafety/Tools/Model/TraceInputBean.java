/*
 * Holds the attributes of one input used in a trace record as six strings with plain accessors,
 * and is Serializable as a whole.
 */
package com.telnoren.foodsafety.Tools.Model;

import java.io.Serializable;

/*********************************************
 *
 * TraceInputBean.java
 * 投入品属性 ("input")
 *
 *********************************************/
public class TraceInputBean implements Serializable {

    String productName;
    /**
     * Unlike TraceInBean, this class has no unit field. Any unit travels inside the quantity text
     * or not at all.
     */
    String quantity;
    String source;
    String usage;
    /**
     * startDate and endDate are independent strings. Nothing checks that endDate is not before
     * startDate, or that either parses as a date.
     */
    String startDate;
    String endDate;

    /*********************************************
     * Get and Set method
     ********************************************/

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

}
