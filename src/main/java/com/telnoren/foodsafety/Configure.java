/*
 * Holds compile-time settings shared across the app: a version string; the channel flags ihttp and
 * ihttps, with http_type set to ihttps; the server address and empty port strings; the SQLite
 * version passed to SqliteDB; the version-check path used by AboutActivity and ApplicateActivity;
 * and the upload and supplier feature switches.
 */
package com.telnoren.foodsafety;

/**
 * 全局配置信息
 */
public class Configure {
	public static final String version = "1.3";//当前版本号

    public static final boolean RegisterEnable = true;//注册会员使能标志
    public static final int ihttp = 0;                //http信道
    public static final int ihttps = 1;               //https信道
    public static final int http_type = ihttps;       //http类型
    public static final String HTTP_ADDR = "https://www.foodsafety.example";//http地址
    public static final String HTTP_PORT = "";
    public static final String HTTPS_PORT = "";                       //https端口号
    public static final int db_ver = 8;//SQLite版本号(需要修改数据库时，需要升级此版本号，否则修改无效)

    public static final String API_VERSION  = "app/enterpriseandroidversion.do";                    //版本检测接口
    public static final Boolean ProductUploadEnable = true;             //产品上传使能
    public static final Boolean EnterpriseInfoUploadEnable = true;      //企业信息上传使能
    public static final Boolean WholesalerOrginEnable = false;           //是否使用供货商信息

}
