package com.telnoren.foodsafety.Tools.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.telnoren.foodsafety.Tools.Model.EnterpriseBean;
import com.telnoren.foodsafety.Tools.Util.pParameters;

public class DBHelper {
    /**
     * 读取数据
     */
    public static EnterpriseBean LoadRegisterInfo(SqliteDB sqliteDB) {
        EnterpriseBean info = null;
        SQLiteDatabase db = null;
        Cursor cursor = null;

        // Returns null when fs_enterprise_register has no rows or when opening or querying fails.
        // Only the first row is read, so the table is treated as holding one registration.
        try {
            db = sqliteDB.getReadableDatabase();
            cursor = db.query("fs_enterprise_register", null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                info = new EnterpriseBean();

                //cursor.getCount() 是获取这个Cursor里有多少条Row（通常是从数据库query返回的那条Row）；
                //而cursor.getColumnCount() 则是获取这个Cursor下对应的实际表里有多少条Column
                cursor.moveToFirst();
                // getColumnIndex gives -1 for a column the table lacks, and getString then throws.
                // The catch swallows that, and the bean comes back with only the fields set before
                // that column.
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
            // Errors are printed, not rethrown, so callers see them only as a null or partly
            // filled result.
            ex.printStackTrace();
        } finally {
            // The database is closed on every path, so each call reopens it through the helper.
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
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = sqliteDB.getWritableDatabase();
            // The row count of fs_enterprise_register decides between update and insert below,
            // while the values themselves are written to fs_enterprise.
            cursor = db.query("fs_enterprise_register", null, null, null, null, null, null);

            ContentValues values = new ContentValues();
            // Values are taken from the shared pParameters.enterpriseBean, not from the
            // enterpriseBean argument.
            values.put("code", pParameters.enterpriseBean.getCode());
            values.put("name", pParameters.enterpriseBean.getName());
            values.put("alias", pParameters.enterpriseBean.getAlias());
            values.put("description", pParameters.enterpriseBean.getDescription());
            values.put("org_code", pParameters.enterpriseBean.getOrgCode());
            values.put("org_url", pParameters.enterpriseBean.getOrgUrl());
            values.put("license", pParameters.enterpriseBean.getLicense());
            values.put("license_url", pParameters.enterpriseBean.getLicenseUrl());
            values.put("produce_license", pParameters.enterpriseBean.getProduceLicense());
            values.put("produce_license_url", pParameters.enterpriseBean.getProduceLicenseUrl());
            values.put("circulate_license", pParameters.enterpriseBean.getCirculateLicense());
            values.put("circulate_license_url", pParameters.enterpriseBean.getCirculateLicenseUrl());
            values.put("catering_license", pParameters.enterpriseBean.getCateringLicense());
            values.put("catering_license_url", pParameters.enterpriseBean.getCateringLicenseUrl());
            values.put("food_license", pParameters.enterpriseBean.getFoodLicense());
            values.put("food_license_url", pParameters.enterpriseBean.getFoodLicenseUrl());
            values.put("region_province", pParameters.enterpriseBean.getRegionProvince());
            values.put("region_city", pParameters.enterpriseBean.getRegionCity());
            values.put("region_district", pParameters.enterpriseBean.getRegionDistrict());
            values.put("field_name", pParameters.enterpriseBean.getFieldName());
            values.put("type", pParameters.enterpriseBean.getType());
            values.put("status", pParameters.enterpriseBean.getStatus());
            values.put("data_upload_mode", pParameters.enterpriseBean.getDataUploadMode());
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

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // A null where clause makes update change every row of fs_enterprise.
                if (-1 == db.update("fs_enterprise", values, null, null)) {
                    return false;
                }
            } else {
                // insert returns -1 when the row cannot be written, and that is reported as false.
                if (-1 == db.insert("fs_enterprise", null, values)) {
                    return false;
                }
            }

            // The finally block still runs after this return, closing the cursor and the database.
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
            if (db != null)
                db.close();
        }

        // Reached only when an exception was thrown inside the try.
        return false;
    }
}
