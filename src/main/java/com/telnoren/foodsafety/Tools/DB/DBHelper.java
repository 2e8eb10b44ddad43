/*
 * Static methods move data between the shared in-memory beans, JSON arrays from the server, and
 * the local SQLite tables for users, the enterprise, products, categories and trace records. Each
 * public method opens its own connection from the SqliteDB it is given and closes it in a finally
 * block, so callers never clean up a connection. Several methods read or replace the shared
 * pParameters.userBean and pParameters.enterpriseBean and also set the HttpHeader user or auth
 * token, so the user should be loaded before enterprise methods that read its token. Server rows
 * go into main tables keyed by server ids with updated_on stamps, while local edits wait in the
 * *_upload tables, where a local idx keys device-created rows. Errors are caught and printed, then
 * reported as false, -1 or null instead of being thrown.
 */
package com.telnoren.foodsafety.Tools.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.telnoren.foodsafety.Tools.Model.CategoriesBean;
import com.telnoren.foodsafety.Tools.Model.EnterpriseBean;
import com.telnoren.foodsafety.Tools.Model.ProductRawBean;
import com.telnoren.foodsafety.Tools.Model.TraceDataBean;
import com.telnoren.foodsafety.Tools.Model.TraceEpidemicBean;
import com.telnoren.foodsafety.Tools.Model.TraceInBean;
import com.telnoren.foodsafety.Tools.Model.TraceInputBean;
import com.telnoren.foodsafety.Tools.Model.TraceOutDeliveryBean;
import com.telnoren.foodsafety.Tools.Model.TraceProductionBean;
import com.telnoren.foodsafety.Tools.Model.UserBean;
import com.telnoren.foodsafety.Tools.Restful.HttpHeader;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.pParameters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

// Static helpers that save and load enterprise records in the local SQLite database.
public class DBHelper {
    //region enterprise info saving

