/*
 * Holds one enterprise's record as a flat set of strings: identity and update stamp, a token,
 * several license and certificate documents, region and contact details, a logo and a link
 * template. Every field is a String. Its getter returns the stored reference and its setter stores
 * the argument unchanged, so nothing is parsed, trimmed or validated here and null passes through.
 * Fields start as null, so a reader must handle a value whose setter was never called. The class
 * is Serializable, so a whole record can be passed as one object.
 */
package com.telnoren.foodsafety.Tools.Model;

import java.io.Serializable;

/*********************************************
 *
 * EnterpriseBean.java
 * 企业信息 (enterpriseModel)
 *
 *********************************************/
public class EnterpriseBean implements Serializable {

    /**
     * Nothing in these classes links id to the enterpriseId strings held by ProductRawBean and
     * UserBean. Any match between them is left to callers.
     */
    String id;
    /**
     * updatedOn is a String, not a date type. Ordering or comparing records by it therefore
     * depends on the text format callers store.
     */
    String updatedOn;
    String code;
    String name;
    String alias;
    /**
     * authToken is kept here and on UserBean as two independent fields. Setting one does not
     * change the other.
     */
    String authToken;
    String description;
    /**
     * Each document below is stored as a group of strings: a value or number where present, then a
     * Url, a localUrl and a Bin form. The applicationFile group has no value field. The members of
     * a group are set independently, so a Url can change while localUrl and Bin still describe the
     * earlier file.
     */
    String applicationFileUrl;
    String applicationFilelocalUrl;
    String applicationFileBin;
    /**
     * orgCode takes the value role for the org group, alongside orgUrl, orglocalUrl and orgBin.
     */
    String orgCode;
    String orgUrl;
    String orglocalUrl;
    String orgBin;
    /**
     * license and the four named licenses after it each follow the same value, Url, localUrl and
     * Bin pattern. Adding another license kind in the same shape means four fields and eight
     * accessors.
     */
    String license;
    String licenseUrl;
    String licenselocalUrl;
    String licenseBin;
    String produceLicense;
    String produceLicenseUrl;
    String produceLicenselocalUrl;
    String produceLicenseBin;
    String circulateLicense;
    String circulateLicenseUrl;
    String circulateLicenselocalUrl;
    String circulateLicenseBin;
    String cateringLicense;
    String cateringLicenseUrl;
    String cateringLicenselocalUrl;
    String cateringLicenseBin;
    String foodLicense;
    String foodLicenseUrl;
    String foodLicenselocalUrl;
    String foodLicenseBin;
    /**
     * regionProvince, regionCity and regionDistrict are separate from the province and city fields
     * further down. The class never copies one set into the other, so each must be set on its own.
     */
    String regionProvince;
    String regionCity;
    String regionDistrict;
    /**
     * fieldName, type, status and dataUploadMode are free strings with no allowed values enforced
     * here. Any code that branches on them must agree with whoever fills them on exact spellings.
     */
    String fieldName;
    String type;
    String status;
    String dataUploadMode;
    /**
     * parentId is held as a plain string. Nothing here stops it from equalling this record's own
     * id.
     */
    String parentId;
    /**
     * prdOwner and dataOwner are kept as the raw strings given, with no form checked.
     */
    String prdOwner;
    String dataOwner;
    /**
     * The block from zip to contact is plain text. tel and email are not format-checked, and
     * country, province and city are independent of the region fields above.
     */
    String zip;
    String tel;
    String country;
    String province;
    String city;
    String address;
    String email;
    String contact;
    /**
     * The logo follows the document pattern without a value field. logoUrl, logolocalUrl and
     * logoBin are set independently.
     */
    String logoUrl;
    String logolocalUrl;
    String logoBin;
    /**
     * linkTemplate is stored verbatim; this class neither expands nor checks it.
     */
    String linkTemplate;

    /*********************************************
     * Get and Set method
     ********************************************/

    public String getId() {
        return id;
    }

    /**
     * Each setter replaces the field with the argument and returns nothing. A record is therefore
     * filled by a series of calls, and any field can be left null.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    /**
     * updatedOn changes only through this setter. Calling other setters does not stamp it.
     */
    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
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

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getApplicationFileUrl() {
        return applicationFileUrl;
    }

    public void setApplicationFileUrl(String applicationFileUrl) {
        this.applicationFileUrl = applicationFileUrl;
    }

    public String getApplicationFilelocalUrl() {
        return applicationFilelocalUrl;
    }

    public void setApplicationFilelocalUrl(String applicationFilelocalUrl) {
        this.applicationFilelocalUrl = applicationFilelocalUrl;
    }

    public String getApplicationFileBin() {
        return applicationFileBin;
    }

