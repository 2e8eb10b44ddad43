package com.telnoren.foodsafety.Tools.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.telnoren.foodsafety.Tools.Model.CategoriesBean;
import com.telnoren.foodsafety.Tools.Model.TraceDataBean;
import com.telnoren.foodsafety.Tools.Model.TraceEpidemicBean;
import com.telnoren.foodsafety.Tools.Model.TraceInBean;
import com.telnoren.foodsafety.Tools.Model.TraceInputBean;
import com.telnoren.foodsafety.Tools.Model.TraceOutDeliveryBean;
import com.telnoren.foodsafety.Tools.Model.TraceProductionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class DBHelper {

    /*
    * 保存产品品类数据
    * */
    public static Boolean SaveCategories(SqliteDB sqliteDB, String response)
    {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = sqliteDB.getWritableDatabase();
            db.beginTransaction();
            JSONArray arr = new JSONArray(response);
            for(int i=0;i<arr.length();i++)
            {
                CategoriesBean categoriesBean= JSON.parseObject(arr.getString(i),CategoriesBean.class);
                // Elements that fastjson turns into null are skipped rather than failing the
                // batch.
                if(categoriesBean!=null)
                {
                    ContentValues cv=new ContentValues();
                    cv.put("code",  categoriesBean.getCode());
                    cv.put("name", categoriesBean.getName());

                    // A category is matched by id only. An existing row gets only code and name
                    // rewritten, and id is added to cv just for a new row.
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
     * Returns an empty list for an empty table and null on error. Only code and name are copied
     * back, so the beans carry no id.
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
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<TraceDataBean> results = null;
        try {
            db = sqliteDB.getReadableDatabase();
            // The product join matches on both product_code and enterprise_id, so one enterprise
            // never picks up another's product names. Its producer_name is aliased
            // producer_name_production so it does not clash with the trace row's own column.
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

                // A production part is always attached, even when every production column is null.
                bean.setProduction(new TraceProductionBean());
                // Uses the trace row's producer name when it is set and falls back to the joined
                // product's producer name otherwise. When no product matched, both are null.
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

                // Only the part matching the node type is filled. "harvest" and unlisted types get
                // just the common and production fields.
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
                    // "delivery" and "out" share one bean type, but stall and operator are read
                    // only for "out", matching what SaveTraceData writes.
                    case "delivery":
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
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = sqliteDB.getWritableDatabase();
            db.beginTransaction();
            int result=0;
            TraceDataBean traceDataBean=null;
            JSONArray arr = new JSONArray(response);
            for(int i=0;i<arr.length();i++)
            {
                traceDataBean = TraceDataBean.ParseObject(arr.getString(i));
                // An element that ParseObject cannot turn into a bean is skipped without failing
                // the batch.
                if(traceDataBean==null)
                {
                    continue;
                }
                    ContentValues cv = new ContentValues();
                    // The enterprise_id argument is stored for every row, whatever the JSON
                    // element carries.
                    cv.put("enterprise_id", enterprise_id);
                    cv.put("tag_sn", traceDataBean.getTagSn());
                    cv.put("tag_sn_producer_code", traceDataBean.getTagSnProducerCode());
                    cv.put("data_date", traceDataBean.getDataDate());
                    cv.put("data_node_type", traceDataBean.getDataNodeType());
                    cv.put("updated_on", traceDataBean.getUpdatedOn());
                    cv.put("product_code", traceDataBean.getProductCode());
                    //production
                    if (traceDataBean.getProduction() != null) {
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
                        // An unlisted type keeps -1 and hits default, so only the common and
                        // production columns are stored. "harvest" (5) adds nothing either.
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
                        // The sub-object for the node type must be present. If it is null, for
                        // example getIn() for "in", the NullPointerException lands in the outer
                        // catch and the whole call returns -1 with a rollback.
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
                            case 2:
                            case 1:
                                // "delivery" (2) shares the out mapping, but stall_no and
                                // operator_name are written only for "out". LoadTraceDate reads
                                // them back under the same rule.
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
                        // The same oid under another node type is a separate row.
                        cursor = db.query("fs_tracedata", new String[]{"updated_on"}, "oid=? and enterprise_id=? and data_node_type=?", new String[]{traceDataBean.getOid(), enterprise_id, traceDataBean.getDataNodeType()}, null, null, null);
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            long queryUpdatedOn = 0;
                            long updatedOn = 0;
                            try {
                                queryUpdatedOn = Long.parseLong(cursor.getString(0));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            try {
                                updatedOn = Long.parseLong(traceDataBean.getUpdatedOn());
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            // Overwrites only when the incoming updated_on is numerically greater,
                            // e.g. stored "100" and incoming "200" updates and counts one, while
                            // an equal or older value is skipped and not counted. A value that
                            // fails to parse stays 0, so an unparsable incoming stamp never
                            // overwrites, and an unparsable stored stamp is replaced by any
                            // positive one.
                            if (updatedOn > queryUpdatedOn) {
                                if (-1 == db.update("fs_tracedata", cv, "oid=? and enterprise_id=? and data_node_type=?", new String[]{traceDataBean.getOid(), enterprise_id, traceDataBean.getDataNodeType()})) {
                                    return -1;
                                } else {
                                    result++;
                                }
                            }
                        } else {
                            // oid is added only for insert. The update keys on it through the
                            // where clause instead.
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
        String result=null;
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = sqliteDB.getReadableDatabase();
            // The ordering follows how SQLite compares the stored updated_on values, so it matches
            // the numeric comparison in SaveTraceData only if the values compare the same way.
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


}
