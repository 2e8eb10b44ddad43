/*
 * Holds the stock-in attributes of one trace record as eight strings with plain getters and
 * setters. Its first four fields (stallNo, operatorName, quantity, unit) match the first four of
 * TraceOutDeliveryBean. Where that class has saleDate and customer fields, this one has
 * purchaseDate and vendor fields.
 */
package com.telnoren.foodsafety.Tools.Model;

import java.io.Serializable;

/*********************************************
 *
 * TraceInBean.java
 * 入库属性 ("purchase")
 *
 *********************************************/
public class TraceInBean implements Serializable {

    String stallNo;
    String operatorName;
    /**
     * quantity and unit are separate strings, so a quantity of "5" means nothing without its unit.
     * quantity is not parsed, so "5.0" and "5" stay different text.
     */
    String quantity;
    String unit;
    /**
     * purchaseDate is kept as given; no date format is enforced.
     */
    String purchaseDate;
    String vendorName;
    String vendorAddr;
    String vendorTel;

    /*********************************************
     * Get and Set method
     ********************************************/

    public String getStallNo() {
        return stallNo;
    }

    public void setStallNo(String stallNo) {
        this.stallNo = stallNo;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public void setPurchaseDate(String purchaseDate) {
        this.purchaseDate = purchaseDate;
    }

    public String getVendorName() {
        return vendorName;
    }

    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    public String getVendorAddr() {
        return vendorAddr;
    }

    public void setVendorAddr(String vendorAddr) {
        this.vendorAddr = vendorAddr;
    }

    public String getVendorTel() {
        return vendorTel;
    }

    public void setVendorTel(String vendorTel) {
        this.vendorTel = vendorTel;
    }

}