    public void setApplicationFileBin(String applicationFileBin) {
        // A Bin field takes whatever string is passed, of any length. Nothing here encodes it,
        // decodes it or checks that it matches the Url of the same group.
        this.applicationFileBin = applicationFileBin;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getOrgUrl() {
        return orgUrl;
    }

    public void setOrgUrl(String orgUrl) {
        this.orgUrl = orgUrl;
    }

    public String getOrglocalUrl() {
        return orglocalUrl;
    }

    public void setOrglocalUrl(String orglocalUrl) {
        this.orglocalUrl = orglocalUrl;
    }

    public String getOrgBin() {
        return orgBin;
    }

    public void setOrgBin(String orgBin) {
        this.orgBin = orgBin;
    }

    public String getLicense() {
        return license;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public String getLicenseUrl() {
        return licenseUrl;
    }

    public void setLicenseUrl(String licenseUrl) {
        this.licenseUrl = licenseUrl;
    }

    public String getLicenselocalUrl() {
        return licenselocalUrl;
    }

    public void setLicenselocalUrl(String licenselocalUrl) {
        this.licenselocalUrl = licenselocalUrl;
    }

    public String getLicenseBin() {
        return licenseBin;
    }

    public void setLicenseBin(String licenseBin) {
        this.licenseBin = licenseBin;
    }

    public String getProduceLicense() {
        return produceLicense;
    }

    public void setProduceLicense(String produceLicense) {
        this.produceLicense = produceLicense;
    }

    public String getProduceLicenseUrl() {
        return produceLicenseUrl;
    }

    public void setProduceLicenseUrl(String produceLicenseUrl) {
        this.produceLicenseUrl = produceLicenseUrl;
    }

    public String getProduceLicenselocalUrl() {
        return produceLicenselocalUrl;
    }

    public void setProduceLicenselocalUrl(String produceLicenselocalUrl) {
        this.produceLicenselocalUrl = produceLicenselocalUrl;
    }

    public String getProduceLicenseBin() {
        return produceLicenseBin;
    }

    public void setProduceLicenseBin(String produceLicenseBin) {
        this.produceLicenseBin = produceLicenseBin;
    }

    public String getCirculateLicense() {
        return circulateLicense;
    }

    public void setCirculateLicense(String circulateLicense) {
        this.circulateLicense = circulateLicense;
    }

    public String getCirculateLicenseUrl() {
        return circulateLicenseUrl;
    }

    public void setCirculateLicenseUrl(String circulateLicenseUrl) {
        this.circulateLicenseUrl = circulateLicenseUrl;
    }

    public String getCirculateLicenselocalUrl() {
        return circulateLicenselocalUrl;
    }

    public void setCirculateLicenselocalUrl(String circulateLicenselocalUrl) {
        this.circulateLicenselocalUrl = circulateLicenselocalUrl;
    }

    public String getCirculateLicenseBin() {
        return circulateLicenseBin;
    }

    public void setCirculateLicenseBin(String circulateLicenseBin) {
        this.circulateLicenseBin = circulateLicenseBin;
    }

    public String getCateringLicense() {
        return cateringLicense;
    }

    public void setCateringLicense(String cateringLicense) {
        this.cateringLicense = cateringLicense;
    }

    public String getCateringLicenseUrl() {
        return cateringLicenseUrl;
    }

    public void setCateringLicenseUrl(String cateringLicenseUrl) {
        this.cateringLicenseUrl = cateringLicenseUrl;
    }

    public String getCateringLicenselocalUrl() {
        return cateringLicenselocalUrl;
    }

    public void setCateringLicenselocalUrl(String cateringLicenselocalUrl) {
        this.cateringLicenselocalUrl = cateringLicenselocalUrl;
    }

    public String getCateringLicenseBin() {
        return cateringLicenseBin;
    }

    public void setCateringLicenseBin(String cateringLicenseBin) {
        this.cateringLicenseBin = cateringLicenseBin;
    }

    public String getFoodLicense() {
        return foodLicense;
    }

    public void setFoodLicense(String foodLicense) {
        this.foodLicense = foodLicense;
    }

    public String getFoodLicenseUrl() {
        return foodLicenseUrl;
    }

    public void setFoodLicenseUrl(String foodLicenseUrl) {
        this.foodLicenseUrl = foodLicenseUrl;
    }

    public String getFoodLicenselocalUrl() {
        return foodLicenselocalUrl;
    }

    public void setFoodLicenselocalUrl(String foodLicenselocalUrl) {
        this.foodLicenselocalUrl = foodLicenselocalUrl;
    }

    public String getFoodLicenseBin() {
        return foodLicenseBin;
    }

    public void setFoodLicenseBin(String foodLicenseBin) {
        this.foodLicenseBin = foodLicenseBin;
    }

    public String getRegionProvince() {
        return regionProvince;
    }

    public void setRegionProvince(String regionProvince) {
        this.regionProvince = regionProvince;
    }

    public String getRegionCity() {
        return regionCity;
    }

    public void setRegionCity(String regionCity) {
        this.regionCity = regionCity;
    }

    public String getRegionDistrict() {
        return regionDistrict;
    }

    public void setRegionDistrict(String regionDistrict) {
        this.regionDistrict = regionDistrict;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // type is stored as-is, with no mapping to a fixed set of kinds.
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDataUploadMode() {
        return dataUploadMode;
    }

    public void setDataUploadMode(String dataUploadMode) {
        this.dataUploadMode = dataUploadMode;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPrdOwner() {
        return prdOwner;
    }

    public void setPrdOwner(String prdOwner) {
        this.prdOwner = prdOwner;
    }

    public String getDataOwner() {
        return dataOwner;
    }

    public void setDataOwner(String dataOwner) {
        this.dataOwner = dataOwner;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getLogolocalUrl() {
        return logolocalUrl;
    }

    public void setLogolocalUrl(String logolocalUrl) {
        this.logolocalUrl = logolocalUrl;
    }

    public String getLogoBin() {
        return logoBin;
    }

    public void setLogoBin(String logoBin) {
        this.logoBin = logoBin;
    }

    public String getLinkTemplate() {
        return linkTemplate;
    }

    public void setLinkTemplate(String linkTemplate) {
        this.linkTemplate = linkTemplate;
    }

}
