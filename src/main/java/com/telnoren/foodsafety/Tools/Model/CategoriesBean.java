/*
 * Holds one product category as three strings (id, code and name) behind plain getters and
 * setters. It is Serializable, so it can travel whole through Java serialization.
 */
package com.telnoren.foodsafety.Tools.Model;

import java.io.Serializable;

/*********************************************
 *
 * CategoriesBean.java
 * 产品类别
 *
 *********************************************/
public class CategoriesBean implements Serializable {

    /**
     * None of the three fields is checked or given a default. Each stays null until its setter is
     * called.
     */
    String id;
    String code;
    String name;

    /*********************************************
     * Get and Set method
     ********************************************/

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

}
