/*
 * Holds one product or raw-material record as seventeen strings with plain getters and setters,
 * and is Serializable so it can be passed as one object. Setters store the argument unchanged, so
 * fields stay null until set. No value is parsed or validated, numbers and dates included.
 */
package com.telnoren.foodsafety.Tools.Model;

import java.io.Serializable;

/*********************************************
 *
 * ProductRawBean.java
 * 产品/原料
 *
 *********************************************/
public class ProductRawBean implements Serializable {

    /**
     * idx and id are two separate fields, and nothing here derives one from the other. Code that
     * keys on either must set it explicitly.
     */
    String idx;
    String id;
    String status;
    /**
     * enterpriseId is a plain string that this class does not check against any EnterpriseBean id.
     */
    String enterpriseId;
    String code;
    String name;
    String standard;
    /**
     * category and categoryName are set independently. Changing category leaves categoryName
     * describing the old category until it is set too. CategoriesBean also holds a code and a
     * name, but nothing here looks one up.
     */
    String category;
    String categoryName;
    String producerName;
    /**
     * Because barcode stays a String, leading zeros survive; they would be lost if the value were
     * turned into a number.
     */
    String barcode;
    /**
     * guaranteeDays is text, so a caller doing arithmetic must parse it. For example, "30" parses
     * to 30, but "" or null makes Integer.parseInt throw NumberFormatException.
     */
    String guaranteeDays;
    String description;
    /**
     * pictureUrl and pictureBin are independent. Setting one does not clear or refresh the other.
     */
    String pictureUrl;
    String pictureBin;
    String type;
    String updatedOn;

    /*********************************************
     * Get and Set method
     ********************************************/

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStandard() {
        return standard;
    }

    public void setStandard(String standard) {
        this.standard = standard;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getProducerName() {
        return producerName;
    }

    public void setProducerName(String producerName) {
        this.producerName = producerName;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getGuaranteeDays() {
        return guaranteeDays;
    }

    public void setGuaranteeDays(String guaranteeDays) {
        this.guaranteeDays = guaranteeDays;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPictureBin() {
        return pictureBin;
    }

    public void setPictureBin(String pictureBin) {
        this.pictureBin = pictureBin;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

}
