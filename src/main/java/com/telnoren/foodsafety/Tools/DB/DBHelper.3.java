package com.telnoren.foodsafety.Tools.DB;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.telnoren.foodsafety.Tools.Model.ProductRawBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the product table, the pending upload table and the category names joined by
 * code. Each method opens its own database handle and closes it in finally. Exceptions are printed
 * and never rethrown. Failure is signalled by null, false, true or -1, depending on the method.
 */
public class DBHelper {

    /**
     * Writes one pending upload row for the enterprise from the bean's fields. Returns false when
     * insert or update reports -1 or when anything throws.
     */
    public static Boolean SaveUnUploadProductList(SqliteDB sqliteDB, String enterprise_id, ProductRawBean productRawBean) {
        SQLiteDatabase db = null;
        Boolean ret = true;
        try {
            db = sqliteDB.getReadableDatabase();
            // With a null bean nothing is written, and the method still returns true.
            if (productRawBean != null) {
                ContentValues contentValues = new ContentValues();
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
                // updated_on is later parsed as a long by CheckUnUploadProductList, so a
                // non-numeric value there always makes that check return true.
                contentValues.put("updated_on", productRawBean.getUpdatedOn());

                // The choice rests only on idx and id: with idx set, the row with that idx is
                // updated; with neither set, a row is inserted with a null id; with only id set, a
                // row is inserted that carries the id. Both insert branches write the same columns
                // and differ only in whether id is null.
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

    public static List<ProductRawBean> LoadProductList(SqliteDB sqliteDB, String enterprise_id, String product_raw, int first_index, int count, String condition) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ProductRawBean> ret = null;
        try {
            db = sqliteDB.getReadableDatabase();
            String condition_where = "";
            String[] args = new String[]{enterprise_id, product_raw};
            // A null or empty condition means no filter. Otherwise the same "%condition%" pattern
            // is bound twice, once for code and once for name. For example, "ab" matches any code
            // or name containing "ab". A % or _ typed into condition also acts as a wildcard.
            if (condition != null && condition.length() > 0) {
                condition_where = " and ( a.code like ? or a.name like ?) ";
                args = new String[]{enterprise_id, product_raw, "%" + condition + "%", "%" + condition + "%"};
            }

            // Products are listed only when they have no matching pending row (c.status is NULL)
            // or when that row has status '0'. The match needs the same id, enterprise_id and
            // code. Paging skips first_index rows and then returns up to count rows, so
            // first_index 20 and count 10 gives rows 21 to 30, newest updated_on first.
            cursor = db.rawQuery("select a.id,a.enterprise_id,c.status,a.code," +
                    "a.name,a.standard,a.category,b.name as category_name,a.type,a.producer_name," +
                    "a.barcode,a.guarantee_days,a.description,a.picture_url,a.updated_on from fs_product_raw as a " +
                    "left join fs_category as b on a.category=b.code " +
                    "left join fs_product_raw_upload as c on a.id=c.id and a.enterprise_id=c.enterprise_id and a.code=c.code where (c.status IS NULL or c.status='0') and a.enterprise_id=? and a.type=? " + condition_where + " order by a.updated_on desc limit " + count + " offset " + first_index, args);

            // The list is created only after the query succeeds. A null result therefore means
            // failure, and an empty list means no matching rows.
            ret = new ArrayList<>();
            while (cursor.moveToNext()) {
                ProductRawBean productRawBean = new ProductRawBean();
                // getColumnIndex gives -1 for a column the query does not select, and reading at
                // -1 throws. The whole call would then return null, so the select list and these
                // reads must stay in step.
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
     * Unlike the paged overload, this returns every matching row and has no join on pending
     * uploads, so products with any upload status are included.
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
                // field goes into the SQL text as a column of fs_product_raw, while condition is
                // bound. A name that is not a column makes the query throw, and the method then
                // returns null.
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
     * Lists every pending row for the enterprise and type, ordered by idx descending. The category
     * name comes from a left join, so it is null when no category has a matching code.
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
                // Rows read here carry idx, so passing one back to SaveUnUploadProductList updates
                // that row instead of inserting a new one.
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
     * Same listing as the overload above, optionally narrowed to one status.
     */
    public static List<ProductRawBean> LoadUnUploadProductList(SqliteDB sqliteDB, String enterprise_id, String product_raw, String status) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        List<ProductRawBean> ret = null;
        try {
            db = sqliteDB.getReadableDatabase();
            String condition = "";
            String[] args = new String[]{enterprise_id, product_raw};
            // A null status lists every pending row, the same as the three-argument overload. An
            // empty string still filters, on status = ''.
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
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Boolean ret = true;
        try {
            db = sqliteDB.getReadableDatabase();
            // Only the newest pending updated_on for this id is compared. With a pending value of
            // 100, an updated_on of 100 or more gives false and 99 gives true. No pending row, a
            // null or non-numeric value, or a query error all give true.
            cursor = db.rawQuery("select updated_on from fs_product_raw_upload where id=? and enterprise_id=? and type=? order by updated_on desc limit 1", new String[]{id, enterprise_id, type});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                String _update_on = cursor.getString(cursor.getColumnIndex("updated_on"));
                try {
                    Long l_update_upload = Long.parseLong(_update_on);
                    Long l_update_on = Long.parseLong(updated_on);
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
     * delete returns the number of rows removed, so zero matches still gives true. false comes
     * only from a -1 result or an exception.
     */
    public static Boolean DeleteUnUploadProductList(SqliteDB sqliteDB, String id, String enterprise_id, String type) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = sqliteDB.getWritableDatabase();
            if (-1 == db.delete("fs_product_raw_upload", "oid=? and enterprise_id=? and data_node_type=?", new String[]{id, enterprise_id, type})) {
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

    public static Boolean DeleteUnUploadProductList(SqliteDB sqliteDB, String idx) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            db = sqliteDB.getWritableDatabase();
            // Matches exactly one idx. As in the other overload, removing nothing still counts as
            // success.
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
     * Returns the newest updated_on for the enterprise across all types. It gives null both when
     * the table has no row for the enterprise and when the query fails.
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
            ret = 1;
            db = sqliteDB.getReadableDatabase();
            // Codes are sorted as text in descending order, and the first one is read as an int.
            // For example, with the prefix "10" and codes "1003" and "1002", the base is 1003 + 1
            // = 1004. With no matching code the base stays 1.
            cursor = db.rawQuery("select code as a from fs_product_raw where enterprise_id=? and type=? and code like ? order by code desc", new String[]{enterprise_id, product_raw, code + "%"});
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                ret = cursor.getInt(cursor.getColumnIndex("a")) + 1;
            }
            // Only pending rows with a non-null updated_on are counted. With two of them, 1004
            // becomes 1006. A failure in either query makes the whole result -1.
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
     * With a null product_raw the code is checked across all types. The code must match exactly. A
     * query failure also yields false, the same as a free code.
     */
    public static Boolean CheckProductListCode(SqliteDB sqliteDB, String enterprise_id, String product_raw, String code) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Boolean ret = false;
        try {
            db = sqliteDB.getReadableDatabase();
            // Choosing the query by product_raw keeps a null from being bound as the type, which
            // would match no row.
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
}
