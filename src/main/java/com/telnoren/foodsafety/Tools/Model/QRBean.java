/*
 * Holds one scanned label code with a status and a status text, all strings with plain accessors.
 * It is Serializable, so it can be passed whole.
 */
package com.telnoren.foodsafety.Tools.Model;

import java.io.Serializable;

/*********************************************
 *
 * QRBean.java
 * 扫描的标签二维码
 *
 *********************************************/
public class QRBean implements Serializable {

    String qr;
    /**
     * status and statustext are set separately, so nothing keeps the text in step with the status
     * value.
     */
    String status;
    String statustext;

    /*********************************************
     * Get and Set method
     ********************************************/

    public String getQr() {
        return qr;
    }

    public void setQr(String qr) {
        this.qr = qr;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatustext() {
        return statustext;
    }

    public void setStatustext(String statustext) {
        this.statustext = statustext;
    }

}
