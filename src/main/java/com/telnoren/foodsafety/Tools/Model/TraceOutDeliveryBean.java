/*
 * Holds the stock-out or delivery attributes of one trace record as fourteen strings with plain
 * getters and setters. It shares stallNo, operatorName, quantity and unit with TraceInBean. It
 * adds a sale date, customer details, SKU fields and a block of upstream enterprise details. Each
 * setter stores its argument unchanged, so fields stay null until set.
 */
package com.telnoren.foodsafety.Tools.Model;

import java.io.Serializable;

/*********************************************
 *
 * TraceOutDeliveryBean.java
 * 出库/配送属性 ("sales")
 *
 *********************************************/
public class TraceOutDeliveryBean implements Serializable {

    String stallNo;
    String operatorName;
    String quantity;
    String unit;
    /**
     * saleDate is a plain string, checked neither against TraceInBean's purchaseDate nor against
     * any format.
     */
    String saleDate;
    String customerName;
    String customerAddr;
    String customerTel;
    /**
     * customerType is free text; no fixed set of values is enforced here.
     */
    String customerType;
    /**
     * SKU and SKU_Status are set independently, so a status can still refer to a SKU value that
     * has since been replaced.
     */
    String SKU;
    String SKU_Status;
    /**
     * The upstream enterprise name, address and tel are separate strings on this record. Nothing
     * here ties them to an EnterpriseBean, so they keep whatever was last set.
     */
    String _upstreamEnterpriseName;
    String _upstreamEnterpriseAddr;
    String _upstreamEnterpriseTel;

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

    public String getSaleDate() {
        return saleDate;
    }

    public void setSaleDate(String saleDate) {
        this.saleDate = saleDate;
    }

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public String getCustomerAddr() {
        return customerAddr;
    }

    public void setCustomerAddr(String customerAddr) {
        this.customerAddr = customerAddr;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }

    public String getCustomerType() {
        return customerType;
    }

    public void setCustomerType(String customerType) {
        this.customerType = customerType;
    }

    public String getSKU() {
        return SKU;
    }

    public void setSKU(String SKU) {
        this.SKU = SKU;
    }

    public String getSKU_Status() {
        return SKU_Status;
    }

    public void setSKU_Status(String SKU_Status) {
        this.SKU_Status = SKU_Status;
    }

    /**
     * These accessor names keep the leading underscore, as getSKU_Status keeps its capitals.
     * JavaBeans introspection derives property names from the method names as they stand, so
     * renaming these methods changes those property names.
     */
    public String get_upstreamEnterpriseName() {
        return _upstreamEnterpriseName;
    }

    public void set_upstreamEnterpriseName(String _upstreamEnterpriseName) {
        this._upstreamEnterpriseName = _upstreamEnterpriseName;
    }

    public String get_upstreamEnterpriseAddr() {
        return _upstreamEnterpriseAddr;
    }

    public void set_upstreamEnterpriseAddr(String _upstreamEnterpriseAddr) {
        this._upstreamEnterpriseAddr = _upstreamEnterpriseAddr;
    }

    public String get_upstreamEnterpriseTel() {
        return _upstreamEnterpriseTel;
    }

    public void set_upstreamEnterpriseTel(String _upstreamEnterpriseTel) {
        this._upstreamEnterpriseTel = _upstreamEnterpriseTel;
    }

}