    public static Boolean SaveEnterpriseInfo(SqliteDB sqliteDB, String info){
        // Parses the enterprise JSON into the shared pParameters.enterpriseBean, then inserts or
        // updates its fs_enterprise row by id. pParameters.userBean must already be loaded: the
        // header step at the end reads its token, and without the bean that step throws after the
        // row is written, so the method returns false even though the row changed. logo_local_url
        // is not in the values below, so a write here leaves whatever SaveEnterpriseImageLocal
        // stored in it.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // The shared bean is replaced before any database work, so it holds the new data even
            // when a later step fails and the method returns false. Malformed JSON throws here and
            // lands in the catch.
            pParameters.enterpriseBean = JSON.parseObject(info, EnterpriseBean.class);
            db = sqliteDB.getWritableDatabase();
            // Only updated_on is fetched, because it alone decides below whether an existing row
            // is rewritten.
            cursor = db.query("fs_enterprise",new String []{"updated_on"},"id=?",new String[]{pParameters.enterpriseBean.getId()},null,null, null);
            ContentValues values = new ContentValues();
            values.put("updated_on", pParameters.enterpriseBean.getUpdatedOn());
            values.put("code", pParameters.enterpriseBean.getCode());
            values.put("name", pParameters.enterpriseBean.getName());
            values.put("alias", pParameters.enterpriseBean.getAlias());
            values.put("auth_token", pParameters.enterpriseBean.getAuthToken());
            values.put("description", pParameters.enterpriseBean.getDescription());
            values.put("application_file_url", pParameters.enterpriseBean.getApplicationFileUrl());
            // Each insert or update resets the local file path columns to empty;
            // SaveEnterpriseImageLocal later stores a path in each of them.
            values.put("application_file_local_url", "");
            values.put("org_code", pParameters.enterpriseBean.getOrgCode());
            values.put("org_url", pParameters.enterpriseBean.getOrgUrl());
            values.put("org_local_url", "");
            values.put("license", pParameters.enterpriseBean.getLicense());
            values.put("license_url", pParameters.enterpriseBean.getLicenseUrl());
            values.put("license_local_url", "");
            values.put("produce_license", pParameters.enterpriseBean.getProduceLicense());
            values.put("produce_license_url", pParameters.enterpriseBean.getProduceLicenseUrl());
            values.put("produce_license_local_url", "");
            values.put("circulate_license", pParameters.enterpriseBean.getCirculateLicense());
            values.put("circulate_license_url", pParameters.enterpriseBean.getCirculateLicenseUrl());
            values.put("circulate_license_local_url", "");
            values.put("catering_license", pParameters.enterpriseBean.getCateringLicense());
            values.put("catering_license_url", pParameters.enterpriseBean.getCateringLicenseUrl());
            values.put("catering_license_local_url", "");
            values.put("food_license", pParameters.enterpriseBean.getFoodLicense());
            values.put("food_license_url", pParameters.enterpriseBean.getFoodLicenseUrl());
            values.put("food_license_local_url", "");
            values.put("region_province", pParameters.enterpriseBean.getRegionProvince());
            values.put("region_city", pParameters.enterpriseBean.getRegionCity());
            values.put("region_district", pParameters.enterpriseBean.getRegionDistrict());
            values.put("field_name", pParameters.enterpriseBean.getFieldName());
            values.put("type", pParameters.enterpriseBean.getType());
            values.put("status", pParameters.enterpriseBean.getStatus());
            values.put("data_upload_mode", pParameters.enterpriseBean.getDataUploadMode());
            values.put("parent_id", pParameters.enterpriseBean.getParentId());
            values.put("zip", pParameters.enterpriseBean.getZip());
            values.put("tel", pParameters.enterpriseBean.getTel());
            values.put("country", pParameters.enterpriseBean.getCountry());
            values.put("province", pParameters.enterpriseBean.getProvince());
            values.put("city", pParameters.enterpriseBean.getCity());
            values.put("address", pParameters.enterpriseBean.getAddress());
            values.put("email", pParameters.enterpriseBean.getEmail());
            values.put("contact", pParameters.enterpriseBean.getContact());
            values.put("logo_url", pParameters.enterpriseBean.getLogoUrl());
            values.put("link_template", pParameters.enterpriseBean.getLinkTemplate());
            values.put("prdOwner", pParameters.enterpriseBean.getPrdOwner());
            values.put("dataOwner", pParameters.enterpriseBean.getDataOwner());
            // The stamps are compared as text, not as numbers. Stored "100" with incoming "100"
            // skips the write; incoming "101", or any other differing text, rewrites the row.
            // TextUtils.equals counts two nulls as equal.
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                if(!TextUtils.equals(cursor.getString(0), pParameters.enterpriseBean.getUpdatedOn())){
                    if(-1==db.update("fs_enterprise",values,"id=?",new String[]{pParameters.enterpriseBean.getId()})){
                        return false;
                    }
                }
            }
            else{
                // id is added only on the insert path; the update path finds the row through the
                // where clause instead.
                values.put("id", pParameters.enterpriseBean.getId());
                if(-1==db.insert("fs_enterprise",null,values)){
                    return false;
                }
            }
            // The header token is built from the enterprise id and the user's token. It is set on
            // both paths, including when the stored row was already current and nothing was
            // written.
            HttpHeader.getInstance().set_AUTH_TOKEN(Functions.genAUTHToken(pParameters.enterpriseBean.getId(),pParameters.userBean.getAuthToken()));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }

        return false;
    }

    //endregion

    //region enterprise info loading

    public static Boolean LoadEnterpriseInfo(SqliteDB sqliteDB, String id){
        // Rebuilds the shared pParameters.enterpriseBean from the fs_enterprise row with the given
        // id. The shared bean is replaced with an empty one before the query, so when the id is
        // not found or the read fails, callers see a blank enterprise and the method returns
        // false. On a hit it also sets the auth token header, which reads pParameters.userBean, so
        // that bean must be loaded first.
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            pParameters.enterpriseBean=new EnterpriseBean();
            db = sqliteDB.getReadableDatabase();
            // A null column list selects every column, so each getColumnIndex lookup below can
            // find its column by name.
            cursor = db.query("fs_enterprise", null, "id=?", new String[]{id}, null, null, null);
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                // The id comes from the argument and not the row, since the query already matched
                // on it.
                pParameters.enterpriseBean.setId(id);
                pParameters.enterpriseBean.setUpdatedOn(cursor.getString(cursor.getColumnIndex("updated_on")));
                pParameters.enterpriseBean.setCode(cursor.getString(cursor.getColumnIndex("code")));
                pParameters.enterpriseBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                pParameters.enterpriseBean.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
                pParameters.enterpriseBean.setAuthToken(cursor.getString(cursor.getColumnIndex("auth_token")));
                pParameters.enterpriseBean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                pParameters.enterpriseBean.setApplicationFileUrl(cursor.getString(cursor.getColumnIndex("application_file_url")));
                pParameters.enterpriseBean.setApplicationFilelocalUrl(cursor.getString(cursor.getColumnIndex("application_file_local_url")));
                pParameters.enterpriseBean.setOrgCode(cursor.getString(cursor.getColumnIndex("org_code")));
                pParameters.enterpriseBean.setOrgUrl(cursor.getString(cursor.getColumnIndex("org_url")));
                pParameters.enterpriseBean.setOrglocalUrl(cursor.getString(cursor.getColumnIndex("org_local_url")));
                pParameters.enterpriseBean.setLicense(cursor.getString(cursor.getColumnIndex("license")));
                pParameters.enterpriseBean.setLicenseUrl(cursor.getString(cursor.getColumnIndex("license_url")));
                pParameters.enterpriseBean.setLicenselocalUrl(cursor.getString(cursor.getColumnIndex("license_local_url")));
                pParameters.enterpriseBean.setProduceLicense(cursor.getString(cursor.getColumnIndex("produce_license")));
                pParameters.enterpriseBean.setProduceLicenseUrl(cursor.getString(cursor.getColumnIndex("produce_license_url")));
                pParameters.enterpriseBean.setProduceLicenselocalUrl(cursor.getString(cursor.getColumnIndex("produce_license_local_url")));
                pParameters.enterpriseBean.setCirculateLicense(cursor.getString(cursor.getColumnIndex("circulate_license")));
                pParameters.enterpriseBean.setCirculateLicenseUrl(cursor.getString(cursor.getColumnIndex("circulate_license_url")));
                pParameters.enterpriseBean.setCirculateLicenselocalUrl(cursor.getString(cursor.getColumnIndex("circulate_license_local_url")));
                pParameters.enterpriseBean.setCateringLicense(cursor.getString(cursor.getColumnIndex("catering_license")));
                pParameters.enterpriseBean.setCateringLicenseUrl(cursor.getString(cursor.getColumnIndex("catering_license_url")));
                pParameters.enterpriseBean.setCateringLicenselocalUrl(cursor.getString(cursor.getColumnIndex("catering_license_local_url")));
                pParameters.enterpriseBean.setFoodLicense(cursor.getString(cursor.getColumnIndex("food_license")));
                pParameters.enterpriseBean.setFoodLicenseUrl(cursor.getString(cursor.getColumnIndex("food_license_url")));
                pParameters.enterpriseBean.setFoodLicenselocalUrl(cursor.getString(cursor.getColumnIndex("food_license_local_url")));
                pParameters.enterpriseBean.setRegionProvince(cursor.getString(cursor.getColumnIndex("region_province")));
                pParameters.enterpriseBean.setRegionCity(cursor.getString(cursor.getColumnIndex("region_city")));
                pParameters.enterpriseBean.setRegionDistrict(cursor.getString(cursor.getColumnIndex("region_district")));
                pParameters.enterpriseBean.setFieldName(cursor.getString(cursor.getColumnIndex("field_name")));
                pParameters.enterpriseBean.setType(cursor.getString(cursor.getColumnIndex("type")));
                pParameters.enterpriseBean.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                pParameters.enterpriseBean.setDataUploadMode(cursor.getString(cursor.getColumnIndex("data_upload_mode")));
                pParameters.enterpriseBean.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
                pParameters.enterpriseBean.setZip(cursor.getString(cursor.getColumnIndex("zip")));
                pParameters.enterpriseBean.setTel(cursor.getString(cursor.getColumnIndex("tel")));
                pParameters.enterpriseBean.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                pParameters.enterpriseBean.setProvince(cursor.getString(cursor.getColumnIndex("province")));
                pParameters.enterpriseBean.setCity(cursor.getString(cursor.getColumnIndex("city")));
                pParameters.enterpriseBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                pParameters.enterpriseBean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                pParameters.enterpriseBean.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                pParameters.enterpriseBean.setLogoUrl(cursor.getString(cursor.getColumnIndex("logo_url")));
                // logo_local_url is read here but is not written by SaveEnterpriseInfo.
                // SaveEnterpriseImageLocal is the method in this class that stores it.
                pParameters.enterpriseBean.setLogolocalUrl(cursor.getString(cursor.getColumnIndex("logo_local_url")));
                pParameters.enterpriseBean.setLinkTemplate(cursor.getString(cursor.getColumnIndex("link_template")));
                pParameters.enterpriseBean.setPrdOwner(cursor.getString(cursor.getColumnIndex("prdOwner")));
                pParameters.enterpriseBean.setDataOwner(cursor.getString(cursor.getColumnIndex("dataOwner")));
                // The token is set only on a hit; a miss leaves the header as it was.
                HttpHeader.getInstance().set_AUTH_TOKEN(Functions.genAUTHToken(pParameters.enterpriseBean.getId(),pParameters.userBean.getAuthToken()));
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    //endregion
   public static Boolean SaveEnterpriseImageLocal(SqliteDB sqliteDB,String type){
       // Copies one local image path from the shared enterprise bean into the matching *_local_url
       // column of that enterprise's fs_enterprise row. The caller sets the path on
       // pParameters.enterpriseBean first, and the row is matched by that bean's id. The type
       // string is mapped to an index 0 to 7, and the index then picks the column and getter. For
       // example, "getImage_license" gives 3, which writes license_local_url from
       // getLicenselocalUrl().
       SQLiteDatabase db = null;
       try {
           int imageType=-1;
           // Without a loaded enterprise there is no id to match, so the method returns before it
           // opens the database.
           if(pParameters.enterpriseBean==null){
                   return false;
               }
               db = sqliteDB.getWritableDatabase();
               ContentValues values = new ContentValues();
               // An unrecognised type leaves imageType at -1 and values empty. SQLiteDatabase.update
               // rejects empty values with an exception, so the method returns false. A null type
               // also ends in the catch block.
               switch (type){
                   case "getImage_logo":{
                       imageType=0;
                       break;
                   }
                   case "getImage_applicationfile":{
                       imageType=1;
                       break;
                   }
                   case "getImage_org":{
                       imageType=2;
                       break;
                   }
                   case "getImage_license":{
                       imageType=3;
                       break;
                   }
                   case "getImage_produce":{
                       imageType=4;
                       break;
                   }
                   case "getImage_circulate":{
                       imageType=5;
                       break;
                   }
                   case "getImage_catering":{
                       imageType=6;
                       break;
                   }
                   case "getImage_food":{
                       imageType=7;
                       break;
                   }
               }
               // Adding an image type needs a case in both switches: one maps the string to an
               // index, and the other maps the index to a column.
               switch (imageType){
                   case 0:{
                       values.put("logo_local_url", pParameters.enterpriseBean.getLogolocalUrl());
                       break;
                   }
                   case 1:{
                       values.put("application_file_local_url", pParameters.enterpriseBean.getApplicationFilelocalUrl());
                       break;
                   }
                   case 2:{
                       values.put("org_local_url", pParameters.enterpriseBean.getOrglocalUrl());
                       break;
                   }
                   case 3:{
                       values.put("license_local_url", pParameters.enterpriseBean.getLicenselocalUrl());
                       break;
                   }
                   case 4:{
                       values.put("produce_license_local_url", pParameters.enterpriseBean.getProduceLicenselocalUrl());
                       break;
                   }
                   case 5:{
                       values.put("circulate_license_local_url", pParameters.enterpriseBean.getCirculateLicenselocalUrl());
                       break;
                   }
                   case 6:{
                       values.put("catering_license_local_url", pParameters.enterpriseBean.getCateringLicenselocalUrl());
                       break;
                   }
                   case 7:{
                       values.put("food_license_local_url", pParameters.enterpriseBean.getFoodLicenselocalUrl());
                       break;
                   }
               }
               // If no row has this id, the update changes zero rows. That is not -1, so the
               // method still returns true.
               if(-1==db.update("fs_enterprise",values,"id=?",new String[]{pParameters.enterpriseBean.getId()})){
                   return false;
               }
           return true;
       } catch (Exception e) {
           e.printStackTrace();
       } finally {
           if (db != null) {
               db.close();
           }
       }
       return false;
   }

    /**
     * Stores a pending copy of the given enterprise in fs_enterprise_upload for the current user
     * and replaces any earlier pending copy. The row key is the pair of
     * pParameters.enterpriseBean's id and pParameters.userBean's username, not the argument's id,
     * so both shared beans must be loaded. An existing copy is replaced by a delete followed by an
     * insert, so every listed column is rewritten, including those the bean leaves null, and
     * unlisted columns go back to their defaults.
     */
    public static Boolean SaveUnUploadEnterpriseInfo(SqliteDB sqliteDB, EnterpriseBean enterpriseBean){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = sqliteDB.getWritableDatabase();

            ContentValues values = new ContentValues();
            // The same id and username pair is used in this existence check, in the delete and in
            // the id put below, so all three always refer to the same row.
            cursor = db.query("fs_enterprise_upload",new String []{"id"},"id=? and username=?",new String[]{pParameters.enterpriseBean.getId(),pParameters.userBean.getUsername()},null,null, null);
            values.put("username", pParameters.userBean.getUsername());
            values.put("code", enterpriseBean.getCode());
            values.put("name", enterpriseBean.getName());
            values.put("alias", enterpriseBean.getAlias());
            values.put("description", enterpriseBean.getDescription());
            values.put("application_file_url", enterpriseBean.getApplicationFileUrl());
            values.put("application_file_local_url", enterpriseBean.getApplicationFilelocalUrl());
            values.put("org_code", enterpriseBean.getOrgCode());
            values.put("org_url", enterpriseBean.getOrgUrl());
            values.put("org_local_url", enterpriseBean.getOrglocalUrl());
            values.put("license", enterpriseBean.getLicense());
            values.put("license_url", enterpriseBean.getLicenseUrl());
            values.put("license_local_url", enterpriseBean.getLicenselocalUrl());
            values.put("produce_license", enterpriseBean.getProduceLicense());
            values.put("produce_license_url", enterpriseBean.getProduceLicenseUrl());
            values.put("produce_license_local_url", enterpriseBean.getProduceLicenselocalUrl());
            values.put("circulate_license", enterpriseBean.getCirculateLicense());
            values.put("circulate_license_url", enterpriseBean.getCirculateLicenseUrl());
            values.put("circulate_license_local_url", enterpriseBean.getCirculateLicenselocalUrl());
            values.put("catering_license", enterpriseBean.getCateringLicense());
            values.put("catering_license_url", enterpriseBean.getCateringLicenseUrl());
            values.put("catering_license_local_url", enterpriseBean.getCateringLicenselocalUrl());
            values.put("food_license", enterpriseBean.getFoodLicense());
            values.put("food_license_url", enterpriseBean.getFoodLicenseUrl());
            values.put("food_license_local_url", enterpriseBean.getFoodLicenselocalUrl());
            values.put("region_province", enterpriseBean.getRegionProvince());
            values.put("region_city", enterpriseBean.getRegionCity());
            values.put("region_district", enterpriseBean.getRegionDistrict());
            values.put("field_name", enterpriseBean.getFieldName());
            values.put("type", enterpriseBean.getType());
            values.put("status", enterpriseBean.getStatus());
            values.put("data_upload_mode", enterpriseBean.getDataUploadMode());
            values.put("zip", enterpriseBean.getZip());
            values.put("tel", enterpriseBean.getTel());
            values.put("country", enterpriseBean.getCountry());
            values.put("province", enterpriseBean.getProvince());
            values.put("city", enterpriseBean.getCity());
            values.put("address", enterpriseBean.getAddress());
            values.put("email", enterpriseBean.getEmail());
            values.put("contact", enterpriseBean.getContact());
            values.put("logo_url", enterpriseBean.getLogoUrl());
            values.put("logo_local_url", enterpriseBean.getLogolocalUrl());
            values.put("link_template", enterpriseBean.getLinkTemplate());
            values.put("parent_id", enterpriseBean.getParentId());
            values.put("prdOwner", enterpriseBean.getPrdOwner());
            values.put("dataOwner", enterpriseBean.getDataOwner());
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                // The cursor's row only shows that a copy exists; none of its values are read
                // before the delete.
                if(-1==db.delete("fs_enterprise_upload","id=? and username=?",new String[]{pParameters.enterpriseBean.getId(),pParameters.userBean.getUsername()})){
                    return false;
                }
            }
            // The id put here serves the fresh insert and the re-insert after a delete alike.
            values.put("id", pParameters.enterpriseBean.getId());
            if(-1==db.insert("fs_enterprise_upload",null,values)){
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }

        }

        return false;
    }
    /**
     * Reads back the pending enterprise copy for an id and username pair, as
     * SaveUnUploadEnterpriseInfo writes it. Unlike LoadEnterpriseInfo, it builds a new bean,
     * leaves the shared beans and headers untouched, and returns null when there is no such row or
     * the read fails.
     */
    public static EnterpriseBean LoadUnUploadEnterpriseInfo(SqliteDB db_helper, String enterprise_id, String username) {
        EnterpriseBean enterpriseBean = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = db_helper.getReadableDatabase();
            cursor = db.query("fs_enterprise_upload", null, "id=? and username=?", new String[]{enterprise_id, username},
                    null, null, null);
            // Only the first matching row is used; the id is taken from the argument, not read
            // from the row.
            if (cursor.getCount() > 0) {
                enterpriseBean = new EnterpriseBean();
                cursor.moveToFirst();
                enterpriseBean.setId(enterprise_id);
                enterpriseBean.setCode(cursor.getString(cursor.getColumnIndex("code")));
                enterpriseBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                enterpriseBean.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
                enterpriseBean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                enterpriseBean.setApplicationFileUrl(cursor.getString(cursor.getColumnIndex("application_file_url")));
                enterpriseBean.setApplicationFilelocalUrl(cursor.getString(cursor.getColumnIndex("application_file_local_url")));
                enterpriseBean.setOrgCode(cursor.getString(cursor.getColumnIndex("org_code")));
                enterpriseBean.setOrgUrl(cursor.getString(cursor.getColumnIndex("org_url")));
                enterpriseBean.setOrglocalUrl(cursor.getString(cursor.getColumnIndex("org_local_url")));
                enterpriseBean.setLicense(cursor.getString(cursor.getColumnIndex("license")));
                enterpriseBean.setLicenseUrl(cursor.getString(cursor.getColumnIndex("license_url")));
                enterpriseBean.setLicenselocalUrl(cursor.getString(cursor.getColumnIndex("license_local_url")));
                enterpriseBean.setProduceLicense(cursor.getString(cursor.getColumnIndex("produce_license")));
                enterpriseBean.setProduceLicenseUrl(cursor.getString(cursor.getColumnIndex("produce_license_url")));
                enterpriseBean.setProduceLicenselocalUrl(cursor.getString(cursor.getColumnIndex("produce_license_local_url")));
                enterpriseBean.setCirculateLicense(cursor.getString(cursor.getColumnIndex("circulate_license")));
                enterpriseBean.setCirculateLicenseUrl(cursor.getString(cursor.getColumnIndex("circulate_license_url")));
                enterpriseBean.setCirculateLicenselocalUrl(cursor.getString(cursor.getColumnIndex("circulate_license_local_url")));
                enterpriseBean.setCateringLicense(cursor.getString(cursor.getColumnIndex("catering_license")));
                enterpriseBean.setCateringLicenseUrl(cursor.getString(cursor.getColumnIndex("catering_license_url")));
                enterpriseBean.setCateringLicenselocalUrl(cursor.getString(cursor.getColumnIndex("catering_license_local_url")));
                enterpriseBean.setFoodLicense(cursor.getString(cursor.getColumnIndex("food_license")));
                enterpriseBean.setFoodLicenseUrl(cursor.getString(cursor.getColumnIndex("food_license_url")));
                enterpriseBean.setFoodLicenselocalUrl(cursor.getString(cursor.getColumnIndex("food_license_local_url")));
                enterpriseBean.setRegionProvince(cursor.getString(cursor.getColumnIndex("region_province")));
                enterpriseBean.setRegionCity(cursor.getString(cursor.getColumnIndex("region_city")));
                enterpriseBean.setRegionDistrict(cursor.getString(cursor.getColumnIndex("region_district")));
                enterpriseBean.setFieldName(cursor.getString(cursor.getColumnIndex("field_name")));
                enterpriseBean.setType(cursor.getString(cursor.getColumnIndex("type")));
                enterpriseBean.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                enterpriseBean.setDataUploadMode(cursor.getString(cursor.getColumnIndex("data_upload_mode")));
                enterpriseBean.setZip(cursor.getString(cursor.getColumnIndex("zip")));
                enterpriseBean.setTel(cursor.getString(cursor.getColumnIndex("tel")));
                enterpriseBean.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                enterpriseBean.setProvince(cursor.getString(cursor.getColumnIndex("province")));
                enterpriseBean.setCity(cursor.getString(cursor.getColumnIndex("city")));
                enterpriseBean.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                enterpriseBean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                enterpriseBean.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                enterpriseBean.setLogoUrl(cursor.getString(cursor.getColumnIndex("logo_url")));
                enterpriseBean.setLogolocalUrl(cursor.getString(cursor.getColumnIndex("logo_local_url")));
                enterpriseBean.setLinkTemplate(cursor.getString(cursor.getColumnIndex("link_template")));
                enterpriseBean.setParentId(cursor.getString(cursor.getColumnIndex("parent_id")));
                enterpriseBean.setPrdOwner(cursor.getString(cursor.getColumnIndex("prdOwner")));
                enterpriseBean.setDataOwner(cursor.getString(cursor.getColumnIndex("dataOwner")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db!=null) db.close();
        }
        return enterpriseBean;
    }

    /**
     * Removes the pending enterprise copy for the shared enterprise id and current username. The
     * delete runs only when the query finds a row, so having nothing to delete still returns true.
     * If either shared bean is missing, the call throws and returns false.
     */
    public static Boolean DeleteUnUploadEnterpriseInfo(SqliteDB db_helper) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = db_helper.getWritableDatabase();
            cursor = db.query("fs_enterprise_upload", new String[]{"id"}, "id=? and username=?",
                    new String[]{pParameters.enterpriseBean.getId(),pParameters.userBean.getUsername()}, null, null, null);
            // The query only decides whether to delete; moveToFirst does not affect the delete,
            // which uses its own where clause.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int ret= db.delete("fs_enterprise_upload", "id=? and username=?",
                        new String[]{pParameters.enterpriseBean.getId(),pParameters.userBean.getUsername()});
                if (-1 == ret) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db!=null) db.close();
        }
        return false;
    }

    /**
     * Writes only the current user's auth_token to the fs_user row with the same username. If no
     * row has that username, the update changes nothing and the method still returns true.
     */
    public static Boolean SaveUserInfoToken(SqliteDB db_helper) {
        SQLiteDatabase db = null;
        try {
            db = db_helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("auth_token", pParameters.userBean.getAuthToken());
            if (-1 == db.update("fs_user", values, "username=?",
                    new String[]{pParameters.userBean.getUsername()})) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (db != null) db.close();
        }
        return false;
    }
    /**
     * Makes the user in the login JSON the single active user. It parses the JSON into
     * pParameters.userBean, clears status on every fs_user row, then inserts or updates this
     * user's row with status 1. A non-null username or token argument replaces the parsed value. A
     * null passwd keeps the stored password on update and leaves it unset on insert. On success,
     * the HttpHeader user is set to the username.
     */
    public static Boolean SaveUserInfo(SqliteDB db_helper, String json, String username, String passwd, String token) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // The shared bean is replaced before any write, so the parsed user stays in
            // pParameters even if a later step fails.
            pParameters.userBean = JSON.parseObject(json, UserBean.class);
            if (null != username) {
                pParameters.userBean.setUsername(username);
            }
            if(null != token){
                pParameters.userBean.setAuthToken(token);
            }
            db = db_helper.getWritableDatabase();
            // Whether this username already has a row decides between update and insert further
            // down.
            cursor = db.query("fs_user", new String[]{"username"}, "username=?",
                    new String[]{pParameters.userBean.getUsername()}, null, null, null);
            // Clear the active flag on every stored user; only this user gets status 1 below
            ContentValues values = new ContentValues();
            values.put("status", 0);
            // No transaction wraps these writes. If a later step fails after this reset, no row
            // keeps status 1, and LoadUserInfo then finds no active user.
            if (-1 == db.update("fs_user", values, null, null)) {
                return false;
            }

            // values still holds status 0 from the reset; the user columns are added to it, and
            // the status is switched to 1 below.
            if (null != passwd) {
                values.put("password", passwd);
            }
            values.put("id", pParameters.userBean.getId());
            values.put("auth_token", pParameters.userBean.getAuthToken());
            values.put("enterprise_id", pParameters.userBean.getEnterpriseId());
            values.put("email", pParameters.userBean.getEmail());
            values.put("mobile", pParameters.userBean.getMobile());
            values.put("first_name", pParameters.userBean.getFirstName());
            values.put("last_name", pParameters.userBean.getLastName());
            // The birthday is converted by Functions.timeStamp2Date and written back into the
            // shared bean as well, so callers read the converted form afterwards.
            String date = pParameters.userBean.getBirthday();
            date = Functions.timeStamp2Date(date);
            pParameters.userBean.setBirthday(date);
            values.put("birthday", pParameters.userBean.getBirthday());
            // Removing and re-putting status replaces the 0 from the reset, so only this user's
            // row gets 1 while all the others keep 0.
            values.remove("status");
            values.put("status", 1);
            if (cursor.getCount() > 0) {
                if (-1 == db.update("fs_user", values, "username=?",
                        new String[]{pParameters.userBean.getUsername()})) {
                    return false;
                }
            } else {
                // username is added only for inserts; updates find the row by it in the where
                // clause.
                values.put("username", pParameters.userBean.getUsername());
                if (-1 == db.insert("fs_user", null, values)) {
                    return false;
                }
            }
            // The header user is set only after the row is written, so a failed write leaves it
            // unchanged.
            HttpHeader.getInstance().set_user(pParameters.userBean.getUsername());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return false;
    }

    /**
     * Writes the profile fields of the shared user bean to its fs_user row by username, leaving
     * id, token, enterprise and status unchanged. A null passwd keeps the stored password. The
     * birthday is written as the bean holds it, with no conversion.
     */
    public static Boolean UpdateUserInfo(SqliteDB db_helper, String passwd) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = db_helper.getWritableDatabase();
            cursor = db.query("fs_user", new String[]{"username"}, "username=?",
                    new String[]{pParameters.userBean.getUsername()}, null, null, null);
            ContentValues values = new ContentValues();
            if (null != passwd) {
                values.put("password", passwd);
            }
            values.put("email", pParameters.userBean.getEmail());
            values.put("mobile", pParameters.userBean.getMobile());
            values.put("first_name", pParameters.userBean.getFirstName());
            values.put("last_name", pParameters.userBean.getLastName());
            values.put("birthday", pParameters.userBean.getBirthday());
            // A username with no row changes zero rows and still returns true.
            if (-1 == db.update("fs_user", values, "username=?",
                    new String[]{pParameters.userBean.getUsername()})) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return false;
    }

    /**
     * Marks the user already in pParameters.userBean as the only active one and leaves its other
     * columns as stored. Every row's status is set to 0, then the row with this username is set to
     * 1. If no row has that username, no user ends up active, yet the method still returns true
     * and sets the HttpHeader user.
     */
    public static Boolean SaveUserInfo(SqliteDB db_helper) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = db_helper.getWritableDatabase();
            cursor = db.query("fs_user", new String[]{"username"}, "username=?",
                    new String[]{pParameters.userBean.getUsername()}, null, null, null);
            ContentValues values = new ContentValues();
            values.put("status", 0);
            if (-1 == db.update("fs_user", values, null, null)) {
                return false;
            }

            // The same ContentValues is reused and holds only status, so the second update changes
            // that column alone.
            values.remove("status");
            values.put("status", 1);
            if (-1 == db.update("fs_user", values, "username=?",
                    new String[]{pParameters.userBean.getUsername()})) {
                return false;
            }
            HttpHeader.getInstance().set_user(pParameters.userBean.getUsername());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return false;
    }
    /**
     * Loads the active user, the fs_user row with status 1, into pParameters.userBean and sets the
     * HttpHeader user from it. If several rows have status 1, the first row the cursor returns is
     * used.
     */
    public static Boolean LoadUserInfo(SqliteDB db_helper) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // The bean is replaced before the query, so with no active row or on an error the
            // shared user is empty and the method returns false.
            pParameters.userBean = new UserBean();
            db = db_helper.getReadableDatabase();
            cursor = db.query("fs_user", null, "status=?",
                    new String[]{"1"}, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                pParameters.userBean.setId(cursor.getString(cursor.getColumnIndex("id")));
                pParameters.userBean.setAuthToken(cursor.getString(cursor.getColumnIndex("auth_token")));
                pParameters.userBean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                pParameters.userBean.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                pParameters.userBean.setEnterpriseId(cursor.getString(cursor.getColumnIndex("enterprise_id")));
                pParameters.userBean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                pParameters.userBean.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                pParameters.userBean.setFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
                pParameters.userBean.setLastName(cursor.getString(cursor.getColumnIndex("last_name")));
                pParameters.userBean.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
                pParameters.userBean.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                HttpHeader.getInstance().set_user(pParameters.userBean.getUsername());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();

        }
        return false;
    }
    /**
     * Returns every fs_user row as a UserBean, stored password included, in the order SQLite
     * returns them, since no sort is requested. An empty table gives an empty list.
     */
    public static List<UserBean>  LoadAllUserInfo(SqliteDB db_helper) {
        List<UserBean> userBeanList = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = db_helper.getReadableDatabase();
            cursor = db.query("fs_user", null, null,
                    null, null, null, null);
            userBeanList = new ArrayList<>();
            // moveToNext starts before the first row, so each row is visited once, and an empty
            // cursor skips the loop.
            while (cursor.moveToNext()) {
                UserBean userBean = new UserBean();
                userBean.setId(cursor.getString(cursor.getColumnIndex("id")));
                userBean.setAuthToken(cursor.getString(cursor.getColumnIndex("auth_token")));
                userBean.setUsername(cursor.getString(cursor.getColumnIndex("username")));
                userBean.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                userBean.setEnterpriseId(cursor.getString(cursor.getColumnIndex("enterprise_id")));
                userBean.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                userBean.setMobile(cursor.getString(cursor.getColumnIndex("mobile")));
                userBean.setFirstName(cursor.getString(cursor.getColumnIndex("first_name")));
                userBean.setLastName(cursor.getString(cursor.getColumnIndex("last_name")));
                userBean.setBirthday(cursor.getString(cursor.getColumnIndex("birthday")));
                userBean.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                userBeanList.add(userBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure partway through discards the rows read so far and returns null, not a
            // partial list.
            userBeanList = null;
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return userBeanList;

    }
    /**
     * Deletes the fs_user row for this username. Deleting zero rows still returns true. If that
     * row was the active user, LoadUserInfo finds no active user afterwards.
     */
    public static Boolean DeleteUserInfo(SqliteDB db_helper, String username) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = db_helper.getWritableDatabase();
            if (-1 == db.delete("fs_user", "username=?", new String[]{username})) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return false;
    }

    /**
     * Merges a JSON array of products from the server into fs_product_raw for one enterprise, all
     * in one transaction. Each element is keyed by id, enterprise_id and code. A new key is
     * inserted, and an existing row is overwritten only when the incoming updated_on is
     * numerically larger. The result counts rows inserted or updated, so 0 means nothing changed.
     * A failed write or any exception gives -1 and rolls back every row written earlier in the
     * call.
     */
    public static int SaveProductList(SqliteDB db_helper, String json_data, String enterprise_id) {
        int ret = 0;
        // update_on holds the stored stamp and current_on the incoming one for the element being
        // compared; both are reset for each existing row.
        long update_on=0;
        long current_on=0;
        SQLiteDatabase db = null;
        Cursor cursor= null;
        try {
            db = db_helper.getWritableDatabase();
            // endTransaction in the finally block commits only if setTransactionSuccessful was
            // reached and otherwise rolls back the whole batch.
            db.beginTransaction();
            // A response that is not a JSON array throws here before any write, and the method
            // returns -1.
            JSONArray jsonArray = new JSONArray(json_data);
            for(int i=0; i<jsonArray.length();i++) {
                ProductRawBean productRawBean = JSON.parseObject(jsonArray.getString(i), ProductRawBean.class);
                // Elements that parse to null are skipped and do not change the count.
                if(null==productRawBean){
                    continue;
                }
                ContentValues values = new ContentValues();
                // enterprise_id comes from the argument, not the JSON, so every row of the batch
                // is filed under that enterprise.
                values.put("enterprise_id", enterprise_id);
                values.put("code", productRawBean.getCode());
                values.put("name", productRawBean.getName());
                values.put("type", productRawBean.getType());
                values.put("standard", productRawBean.getStandard());
                values.put("category", productRawBean.getCategory());
                values.put("producer_name", productRawBean.getProducerName());
                values.put("barcode", productRawBean.getBarcode());
                values.put("guarantee_days", productRawBean.getGuaranteeDays());
                values.put("description", productRawBean.getDescription());
                values.put("picture_url", productRawBean.getPictureUrl());
                values.put("updated_on", productRawBean.getUpdatedOn());
                // The previous entry's cursor is closed before the next one is opened.
                if (cursor != null)
                    cursor.close();
                cursor = db.query("fs_product_raw", new String[]{"updated_on"}, "id=? and enterprise_id=? and code=?",
                        new String[]{productRawBean.getId(),enterprise_id,productRawBean.getCode()}, null, null, null);
                // No row with this id, enterprise and code means an insert; id is put only on this
                // path because updates match it in the where clause.
                if (cursor.getCount() <= 0) {
                    values.put("id", productRawBean.getId());
                    if (-1 == db.insert("fs_product_raw", null, values)) {
                        ret = -1;
                        break;
                    }else{
                        ret++;
                    }
                }else{
                    // Only overwrite the stored row when the incoming one is newer
                    cursor.moveToFirst();
                    try {
                        // A stored stamp that is null or not a number counts as 0, so any larger
                        // incoming stamp replaces that row.
                        update_on = Long.parseLong(cursor.getString(0));
                    }catch (Exception e){
                       update_on = 0L;
                        e.printStackTrace();
                    }

                    try {
                        current_on = Long.parseLong(productRawBean.getUpdatedOn());
                    }catch (Exception e){
                        current_on = 0L;
                        e.printStackTrace();
                    }
                    // Equal stamps are skipped. For example, stored 1500 with incoming 1600
                    // updates the row and adds 1 to the count. Incoming 1500, or an unparsable
                    // value treated as 0, leaves the row and the count unchanged.
                    if(current_on> update_on) {
                        int upret = db.update("fs_product_raw", values, "id=? and enterprise_id=? and code=?",
                                new String[]{productRawBean.getId(), enterprise_id, productRawBean.getCode()});
                        if (-1 == upret) {
                            ret = -1;
                            break;
                        } else {
                            ret++;
                        }
                    }
                }

            }
            // The break on -1 skips this call, so endTransaction rolls back the rows this call
            // already wrote.
            if(-1!=ret) {
                db.setTransactionSuccessful();
            }
        }catch (Exception e){
            e.printStackTrace();
            ret=-1;
        }finally {
            if (cursor != null) cursor.close();
            if(db!=null) {
                // endTransaction must run before close; whether it commits depends only on whether
                // setTransactionSuccessful ran.
                db.endTransaction();
                db.close();
            }
        }
        return  ret;
    }




    /**
     * Records a locally created or edited product in fs_product_raw_upload. A bean with neither id
     * nor idx is a product made on the device and gets a new row. A bean with an idx already has a
     * pending row, which is updated by idx; an idx with no matching row changes nothing and still
     * returns true. A bean with an id and no idx is a server product edited for the first time,
     * and each such call inserts a new pending row. A null bean writes nothing and returns true.
     */
    public static Boolean SaveUnUploadProductList(SqliteDB sqliteDB, String enterprise_id, ProductRawBean productRawBean) {
        SQLiteDatabase db = null;
        Boolean ret = true;
        try {
            db = sqliteDB.getReadableDatabase();
            if (productRawBean != null) {
                ContentValues contentValues = new ContentValues();
                // idx and id are put even when null; the branch below decides whether idx is used
                // as the update key.
                contentValues.put("idx", productRawBean.getIdx());
                contentValues.put("id", productRawBean.getId());
                contentValues.put("status", productRawBean.getStatus());
                contentValues.put("enterprise_id", enterprise_id);
                contentValues.put("code", productRawBean.getCode());
                contentValues.put("name", productRawBean.getName());
                contentValues.put("type", productRawBean.getType());
                contentValues.put("standard", productRawBean.getStandard());
                contentValues.put("category", productRawBean.getCategory());
                contentValues.put("producer_name", productRawBean.getProducerName());
                contentValues.put("barcode", productRawBean.getBarcode());
                contentValues.put("guarantee_days", productRawBean.getGuaranteeDays());
                contentValues.put("description", productRawBean.getDescription());
                contentValues.put("picture_url", productRawBean.getPictureUrl());
                contentValues.put("updated_on", productRawBean.getUpdatedOn());

                // The id and idx checks below run in this order, so a bean carrying both is
                // treated as an edit of its pending row.
                if (productRawBean.getId() == null && productRawBean.getIdx() == null) {
                    //local
                    if (-1 == db.insert("fs_product_raw_upload", null, contentValues)) {
                        ret = false;
                    } else {
                        ret = true;
                    }
                } else if (productRawBean.getIdx() != null) {
                    //edit
                    if (-1 == db.update("fs_product_raw_upload", contentValues, "idx=?", new String[]{productRawBean.getIdx()})) {
                        ret = false;
                    } else {
                        ret = true;
                    }
                } else {
                    //new
                    if (-1 == db.insert("fs_product_raw_upload", null, contentValues)) {
                        ret = false;
                    } else {
                        ret = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            if (db != null)
                db.close();
        }
        return ret;
    }

    /**
     * Pages through one enterprise's products of one type, newest updated_on first, with an
     * optional substring filter on code or name. A left join to fs_category supplies
     * category_name. A left join to fs_product_raw_upload hides products that have a pending row
     * whose status is set and is not '0'. An empty list means the page is past the end; null means
     * an error.
     */
    public static List<ProductRawBean> LoadProductList(SqliteDB sqliteDB, String enterprise_id, String product_raw, int first_index, int count, String condition) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ProductRawBean> ret = null;
        try {
            db = sqliteDB.getReadableDatabase();
            String condition_where = "";
            String[] args = new String[]{enterprise_id, product_raw};
            // The same condition is bound twice, once for each LIKE. For condition "ab", both
            // patterns are "%ab%". A % or _ typed in the condition also acts as a wildcard. A null
            // or empty condition adds no filter.
            if (condition != null && condition.length() > 0) {
                condition_where = " and ( a.code like ? or a.name like ?) ";
                args = new String[]{enterprise_id, product_raw, "%" + condition + "%", "%" + condition + "%"};
            }

            // count and first_index are concatenated into LIMIT and OFFSET, so count 20 with
            // first_index 40 returns rows 41 to 60. In SQLite, a negative LIMIT means no limit.
            cursor = db.rawQuery("select a.id,a.enterprise_id,c.status,a.code," +
                    "a.name,a.standard,a.category,b.name as category_name,a.type,a.producer_name," +
                    "a.barcode,a.guarantee_days,a.description,a.picture_url,a.updated_on from fs_product_raw as a " +
                    "left join fs_category as b on a.category=b.code " +
                    "left join fs_product_raw_upload as c on a.id=c.id and a.enterprise_id=c.enterprise_id and a.code=c.code where (c.status IS NULL or c.status='0') and a.enterprise_id=? and a.type=? " + condition_where + " order by a.updated_on desc limit " + count + " offset " + first_index, args);

            ret = new ArrayList<>();
            while (cursor.moveToNext()) {
                ProductRawBean productRawBean = new ProductRawBean();
                productRawBean.setId(cursor.getString(cursor.getColumnIndex("id")));
                productRawBean.setEnterpriseId(cursor.getString(cursor.getColumnIndex("enterprise_id")));
                productRawBean.setCode(cursor.getString(cursor.getColumnIndex("code")));
                productRawBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                productRawBean.setType(cursor.getString(cursor.getColumnIndex("type")));
                productRawBean.setStandard(cursor.getString(cursor.getColumnIndex("standard")));
                productRawBean.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                productRawBean.setCategoryName(cursor.getString(cursor.getColumnIndex("category_name")));
                productRawBean.setProducerName(cursor.getString(cursor.getColumnIndex("producer_name")));
                productRawBean.setBarcode(cursor.getString(cursor.getColumnIndex("barcode")));
                productRawBean.setGuaranteeDays(cursor.getString(cursor.getColumnIndex("guarantee_days")));
                productRawBean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                productRawBean.setPictureUrl(cursor.getString(cursor.getColumnIndex("picture_url")));
                productRawBean.setUpdatedOn(cursor.getString(cursor.getColumnIndex("updated_on")));
                ret.add(productRawBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return ret;
    }

    /**
     * Returns all products of one enterprise and type, newest first, without the paging or the
     * pending-upload filter of the other overload. field is pasted into the SQL as a column of
     * alias a, so it must be a real column name of fs_product_raw; only condition is bound as a
     * parameter.
     */
    public static List<ProductRawBean> LoadProductList(SqliteDB sqliteDB, String enterprise_id, String product_raw, String field, String condition) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ProductRawBean> ret = null;
        try {
            db = sqliteDB.getReadableDatabase();
            String condition_where = "";
            String[] args = new String[]{enterprise_id, product_raw};
            if (condition != null && condition.length() > 0) {
                // The filter applies only with a non-empty condition, so a null or empty condition
                // returns every product of the type and field is not used.
                condition_where = " and ( a." + field + " like ?) ";
                args = new String[]{enterprise_id, product_raw, "%" + condition + "%"};
            }
            cursor = db.rawQuery("select a.id,a.enterprise_id,a.code,a.name,a.type,a.standard,a.category,b.name as category_name," +
                    "a.producer_name,a.barcode,a.guarantee_days,a.description,a.picture_url,a.updated_on from fs_product_raw as a " +
                    "left join fs_category as b on a.category=b.code where a.enterprise_id=? and a.type=? " + condition_where + "  order by updated_on desc "
                    , args);
            ret = new ArrayList<>();
            while (cursor.moveToNext()) {
                ProductRawBean productRawBean = new ProductRawBean();
                productRawBean.setId(cursor.getString(cursor.getColumnIndex("id")));
                productRawBean.setEnterpriseId(cursor.getString(cursor.getColumnIndex("enterprise_id")));
                productRawBean.setCode(cursor.getString(cursor.getColumnIndex("code")));
                productRawBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                productRawBean.setType(cursor.getString(cursor.getColumnIndex("type")));
                productRawBean.setStandard(cursor.getString(cursor.getColumnIndex("standard")));
                productRawBean.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                productRawBean.setCategoryName(cursor.getString(cursor.getColumnIndex("category_name")));
                productRawBean.setProducerName(cursor.getString(cursor.getColumnIndex("producer_name")));
                productRawBean.setBarcode(cursor.getString(cursor.getColumnIndex("barcode")));
                productRawBean.setGuaranteeDays(cursor.getString(cursor.getColumnIndex("guarantee_days")));
                productRawBean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                productRawBean.setPictureUrl(cursor.getString(cursor.getColumnIndex("picture_url")));
                productRawBean.setUpdatedOn(cursor.getString(cursor.getColumnIndex("updated_on")));
                ret.add(productRawBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return ret;
    }

    /**
     * Lists every pending product row for one enterprise and type, newest idx first. idx, id and
     * status are filled so callers can pass a bean back to SaveUnUploadProductList or to the
     * delete methods. A left join supplies category_name, which stays null when the category code
     * is unknown.
     */
    public static List<ProductRawBean> LoadUnUploadProductList(SqliteDB sqliteDB, String enterprise_id, String product_raw) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ProductRawBean> ret = null;
        try {
            db = sqliteDB.getReadableDatabase();
            cursor = db.rawQuery("select a.idx,a.id,a.status,a.enterprise_id,a.code,a.name,a.type,a.standard,a.category," +
                            "b.name as category_name,a.producer_name,a.barcode," +
                            "a.guarantee_days,a.description,a.picture_url,a.updated_on from fs_product_raw_upload as a " +
                            "left join fs_category as b on a.category=b.code where a.enterprise_id=? and a.type=? order by a.idx desc"
                    , new String[]{enterprise_id, product_raw});
            ret = new ArrayList<>();
            while (cursor.moveToNext()) {
                ProductRawBean productRawBean = new ProductRawBean();
                productRawBean.setIdx(cursor.getString(cursor.getColumnIndex("idx")));
                productRawBean.setId(cursor.getString(cursor.getColumnIndex("id")));
                productRawBean.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                productRawBean.setType(cursor.getString(cursor.getColumnIndex("type")));
                productRawBean.setEnterpriseId(cursor.getString(cursor.getColumnIndex("enterprise_id")));
                productRawBean.setCode(cursor.getString(cursor.getColumnIndex("code")));
                productRawBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                productRawBean.setStandard(cursor.getString(cursor.getColumnIndex("standard")));
                productRawBean.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                productRawBean.setCategoryName(cursor.getString(cursor.getColumnIndex("category_name")));
                productRawBean.setProducerName(cursor.getString(cursor.getColumnIndex("producer_name")));
                productRawBean.setBarcode(cursor.getString(cursor.getColumnIndex("barcode")));
                productRawBean.setGuaranteeDays(cursor.getString(cursor.getColumnIndex("guarantee_days")));
                productRawBean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                productRawBean.setPictureUrl(cursor.getString(cursor.getColumnIndex("picture_url")));
                productRawBean.setUpdatedOn(cursor.getString(cursor.getColumnIndex("updated_on")));
                ret.add(productRawBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return ret;
    }

    /**
     * Same result as the three-argument overload, with an optional status filter on the pending
     * rows.
     */
    public static List<ProductRawBean> LoadUnUploadProductList(SqliteDB sqliteDB, String enterprise_id, String product_raw, String status) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ProductRawBean> ret = null;
        try {
            db = sqliteDB.getReadableDatabase();
            String condition = "";
            String[] args = new String[]{enterprise_id, product_raw};
            // A null status adds no filter and returns rows of every status; an empty string still
            // filters, matching only status ''.
            if (status != null) {
                condition = "and a.status = ? ";
                args = new String[]{enterprise_id, product_raw, status};
            }
            cursor = db.rawQuery("select a.idx,a.id,a.status,a.enterprise_id,a.code,a.name,a.type,a.standard,a.category," +
                            "b.name as category_name,a.producer_name,a.barcode," +
                            "a.guarantee_days,a.description,a.picture_url,a.updated_on from fs_product_raw_upload as a " +
                            "left join fs_category as b on a.category=b.code where a.enterprise_id=? and a.type=? " + condition + " order by a.idx desc"
                    , args);
            ret = new ArrayList<>();
            while (cursor.moveToNext()) {
                ProductRawBean productRawBean = new ProductRawBean();
                productRawBean.setIdx(cursor.getString(cursor.getColumnIndex("idx")));
                productRawBean.setId(cursor.getString(cursor.getColumnIndex("id")));
                productRawBean.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                productRawBean.setType(cursor.getString(cursor.getColumnIndex("type")));
                productRawBean.setEnterpriseId(cursor.getString(cursor.getColumnIndex("enterprise_id")));
                productRawBean.setCode(cursor.getString(cursor.getColumnIndex("code")));
                productRawBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                productRawBean.setStandard(cursor.getString(cursor.getColumnIndex("standard")));
                productRawBean.setCategory(cursor.getString(cursor.getColumnIndex("category")));
                productRawBean.setCategoryName(cursor.getString(cursor.getColumnIndex("category_name")));
                productRawBean.setProducerName(cursor.getString(cursor.getColumnIndex("producer_name")));
                productRawBean.setBarcode(cursor.getString(cursor.getColumnIndex("barcode")));
                productRawBean.setGuaranteeDays(cursor.getString(cursor.getColumnIndex("guarantee_days")));
                productRawBean.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                productRawBean.setPictureUrl(cursor.getString(cursor.getColumnIndex("picture_url")));
                productRawBean.setUpdatedOn(cursor.getString(cursor.getColumnIndex("updated_on")));
                ret.add(productRawBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return ret;
    }

    // Returns false when the pending upload is not newer than the given updated_on.
    public static Boolean CheckUnUploadProductList(SqliteDB sqliteDB, String id, String enterprise_id, String type, String updated_on) {
        // Only the pending row with the largest updated_on for this id, enterprise and type is
        // compared. For example, a pending stamp of 200 with updated_on 150 returns true, while
        // 200 or 250 returns false. The method also returns true when there is no pending row,
        // when either stamp fails to parse, or when the query fails.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Boolean ret = true;
        try {
            db = sqliteDB.getReadableDatabase();
            cursor = db.rawQuery("select updated_on from fs_product_raw_upload where id=? and enterprise_id=? and type=? order by updated_on desc limit 1", new String[]{id, enterprise_id, type});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String _update_on = cursor.getString(cursor.getColumnIndex("updated_on"));
                try {
                    long l_update_upload = Long.parseLong(_update_on);
                    long l_update_on = Long.parseLong(updated_on);
                    if (l_update_on >= l_update_upload)
                        ret = false;
                    else
                        ret = true;
                } catch (Exception e) {
                    ret = true;
                    e.printStackTrace();
                }
            } else {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = true;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return ret;
    }

    /**
     * Removes every pending row for this server product id in the enterprise and type. There can
     * be more than one, because SaveUnUploadProductList inserts a new row for each call with an id
     * and no idx. Deleting nothing still returns true.
     */
    public static Boolean DeleteUnUploadProductList(SqliteDB sqliteDB, String id, String enterprise_id, String type) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = sqliteDB.getWritableDatabase();
            if (-1 == db.delete("fs_product_raw_upload", "id=? and enterprise_id=? and type=?", new String[]{id, enterprise_id, type})) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return false;
    }

    /**
     * Removes the pending row with this local idx, the only key a device-created product has,
     * since its id is null. Deleting nothing still returns true.
     */
    public static Boolean DeleteUnUploadProductList(SqliteDB sqliteDB, String idx) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = sqliteDB.getWritableDatabase();
            if (-1 == db.delete("fs_product_raw_upload", "idx=?", new String[]{idx})) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return false;
    }

    /**
     * Returns the updated_on of the enterprise's most recently stamped product of any type, or
     * null when it has none or the query fails.
     */
    public static String LoadProductList_LastOn(SqliteDB sqliteDB, String enterprise_id) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String ret = null;
        try {
            db = sqliteDB.getReadableDatabase();
            cursor = db.rawQuery("select updated_on from fs_product_raw where enterprise_id=? order by updated_on desc limit 1", new String[]{enterprise_id});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ret = cursor.getString(cursor.getColumnIndex("updated_on"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = null;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return ret;
    }

    // Next code number: highest existing code with this prefix plus one, plus the pending uploads with the prefix.
    public static int GenProductListCode(SqliteDB sqliteDB, String enterprise_id, String product_raw, String code) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int ret = 0;
        try {
            // ret starts at 1, so a prefix with no existing or pending codes gives number 1. A
            // result of -1 signals an error, not a code number.
            ret = 1;
            db = sqliteDB.getReadableDatabase();
            // The base is the highest number after the prefix, plus one. For example, with the
            // prefix "N" and codes "N003" and "N002", the base is 3 + 1 = 4. With no matching code
            // the base stays 1.
            cursor = db.rawQuery("select code as a from fs_product_raw where enterprise_id=? and type=? and code like ? order by code desc", new String[]{enterprise_id, product_raw, code + "%"});
            while (cursor.moveToNext()) {
                // Codes whose remainder after the prefix is not all digits, such as "N01a" for
                // prefix "N", are skipped. A digit run too long for an int throws in parseInt and
                // makes the whole result -1.
                String number = cursor.getString(cursor.getColumnIndex("a")).substring(code.length());
                if (number.matches("\\d+")) ret = Math.max(ret, Integer.parseInt(number) + 1);
            }
            // Only pending rows with a non-null updated_on are counted. With two of them, 4
            // becomes 6. A failure in either query makes the whole result -1.
            cursor.close();
            cursor = db.rawQuery("select count(updated_on) as a from fs_product_raw_upload where enterprise_id=? and type=? and code like ?", new String[]{enterprise_id, product_raw, code + "%"});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ret += cursor.getInt(cursor.getColumnIndex("a"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = -1;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return ret;
    }

    /**
     * Reports whether a product with exactly this code already exists for the enterprise, looking
     * only at fs_product_raw and not at pending uploads. Any error reports false, the same answer
     * as a free code.
     */
    public static Boolean CheckProductListCode(SqliteDB sqliteDB, String enterprise_id, String product_raw, String code) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Boolean ret = false;
        try {
            db = sqliteDB.getReadableDatabase();
            // A null product_raw widens the check to products of every type.
            if (product_raw != null) {
                cursor = db.rawQuery("select updated_on from fs_product_raw where enterprise_id=? and type=? and code =?", new String[]{enterprise_id, product_raw, code});
            } else {
                cursor = db.rawQuery("select updated_on from fs_product_raw where enterprise_id=? and code =?", new String[]{enterprise_id, code});
            }
            if (cursor.getCount() > 0) {
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }
        return ret;
    }

    /*
    * 保存产品品类数据
    * */
    public static Boolean SaveCategories(SqliteDB sqliteDB, String response)
    {
        // Merges a JSON array of categories into fs_category within one transaction. A failed
        // insert or update returns false before setTransactionSuccessful, so endTransaction in the
        // finally block rolls back every category written earlier in the call. True means the
        // whole array was applied.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = sqliteDB.getWritableDatabase();
            db.beginTransaction();
            // A response that is not a JSON array throws here before any write and returns false.
            JSONArray arr = new JSONArray(response);
            for(int i=0;i<arr.length();i++)
            {
                CategoriesBean categoriesBean= JSON.parseObject(arr.getString(i),CategoriesBean.class);
                // Elements that parse to null are skipped without failing the batch.
                if(categoriesBean!=null)
                {
                    ContentValues cv=new ContentValues();
                    cv.put("code",  categoriesBean.getCode());
                    cv.put("name", categoriesBean.getName());

                    // A category is matched by id only. An existing row gets only code and name
                    // rewritten, and id is added to cv just for a new row. The previous element's
                    // cursor is closed first.
                    if (cursor != null)
                        cursor.close();
                    cursor = db.query("fs_category", new String[]{"id"}, "id=?", new String[]{categoriesBean.getId()}, null, null, null);
                    if(cursor.getCount()>0)
                    {
                        if(-1 == db.update("fs_category",cv,"id=?",new String[]{categoriesBean.getId()}))
                            return false;
                    }
                    else
                    {
                        cv.put("id",  categoriesBean.getId());
                        if(-1 == db.insert("fs_category", null, cv))
                            return false;
                    }
                }
            }
            db.setTransactionSuccessful();
            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            if(cursor!=null)
            {
                cursor.close();
            }
            if(db!=null)
            {
                db.endTransaction();
                db.close();
            }
        }
        return false;
    }

    /**
     * Returns code and name of every stored category in the order SQLite returns them; id is not
     * read. An empty table gives an empty list, and an error gives null.
     */
    public static List<CategoriesBean>  LoadCategories(SqliteDB sqliteDB)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<CategoriesBean> results=null;
        try {
            db = sqliteDB.getReadableDatabase();
            cursor = db.query("fs_category", null, null, null, null, null, null);
            CategoriesBean categoriesBean = null;
            results = new ArrayList<>();
            while (cursor.moveToNext()) {
                categoriesBean = new CategoriesBean();
                categoriesBean.setCode(cursor.getString(cursor.getColumnIndex("code")));
                categoriesBean.setName(cursor.getString(cursor.getColumnIndex("name")));
                results.add(categoriesBean);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            results = null;
        }
        finally {
            if(cursor!=null)
            {
                cursor.close();
            }
            if(db!=null)
            {
                db.close();
            }
        }
        return results;
    }

    //查询溯源数据
    public static List<TraceDataBean>  LoadTraceDate(SqliteDB sqliteDB, String enterprise_id, String data_node_type, String data_date, int firstResult, int maxResult)
    {
        // Pages through trace records of one enterprise, node type and data date, newest
        // updated_on first. Each flat row becomes a TraceDataBean with a production part plus one
        // part chosen by data_node_type. A left join to fs_product_raw on code within the same
        // enterprise supplies product_name and a fallback producer name. Returns null on any
        // error, discarding rows already read.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<TraceDataBean> results = null;
        try {
            db = sqliteDB.getReadableDatabase();
            // maxResult and firstResult are concatenated into LIMIT and OFFSET; for example, 10
            // and 30 give records 31 to 40. In SQLite, a negative maxResult means no limit.
            String sql="select a.oid,a.enterprise_id,c.status,a.tag_sn,a.tag_sn_producer_code,a.data_date,a.data_node_type,a.updated_on," +
                    "a.product_code,b.name as product_name,b.producer_name as producer_name_production," +
                    "a.producer_name,a.production_date,a.production_quantity,a.production_unit,a.batch,a.origin,a.certno_of_origin,a.certno_of_origin_url," +
                    "a.certno_of_quarantine,a.certno_of_quarantine_url,a.cert_of_quality,a.cert_of_quality_url,a.channel,a.origin_area," +
                    "a.certification_no,a.certification_no_url,a.stall_no,a.operator_name,a.purchase_quantity,a.purchase_unit,a.purchase_date,a.vendor_name,a.vendor_addr,a.vendor_tel," +
                    "a.customer_type,a.sale_quantity,a.sale_unit,a.sale_date,a.customer_name,a.customer_addr,a.customer_tel,"+
                    "a.epidemic_situation,a.epidemic_happen_date,a.epidemic_measure,"+
                    "a.enterprise_id,a.input_product_name,a.input_quantity,a.input_source,a.input_usage,a.input_start_date,a.input_end_date" +
                    " from fs_tracedata as a left join fs_product_raw as b on a.product_code=b.code " +
                    " and a.enterprise_id = b.enterprise_id" +
                    " left join fs_tracedata_upload as c on a.oid=c.oid and a.enterprise_id=c.enterprise_id and a.data_node_type=c.data_node_type" +
                    " where  a.enterprise_id=? and a.data_node_type=? and a.data_date=? order by a.updated_on desc limit " + maxResult + " offset " + firstResult;

            String[] selectionArgs = new String[3];
            selectionArgs[0]=enterprise_id;
            selectionArgs[1]=data_node_type;
            selectionArgs[2]=data_date;
            cursor = db.rawQuery(sql, selectionArgs);
            TraceDataBean bean = null;
            results = new ArrayList<>();
            while (cursor.moveToNext())
            {
                bean = new TraceDataBean();
                bean.setOid(cursor.getString(cursor.getColumnIndex("oid")));
                bean.setTagSn(cursor.getString(cursor.getColumnIndex("tag_sn")));
                bean.setTagSnProducerCode(cursor.getString(cursor.getColumnIndex("tag_sn_producer_code")));
                bean.setDataDate(cursor.getString(cursor.getColumnIndex("data_date")));
                bean.setDataNodeType(cursor.getString(cursor.getColumnIndex("data_node_type")));
                bean.setUpdatedOn(cursor.getString(cursor.getColumnIndex("updated_on")));
                bean.setProductCode(cursor.getString(cursor.getColumnIndex("product_code")));
                bean.setProductName(cursor.getString(cursor.getColumnIndex("product_name")));

                bean.setProduction(new TraceProductionBean());
                // The record's own producer_name wins, and the product's producer_name is used
                // only when it is null. An empty string is not null, so it is kept.
                if(cursor.getString(cursor.getColumnIndex("producer_name"))!=null)
                {
                    bean.getProduction().setProducerName(cursor.getString(cursor.getColumnIndex("producer_name")));
                }
                else{
                    bean.getProduction().setProducerName(cursor.getString(cursor.getColumnIndex("producer_name_production")));
                }
                bean.getProduction().setProductionDate(cursor.getString(cursor.getColumnIndex("production_date")));
                bean.getProduction().setQuantity(cursor.getString(cursor.getColumnIndex("production_quantity")));
                bean.getProduction().setUnit(cursor.getString(cursor.getColumnIndex("production_unit")));
                bean.getProduction().setBatch(cursor.getString(cursor.getColumnIndex("batch")));
                bean.getProduction().setOrigin(cursor.getString(cursor.getColumnIndex("origin")));
                bean.getProduction().setChannel(cursor.getString(cursor.getColumnIndex("channel")));
                bean.getProduction().setOriginArea(cursor.getString(cursor.getColumnIndex("origin_area")));
                bean.getProduction().setCertNoOfOrigin(cursor.getString(cursor.getColumnIndex("certno_of_origin")));
                bean.getProduction().setCertNoOfOriginUrl(cursor.getString(cursor.getColumnIndex("certno_of_origin_url")));
                bean.getProduction().setCertNoOfQuarantine(cursor.getString(cursor.getColumnIndex("certno_of_quarantine")));
                bean.getProduction().setCertNoOfQuarantineUrl(cursor.getString(cursor.getColumnIndex("certno_of_quarantine_url")));
                bean.getProduction().setCertOfQuality(cursor.getString(cursor.getColumnIndex("cert_of_quality")));
                bean.getProduction().setCertOfQualityUrl(cursor.getString(cursor.getColumnIndex("cert_of_quality_url")));
                bean.getProduction().setCertificationNo(cursor.getString(cursor.getColumnIndex("certification_no")));
                bean.getProduction().setCertificationNoUrl(cursor.getString(cursor.getColumnIndex("certification_no_url")));

                // Only the part that matches the node type is created, and the others stay null on
                // the bean. "harvest" and any unknown type get no node-specific part.
                switch (bean.getDataNodeType())
                {
                    case "in":

                            bean.setIn(new TraceInBean());
                            bean.getIn().setStallNo(cursor.getString(cursor.getColumnIndex("stall_no")));
                            bean.getIn().setOperatorName(cursor.getString(cursor.getColumnIndex("operator_name")));
                            bean.getIn().setQuantity(cursor.getString(cursor.getColumnIndex("purchase_quantity")));
                            bean.getIn().setUnit(cursor.getString(cursor.getColumnIndex("purchase_unit")));
                            bean.getIn().setPurchaseDate(cursor.getString(cursor.getColumnIndex("purchase_date")));
                            bean.getIn().setVendorName(cursor.getString(cursor.getColumnIndex("vendor_name")));
                            bean.getIn().setVendorAddr(cursor.getString(cursor.getColumnIndex("vendor_addr")));
                            bean.getIn().setVendorTel(cursor.getString(cursor.getColumnIndex("vendor_tel")));
                            break;
                    case "delivery":
                    // delivery shares the out bean and the sale and customer columns, but stall
                    // and operator are read only for out and stay unset for delivery.
                    case "out":
                        bean.setOut(new TraceOutDeliveryBean());
                        if(bean.getDataNodeType().equals("out")) {
                            bean.getOut().setStallNo(cursor.getString(cursor.getColumnIndex("stall_no")));
                            bean.getOut().setOperatorName(cursor.getString(cursor.getColumnIndex("operator_name")));
                        }
                        bean.getOut().setQuantity(cursor.getString(cursor.getColumnIndex("sale_quantity")));
                        bean.getOut().setUnit(cursor.getString(cursor.getColumnIndex("sale_unit")));
                        bean.getOut().setSaleDate(cursor.getString(cursor.getColumnIndex("sale_date")));
                        bean.getOut().setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
                        bean.getOut().setCustomerAddr(cursor.getString(cursor.getColumnIndex("customer_addr")));
                        bean.getOut().setCustomerTel(cursor.getString(cursor.getColumnIndex("customer_tel")));
                        bean.getOut().setCustomerType(cursor.getString(cursor.getColumnIndex("customer_type")));
                        break;
                    case "input":
                        bean.setInput(new TraceInputBean());
                        bean.getInput().setProductName(cursor.getString(cursor.getColumnIndex("input_product_name")));
                        bean.getInput().setQuantity(cursor.getString(cursor.getColumnIndex("input_quantity")));
                        bean.getInput().setSource(cursor.getString(cursor.getColumnIndex("input_source")));
                        bean.getInput().setUsage(cursor.getString(cursor.getColumnIndex("input_usage")));
                        bean.getInput().setStartDate(cursor.getString(cursor.getColumnIndex("input_start_date")));
                        bean.getInput().setEndDate(cursor.getString(cursor.getColumnIndex("input_end_date")));
                        break;
                    case "epidemic":
                        bean.setEpidemic(new TraceEpidemicBean());
                        bean.getEpidemic().setSituation(cursor.getString(cursor.getColumnIndex("epidemic_situation")));
                        bean.getEpidemic().setHappenDate(cursor.getString(cursor.getColumnIndex("epidemic_happen_date")));
                        bean.getEpidemic().setMeasure(cursor.getString(cursor.getColumnIndex("epidemic_measure")));
                        break;
                    case "harvest":

                        break;
                }
                results.add(bean);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            results = null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return results;
    }

    //新增或更新溯源数据
    public static int SaveTraceData(SqliteDB sqliteDB, String response, String enterprise_id)
    {
        // Merges a JSON array of trace records into fs_tracedata within one transaction,
        // flattening the production part and one node-specific part of each bean into a single
        // row. Rows are keyed by oid, enterprise_id and data_node_type, and an existing row is
        // rewritten only when the incoming updated_on is numerically larger. The result counts
        // inserted or updated rows. A failed write returns -1 at once, and any exception, such as
        // a node type whose matching part is missing, also gives -1; either way the call's earlier
        // writes are rolled back.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = sqliteDB.getWritableDatabase();
            db.beginTransaction();
            int result=0;
            TraceDataBean traceDataBean=null;
            // A response that is not a JSON array throws before any write, so nothing is stored
            // and the method returns -1.
            JSONArray arr = new JSONArray(response);
            for(int i=0;i<arr.length();i++)
            {
                // TraceDataBean.ParseObject decides how the JSON fills the nested parts; a null
                // result skips the element.
                traceDataBean = TraceDataBean.ParseObject(arr.getString(i));
                if(traceDataBean==null)
                {
                    continue;
                }
                    ContentValues cv = new ContentValues();
                    cv.put("enterprise_id", enterprise_id);
                    cv.put("tag_sn", traceDataBean.getTagSn());
                    cv.put("tag_sn_producer_code", traceDataBean.getTagSnProducerCode());
                    cv.put("data_date", traceDataBean.getDataDate());
                    cv.put("data_node_type", traceDataBean.getDataNodeType());
                    cv.put("updated_on", traceDataBean.getUpdatedOn());
                    cv.put("product_code", traceDataBean.getProductCode());
                    //production
                    if (traceDataBean.getProduction() != null) {
                        // The production columns are filled only when the part is present;
                        // otherwise they are left out of cv and keep their stored or default
                        // values.
                        cv.put("producer_name", traceDataBean.getProduction().getProducerName());
                        cv.put("production_date", traceDataBean.getProduction().getProductionDate());
                        cv.put("production_quantity", traceDataBean.getProduction().getQuantity());
                        cv.put("production_unit", traceDataBean.getProduction().getUnit());
                        cv.put("batch", traceDataBean.getProduction().getBatch());
                        cv.put("origin", traceDataBean.getProduction().getOrigin());
                        cv.put("channel", traceDataBean.getProduction().getChannel());
                        cv.put("origin_area", traceDataBean.getProduction().getOriginArea());
                        cv.put("certno_of_origin", traceDataBean.getProduction().getCertNoOfOrigin());
                        cv.put("certno_of_origin_url", traceDataBean.getProduction().getCertNoOfOriginUrl());
                        cv.put("certno_of_quarantine", traceDataBean.getProduction().getCertNoOfQuarantine());
                        cv.put("certno_of_quarantine_url", traceDataBean.getProduction().getCertNoOfQuarantineUrl());
                        cv.put("cert_of_quality", traceDataBean.getProduction().getCertOfQuality());
                        cv.put("cert_of_quality_url", traceDataBean.getProduction().getCertOfQualityUrl());
                        cv.put("certification_no", traceDataBean.getProduction().getCertificationNo());
                        cv.put("certification_no_url", traceDataBean.getProduction().getCertificationNoUrl());
                    }
                        // The node type string is first mapped to a number, then the number picks
                        // the columns. An unknown type stays -1 and adds no node columns, and so
                        // does "harvest" (5). A null type throws in this switch and ends the call
                        // with -1.
                        int nodeType = -1;
                        switch (traceDataBean.getDataNodeType()) {
                            case "in":
                                nodeType = 0;
                                break;
                            case "out":
                                nodeType = 1;
                                break;
                            case "delivery":
                                nodeType = 2;
                                break;
                            case "input":
                                nodeType = 3;
                                break;
                            case "epidemic":
                                nodeType = 4;
                                break;
                            case "harvest":
                                nodeType = 5;
                                break;
                        }
                        switch (nodeType) {
                            case 0:
                                cv.put("stall_no", traceDataBean.getIn().getStallNo());
                                cv.put("operator_name", traceDataBean.getIn().getOperatorName());
                                cv.put("purchase_quantity", traceDataBean.getIn().getQuantity());
                                cv.put("purchase_unit", traceDataBean.getIn().getUnit());
                                cv.put("purchase_date", traceDataBean.getIn().getPurchaseDate());
                                cv.put("vendor_name", traceDataBean.getIn().getVendorName());
                                cv.put("vendor_addr", traceDataBean.getIn().getVendorAddr());
                                cv.put("vendor_tel", traceDataBean.getIn().getVendorTel());
                                break;
                            // delivery (2) falls through to out (1). Both write the sale and
                            // customer columns, and only out adds stall and operator.
                            case 2:
                            case 1:
                                if(traceDataBean.getDataNodeType().equals("out"))
                                {
                                    cv.put("stall_no", traceDataBean.getOut().getStallNo());
                                    cv.put("operator_name", traceDataBean.getOut().getOperatorName());
                                }
                                cv.put("sale_quantity", traceDataBean.getOut().getQuantity());
                                cv.put("sale_unit", traceDataBean.getOut().getUnit());
                                cv.put("sale_date", traceDataBean.getOut().getSaleDate());
                                cv.put("customer_name", traceDataBean.getOut().getCustomerName());
                                cv.put("customer_addr", traceDataBean.getOut().getCustomerAddr());
                                cv.put("customer_tel", traceDataBean.getOut().getCustomerTel());
                                cv.put("customer_type", traceDataBean.getOut().getCustomerType());
                                break;
                            case 3://投入品
                                cv.put("input_product_name", traceDataBean.getInput().getProductName());
                                cv.put("input_quantity", traceDataBean.getInput().getQuantity());
                                cv.put("input_source", traceDataBean.getInput().getSource());
                                cv.put("input_usage", traceDataBean.getInput().getUsage());
                                cv.put("input_start_date", traceDataBean.getInput().getStartDate());
                                cv.put("input_end_date", traceDataBean.getInput().getEndDate());
                                break;
                            case 4://检疫
                                cv.put("epidemic_situation", traceDataBean.getEpidemic().getSituation());
                                cv.put("epidemic_happen_date", traceDataBean.getEpidemic().getHappenDate());
                                cv.put("epidemic_measure", traceDataBean.getEpidemic().getMeasure());
                                break;
                            case 5:
                                break;
                            default:
                                break;
                        }
                        // A row is identified by oid, enterprise_id and data_node_type together.
                        // The same oid under another node type is a separate row. The previous
                        // element's cursor is closed first.
                        if (cursor != null)
                            cursor.close();
                        cursor = db.query("fs_tracedata", new String[]{"updated_on"}, "oid=? and enterprise_id=? and data_node_type=?", new String[]{traceDataBean.getOid(), enterprise_id, traceDataBean.getDataNodeType()}, null, null, null);
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            long queryUpdatedOn = 0;
                            long updatedOn = 0;
                            try {
                                // A stamp that fails to parse on either side stays 0. For example,
                                // stored 300 with incoming 305 updates the row and counts 1, while
                                // incoming 300 leaves it and counts nothing.
                                queryUpdatedOn = Long.parseLong(cursor.getString(0));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                updatedOn = Long.parseLong(traceDataBean.getUpdatedOn());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            if (updatedOn > queryUpdatedOn) {
                                if (-1 == db.update("fs_tracedata", cv, "oid=? and enterprise_id=? and data_node_type=?", new String[]{traceDataBean.getOid(), enterprise_id, traceDataBean.getDataNodeType()})) {
                                    return -1;
                                } else {
                                    result++;
                                }
                            }
                        } else {
                            // oid is put only for inserts, since updates match it in the where
                            // clause.
                            cv.put("oid", traceDataBean.getOid());
                            if (-1 == db.insert("fs_tracedata", null, cv)) {
                                return -1;
                            }
                            result++;
                        }
                    }
                db.setTransactionSuccessful();
                return result;
            }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            if(cursor!=null)
            {
                cursor.close();
            }
            if(db!=null)
            {
                db.endTransaction();
                db.close();
            }
        }
        return -1;
    }

    /*
    * 获取溯源数据最后更新时间戳
    * */
    public static String LoadTraceData_LastOn(SqliteDB sqliteDB,String enterprise_id, String data_node_type)
    {
        // Returns the largest updated_on stored for the enterprise and node type, or null when
        // there are none or the query fails.
        String result=null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = sqliteDB.getReadableDatabase();
            cursor = db.rawQuery("select updated_on from fs_tracedata where enterprise_id=? and data_node_type=? order by updated_on desc limit 1", new String[]{enterprise_id, data_node_type});
            if(cursor.getCount()>0)
            {
                cursor.moveToFirst();
                result=cursor.getString(cursor.getColumnIndex("updated_on"));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        finally {
            if(cursor!=null)
            {
                cursor.close();
            }
            if(db!=null)
            {
                db.close();
            }
        }

        return result;
    }



	/**
	 * 删除追溯数据
	 * @param sqLiteDatabase
	 * @param tracedata
	 * @return
	 */
	public static Boolean DeleteTraceData(SqliteDB sqLiteDatabase, TraceDataBean tracedata,String enterprise_id) {
		// Removes the stored fs_tracedata row that matches the bean's oid and node type within the
		// enterprise; pending rows in fs_tracedata_upload are not touched. Deleting zero rows
		// still returns true.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = sqLiteDatabase.getWritableDatabase();
			int ret= db.delete("fs_tracedata", "oid=? and enterprise_id=? and data_node_type=?",
					new String[]{tracedata.getOid(), enterprise_id,tracedata.getDataNodeType()});
 			if (-1 == ret) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			
		}finally{
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return false;
	}
	/**
	 * 删除追溯数据(所有)
	 * @param sqLiteDatabase
	 * @return
	 */
	public static Boolean DeleteTraceData(SqliteDB sqLiteDatabase) {
		// Empties fs_tracedata for every enterprise and node type at once. Pending uploads and
		// auto-purchase rows live in other tables and are kept.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = sqLiteDatabase.getWritableDatabase();
			int ret= db.delete("fs_tracedata", null,null);
			if (-1 == ret) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();

		}finally{
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return false;
	}
	/**
	 * 保存到未提交(未上传)的表
	 * @param  sqLiteDatabase
	 * @param  enterprise_id
	 * @param  tracedata
	 * @return
	 */
	public static Boolean SaveUnUploadTraceData(SqliteDB sqLiteDatabase, String enterprise_id, TraceDataBean tracedata) {
		// Writes one pending trace record to fs_tracedata_upload, choosing insert or update the
		// way SaveUnUploadProductList does. A record with neither oid nor idx is new on the device
		// and is inserted. An idx updates that pending row. An oid with no idx inserts a new
		// pending copy of a server record. The bean must carry a production part and, for in, out,
		// delivery, input and epidemic, the matching node part; a missing part throws and returns
		// false. A null bean writes nothing and returns true.
		SQLiteDatabase db=null;
		Cursor cursor = null;	
		Boolean ret=true;
		try {
			db = sqLiteDatabase.getReadableDatabase();
			if(tracedata!=null){
				ContentValues contentValues = new ContentValues();
				contentValues.put("idx", tracedata.getIdx());
				contentValues.put("oid", tracedata.getOid());
				contentValues.put("status", tracedata.getStatus());
				contentValues.put("enterprise_id",enterprise_id);
				contentValues.put("tag_sn", tracedata.getTagSn());
				contentValues.put("tag_sn_producer_code", tracedata.getTagSnProducerCode());
				contentValues.put("parent_tag_sn", tracedata.getParentTagSn());
				contentValues.put("parent_tag_sn_producer_code", tracedata.getParentTagSnProducerCode());
				contentValues.put("data_date", tracedata.getDataDate());
				contentValues.put("data_node_type", tracedata.getDataNodeType());
				contentValues.put("updated_on", tracedata.getUpdatedOn());
				contentValues.put("product_code", tracedata.getProductCode());
				contentValues.put("producer_name", tracedata.getProduction().getProducerName());
				contentValues.put("production_date", tracedata.getProduction().getProductionDate());
				contentValues.put("production_quantity", tracedata.getProduction().getQuantity());
				contentValues.put("production_unit", tracedata.getProduction().getUnit());
				contentValues.put("batch", tracedata.getProduction().getBatch());
				contentValues.put("origin", tracedata.getProduction().getOrigin());
				contentValues.put("channel", tracedata.getProduction().getChannel());
				contentValues.put("origin_area", tracedata.getProduction().getOriginArea());
				contentValues.put("certno_of_origin", tracedata.getProduction().getCertNoOfOrigin());
				contentValues.put("certno_of_origin_url", tracedata.getProduction().getCertNoOfOriginUrl());
				contentValues.put("certno_of_quarantine", tracedata.getProduction().getCertNoOfQuarantine());
				contentValues.put("certno_of_quarantine_url", tracedata.getProduction().getCertNoOfQuarantineUrl());
				contentValues.put("cert_of_quality", tracedata.getProduction().getCertOfQuality());
				contentValues.put("cert_of_quality_url", tracedata.getProduction().getCertOfQualityUrl());
				contentValues.put("certification_no", tracedata.getProduction().getCertificationNo());
				contentValues.put("certification_no_url", tracedata.getProduction().getCertificationNoUrl());
				// A null data_node_type throws in this switch, which also ends in false.
				switch (tracedata.getDataNodeType()) {
					case "in":
						contentValues.put("stall_no", tracedata.getIn().getStallNo());
						contentValues.put("operator_name", tracedata.getIn().getOperatorName());
						contentValues.put("purchase_quantity", tracedata.getIn().getQuantity());
						contentValues.put("purchase_unit", tracedata.getIn().getUnit());
						contentValues.put("purchase_date", tracedata.getIn().getPurchaseDate());
						contentValues.put("vendor_name", tracedata.getIn().getVendorName());
						contentValues.put("vendor_addr", tracedata.getIn().getVendorAddr());
						contentValues.put("vendor_tel", tracedata.getIn().getVendorTel());
						break;
					case "harvest":
						break;
					case "out":
					// delivery shares the out part, but only out adds stall and operator to the
					// row.
					case "delivery":
						if(tracedata.getDataNodeType().equals("out")){
							contentValues.put("stall_no", tracedata.getOut().getStallNo());
							contentValues.put("operator_name", tracedata.getOut().getOperatorName());
						}
						contentValues.put("sale_quantity", tracedata.getOut().getQuantity());
						contentValues.put("sale_unit", tracedata.getOut().getUnit());
						contentValues.put("sale_date", tracedata.getOut().getSaleDate());
						contentValues.put("customer_name", tracedata.getOut().getCustomerName());
						contentValues.put("customer_addr", tracedata.getOut().getCustomerAddr());
						contentValues.put("customer_tel", tracedata.getOut().getCustomerTel());
						contentValues.put("customer_type", tracedata.getOut().getCustomerType());
						break;
					case "input":
						contentValues.put("input_product_name", tracedata.getInput().getProductName());
						contentValues.put("input_quantity", tracedata.getInput().getQuantity());
						contentValues.put("input_source", tracedata.getInput().getSource());
						contentValues.put("input_usage", tracedata.getInput().getUsage());
						contentValues.put("input_start_date", tracedata.getInput().getStartDate());
						contentValues.put("input_end_date", tracedata.getInput().getEndDate());
						break;
					case "epidemic":
						contentValues.put("epidemic_situation", tracedata.getEpidemic().getSituation());
						contentValues.put("epidemic_happen_date", tracedata.getEpidemic().getHappenDate());
						contentValues.put("epidemic_measure", tracedata.getEpidemic().getMeasure());
						break;
						default:
				}
				// Neither key set means the record was created on the device, so it gets a new
				// row.
				if(null == tracedata.getOid() && null==tracedata.getIdx()) {
					long rowId=-1;
					rowId= db.insert("fs_tracedata_upload", null, contentValues);
					if (-1 == rowId) {
						return false;
					}else {
						return true;
					}
				}else{ //修改
					int ret1 = 0;
					if(tracedata.getIdx()!=null){
						// An idx with no matching pending row changes zero rows and still returns
						// true.
						ret1= db.update("fs_tracedata_upload", contentValues,"idx=?",new String[]{tracedata.getIdx()});
						if (-1 == ret1) {
							return false;
						}else {
							return true;
						}
					}else{
						long rowId=-1;
						// When this insert succeeds, the branch falls through to the final return
						// of ret, which is still true.
						rowId= db.insert("fs_tracedata_upload", null, contentValues);
						if (-1 == rowId) {
							return false;
						}
					}
				}

			}
		}catch(Exception e) {
			ret=false;
			e.printStackTrace();
		}finally {
			if (null!=cursor) {
				cursor.close();
			}
			
			if (null != db) {
				db.close();
			}
			
		}
		return ret;
	}
	/**
	 * 获取未提交(未上传)的规范追溯数据列表
	 * @param  sqLiteDatabase
	 * @param  enterprise_id
	 * @param  node_type
	 * @return tracedata_list
	 */
	public static List<TraceDataBean> LoadUnUploadTraceDate(SqliteDB sqLiteDatabase,String enterprise_id,String node_type){
		// Lists every pending trace record for one enterprise and node type, newest idx first.
		// Beans are rebuilt the same way as in LoadTraceDate, with idx, status and the parent tag
		// fields added. Returns null on error, including a row with a null node type, and an empty
		// list when nothing is pending.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<TraceDataBean> tracedata_list=null;
		TraceDataBean tracedata=null;

		try {
			db = sqLiteDatabase.getReadableDatabase();
			cursor=db.rawQuery("select a.idx,a.oid,a.status,a.enterprise_id,a.tag_sn,a.tag_sn_producer_code,a.parent_tag_sn,a.parent_tag_sn_producer_code,a.data_date,a.data_node_type,a.updated_on,a.product_code,b.name as product_name,b.producer_name as producer_name_production,a.producer_name,a.production_date,a.production_quantity,a.production_unit,a.batch,a.origin,a.channel,a.origin_area,a.certno_of_origin,a.certno_of_origin_url,a.certno_of_quarantine,a.certno_of_quarantine_url,a.cert_of_quality,a.cert_of_quality_url,a.certification_no,a.certification_no_url,a.stall_no,a.operator_name,a.purchase_quantity,a.purchase_unit,a.purchase_date,a.vendor_name,a.vendor_addr,a.vendor_tel,a.customer_type,a.sale_quantity,a.sale_unit,a.sale_date,a.customer_name,a.customer_addr,a.customer_tel,"+
					"a.epidemic_situation,a.epidemic_happen_date,a.epidemic_measure,a.input_product_name,a.input_quantity,a.input_source,a.input_usage,a.input_start_date,a.input_end_date "+
					"from fs_tracedata_upload as a left join fs_product_raw as b on a.product_code=b.code "+
					"where  a.enterprise_id=? and a.data_node_type=? order by a.idx desc ",new String[]{enterprise_id,node_type});
			tracedata_list = new ArrayList<>();
			while(cursor.moveToNext()){
				tracedata= new TraceDataBean();
				tracedata.setIdx(cursor.getString(cursor.getColumnIndex("idx")));
				tracedata.setOid(cursor.getString(cursor.getColumnIndex("oid")));
				tracedata.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				tracedata.setTagSn(cursor.getString(cursor.getColumnIndex("tag_sn")));
				tracedata.setTagSnProducerCode(cursor.getString(cursor.getColumnIndex("tag_sn_producer_code")));
				tracedata.setParentTagSn(cursor.getString(cursor.getColumnIndex("parent_tag_sn")));
				tracedata.setParentTagSnProducerCode(cursor.getString(cursor.getColumnIndex("parent_tag_sn_producer_code")));
				tracedata.setDataDate(cursor.getString(cursor.getColumnIndex("data_date")));
				tracedata.setDataNodeType(cursor.getString(cursor.getColumnIndex("data_node_type")));
				tracedata.setUpdatedOn(cursor.getString(cursor.getColumnIndex("updated_on")));
				tracedata.setProductCode(cursor.getString(cursor.getColumnIndex("product_code")));
				tracedata.setProductName(cursor.getString(cursor.getColumnIndex("product_name")));

				tracedata.setProduction(new TraceProductionBean());
				// As in LoadTraceDate, the record's own producer name is used unless it is null,
				// and then the joined product's producer name fills in.
				if(cursor.getString(cursor.getColumnIndex("producer_name"))!=null){
					tracedata.getProduction().setProducerName(cursor.getString(cursor.getColumnIndex("producer_name")));
				}else{
					tracedata.getProduction().setProducerName(cursor.getString(cursor.getColumnIndex("producer_name_production")));//如果为空
				}
				tracedata.getProduction().setProductionDate(cursor.getString(cursor.getColumnIndex("production_date")));
				tracedata.getProduction().setQuantity(cursor.getString(cursor.getColumnIndex("production_quantity")));
				tracedata.getProduction().setUnit(cursor.getString(cursor.getColumnIndex("production_unit")));
				tracedata.getProduction().setBatch(cursor.getString(cursor.getColumnIndex("batch")));
				tracedata.getProduction().setOrigin(cursor.getString(cursor.getColumnIndex("origin")));
				tracedata.getProduction().setChannel(cursor.getString(cursor.getColumnIndex("channel")));
				tracedata.getProduction().setOriginArea(cursor.getString(cursor.getColumnIndex("origin_area")));
				tracedata.getProduction().setCertNoOfOrigin(cursor.getString(cursor.getColumnIndex("certno_of_origin")));
				tracedata.getProduction().setCertNoOfOriginUrl(cursor.getString(cursor.getColumnIndex("certno_of_origin_url")));
				tracedata.getProduction().setCertNoOfQuarantine(cursor.getString(cursor.getColumnIndex("certno_of_quarantine")));
				tracedata.getProduction().setCertNoOfQuarantineUrl(cursor.getString(cursor.getColumnIndex("certno_of_quarantine_url")));
				tracedata.getProduction().setCertOfQuality(cursor.getString(cursor.getColumnIndex("cert_of_quality")));
				tracedata.getProduction().setCertOfQualityUrl(cursor.getString(cursor.getColumnIndex("cert_of_quality_url")));
				tracedata.getProduction().setCertificationNo(cursor.getString(cursor.getColumnIndex("certification_no")));
				tracedata.getProduction().setCertificationNoUrl(cursor.getString(cursor.getColumnIndex("certification_no_url")));

				// Only the matching node part is created; "harvest" and unknown types leave all
				// node parts null.
				switch (tracedata.getDataNodeType()) {
					case "in":
						tracedata.setIn(new TraceInBean());
						tracedata.getIn().setStallNo(cursor.getString(cursor.getColumnIndex("stall_no")));
						tracedata.getIn().setOperatorName(cursor.getString(cursor.getColumnIndex("operator_name")));
						tracedata.getIn().setQuantity(cursor.getString(cursor.getColumnIndex("purchase_quantity")));
						tracedata.getIn().setUnit(cursor.getString(cursor.getColumnIndex("purchase_unit")));
						tracedata.getIn().setPurchaseDate(cursor.getString(cursor.getColumnIndex("purchase_date")));
						tracedata.getIn().setVendorName(cursor.getString(cursor.getColumnIndex("vendor_name")));
						tracedata.getIn().setVendorAddr(cursor.getString(cursor.getColumnIndex("vendor_addr")));
						tracedata.getIn().setVendorTel(cursor.getString(cursor.getColumnIndex("vendor_tel")));
						break;

					case "out" :
					case "delivery" :
						tracedata.setOut(new TraceOutDeliveryBean());
						if(tracedata.getDataNodeType().equals("out")){
							tracedata.getOut().setStallNo(cursor.getString(cursor.getColumnIndex("stall_no")));
							tracedata.getOut().setOperatorName(cursor.getString(cursor.getColumnIndex("operator_name")));
						}
						tracedata.getOut().setQuantity(cursor.getString(cursor.getColumnIndex("sale_quantity")));
						tracedata.getOut().setUnit(cursor.getString(cursor.getColumnIndex("sale_unit")));
						tracedata.getOut().setSaleDate(cursor.getString(cursor.getColumnIndex("sale_date")));
						tracedata.getOut().setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
						tracedata.getOut().setCustomerAddr(cursor.getString(cursor.getColumnIndex("customer_addr")));
						tracedata.getOut().setCustomerTel(cursor.getString(cursor.getColumnIndex("customer_tel")));
						tracedata.getOut().setCustomerType(cursor.getString(cursor.getColumnIndex("customer_type")));
						break;
						
					case "harvest" :
				
						break;

					case "input" :
						tracedata.setInput(new TraceInputBean());
						tracedata.getInput().setProductName(cursor.getString(cursor.getColumnIndex("input_product_name")));
						tracedata.getInput().setQuantity(cursor.getString(cursor.getColumnIndex("input_quantity")));
						tracedata.getInput().setSource(cursor.getString(cursor.getColumnIndex("input_source")));
						tracedata.getInput().setUsage(cursor.getString(cursor.getColumnIndex("input_usage")));
						tracedata.getInput().setStartDate(cursor.getString(cursor.getColumnIndex("input_start_date")));
						tracedata.getInput().setEndDate(cursor.getString(cursor.getColumnIndex("input_end_date")));
						break;
						
					case "epidemic" :
						tracedata.setEpidemic(new TraceEpidemicBean());
						tracedata.getEpidemic().setSituation(cursor.getString(cursor.getColumnIndex("epidemic_situation")));
						tracedata.getEpidemic().setHappenDate(cursor.getString(cursor.getColumnIndex("epidemic_happen_date")));
						tracedata.getEpidemic().setMeasure(cursor.getString(cursor.getColumnIndex("epidemic_measure")));
						break;

				}
				tracedata_list.add(tracedata);
			}
		} catch (Exception e) {
			e.printStackTrace();
			tracedata_list = null;
		}finally{
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return tracedata_list;
	}



    /**
     * Same bean shape as the three-argument overload, narrowed to one data_date and an optional
     * status, with the product join also matched on enterprise. The list is created before the
     * query, so no matches give an empty list, while an error returns null.
     */
    public static List<TraceDataBean> LoadUnUploadTraceDate(SqliteDB sqliteDB, String enterprise_id, String node_type, String status, String Date) {
        List<TraceDataBean> traceDataBeanList = new ArrayList<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = sqliteDB.getReadableDatabase();

            String where = "";
            // Date is bound as given and compared for equality, so it must match the stored
            // data_date text exactly.
            String[] args = new String[]{enterprise_id, node_type, Date};
            if (status != null) {
                where += " and a.status=? ";
                args = new String[]{enterprise_id, node_type, Date, status};
            }
            cursor = db.rawQuery("select a.idx,a.oid,a.status,a.enterprise_id,a.tag_sn,a.tag_sn_producer_code,a.parent_tag_sn,a.parent_tag_sn_producer_code,a.data_date,a.data_node_type," +
                    "a.updated_on,a.product_code,b.name as product_name,b.producer_name as producer_name_production,a.producer_name,a.production_date,a.production_quantity,a.production_unit,a.batch,a.origin,a.channel,a.origin_area," +
                    "a.certno_of_origin,a.certno_of_origin_url,a.certno_of_quarantine,a.certno_of_quarantine_url," +
                    "a.cert_of_quality,a.cert_of_quality_url,a.certification_no,a.certification_no_url," +
                    "a.stall_no,a.operator_name,a.purchase_quantity,a.purchase_unit,a.purchase_date,a.vendor_name,a.vendor_addr,a.vendor_tel," +
                    "a.customer_type,a.sale_quantity,a.sale_unit,a.sale_date,a.customer_name,a.customer_addr,a.customer_tel," +
                    "a.epidemic_situation,a.epidemic_happen_date,a.epidemic_measure," +
                    "a.input_product_name,a.input_quantity,a.input_source,a.input_usage,a.input_start_date,a.input_end_date from fs_tracedata_upload as a" +
                    " left join fs_product_raw as b on a.product_code" +
                    "=b.code" +
                    " and a.enterprise_id = b.enterprise_id" +
                    " where  a.enterprise_id=? and a.data_node_type" +
                    "=? and a.data_date=? " + where + " order by a.idx desc ", args);
            while (cursor.moveToNext()) {
                TraceDataBean traceDataBean = new TraceDataBean();
                traceDataBean.setIdx(cursor.getString(cursor.getColumnIndex("idx")));
                traceDataBean.setOid(cursor.getString(cursor.getColumnIndex("oid")));
                traceDataBean.setStatus(cursor.getString(cursor.getColumnIndex("status")));

                traceDataBean.setTagSn(cursor.getString(cursor.getColumnIndex("tag_sn")));
                traceDataBean.setTagSnProducerCode(cursor.getString(cursor.getColumnIndex("tag_sn_producer_code")));
                traceDataBean.setParentTagSn(cursor.getString(cursor.getColumnIndex("parent_tag_sn")));
                traceDataBean.setParentTagSnProducerCode(cursor.getString(cursor.getColumnIndex("parent_tag_sn_producer_code")));

                traceDataBean.setDataDate(cursor.getString(cursor.getColumnIndex("data_date")));
                traceDataBean.setDataNodeType(cursor.getString(cursor.getColumnIndex("data_node_type")));
                traceDataBean.setUpdatedOn(cursor.getString(cursor.getColumnIndex("updated_on")));
                traceDataBean.setProductCode(cursor.getString(cursor.getColumnIndex("product_code")));
                traceDataBean.setProductName(cursor.getString(cursor.getColumnIndex("product_name")));

                traceDataBean.setProduction(new TraceProductionBean());
                if (cursor.getString(cursor.getColumnIndex("producer_name")) != null) {
                    traceDataBean.getProduction().setProducerName(cursor.getString(cursor.getColumnIndex("producer_name")));
                } else {
                    traceDataBean.getProduction().setProducerName(cursor.getString(cursor.getColumnIndex("producer_name_production")));
                }
                traceDataBean.getProduction().setProductionDate(cursor.getString(cursor.getColumnIndex("production_date")));
                traceDataBean.getProduction().setQuantity(cursor.getString(cursor.getColumnIndex("production_quantity")));
                traceDataBean.getProduction().setUnit(cursor.getString(cursor.getColumnIndex("production_unit")));
                traceDataBean.getProduction().setBatch(cursor.getString(cursor.getColumnIndex("batch")));
                traceDataBean.getProduction().setOrigin(cursor.getString(cursor.getColumnIndex("origin")));
                traceDataBean.getProduction().setChannel(cursor.getString(cursor.getColumnIndex("channel")));
                traceDataBean.getProduction().setOriginArea(cursor.getString(cursor.getColumnIndex("origin_area")));

                traceDataBean.getProduction().setCertNoOfOrigin(cursor.getString(cursor.getColumnIndex("certno_of_origin")));
                traceDataBean.getProduction().setCertNoOfOriginUrl(cursor.getString(cursor.getColumnIndex("certno_of_origin_url")));
                traceDataBean.getProduction().setCertNoOfQuarantine(cursor.getString(cursor.getColumnIndex("certno_of_quarantine")));
                traceDataBean.getProduction().setCertNoOfQuarantineUrl(cursor.getString(cursor.getColumnIndex("certno_of_quarantine_url")));
                traceDataBean.getProduction().setCertOfQuality(cursor.getString(cursor.getColumnIndex("cert_of_quality")));
                traceDataBean.getProduction().setCertOfQualityUrl(cursor.getString(cursor.getColumnIndex("cert_of_quality_url")));
                traceDataBean.getProduction().setCertificationNo(cursor.getString(cursor.getColumnIndex("certification_no")));
                traceDataBean.getProduction().setCertificationNoUrl(cursor.getString(cursor.getColumnIndex("certification_no_url")));

                switch (traceDataBean.getDataNodeType()) {
                    case "in":
                        traceDataBean.setIn(new TraceInBean());
                        traceDataBean.getIn().setStallNo(cursor.getString(cursor.getColumnIndex("stall_no")));
                        traceDataBean.getIn().setOperatorName(cursor.getString(cursor.getColumnIndex("operator_name")));
                        traceDataBean.getIn().setQuantity(cursor.getString(cursor.getColumnIndex("purchase_quantity")));
                        traceDataBean.getIn().setUnit(cursor.getString(cursor.getColumnIndex("purchase_unit")));
                        traceDataBean.getIn().setPurchaseDate(cursor.getString(cursor.getColumnIndex("purchase_date")));
                        traceDataBean.getIn().setVendorName(cursor.getString(cursor.getColumnIndex("vendor_name")));
                        traceDataBean.getIn().setVendorAddr(cursor.getString(cursor.getColumnIndex("vendor_addr")));
                        traceDataBean.getIn().setVendorTel(cursor.getString(cursor.getColumnIndex("vendor_tel")));
                        break;
                    case "out":
                    case "delivery":
                        traceDataBean.setOut(new TraceOutDeliveryBean());
                        if (traceDataBean.getDataNodeType().equals("out")) {
                            traceDataBean.getOut().setStallNo(cursor.getString(cursor.getColumnIndex("stall_no")));
                            traceDataBean.getOut().setOperatorName(cursor.getString(cursor.getColumnIndex("operator_name")));
                        }
                        traceDataBean.getOut().setQuantity(cursor.getString(cursor.getColumnIndex("sale_quantity")));
                        traceDataBean.getOut().setUnit(cursor.getString(cursor.getColumnIndex("sale_unit")));
                        traceDataBean.getOut().setSaleDate(cursor.getString(cursor.getColumnIndex("sale_date")));
                        traceDataBean.getOut().setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
                        traceDataBean.getOut().setCustomerAddr(cursor.getString(cursor.getColumnIndex("customer_addr")));
                        traceDataBean.getOut().setCustomerTel(cursor.getString(cursor.getColumnIndex("customer_tel")));
                        traceDataBean.getOut().setCustomerType(cursor.getString(cursor.getColumnIndex("customer_type")));
                        break;
                    case "input":
                        traceDataBean.setInput(new TraceInputBean());
                        traceDataBean.getInput().setProductName(cursor.getString(cursor.getColumnIndex("input_product_name")));
                        traceDataBean.getInput().setQuantity(cursor.getString(cursor.getColumnIndex("input_quantity")));
                        traceDataBean.getInput().setSource(cursor.getString(cursor.getColumnIndex("input_source")));
                        traceDataBean.getInput().setUsage(cursor.getString(cursor.getColumnIndex("input_usage")));
                        traceDataBean.getInput().setStartDate(cursor.getString(cursor.getColumnIndex("input_start_date")));
                        traceDataBean.getInput().setEndDate(cursor.getString(cursor.getColumnIndex("input_end_date")));
                        break;
                    case "epidemic":
                        traceDataBean.setEpidemic(new TraceEpidemicBean());
                        traceDataBean.getEpidemic().setSituation(cursor.getString(cursor.getColumnIndex("epidemic_situation")));
                        traceDataBean.getEpidemic().setHappenDate(cursor.getString(cursor.getColumnIndex("epidemic_happen_date")));
                        traceDataBean.getEpidemic().setMeasure(cursor.getString(cursor.getColumnIndex("epidemic_measure")));
                        break;
                    case "harvest":
                        break;
                    default:
                        break;
                }
                traceDataBeanList.add(traceDataBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return traceDataBeanList;
    }

    /**
     * Compares updated_on with the newest row stored in fs_tracedata for this oid, enterprise and
     * node type. It returns false when the given stamp is equal or newer, for example stored 500
     * with given 500 or 600. It returns true when the given stamp is older, when no row exists,
     * when either stamp fails to parse, or when the query fails.
     */
    public static Boolean CheckUnUploadTraceData(SqliteDB sqliteDB, String oid, String enterprise_id, String node_type, String updated_on) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Boolean ret = true;

        try {
            long l_update_stored;
            long l_update_on;
            db = sqliteDB.getReadableDatabase();
            cursor = db.rawQuery("select updated_on from fs_tracedata where oid=? and enterprise_id"
                            + "=? and data_node_type=? order by updated_on desc limit 1",
                    new String[]{oid, enterprise_id, node_type});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String stored_on = cursor.getString(cursor.getColumnIndex("updated_on"));
                try {
                    l_update_stored = Long.parseLong(stored_on);
                    l_update_on = Long.parseLong(updated_on);
                    if (l_update_on >= l_update_stored) {
                        ret = false;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    ret = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            ret = true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return ret;
    }

    /**
     * Removes every pending row for this server oid under the enterprise and node type. Deleting
     * zero rows still returns true.
     */
    public static Boolean DeleteUnUploadTraceData(SqliteDB sqliteDB, String oid, String enterprise_id, String nodeType) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = sqliteDB.getWritableDatabase();
            if (-1 == db.delete("fs_tracedata_upload", "oid=? and "
                            + "enterprise_id=? and data_node_type=?"
                    , new String[]{oid, enterprise_id, nodeType})) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Removes the pending row with this local idx, the only key of a device-created record, whose
     * oid is null. Deleting zero rows still returns true.
     */
    public static Boolean DeleteUnUploadTraceData(SqliteDB sqliteDB, String idx) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = sqliteDB.getWritableDatabase();
            if (-1 == db.delete("fs_tracedata_upload", "idx=?"
                    , new String[]{idx})) {
                return false;
            } else {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return false;
    }

    /**
     * Suggests counterpart names from stored trace records: vendor_name for in records and
     * customer_name for every other node type. Names are distinct, optionally narrowed by a
     * substring, and ordered by updated_on descending. A NULL name in the table appears as a null
     * entry. No matches give an empty list, and an error, such as a null node_type, gives null.
     */
    public static List<String> LoadVendor_Customer_Name(SqliteDB sqliteDB, String enterprise_id, String node_type, String condition) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> name_list = new ArrayList<>();

        try {
            db = sqliteDB.getReadableDatabase();
            String column_name;
            // node_type is dereferenced here, so a null value throws and the method returns null.
            if (node_type.equals("in")) {
                column_name = "vendor_name";
            } else {
                column_name = "customer_name";
            }
            String where = "";
            String[] args = new String[]{enterprise_id, node_type};
            if (condition != null && condition.length() > 0) {
                where = " and " + column_name + " like ?";
                args = new String[]{enterprise_id, node_type, "%" + condition + "%"};
            }

            cursor = db.rawQuery("select distinct " + column_name + " from fs_tracedata where enterprise_id"
                            + "=? and data_node_type=? " + where + " order by updated_on desc",
                    args);
            while (cursor.moveToNext()) {
                name_list.add(cursor.getString(cursor.getColumnIndex(column_name)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return name_list;
    }

    /**
     * Suggests distinct addresses (column_type 0) or phone numbers (column_type 1) of vendors for
     * in records, or of customers otherwise. A non-empty name restricts the results to that
     * counterpart, and a non-empty condition restricts them to values containing it. For node_type
     * "out", column_type 1 and name "X", the query selects customer_tel where customer_name = "X".
     */
    public static List<String> LoadVendor_Customer_AddrTel(SqliteDB sqliteDB, String enterprise_id, String node_type, String name, int column_type, String condition) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> addr_tel_list = new ArrayList<>();

        try {
            db = sqliteDB.getReadableDatabase();
            String column_name = "customer_name";
            if (node_type.equals("in")) {
                column_name = "vendor_name";
            }
            String addr_tel_column = "vendor_addr";
            // Any column_type other than 0 or 1 keeps the initial vendor_addr for every node type.
            switch (column_type) {
                case 0:     //addr
                    if (node_type.equals("in")) {
                        addr_tel_column = "vendor_addr";
                    } else {
                        addr_tel_column = "customer_addr";
                    }
                    break;
                case 1:     //tel
                    if (node_type.equals("in")) {
                        addr_tel_column = "vendor_tel";
                    } else {
                        addr_tel_column = "customer_tel";
                    }
                    break;
                default:
                    break;
            }

            // bind arguments follow the order of the placeholders in the query
            List<String> args = new ArrayList<>();
            args.add(enterprise_id);
            args.add(node_type);
            String where = "";
            if (condition != null && condition.length() > 0) {
                where = " and " + addr_tel_column + " like ?";
            }
            String where2 = "";
            if (name != null && name.length() > 0) {
                where2 = "and " + column_name + "= ?";
                args.add(name);
            }
            if (where.length() > 0) {
                args.add("%" + condition + "%");
            }
            cursor = db.rawQuery("select distinct " + addr_tel_column + " from fs_tracedata where enterprise_id"
                            + "=? and data_node_type=? " + where2 + " " + where + " order by updated_on desc",
                    args.toArray(new String[0]));
            while (cursor.moveToNext()) {
                String value = cursor.getString(cursor.getColumnIndex(addr_tel_column));
                addr_tel_list.add(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return addr_tel_list;
    }

    /**
     * Returns the address and phone of a named vendor (in) or customer (other types) as a
     * two-element array, address first. Every matching row overwrites the array, and rows run
     * newest first, so the values come from the oldest matching record. No match gives null, and
     * so does an error.
     */
    public static String[] LoadVendor_Customer_AddrTel(SqliteDB sqliteDB, String enterprise_id, String node_type, String name) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String[] addr_tel = null;

        try {
            db = sqliteDB.getReadableDatabase();
            String column_name = "customer_name";
            if (node_type.equals("in")) {
                column_name = "vendor_name";
            }
            String addr_column = "customer_addr";
            String tel_column = "customer_tel";
            if (node_type.equals("in")) {
                addr_column = "vendor_addr";
                tel_column = "vendor_tel";
            }

            cursor = db.rawQuery("select  " + addr_column + "," + tel_column + " from fs_tracedata where enterprise_id"
                            + "=? and data_node_type=? and " + column_name + "=? order by updated_on desc",
                    new String[]{enterprise_id, node_type, name});
            // Each pass replaces addr_tel, so only the last row read survives the loop.
            while (cursor.moveToNext()) {
                addr_tel = new String[]{cursor.getString(cursor.getColumnIndex(addr_column)), cursor.getString(cursor.getColumnIndex(tel_column))};
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return addr_tel;
    }

    /**
     * Finds a counterpart from a known phone or address. When column_addr_tel contains "tel", the
     * value is matched against the phone column and {name, addr} is returned. Otherwise it is
     * matched against the address column and {name, tel} is returned. As in the overload above,
     * the last row read, which is the oldest, fills the array. No match gives null.
     */
    public static String[] LoadVendor_Customer_ByAddTel(SqliteDB sqliteDB, String enterprise_id, String node_type, String column_addr_tel, String addr_tel) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String[] name_tel_addr = null;

        try {
            db = sqliteDB.getReadableDatabase();
            String column_name = "customer_name";
            String addr_column = "customer_addr";
            String tel_column = "customer_tel";
            if (node_type.equals("in")) {
                column_name = "vendor_name";
                addr_column = "vendor_addr";
                tel_column = "vendor_tel";
            }
            // Only the substring "tel" is checked, so a value such as "vendor_tel" or
            // "customer_tel" selects the phone path, and anything else selects the address path.
            if (column_addr_tel.contains("tel")) {
                cursor = db.rawQuery("select  " + column_name + "," + addr_column + " from fs_tracedata where enterprise_id"
                                + "=? and data_node_type=? and " + tel_column + "=? order by updated_on desc",
                        new String[]{enterprise_id, node_type, addr_tel});
                while (cursor.moveToNext()) {
                    name_tel_addr = new String[]{cursor.getString(cursor.getColumnIndex(column_name)), cursor.getString(cursor.getColumnIndex(addr_column))};
                }
            } else {
                cursor = db.rawQuery("select  " + column_name + "," + tel_column + " from fs_tracedata where enterprise_id"
                                + "=? and data_node_type=? and " + addr_column + "=? order by updated_on desc",
                        new String[]{enterprise_id, node_type, addr_tel});
                while (cursor.moveToNext()) {
                    name_tel_addr = new String[]{cursor.getString(cursor.getColumnIndex(column_name)), cursor.getString(cursor.getColumnIndex(tel_column))};
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        }
        return name_tel_addr;
    }


    /**
     * Merges a JSON array into fs_tracedata_autopurchase within one transaction, keyed by oid,
     * enterprise_id and data_node_type, using the same larger-updated_on rule as SaveTraceData.
     * Unlike that method, it also stores product_name, the SKU and the upstream enterprise fields,
     * and it writes the out part whenever one is present, whatever the node type. The result
     * counts inserted or updated rows. A failed write or an exception returns -1, and the call's
     * earlier writes are rolled back.
     */
    public static int SaveAutoPurchase(SqliteDB sqliteDB, String result, String enterprise_id){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try{
            db = sqliteDB.getWritableDatabase();
            db.beginTransaction();

            JSONArray jsonArray = new JSONArray(result);
            int res_sum = 0;
            for (int i=0; i<jsonArray.length(); i++){
                // ParseObjectWithName is used instead of ParseObject; a null result skips the
                // element.
                TraceDataBean bean = TraceDataBean.ParseObjectWithName(jsonArray.getString(i));
                if (bean == null){ continue; }

                ContentValues values = new ContentValues();
                values.put("enterprise_id", enterprise_id);
                values.put("tag_sn",bean.getTagSn());
                values.put("tag_sn_producer_code",bean.getTagSnProducerCode());
                values.put("data_date",bean.getDataDate());
                values.put("data_node_type",bean.getDataNodeType());
                values.put("updated_on",bean.getUpdatedOn());
                values.put("product_code", bean.getProductCode() );
                values.put("product_name",bean.getProductName());

                // A missing production part leaves its columns out of the row, so an update keeps
                // their stored values.
                if (bean.getProduction() != null) {
                    values.put("producer_name",           bean.getProduction().getProducerName());
                    values.put("production_date",         bean.getProduction().getProductionDate());
                    values.put("production_quantity",     bean.getProduction().getQuantity());
                    values.put("production_unit",         bean.getProduction().getUnit());
                    values.put("batch",                   bean.getProduction().getBatch());
                    values.put("origin",                  bean.getProduction().getOrigin());
                    values.put("channel",                 bean.getProduction().getChannel());
                    values.put("origin_area",             bean.getProduction().getOriginArea());
                    values.put("certno_of_origin",        bean.getProduction().getCertNoOfOrigin());
                    values.put("certno_of_origin_url",    bean.getProduction().getCertNoOfOriginUrl());
                    values.put("certno_of_quarantine",    bean.getProduction().getCertNoOfQuarantine());
                    values.put("certno_of_quarantine_url",bean.getProduction().getCertNoOfQuarantineUrl());
                    values.put("cert_of_quality",         bean.getProduction().getCertOfQuality());
                    values.put("cert_of_quality_url",     bean.getProduction().getCertOfQualityUrl());
                    values.put("certification_no",        bean.getProduction().getCertificationNo());
                    values.put("certification_no_url",    bean.getProduction().getCertificationNoUrl());
                }

                // With an out part present, a null node type throws at the equals call below,
                // which ends the call with -1.
                if (bean.getOut() != null) {
                    if (bean.getDataNodeType().equals("out")) {
                        values.put("stall_no",            bean.getOut().getStallNo());
                        values.put("operator_name",       bean.getOut().getOperatorName());
                    }
                    values.put("SKU",                         bean.getOut().getSKU());
                    values.put("sale_quantity",               bean.getOut().getQuantity());
                    values.put("sale_unit",                   bean.getOut().getUnit());
                    values.put("sale_date",                   bean.getOut().getSaleDate());
                    values.put("customer_name",               bean.getOut().getCustomerName());
                    values.put("customer_addr",               bean.getOut().getCustomerAddr());
                    values.put("customer_tel",                bean.getOut().getCustomerTel());
                    values.put("customer_type",               bean.getOut().getCustomerType());
                    values.put("upstreamEnterpriseName",bean.getOut().get_upstreamEnterpriseName());
                    values.put("upstreamEnterpriseAddr",bean.getOut().get_upstreamEnterpriseAddr());
                    values.put("upstreamEnterpriseTel", bean.getOut().get_upstreamEnterpriseTel());
                }

                String sSql_where = "oid=? and enterprise_id=? and data_node_type=?";
                if (cursor != null)
                    cursor.close();
                cursor = db.query("fs_tracedata_autopurchase",
                        new String[]{"updated_on"},
                        sSql_where,
                        new String[]{ bean.getOid(), enterprise_id, bean.getDataNodeType() },
                        null, null, null);
                if (cursor.getCount() <= 0) {
                    values.put("oid", bean.getOid() );
                    if ( -1 == db.insert("fs_tracedata_autopurchase",null,values)){
                        return -1;
                    }
                    res_sum++;
                }
                else {
                    cursor.moveToFirst();
                    long  storedUpdatedOn = 0;
                    try { storedUpdatedOn = Long.parseLong(cursor.getString(0)); }catch(Exception ex) {ex.printStackTrace();}
                    long updatedOn = 0;
                    try { updatedOn = Long.parseLong(bean.getUpdatedOn());}catch(Exception ex) {ex.printStackTrace();}
                    // A stamp that fails to parse counts as 0. For example, stored 700 with
                    // incoming 800 updates the row and adds 1, while incoming 700 changes nothing.
                    if (updatedOn > storedUpdatedOn) {
                        if (-1 == db.update("fs_tracedata_autopurchase", values, sSql_where, new String[]{bean.getOid(),enterprise_id, bean.getDataNodeType()})){
                            return -1;
                        }
                        res_sum++;
                    }
                }
            }
            // The return below sits inside the try, so the finally block still ends the
            // transaction, commits it and closes the connection.
            db.setTransactionSuccessful();
            return res_sum;
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }finally {
            if (cursor!=null) {
                cursor.close();
            }
            if (db!=null) {
                db.endTransaction();
                db.close();
            }
        }
    }

    /**
     * Deletes the enterprise's auto-purchase rows whose data_date compares greater than the given
     * value, keeping rows on or before it. SQLite compares the values as they are stored. Deleting
     * zero rows still returns true.
     */
    public static Boolean DeleteAutoPurchase(SqliteDB sqliteDB, String enterprise_id, String data_date){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try{
            db = sqliteDB.getWritableDatabase();
            String sSql_where = "enterprise_id=? and data_date > ?";
            if (-1 == db.delete("fs_tracedata_autopurchase", sSql_where, new String[]{ enterprise_id, data_date }))
            { return false; }
            return true;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null) {
                cursor.close();
            }
            if (db!=null) {
                db.close();
            }
        }
        return false;
    }


    /**
     * Pages through auto-purchase records of one enterprise and node type, newest first,
     * optionally narrowed to one data_date and one upstream enterprise name. Each bean gets a
     * production part and an out part whatever its node type. Each record is then linked to a
     * local product on the same open connection. A SKU that matches a product code takes that
     * product's name and sets SKU status "0". A record with no SKU whose product name matches a
     * product sets status "1". Returns null on error.
     */
    public static List<TraceDataBean> LoadAutoPurchase(SqliteDB sqliteDB, String enterprise_id, String enterprise_name, String node_type, String time, int firstIndex, int count) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try{
            db = sqliteDB.getReadableDatabase();

            // Each optional filter adds its placeholder only when used. The args below are
            // appended in the same order, time before enterprise_name, so that the bindings line
            // up. count and firstIndex become LIMIT and OFFSET.
            String strsql = "select " +
                    "oid," +
                    "enterprise_id," +
                    "tag_sn,tag_sn_producer_code," +
                    "data_date," +
                    "data_node_type," +
                    "updated_on," +
                    "product_code," +
                    "product_name," +
                    "producer_name," +
                    "production_date," +
                    "production_quantity," +
                    "production_unit," +
                    "batch," +
                    "origin," +
                    "certno_of_origin," +
                    "certno_of_origin_url," +
                    "certno_of_quarantine," +
                    "certno_of_quarantine_url," +
                    "cert_of_quality," +
                    "cert_of_quality_url," +
                    "channel," +
                    "origin_area," +
                    "certification_no," +
                    "certification_no_url," +
                    "stall_no," +
                    "operator_name," +
                    "sale_quantity," +
                    "sale_unit," +
                    "sale_date," +
                    "customer_name," +
                    "customer_addr," +
                    "customer_tel," +
                    "customer_type," +
                    "upstreamEnterpriseName," +
                    "upstreamEnterpriseAddr," +
                    "upstreamEnterpriseTel," +
                    "SKU " +
                    "from fs_tracedata_autopurchase " +
                    "where  enterprise_id=? and data_node_type=? " +
                    (time==null ? " " : " and data_date=? ") +
                    (enterprise_name==null ? " " : " and upstreamEnterpriseName=? ") +
                    " order by updated_on desc" +
                    " limit " + count +
                    " offset " + firstIndex;

            // The two fixed arguments come first, matching the two placeholders always present in
            // the where clause.
            List<String> args = new ArrayList<String>();
            args.add(enterprise_id);
            args.add(node_type);
            if (time != null) {
                args.add(time);
            }
            if (enterprise_name != null) {
                args.add(enterprise_name);
            }

            cursor = db.rawQuery(strsql, args.toArray(new String[0]));
            List<TraceDataBean> list = new ArrayList<TraceDataBean>();
            while (cursor.moveToNext()) {
                TraceDataBean bean = new TraceDataBean();

                bean.setOid(cursor.getString(cursor.getColumnIndex("oid")));
                bean.setTagSn(cursor.getString(cursor.getColumnIndex("tag_sn")));
                bean.setTagSnProducerCode(cursor.getString(cursor.getColumnIndex("tag_sn_producer_code")));
                bean.setDataDate(cursor.getString(cursor.getColumnIndex("data_date")));
                bean.setDataNodeType(cursor.getString(cursor.getColumnIndex("data_node_type")));
                bean.setUpdatedOn(cursor.getString(cursor.getColumnIndex("updated_on")));
                bean.setProductCode(cursor.getString(cursor.getColumnIndex("product_code")));
                bean.setProductName(cursor.getString(cursor.getColumnIndex("product_name")));

                bean.setProduction(new TraceProductionBean());
                bean.getProduction().setProducerName(cursor.getString(cursor.getColumnIndex("producer_name")));
                bean.getProduction().setProductionDate(cursor.getString(cursor.getColumnIndex("production_date")));
                bean.getProduction().setQuantity(cursor.getString(cursor.getColumnIndex("production_quantity")));
                bean.getProduction().setUnit(cursor.getString(cursor.getColumnIndex("production_unit")));
                bean.getProduction().setBatch(cursor.getString(cursor.getColumnIndex("batch")));
                bean.getProduction().setOrigin(cursor.getString(cursor.getColumnIndex("origin")));
                bean.getProduction().setChannel(cursor.getString(cursor.getColumnIndex("channel")));

                bean.getProduction().setOriginArea(cursor.getString(cursor.getColumnIndex("origin_area")));
                bean.getProduction().setCertNoOfOrigin(cursor.getString(cursor.getColumnIndex("certno_of_origin")));
                bean.getProduction().setCertNoOfOriginUrl(cursor.getString(cursor.getColumnIndex("certno_of_origin_url")));
                bean.getProduction().setCertNoOfQuarantine(cursor.getString(cursor.getColumnIndex("certno_of_quarantine")));
                bean.getProduction().setCertNoOfQuarantineUrl(cursor.getString(cursor.getColumnIndex("certno_of_quarantine_url")));
                bean.getProduction().setCertOfQuality(cursor.getString(cursor.getColumnIndex("cert_of_quality")));
                bean.getProduction().setCertOfQualityUrl(cursor.getString(cursor.getColumnIndex("cert_of_quality_url")));
                bean.getProduction().setCertificationNo(cursor.getString(cursor.getColumnIndex("certification_no")));
                bean.getProduction().setCertificationNoUrl(cursor.getString(cursor.getColumnIndex("certification_no_url")));

                bean.setOut(new TraceOutDeliveryBean());
                bean.getOut().setStallNo(cursor.getString(cursor.getColumnIndex("stall_no")));
                bean.getOut().setOperatorName(cursor.getString(cursor.getColumnIndex("operator_name")));
                bean.getOut().setQuantity(cursor.getString(cursor.getColumnIndex("sale_quantity")));
                bean.getOut().setUnit(cursor.getString(cursor.getColumnIndex("sale_unit")));
                bean.getOut().setSaleDate(cursor.getString(cursor.getColumnIndex("sale_date")));
                bean.getOut().setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
                bean.getOut().setCustomerAddr(cursor.getString(cursor.getColumnIndex("customer_addr")));
                bean.getOut().setCustomerTel(cursor.getString(cursor.getColumnIndex("customer_tel")));
                bean.getOut().setCustomerType(cursor.getString(cursor.getColumnIndex("customer_type")));
                bean.getOut().set_upstreamEnterpriseName(cursor.getString(cursor.getColumnIndex("upstreamEnterpriseName")));
                bean.getOut().set_upstreamEnterpriseAddr(cursor.getString(cursor.getColumnIndex("upstreamEnterpriseAddr")));
                bean.getOut().set_upstreamEnterpriseTel(cursor.getString(cursor.getColumnIndex("upstreamEnterpriseTel")));
                bean.getOut().setSKU(cursor.getString(cursor.getColumnIndex("SKU")));

                //SKU非空
                if (bean.getOut().getSKU() != null) {
                    // The private overload reuses db, so each lookup runs on this connection
                    // before the finally block closes it. A SKU with no matching product leaves
                    // the bean's name, code and status as read.
                    String sku_name = CheckSKU(db, enterprise_id, bean.getOut().getSKU());

                    if (sku_name != null) {
                        //绑定SKU
                        bean.setProductName(sku_name);
                        bean.setProductCode( bean.getOut().getSKU() );
                        bean.getOut().setSKU_Status("0");
                    }
                }
                //SKU空
                else if (bean.getProductName() != null) {
                    // A matching name sets status "1" only; the product code on the bean stays as
                    // received.
                    String code = CheckAutoPurchaseName(db, enterprise_id, bean.getProductName());
                    if (code != null) {
                        bean.getOut().setSKU_Status("1");
                    }
                }

                list.add(bean);
            }
            return list;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null) {
                cursor.close();
            }
            if (db!=null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * Builds a map from each upstream enterprise name to the distinct data dates it has records
     * on. Rows arrive newest data_date first, so each list keeps that order with repeats dropped.
     * For example, rows (A,d3), (B,d3), (A,d3), (A,d1) give A→[d3,d1] and B→[d3]. Returns null on
     * error.
     */
    public static  HashMap<String, List<String>> LoadAutoPurchase_name_date(SqliteDB sqliteDB, String enterprise_id, String node_type) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try{
            HashMap<String, List<String>> res = new HashMap<>();
            db = sqliteDB.getReadableDatabase();
            String strsql = "select " +
                    "upstreamEnterpriseName," +
                    "data_date " +
                    "from fs_tracedata_autopurchase " +
                    "where  enterprise_id=? and data_node_type=? " +
                    " order by data_date desc";

            cursor = db.rawQuery(strsql, new String[]{enterprise_id, node_type});
            while (cursor.moveToNext()) {
                String enterprise_name = cursor.getString(cursor.getColumnIndex("upstreamEnterpriseName"));
                String data_date = cursor.getString(cursor.getColumnIndex("data_date"));
                // HashMap accepts a null key, so rows without an upstream name are gathered under
                // null.
                if (res.containsKey(enterprise_name)) {
                    if (!res.get(enterprise_name).contains(data_date)) {
                        res.get(enterprise_name).add(data_date);
                    }
                }
                else {
                    ArrayList<String> arrayList = new ArrayList<>();
                    arrayList.add(data_date);
                    res.put(enterprise_name, arrayList);
                }
            }
            return res;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null) {
                cursor.close();
            }
            if (db!=null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * Returns the largest updated_on among the enterprise's auto-purchase rows of this node type,
     * or null if there are none or the query fails.
     */
    public static  String LoadAutoPurchase_LastOn(SqliteDB sqliteDB, String enterprise_id, String node_type) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try{
            String res = null;
            db = sqliteDB.getReadableDatabase();
            String strsql = "select " +
            "updated_on " +
            "from fs_tracedata_autopurchase " +
            "where enterprise_id=? and data_node_type=? " +
            "order by updated_on desc limit 1";

            cursor = db.rawQuery(strsql,  new String[]{enterprise_id, node_type});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                res = cursor.getString(cursor.getColumnIndex("updated_on"));
            }
            return res;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null) {
                cursor.close();
            }
            if (db!=null) {
                db.close();
            }
        }
        return null;
    }

    //按编码查询商品名称
    private static String CheckSKU(SQLiteDatabase db, String enterprise_id, String sku) {
        // Looks up a product name by exact code within the enterprise, taking the most recently
        // updated product if several share the code. It uses the caller's open connection and
        // closes only its own cursor, so it can run inside another method's row loop. No match or
        // an error gives null.
        Cursor cursor = null;
        try{
            String res =null;
            String strsql = "select name from fs_product_raw where enterprise_id=? and code=? order by updated_on desc limit 1";
            cursor = db.rawQuery(strsql, new String[]{enterprise_id, sku});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                res = cursor.getString(cursor.getColumnIndex("name"));
            }
            return res;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Opens its own connection for the private lookup and closes it afterwards; returns null for
     * no match or an error.
     */
    public static String CheckSKU(SqliteDB sqliteDB, String enterprise_id, String sku) {
        SQLiteDatabase db = null;
        try{
            db = sqliteDB.getReadableDatabase();
            return CheckSKU(db, enterprise_id, sku);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (db!=null) {
                db.close();
            }
        }
        return null;
    }

    //按名称查询商品编码
    private static String CheckAutoPurchaseName(SQLiteDatabase db, String enterprise_id, String product_name) {
        // Finds the code of the most recently updated product with exactly this name in the
        // enterprise, on the caller's open connection. Only the cursor is closed here. No match or
        // an error gives null.
        Cursor cursor = null;
        try{
            String res =null;
            String strsql = "select code from fs_product_raw where enterprise_id=? and name=? order by updated_on desc limit 1";
            cursor = db.rawQuery(strsql, new String[]{enterprise_id, product_name});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                res = cursor.getString(cursor.getColumnIndex("code"));
            }
            return res;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (cursor!=null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Opens its own connection for the private name lookup and closes it afterwards; returns null
     * for no match or an error.
     */
    public static String CheckAutoPurchaseName(SqliteDB sqliteDB, String enterprise_id, String product_name) {
        SQLiteDatabase db = null;
        try{
            db = sqliteDB.getReadableDatabase();
            return CheckAutoPurchaseName(db, enterprise_id, product_name);
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (db!=null) {
                db.close();
            }
        }
        return null;
    }

    /**
     * 读取数据
     */
    public static EnterpriseBean LoadRegisterInfo(SqliteDB sqliteDB) {
        // Reads the stored registration fields from fs_enterprise_register into a new
        // EnterpriseBean, or returns null when the table is empty or the read fails. Only the
        // first row is read. SaveRegisterInfo inserts only into an empty table, so that row holds
        // the latest saved values. No id or local file paths are kept in this table.
        EnterpriseBean info = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = sqliteDB.getReadableDatabase();
            cursor = db.query("fs_enterprise_register", null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                info = new EnterpriseBean();

                //cursor.getCount() 是获取这个Cursor里有多少条Row（通常是从数据库query返回的那条Row）；
                //而cursor.getColumnCount() 则是获取这个Cursor下对应的实际表里有多少条Column
                cursor.moveToFirst();
                info.setCode(cursor.getString(cursor.getColumnIndex("code")));
                info.setName(cursor.getString(cursor.getColumnIndex("name")));
                info.setAlias(cursor.getString(cursor.getColumnIndex("alias")));
                info.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                info.setOrgCode(cursor.getString(cursor.getColumnIndex("org_code")));
                info.setOrgUrl(cursor.getString(cursor.getColumnIndex("org_url")));
                info.setLicense(cursor.getString(cursor.getColumnIndex("license")));
                info.setLicenseUrl(cursor.getString(cursor.getColumnIndex("license_url")));
                info.setProduceLicense(cursor.getString(cursor.getColumnIndex("produce_license")));
                info.setProduceLicenseUrl(cursor.getString(cursor.getColumnIndex("produce_license_url")));
                info.setCirculateLicense(cursor.getString(cursor.getColumnIndex("circulate_license")));
                info.setCirculateLicenseUrl(cursor.getString(cursor.getColumnIndex("circulate_license_url")));
                info.setCateringLicense(cursor.getString(cursor.getColumnIndex("catering_license")));
                info.setCateringLicenseUrl(cursor.getString(cursor.getColumnIndex("catering_license_url")));
                info.setFoodLicense(cursor.getString(cursor.getColumnIndex("food_license")));
                info.setFoodLicenseUrl(cursor.getString(cursor.getColumnIndex("food_license_url")));
                info.setRegionProvince(cursor.getString(cursor.getColumnIndex("region_province")));
                info.setRegionCity(cursor.getString(cursor.getColumnIndex("region_city")));
                info.setRegionDistrict(cursor.getString(cursor.getColumnIndex("region_district")));
                info.setFieldName(cursor.getString(cursor.getColumnIndex("field_name")));
                info.setType(cursor.getString(cursor.getColumnIndex("type")));
                info.setStatus(cursor.getString(cursor.getColumnIndex("status")));
                info.setDataUploadMode(cursor.getString(cursor.getColumnIndex("data_upload_mode")));
                info.setZip(cursor.getString(cursor.getColumnIndex("zip")));
                info.setTel(cursor.getString(cursor.getColumnIndex("tel")));
                info.setCountry(cursor.getString(cursor.getColumnIndex("country")));
                info.setProvince(cursor.getString(cursor.getColumnIndex("province")));
                info.setCity(cursor.getString(cursor.getColumnIndex("city")));
                info.setAddress(cursor.getString(cursor.getColumnIndex("address")));
                info.setEmail(cursor.getString(cursor.getColumnIndex("email")));
                info.setContact(cursor.getString(cursor.getColumnIndex("contact")));
                info.setLogoUrl(cursor.getString(cursor.getColumnIndex("logo_url")));
                info.setLinkTemplate(cursor.getString(cursor.getColumnIndex("link_template")));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return info;
    }

    /**
     * 保存信息
     */
    public static Boolean SaveRegisterInfo(SqliteDB sqliteDB, EnterpriseBean enterpriseBean) {
        // Stores the bean's registration fields with no id, so the table works as a single slot
        // that LoadRegisterInfo reads back. Returns true after the write and false if the write or
        // the query throws.
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = sqliteDB.getWritableDatabase();
            // The row count of fs_enterprise_register decides between updating its single row and
            // inserting one.
            cursor = db.query("fs_enterprise_register", null, null, null, null, null, null);

            ContentValues values = new ContentValues();
            // code is NOT NULL in the table, so an empty code is kept as "".
            values.put("code", enterpriseBean.getCode() == null ? "" : enterpriseBean.getCode());
            values.put("name", enterpriseBean.getName());
            values.put("alias", enterpriseBean.getAlias());
            values.put("description", enterpriseBean.getDescription());
            values.put("org_code", enterpriseBean.getOrgCode());
            values.put("org_url", enterpriseBean.getOrgUrl());
            values.put("license", enterpriseBean.getLicense());
            values.put("license_url", enterpriseBean.getLicenseUrl());
            values.put("produce_license", enterpriseBean.getProduceLicense());
            values.put("produce_license_url", enterpriseBean.getProduceLicenseUrl());
            values.put("circulate_license", enterpriseBean.getCirculateLicense());
            values.put("circulate_license_url", enterpriseBean.getCirculateLicenseUrl());
            values.put("catering_license", enterpriseBean.getCateringLicense());
            values.put("catering_license_url", enterpriseBean.getCateringLicenseUrl());
            values.put("food_license", enterpriseBean.getFoodLicense());
            values.put("food_license_url", enterpriseBean.getFoodLicenseUrl());
            values.put("region_province", enterpriseBean.getRegionProvince());
            values.put("region_city", enterpriseBean.getRegionCity());
            values.put("region_district", enterpriseBean.getRegionDistrict());
            values.put("field_name", enterpriseBean.getFieldName());
            values.put("type", enterpriseBean.getType());
            values.put("status", enterpriseBean.getStatus());
            values.put("data_upload_mode", enterpriseBean.getDataUploadMode());
            values.put("zip", enterpriseBean.getZip());
            values.put("tel", enterpriseBean.getTel());
            values.put("country", enterpriseBean.getCountry());
            values.put("province", enterpriseBean.getProvince());
            values.put("city", enterpriseBean.getCity());
            values.put("address", enterpriseBean.getAddress());
            values.put("email", enterpriseBean.getEmail());
            values.put("contact", enterpriseBean.getContact());
            values.put("logo_url", enterpriseBean.getLogoUrl());
            values.put("link_template", enterpriseBean.getLinkTemplate());

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // With a null where clause, the update applies to every row in the table, so all
                // existing rows receive these values.
                if (-1 == db.update("fs_enterprise_register", values, null, null)) {
                    return false;
                }
            } else {
                if (-1 == db.insert("fs_enterprise_register", null, values)) {
                    return false;
                }
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        return false;
    }
}
