package com.telnoren.foodsafety.Tools.DB;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telnoren.foodsafety.Tools.Model.TraceDataBean;
import com.telnoren.foodsafety.Tools.Model.TraceEpidemicBean;
import com.telnoren.foodsafety.Tools.Model.TraceInBean;
import com.telnoren.foodsafety.Tools.Model.TraceInputBean;
import com.telnoren.foodsafety.Tools.Model.TraceOutDeliveryBean;
import com.telnoren.foodsafety.Tools.Model.TraceProductionBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Static query helpers over the trace tables. Each call opens its own database handle and closes
 * it in finally, and the list and array loaders return null when any exception is thrown.
 */
public class DBHelper {

    public static List<TraceDataBean> LoadUnUploadTraceDate(SqliteDB sqliteDB, String enterprise_id, String node_type, String status, String Date) {
        List<TraceDataBean> traceDataBeanList = new ArrayList<>();

        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = sqliteDB.getReadableDatabase();

            String where = "";
            // Android throws on a null bind value. A null enterprise_id, node_type or Date
            // therefore lands in the catch and the call returns null.
            String[] args = new String[]{enterprise_id, node_type, Date};
            // The status clause comes after data_date in the query, so status is appended last to
            // keep the bind order. A null status means no status filter at all.
            if (status != null) {
                where += " and a.status=? ";
                args = new String[]{enterprise_id, node_type, Date, status};
            }
            // The left join keeps rows whose product_code has no match in fs_product_raw for the
            // same enterprise. For those rows product_name and producer_name_production come back
            // null.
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
                // The row's own producer_name wins. The product table's producer name, aliased
                // producer_name_production, is used only when the row's value is null.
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

                // The where clause binds data_node_type to node_type, so every row takes the same
                // branch. A null node_type matches no rows, so the switch never sees null.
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
                    // "out" and "delivery" share TraceOutDeliveryBean. Only "out" also fills stall
                    // number and operator name.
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
                    // "harvest" and any unlisted type carry only the production section filled
                    // above.
                    case "harvest":
                        break;
                    default:
                        break;
                }
                traceDataBeanList.add(traceDataBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Failure gives null, while no matching rows gives an empty list, so callers must tell
            // the two apart.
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
     * Returns false only when updated_on is at or after the newest stored updated_on for this oid
     * in fs_tracedata. No stored row, an unparsable value or any exception all give true. With
     * stored "1000", passing "1000" or "1001" gives false and "999" gives true.
     */
    public static Boolean CheckUnUploadTraceData(SqliteDB sqliteDB, String oid, String enterprise_id, String node_type, String updated_on) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Boolean ret = true;

        try {
            Long l_update_upload;
            Long l_update_on;
            db = sqliteDB.getReadableDatabase();
            cursor = db.rawQuery("select updated_on from fs_tracedata where oid=? and enterprise_id"
                            + "=? and data_node_type=? order by updated_on desc limit 1",
                    new String[]{oid, enterprise_id, node_type});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String string = cursor.getString(cursor.getColumnIndex("updated_on"));
                try {
                    // Both timestamps must parse as long. A non-numeric value on either side falls
                    // to the inner catch and yields true.
                    l_update_upload = Long.parseLong(string);
                    l_update_on = Long.parseLong(updated_on);
                    if (l_update_on >= l_update_upload) {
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
     * Deletes every fs_tracedata_upload row with this oid, enterprise and node type.
     */
    public static Boolean DeleteUnUploadTraceData(SqliteDB sqliteDB, String oid, String enterprise_id, String nodeType) {
        SQLiteDatabase db = null;
        Cursor cursor = null;

        try {
            db = sqliteDB.getWritableDatabase();
            // delete returns the number of rows removed, so zero matches still returns true. False
            // comes only through the exception path.
            if (-1 == db.delete("fs_tracedata_upload", "oid=? and "
                            + "enterprise_id=? and data_node_type=?"
                    , new String[]{oid, enterprise_id, nodeType})) {
                // finally still runs after these returns, so the database is closed on both
                // outcomes.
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
     * Removes the single upload row with this idx. The true/false rules match the oid overload
     * above.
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
     * Suggestion list of distinct vendor names for "in", and of customer names for every other
     * node type. Most recently updated names come first.
     */
    public static List<String> LoadVendor_Customer_Name(SqliteDB sqliteDB, String enterprise_id, String node_type, String condition) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<String> name_list = new ArrayList<>();

        try {
            db = sqliteDB.getReadableDatabase();
            String column_name;
            // column_name is spliced into the SQL, so it must stay one of the two fixed literals
            // and never take caller text.
            if (node_type.equals("in")) {
                column_name = "vendor_name";
            } else {
                column_name = "customer_name";
            }
            String where = "";
            String[] args = new String[]{enterprise_id, node_type};
            // An empty or null condition lists all names. Otherwise it is a substring match, e.g.
            // "ab" becomes "%ab%".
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
     * Distinct addresses (column_type 0) or phones (column_type 1) for vendors on "in" and
     * customers otherwise. name narrows to one party and condition to a substring of the value.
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
            // Any column_type other than 0 or 1 keeps vendor_addr, whatever the node type.
            String column_name2 = "vendor_addr";
            switch (column_type) {
                case 0:     //addr
                    if (node_type.equals("in")) {
                        column_name2 = "vendor_addr";
                    } else {
                        column_name2 = "customer_addr";
                    }
                    break;
                case 1:     //tel
                    if (node_type.equals("in")) {
                        column_name2 = "vendor_tel";
                    } else {
                        column_name2 = "customer_tel";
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
                where = " and " + column_name2 + " like ?";
            }
            String where2 = "";
            // where2 sits before where in the query, so name must be added before the condition
            // pattern.
            if (name != null && name.length() > 0) {
                // No leading space is needed here because the query string already puts one before
                // where2.
                where2 = "and " + column_name + "= ?";
                args.add(name);
            }
            if (where.length() > 0) {
                args.add("%" + condition + "%");
            }
            cursor = db.rawQuery("select distinct " + column_name2 + " from fs_tracedata where enterprise_id"
                            + "=? and data_node_type=? " + where2 + " " + where + " order by updated_on desc",
                    args.toArray(new String[0]));
            while (cursor.moveToNext()) {
                String value = cursor.getString(cursor.getColumnIndex(column_name2));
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
     * Looks up an address/phone pair for an exact vendor or customer name. Returns null when
     * nothing matches.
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
            String column_name2 = "customer_addr";
            String column_name3 = "customer_tel";
            if (node_type.equals("in")) {
                column_name2 = "vendor_addr";
                column_name3 = "vendor_tel";
            }

            cursor = db.rawQuery("select  " + column_name2 + "," + column_name3 + " from fs_tracedata where enterprise_id"
                            + "=? and data_node_type=? and " + column_name + "=? order by updated_on desc",
                    new String[]{enterprise_id, node_type, name});
            // Each row overwrites addr_tel, and rows are newest first, so the pair returned comes
            // from the oldest matching row.
            while (cursor.moveToNext()) {
                addr_tel = new String[]{cursor.getString(cursor.getColumnIndex(column_name2)), cursor.getString(cursor.getColumnIndex(column_name3))};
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
     * If column_addr_tel contains "tel", addr_tel is matched against the phone column and {name,
     * address} is returned. Otherwise it is matched against the address column and {name, phone}
     * is returned.
     */
    public static String[] LoadVendor_Customer_ByAddTel(SqliteDB sqliteDB, String enterprise_id, String node_type, String column_addr_tel, String addr_tel) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        String[] name_tel_addr = null;

        try {
            db = sqliteDB.getReadableDatabase();
            String column_name = "customer_name";
            String column_name2 = "customer_addr";
            String column_name3 = "customer_tel";
            // Only "in" switches to the vendor columns. Every other node type reads the customer
            // columns.
            if (node_type.equals("in")) {
                column_name = "vendor_name";
                column_name2 = "vendor_addr";
                column_name3 = "vendor_tel";
            }
            if (column_addr_tel.contains("tel")) {
                cursor = db.rawQuery("select  " + column_name + "," + column_name2 + " from fs_tracedata where enterprise_id"
                                + "=? and data_node_type=? and " + column_name3 + "=? order by updated_on desc",
                        new String[]{enterprise_id, node_type, addr_tel});
                // The last row read wins. Under updated_on desc that is the oldest match, and null
                // is returned when there is none.
                while (cursor.moveToNext()) {
                    name_tel_addr = new String[]{cursor.getString(cursor.getColumnIndex(column_name)), cursor.getString(cursor.getColumnIndex(column_name2))};
                }
            } else {
                cursor = db.rawQuery("select  " + column_name + "," + column_name3 + " from fs_tracedata where enterprise_id"
                                + "=? and data_node_type=? and " + column_name2 + "=? order by updated_on desc",
                        new String[]{enterprise_id, node_type, addr_tel});
                while (cursor.moveToNext()) {
                    name_tel_addr = new String[]{cursor.getString(cursor.getColumnIndex(column_name)), cursor.getString(cursor.getColumnIndex(column_name3))};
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

}
