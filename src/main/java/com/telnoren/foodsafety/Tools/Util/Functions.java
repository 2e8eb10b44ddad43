package com.telnoren.foodsafety.Tools.Util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;

import com.telnoren.foodsafety.Tools.View.DialogActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 公共函数
 *
 * Server replies: a failure is {"success":false,"errorCode":..,"errorMsg":..}, an action's success
 * is {"success":true}, and data replies are the bare object or array.
 */
public class Functions {

    //"more" menu of the tool bar: label i opens class i (filled by MainActivity)
    public static List<String> list_items = null;
    public static List<Class<?>> list_classes = null;

    //the waiting dialog has been asked to close
    private static boolean hideActivity = false;

    private static final String ERR_UNKNOWN = "error";

    public static boolean checkHttpUrl(String url) {
        if (url == null) return false;
        String s = url.trim().toLowerCase();
        return s.startsWith("http://") || s.startsWith("https://");
    }

    //a platform file id: appended to HttpsHelper.getPicHEADER(); a local path starts with "/"
    public static boolean checkPlatformImageUrl(String url) {
        return url != null && url.trim().length() > 0 && !checkHttpUrl(url)
                && !url.startsWith("/") && !url.contains("://")
                && !url.equals(pParameters.default_image) && !url.equals(pParameters.default_application);
    }

    private static JSONObject parseObject(String json) {
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    //null when the reply is no failure, else the message to show
    public static String checkFailed(String json) {
        String[] err = checkFailed_Msg_Code(json);
        return err == null ? null : err[1];
    }

    //null when the reply is no failure, else {errorCode, errorMsg}
    public static String[] checkFailed_Msg_Code(String json) {
        if (json != null && json.trim().startsWith("[")) return null;
        JSONObject obj = json == null ? null : parseObject(json);
        if (obj == null) return new String[]{null, ERR_UNKNOWN};
        if (obj.optBoolean("success", true)) return null;
        String msg = obj.optString("errorMsg", "");
        return new String[]{obj.optString("errorCode", null), msg.length() > 0 ? msg : ERR_UNKNOWN};
    }

    public static boolean checkSuccess(String json) {
        JSONObject obj = json == null ? null : parseObject(json);
        return obj != null && obj.optBoolean("success", false);
    }

    //label serial of a scanned label URL: the last path segment without its "x-" prefix and ".html"
    public static String genQR(String qr) {
        if (qr == null || qr.indexOf('/') < 0) return qr;
        String s = qr.substring(qr.lastIndexOf('/') + 1);
        if (s.endsWith(".html")) s = s.substring(0, s.length() - 5);
        if (s.length() > 2 && s.charAt(1) == '-') s = s.substring(2);
        return s.trim();
    }

    public static void showDialogActivity(Context context, String text) {
        hideActivity = false;
        Intent intent = new Intent(context, DialogActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void hideDialogActivity() {
        hideActivity = true;
        if (DialogActivity.instance != null && DialogActivity.instance.isActivity) {
            DialogActivity.instance.finish();
        }
    }

    public static void setHideActivity(boolean hide) {
        hideActivity = hide;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static String getHtmlText(String html) {
        if (html == null) return null;
        return Html.fromHtml(html).toString().trim();
    }

    //AUTH_TOKEN header: "<enterprise id>:<login token>"
    public static String genAUTHToken(String enterpriseId, String authToken) {
        return enterpriseId + ":" + authToken;
    }

    //the enterprise may upload product data (prdOwner "1")
    public static boolean checkPermissionUpload() {
        return pParameters.enterpriseBean != null && "1".equals(pParameters.enterpriseBean.getPrdOwner());
    }

    //the enterprise's filing status is at least the given status
    public static boolean checkEnterpriseStatus(String status) {
        try {
            return Integer.parseInt(pParameters.enterpriseBean.getStatus()) >= Integer.parseInt(status);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    public static boolean checkWholesalerInfoType(String wholesaler) {
        return wholesaler.equals(pParameters.company_type);
    }

    //enterprise code: letters and digits, 50 at most
    public static boolean checkVaildCode(String code) {
        return code != null && Pattern.matches("^[0-9A-Za-z]{1,50}$", code);
    }

    public static String ParseDateString(int year, int month, int day) {
        return String.format("%04d-%02d-%02d", year, month, day);
    }

    //epoch milliseconds to yyyy-MM-dd; other text is kept
    public static String timeStamp2Date(String timeStamp) {
        if (timeStamp == null || !timeStamp.matches("^-?\\d+$")) return timeStamp;
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(timeStamp)));
    }
}
