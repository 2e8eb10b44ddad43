package com.telnoren.foodsafety.Tools.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.telnoren.foodsafety.Tools.Model.TraceDataBean;
import com.telnoren.foodsafety.Tools.Model.TraceOutDeliveryBean;
import com.telnoren.foodsafety.Tools.Model.TraceProductionBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class DBHelper {

    /**
     * Stores the JSON array of trace records for one enterprise in a single transaction. It
     * returns how many rows were inserted or updated, or -1 if any insert, update or parse fails,
     * in which case nothing from this call is kept.
     */
    public static int SaveAutoPurchase(SqliteDB sqliteDB, String result, String enterprise_id){
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try{
            db = sqliteDB.getWritableDatabase();
            // Every row below is written inside this transaction, so a -1 return before
            // setTransactionSuccessful makes endTransaction in finally roll back all rows from
            // this call.
            db.beginTransaction();

            JSONArray jsonArray = new JSONArray(result);
            int res_sum = 0;
            for (int i=0; i<jsonArray.length(); i++){
                // Array entries that do not parse into a bean are skipped and are not counted.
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

                if (bean.getOut() != null) {
                    // Stall and operator are stored only for "out" records. The sale and upstream
                    // fields below are stored for any record that has an out part.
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

                // A row is identified by oid, enterprise and node type together, so the same oid
                // may appear once per node type.
                String sSql_where = "oid=? and enterprise_id=? and data_node_type=?";
                cursor = db.query("fs_tracedata_autopurchase",
                        new String[]{"updated_on"},
                        sSql_where,
                        new String[]{ bean.getOid(), enterprise_id, bean.getDataNodeType() },
                        null, null, null);
                if (cursor.getCount() <= 0) {
                    // The oid goes into the values only on insert. On update the where clause
                    // already matches it.
                    values.put("oid", bean.getOid() );
                    if ( -1 == db.insert("fs_tracedata_autopurchase",null,values)){
                        return -1;
                    }
                    res_sum++;
                }
                else {
                    cursor.moveToFirst();
                    // A stored or incoming updated_on that is not a number counts as 0. An
                    // unparsable incoming value therefore never overwrites, and an unparsable
                    // stored value is overwritten by any positive incoming one.
                    long  tdb_oupdated = 0;
                    try { tdb_oupdated = Long.parseLong(cursor.getString(0)); }catch(Exception ex) {ex.printStackTrace();}
                    long tret_oupdated = 0;
                    try { tret_oupdated = Long.parseLong(bean.getUpdatedOn());}catch(Exception ex) {ex.printStackTrace();}
                    // Only strictly newer data replaces the stored row. Equal or older timestamps
                    // leave it unchanged and are not counted.
                    if (tret_oupdated > tdb_oupdated) {
                        if (-1 == db.update("fs_tracedata_autopurchase", values, sSql_where, new String[]{bean.getOid(),enterprise_id, bean.getDataNodeType()})){
                            return -1;
                        }
                        res_sum++;
                    }
                }
            }
            // Reached only if every record was written, so the count is committed together with
            // all rows.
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
     * Deletes this enterprise's rows whose data_date is greater than the given value, not equal to
     * it. It returns true even when no row matched, and false on an exception.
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
     * Reads one page of rows for an enterprise and node type, newest updated_on first, and returns
     * null on any error but an empty list when nothing matches.
     */
    public static List<TraceDataBean> LoadAutoPurchase(SqliteDB sqliteDB, String enterprise_id, String enterprise_name, String node_type, String time, int firstIndex, int count) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try{
            db = sqliteDB.getReadableDatabase();

            // The optional data_date and upstreamEnterpriseName filters are only added to the SQL
            // when their arguments are non-null, and count and firstIndex are placed straight into
            // the text as numbers. With firstIndex 20 and count 10 this returns the 21st to 30th
            // newest rows.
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

            // The arguments must be added in the same order as the placeholders: enterprise_id,
            // node_type, then time, then enterprise_name, each only if it is non-null.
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
            // Every bean gets non-null production and out objects, even when all their columns are
            // null.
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
                    // The lookup reuses this open connection. The private overloads never close
                    // the database, so the rows still to be read stay available.
                    String sku_name = CheckSKU(db, enterprise_id, bean.getOut().getSKU());

                    // When the SKU is found in the product catalogue, the catalogue name and the
                    // SKU replace the stored product name and code, and the status becomes "0". If
                    // the SKU is not found, the status is left unset.
                    if (sku_name != null) {
                        //绑定SKU
                        bean.setProductName(sku_name);
                        bean.setProductCode( bean.getOut().getSKU() );
                        bean.getOut().setSKU_Status("0");
                    }
                }
                //SKU空
                else if (bean.getProductName() != null) {
                    // Without a SKU, status "1" only marks that the product name exists in the
                    // catalogue. Name and code are not changed.
                    String sku_name = CheckAutoPurchaseName(db, enterprise_id, bean.getProductName());
                    if (sku_name != null) {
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
     * Maps each upstream enterprise name to its distinct data dates, in descending date order. A
     * null name is kept as its own key. It returns null on error.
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
                // The contains check keeps each date once per name. Since rows arrive sorted by
                // date, each list stays in descending order.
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
     * Returns the newest updated_on for the enterprise and node type. It returns null both when
     * there are no rows and on error.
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
     * Opens and closes its own connection for a single lookup. Inside a loop, use the overload
     * that takes an open SQLiteDatabase instead.
     */
    public static String CheckSKU(SqliteDB sqliteDB, String enterprise_id, String sku) {
        SQLiteDatabase db = null;
        try{
            db = sqliteDB.getReadableDatabase();
            String sku_name = CheckSKU(db, enterprise_id, sku);
            return sku_name;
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
     * Opens and closes its own connection for a single name lookup. It returns null if the name is
     * unknown or on error.
     */
    public static String CheckAutoPurchaseName(SqliteDB sqliteDB, String enterprise_id, String product_name) {
        SQLiteDatabase db = null;
        try{
            db = sqliteDB.getReadableDatabase();
            String sku_name = CheckAutoPurchaseName(db, enterprise_id, product_name);
            return sku_name;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (db!=null) {
                db.close();
            }
        }
        return null;
    }

}
