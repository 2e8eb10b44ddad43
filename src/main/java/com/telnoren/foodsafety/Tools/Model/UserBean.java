/*
 * Holds one user's account record as strings with plain getters and setters: id, login name,
 * password, token, enterprise link, contact and personal details, and a status. Besides the
 * field-by-field setters, copy overwrites every field at once from another instance. An existing
 * object held elsewhere can thus take on another user's values without being replaced.
 */
package com.telnoren.foodsafety.Tools.Model;

import java.io.Serializable;

/*********************************************
 *
 * UserBean.java
 * 用户信息 (userinfo)
 *
 *********************************************/
public class UserBean implements Serializable {

    String id;
    String username;
    /**
     * password is kept exactly as the string given. Nothing in this class hashes, masks or clears
     * it, and copy carries it over with the rest.
     */
    String password;
    String authToken;
    String enterpriseId;
    String email;
    String mobile;
    String firstName;
    String lastName;
    /**
     * birthday is a string with no enforced format.
     */
    String birthday;
    String status;

    /*********************************************
     * Get and Set method
     ********************************************/

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    // Copies every field of another user into this one (the account switch).
    public void copy(UserBean other) {
        // other must not be null; otherwise this first read throws NullPointerException before any
        // field changes. Each assignment shares the other object's String references, which is
        // enough because Strings are immutable. A field added to the class must also be added
        // here, or it keeps its old value after copy.
        id = other.id;
        username = other.username;
        password = other.password;
        authToken = other.authToken;
        enterpriseId = other.enterpriseId;
        email = other.email;
        mobile = other.mobile;
        firstName = other.firstName;
        lastName = other.lastName;
        birthday = other.birthday;
        status = other.status;
    }

}
