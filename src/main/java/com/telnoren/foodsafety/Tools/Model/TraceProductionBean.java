/*
 * Plain serializable bean for a record's production section: producer, date, batch, quantity and
 * unit, origin, channel, and several certificate groups. TraceDataBean creates and writes it with
 * fastjson under the "production" key. fastjson matches JSON properties to these getter and setter
 * names, so renaming an accessor changes which property is read or written. Every value is a
 * String, and nothing here parses, checks or relates the values to one another.
 */
package com.telnoren.foodsafety.Tools.Model;

import java.io.Serializable;

/*********************************************
 *
 * TraceProductionBean.java
 * 生产属性
 *
 *********************************************/
public class TraceProductionBean implements Serializable {


    //******************************************
    //生产企业名称
    String producerName;

    //食品生产日期
    String productionDate;

    //食品生产批次编号
    String batch;

    //单位
    String unit;

    //数量
    String quantity;

    //原产国
    String origin;

    //生产国检验检疫证书号
    String certNoOfOrigin;

    //生产国检验检疫证书链接
    String certNoOfOriginUrl;

    //生产国检验检疫证书照片
    String certNoOfOriginBin;

    //本国检验检疫证书号
    String certNoOfQuarantine;

    //本国检验检疫证书链接
    String certNoOfQuarantineUrl;

    //本国检验检疫证书照片
    String certNoOfQuarantineBin;

    //质量证明书
    String certOfQuality;
    //质量证明书链接
    String certOfQualityUrl;
    //质量证明书图片
    String certOfQualityBin;

    //通道标识
    String channel;

    //产地
    String originArea;

    //进口食品境外生产企业注册证书编号
    String certificationNo;

    //进口食品境外生产企业注册证书编号链接
    String certificationNoUrl;
    //进口食品境外生产企业注册证书图片
    String certificationNoBin;



    /*********************************************
     * Get and Set method
     ********************************************/

    public String getProducerName() {
        // No check is made on the value; null and empty strings are stored as given.
        return producerName;
    }

    public void setProducerName(String producerName) {
        this.producerName = producerName;
    }


    public String getProductionDate() {
        // Kept as text in whatever format the JSON carried; nothing parses or compares it as a
        // date.
        return productionDate;
    }

    public void setProductionDate(String productionDate) {
        this.productionDate = productionDate;
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }


    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getCertNoOfOrigin() {
        // The certificate fields come in groups of three, number, Url and Bin, each with its own
        // accessor pair; setting one never changes the others.
        return certNoOfOrigin;
    }

    public void setCertNoOfOrigin(String certNoOfOrigin) {
        this.certNoOfOrigin = certNoOfOrigin;
    }


    public String getCertNoOfOriginUrl() {return certNoOfOriginUrl; }

    public void setCertNoOfOriginUrl(String certNoOfOriginUrl) {
        this.certNoOfOriginUrl = certNoOfOriginUrl;
    }

    public String getCertNoOfOriginBin() {
        return certNoOfOriginBin;
    }

    public void setCertNoOfOriginBin(String certNoOfOriginBin) {
        this.certNoOfOriginBin = certNoOfOriginBin;
    }


    public String getCertNoOfQuarantine() {
        return certNoOfQuarantine;
    }

    public void setCertNoOfQuarantine(String certNoOfQuarantine) {
        this.certNoOfQuarantine = certNoOfQuarantine;
    }

    public String getCertNoOfQuarantineUrl() {
        return certNoOfQuarantineUrl;
    }

    public void setCertNoOfQuarantineUrl(String certNoOfQuarantineUrl) {
        this.certNoOfQuarantineUrl = certNoOfQuarantineUrl;
    }
    public String getCertNoOfQuarantineBin() {
        return certNoOfQuarantineBin;
    }

    public void setCertNoOfQuarantineBin(String certNoOfQuarantineBin) {
        this.certNoOfQuarantineBin = certNoOfQuarantineBin;
    }
    public String getCertOfQuality() {
        return certOfQuality;
    }

    public void setCertOfQuality(String certOfQuality) {
        this.certOfQuality = certOfQuality;
    }

    public String getCertOfQualityUrl() {
        return certOfQualityUrl;
    }

    public void setCertOfQualityUrl(String certOfQualityUrl) {this.certOfQualityUrl = certOfQualityUrl;}

    public String getCertOfQualityBin() {
        return certOfQualityBin;
    }

    public void setCertOfQualityBin(String certOfQualityBin) {
        this.certOfQualityBin = certOfQualityBin;
    }

    public String getQuantity() {
        // Stored as a string, so "12.5" stays text; any arithmetic is left to the caller and must
        // pair it with unit.
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUnit() {
        return unit;
    }

    /**
     * No conversion happens between unit and quantity; they are stored side by side as given.
     */
    public void setUnit(String unit) {this.unit = unit;}



    public String getChannel() {
        // Passed through unchanged, with no check against a fixed set of channel values.
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getOriginArea() {
        return originArea;
    }

    public void setOriginArea(String originArea) {this.originArea = originArea;}

    /**
     * 进口食品生产企业注册证号
     */
    public String getCertificationNo(){ return certificationNo;}
    /**
     * Like the other certificate groups, this number is independent of its Url and Bin companions
     * below.
     */
    public void setCertificationNo(String certificationNo){this.certificationNo = certificationNo;}

    /**
     * 进口食品生产企业注册证号链接
     */
    public String getCertificationNoUrl(){ return certificationNoUrl;}
    public void setCertificationNoUrl(String certificationNoUrl){this.certificationNoUrl = certificationNoUrl;}

    /**
     * 进口食品生产企业注册证号图片
     */
    public String getCertificationNoBin(){ return certificationNoBin;}
    /**
     * Stored as given, like every other field in this bean; nothing here loads or checks what the
     * value refers to.
     */
    public void setCertificationNoBin(String certificationNoBin){this.certificationNoBin = certificationNoBin;}
}
