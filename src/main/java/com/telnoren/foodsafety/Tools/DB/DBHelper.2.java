package com.telnoren.foodsafety.Tools.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.telnoren.foodsafety.Tools.Model.EnterpriseBean;
import com.telnoren.foodsafety.Tools.Model.ProductRawBean;
import com.telnoren.foodsafety.Tools.Model.UserBean;
import com.telnoren.foodsafety.Tools.Restful.HttpHeader;
import com.telnoren.foodsafety.Tools.Util.Functions;
import com.telnoren.foodsafety.Tools.Util.pParameters;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DBHelper {
    public static EnterpriseBean LoadUnUploadEnterpriseInfo(SqliteDB db_helper, String enterprise_id, String username) {
        EnterpriseBean enterpriseBean = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = db_helper.getReadableDatabase();
            cursor = db.query("fs_enterprise_upload", null, "id=? and username=?", new String[]{enterprise_id, username},
                    null, null, null);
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

    public static Boolean DeleteUnUploadEnterpriseInfo(SqliteDB db_helper) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = db_helper.getWritableDatabase();
            cursor = db.query("fs_enterprise_upload", new String[]{"id"}, "id=? and username=?",
                    new String[]{pParameters.enterpriseBean.getId(),pParameters.userBean.getUsername()}, null, null, null);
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
    public static Boolean SaveUserInfo(SqliteDB db_helper, String json, String username, String passwd, String token) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            pParameters.userBean = JSON.parseObject(json, UserBean.class);
            if (null != username) {
                pParameters.userBean.setUsername(username);
            }
            if(null != token){
                pParameters.userBean.setAuthToken(token);
            }
            db = db_helper.getWritableDatabase();
            cursor = db.query("fs_user", new String[]{"username"}, "username=?",
                    new String[]{pParameters.userBean.getUsername()}, null, null, null);
            // Clear the active flag on every stored user; only this user gets status 1 below
            ContentValues values = new ContentValues();
            values.put("status", 0);
            if (-1 == db.update("fs_user", values, null, null)) {
                return false;
            }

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
            String date = pParameters.userBean.getBirthday();
            date = Functions.timeStamp2Date(date);
            pParameters.userBean.setBirthday(date);
            values.put("birthday", pParameters.userBean.getBirthday());
            values.remove("status");
            values.put("status", 1);
            if (cursor.getCount() > 0) {
                if (-1 == db.update("fs_user", values, "username=?",
                        new String[]{pParameters.userBean.getUsername()})) {
                    return false;
                }
            } else {
                values.put("username", pParameters.userBean.getUsername());
                if (-1 == db.insert("fs_user", null, values)) {
                    return false;
                }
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
    public static Boolean LoadUserInfo(SqliteDB db_helper) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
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
    public static List<UserBean>  LoadAllUserInfo(SqliteDB db_helper) {
        List<UserBean> userBeanList = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = db_helper.getReadableDatabase();
            cursor = db.query("fs_user", null, null,
                    null, null, null, null);
            userBeanList = new ArrayList<>();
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
            userBeanList = null;
        } finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return userBeanList;

    }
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

    public static int SaveProductList(SqliteDB db_helper, String json_data, String enterprise_id) {
        int ret = 0;
        long update_on=0;
        long current_on=0;
        SQLiteDatabase db = null;
        Cursor cursor= null;
        try {
            db = db_helper.getWritableDatabase();
            db.beginTransaction();
            JSONArray jsonArray = new JSONArray(json_data);
            for(int i=0; i<jsonArray.length();i++) {
                ProductRawBean productRawBean = JSON.parseObject(jsonArray.getString(i), ProductRawBean.class);
                if(null==productRawBean){
                    continue;
                }
                ContentValues values = new ContentValues();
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
                cursor = db.query("fs_product_raw", new String[]{"updated_on"}, "id=? and enterprise_id=? and code=?",
                        new String[]{productRawBean.getId(),enterprise_id,productRawBean.getCode()}, null, null, null);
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
            if(-1!=ret) {
                db.setTransactionSuccessful();
            }
        }catch (Exception e){
            e.printStackTrace();
            ret=-1;
        }finally {
            if (cursor != null) cursor.close();
            if(db!=null) {
                db.endTransaction();
                db.close();
            }
        }
        return  ret;
    }


}
