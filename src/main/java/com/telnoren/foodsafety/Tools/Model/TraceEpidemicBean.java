/*
 * Plain serializable bean for a food-safety event's description, time and handling measure, all
 * kept as unchecked strings. TraceDataBean fills and writes it with fastjson under the "epidemic"
 * key, so its getter and setter names decide the JSON property names.
 */
package com.telnoren.foodsafety.Tools.Model;

import java.io.Serializable;

/*********************************************
 *
 * TraceEpidemicBean.java
 * 安全事件
 *
 *********************************************/
public class TraceEpidemicBean implements Serializable {


    //******************************************
    //事件情况描述
    String situation;

    //事件发生时间
    String happenDate;
    //处理措施
    String measure;

    /*********************************************
     * Get and Set method
     ********************************************/

    public String getSituation() {
        return situation;
    }

    public void setSituation(String situation) {
        this.situation = situation;
    }

    public String getHappenDate() {
        return happenDate;
    }

    public void setHappenDate(String happenDate) {
        this.happenDate = happenDate;
    }

    public String getMeasure() {
        return measure;
    }

    public void setMeasure(String measure) {
        this.measure = measure;
    }



}
