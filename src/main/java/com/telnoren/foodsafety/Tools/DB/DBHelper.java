package com.telnoren.foodsafety.Tools.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.telnoren.foodsafety.Tools.Model.EnterpriseBean;
import com.telnoren.foodsafety.Tools.Restful.HttpHeader;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.pParameters;

// Static helpers that save and load enterprise records in the local SQLite database.
public class DBHelper {
    //region enterprise info saving

    public static Boolean SaveEnterpriseInfo(SqliteDB sqliteDB, String info){
        // Parses enterprise JSON into the shared bean and stores it in fs_enterprise, inserting it
        // if absent or updating it if its updated_on changed. It then sets the request auth token.
        // Returns false on a failed write or any exception.
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            // The parsed record replaces the shared pParameters.enterpriseBean before any database
            // work. If a later step fails and false is returned, the global still holds this new
            // record.
            pParameters.enterpriseBean = JSON.parseObject(info, EnterpriseBean.class);
            db = sqliteDB.getWritableDatabase();
            // Only updated_on is fetched. It decides between insert and update and whether an
            // update is needed.
            cursor = db.query("fs_enterprise",new String []{"updated_on"},"id=?",new String[]{pParameters.enterpriseBean.getId()},null,null, null);
            ContentValues values = new ContentValues();
            values.put("updated_on", pParameters.enterpriseBean.getUpdatedOn());
            values.put("code", pParameters.enterpriseBean.getCode());
            values.put("name", pParameters.enterpriseBean.getName());
            values.put("alias", pParameters.enterpriseBean.getAlias());
            values.put("auth_token", pParameters.enterpriseBean.getAuthToken());
            values.put("description", pParameters.enterpriseBean.getDescription());
            values.put("application_file_url", pParameters.enterpriseBean.getApplicationFileUrl());
            // Every save resets the local copy paths to "", so after an update the cached file
            // paths must be fetched and stored again. logo_local_url is not in this set, so an
            // update keeps it and an insert leaves it to the table's default.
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
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                // The row is rewritten only when the stored updated_on differs from the incoming
                // one. With equal timestamps nothing is written, but the method still sets the
                // token and returns true.
                if(!cursor.getString(0).equals(pParameters.enterpriseBean.getUpdatedOn())){
                    // A result of -1 is taken as a failed write.
                    if(-1==db.update("fs_enterprise",values,"id=?",new String[]{pParameters.enterpriseBean.getId()})){
                        return false;
                    }
                }
            }
            else{
                // id is added only for an insert; an update matches the row by id instead.
                values.put("id", pParameters.enterpriseBean.getId());
                if(-1==db.insert("fs_enterprise",null,values)){
                    return false;
                }
            }
            // This runs only after the row is written or found unchanged. It needs
            // pParameters.userBean to be set; otherwise the exception is caught and false is
            // returned, even though the row is already committed.
            HttpHeader.getInstance().set_AUTH_TOKEN(Functions.genAUTHToken(pParameters.enterpriseBean.getId(),pParameters.userBean.getAuthToken()));
            return true;
        } catch (Exception e) {
            // Any exception, including malformed JSON or a missing id, is logged here and ends in
            // false at the bottom.
            e.printStackTrace();
        } finally {
            // The cursor is closed before the database.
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
        // Loads the fs_enterprise row with the given id into a fresh shared bean and sets the
        // request auth token. Returns true only when a row exists and every column reads without
        // error.
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            // The global is replaced with an empty bean before the query. When no row is found or
            // the load fails, pParameters.enterpriseBean is left empty rather than null.
            pParameters.enterpriseBean=new EnterpriseBean();
            db = sqliteDB.getReadableDatabase();
            // A null projection returns every column, so each value below is looked up by name. If
            // a named column is missing, getColumnIndex returns -1, the read throws, and the load
            // returns false.
            cursor = db.query("fs_enterprise", null, "id=?", new String[]{id}, null, null, null);
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                // The id comes from the argument; it is not read back from the cursor.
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
                pParameters.enterpriseBean.setLogolocalUrl(cursor.getString(cursor.getColumnIndex("logo_local_url")));
                pParameters.enterpriseBean.setLinkTemplate(cursor.getString(cursor.getColumnIndex("link_template")));
                pParameters.enterpriseBean.setPrdOwner(cursor.getString(cursor.getColumnIndex("prdOwner")));
                pParameters.enterpriseBean.setDataOwner(cursor.getString(cursor.getColumnIndex("dataOwner")));
                // The auth header is rebuilt only when a row was found. It needs
                // pParameters.userBean to be set, as in SaveEnterpriseInfo.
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
        // Reached when no row matches or an exception was caught.
        return false;
    }

    //endregion
   public static Boolean SaveEnterpriseImageLocal(SqliteDB sqliteDB,String type){
       // Writes one cached local file path from the shared bean into its fs_enterprise row. The
       // column is chosen by type.
       SQLiteDatabase db = null;
       try {
           int res=-1;
           // With no enterprise loaded, false is returned without opening the database.
           if(pParameters.enterpriseBean==null){
                   return false;
               }
               db = sqliteDB.getWritableDatabase();
               ContentValues values = new ContentValues();
               // An unrecognised type leaves res at -1 and values empty. SQLiteDatabase.update
               // rejects empty values with an exception, so the method returns false. A null type
               // also ends in the catch block.
               switch (type){
                   case "getImage_logo":{
                       res=0;
                       break;
                   }
                   case "getImage_applicationfile":{
                       res=1;
                       break;
                   }
                   case "getImage_org":{
                       res=2;
                       break;
                   }
                   case "getImage_license":{
                       res=3;
                       break;
                   }
                   case "getImage_produce":{
                       res=4;
                       break;
                   }
                   case "getImage_circulate":{
                       res=5;
                       break;
                   }
                   case "getImage_catering":{
                       res=6;
                       break;
                   }
                   case "getImage_food":{
                       res=7;
                       break;
                   }
               }
               // Each case writes the local path already held in the shared bean. Callers must set
               // the matching *localUrl on pParameters.enterpriseBean before calling. Cases 0 to 7
               // must stay in step with the type strings above.
               switch (res){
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
               // This updates by id only and does not check how many rows matched, so a missing
               // row still returns true.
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
     * Queues an enterprise record for later upload in fs_enterprise_upload, one row per enterprise
     * and user. It needs both pParameters.enterpriseBean and pParameters.userBean to be set.
     */
    public static Boolean SaveUnUploadEnterpriseInfo(SqliteDB sqliteDB, EnterpriseBean enterpriseBean){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = sqliteDB.getWritableDatabase();

            ContentValues values = new ContentValues();
            // The row key comes from pParameters.enterpriseBean's id and the current user's
            // username, not from the enterpriseBean argument. The argument only fills the other
            // columns.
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
            // This keeps at most one pending row per enterprise id and username. An existing row
            // is deleted and then inserted again, rather than updated in place.
            if(cursor.getCount()>0){
                cursor.moveToFirst();
                if(-1==db.delete("fs_enterprise_upload","id=? and username=?",new String[]{pParameters.enterpriseBean.getId(),pParameters.userBean.getUsername()})){
                    return false;
                }
            }
            // id is added last, so the same values serve whether a previous row was deleted or
            // not.
            values.put("id", pParameters.enterpriseBean.getId());
            if(-1==db.insert("fs_enterprise_upload",null,values)){
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor and database are closed on every path, including early returns.
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }

        }

        return false;
    }
}
