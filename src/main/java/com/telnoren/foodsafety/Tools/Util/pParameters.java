/*
 * Holds process-wide constants and mutable globals shared across screens: result and validation
 * codes, server hosts, wheel picker types, and resource ID tables for cities and districts.
 * enterpriseBean, userBean and company_type are public static fields that any class can overwrite.
 */
package com.telnoren.foodsafety.Tools.Util;

import android.os.Environment;

import com.telnoren.foodsafety.R;
import com.telnoren.foodsafety.Tools.Model.EnterpriseBean;
import com.telnoren.foodsafety.Tools.Model.UserBean;

public class pParameters {
    /**
     * QRListView returns this code when its OK button closes it, so callers can tell it apart from
     * Activity.RESULT_OK.
     */
    public static final int RESULT_RETURN_OK = 999;
    public static String company_type = "";

    public static EnterpriseBean enterpriseBean = null;
    /**
     * The GetToken thread reads the username and password from here, so this field must be set
     * before token requests start.
     */
    public static UserBean userBean = null;
    /**
     * delete and change are operation codes; vailed_success is 0 and the vailed_err_ codes take
     * the values 1 to 5.
     */
    public static final int delete = 1;
    public static final int change = 2;
    public static final int vailed_success = 0;
    public static final int vailed_err_user = 1;
    public static final int vailed_err_tel = 2;
    public static final int vailed_err_pwd = 3;
    public static final int vailed_err_confirm = 4;
    public static final int vailed_err_pin = 5;
    /**
     * Built once at class load by appending "/download/" to the external storage directory path.
     */
    public static final String ALBUM_PATH = Environment.getExternalStorageDirectory() + "/download/";
    /**
     * These codes are distinct: 1000 to 1012 in steps of one, then 2000, 3000 and 4000. A new code
     * must not reuse a taken value, or two cases could not be told apart.
     */
    public static final int Resualt_barcode = 1000;
    public static final int Resualt_pictrue_productImage = 1001;
    public static final int Resualt_pictrue_showImage = 1002;
    public static final int Resualt_wheel = 1003;
    public static final int Resualt_USER_INFO = 1004;
    public static final int Resualt_USER_MOBILE = 1005;
    public static final int Resualt_USER_PASSWORD = 1006;
    public static final int Resualt_copy = 1007;
    public static final int Resualt_wheel_channel =1008;
    public static final int Resualt_QR_check = 1009;
    public static final int Resualt_wheel_autopurchase_name = 1010;
    public static final int Resualt_wheel_autopurchase_date = 1011;
    public static final int Resualt_wheel_orgin = 1012;
    public static final int Resualt_Forget_Password = 2000;
    public static final int Resualt_Description = 3000;
    public static final int Resualt_Register = 4000;

    public static final String API_delete="";

    /**
     * Five base addresses, each a scheme and a host with no trailing slash.
     */
    public static final String[] domain_name = {"http://portal.example",
                                                "http://www.portal.example",
                                                "http://trace.example",
                                                "http://www.trace.example",
                                                "http://203.0.113.22"};

    public static final int ImageSrcExist = -1;
    public static final String default_image = "default";
    public static final String default_application = "default_application";

    //wheel select types.
    public static final int wheel_field = 0;
    /**
     * The picker type values are not in declaration order: none is -1, field 0, province_city 1
     * and address 2.
     */
    public static final int wheel_address = 2;
    public static final int wheel_none = -1;
    public static final int wheel_province_city = 1;

    /**
     * Holds 34 city-array resource IDs that are read by position, so reordering the entries
     * changes which array a given index returns.
     */
    public static final int[] i_province = {
            R.array.city_beijing,
            R.array.city_anhui,
            R.array.city_fujian,
            R.array.city_gansu,
            R.array.city_guangdong,
            R.array.city_guangxi,
            R.array.city_guizhou,
            R.array.city_hainan,
            R.array.city_hebei,
            R.array.city_henan,
            R.array.city_heilongjiang,
            R.array.city_hubei,
            R.array.city_hunan,
            R.array.city_jilin,
            R.array.city_jiangsu,
            R.array.city_jiangxi,
            R.array.city_liaoning,
            R.array.city_neimenggu,
            R.array.city_ningxia,
            R.array.city_qinghai,
            R.array.city_shandong,
            R.array.city_shanxi,
            R.array.city_shan_xi,
            R.array.city_shanghai,
            R.array.city_sichuan,
            R.array.city_tianjin,
            R.array.city_xizang,
            R.array.city_xinjiang,
            R.array.city_yunnan,
            R.array.city_zhejiang,
            R.array.city_chongqin,
            R.array.city_hongkong,
            R.array.city_aomen,
            R.array.city_taiwan
            };




    /**
     * Holds 17 district arrays, with district_other at index 0 ahead of the named ones.
     */
    public static final int[] i_district = {
            R.array.district_other,
            R.array.district_changning,
            R.array.district_minghang,
            R.array.district_xuhui,
            R.array.district_pudong,
            R.array.district_yangpu,
            R.array.district_putuo,
            R.array.district_jingan,
            R.array.district_hongkou,
            R.array.district_huangpu,
            R.array.district_songjiang,
            R.array.district_jiading,
            R.array.district_baoshan,
            R.array.district_qingpu,
            R.array.district_jinshan,
            R.array.district_fengxian,
            R.array.district_chongmin
    };
}
