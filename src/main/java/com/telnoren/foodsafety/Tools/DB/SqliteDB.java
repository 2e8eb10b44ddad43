/*
 * Creates the app's local SQLite schema and applies a column upgrade, through SQLiteOpenHelper.
 * onCreate runs only when the database file is new: it first creates fs_uuid and stores one device
 * UUID row, then creates the remaining tables. onUpgrade runs when the version passed to the
 * constructor is higher than the one stored in the file, and adds two parent tag columns to
 * fs_tracedata_upload. Some tables have a natural key of id or oid, alone or with enterprise_id.
 * Others use an autoincrement idx and leave id or oid nullable. Declared sizes such as VARCHAR(50)
 * or bigint(20) only set SQLite type affinity and do not limit the stored length.
 */
package com.telnoren.foodsafety.Tools.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telnoren.foodsafety.Tools.Util.DeviceUuidFactory;

/**
 * The helper opens the file lazily on the first getReadableDatabase or getWritableDatabase call,
 * and onCreate or onUpgrade run at that point.
 */
public class SqliteDB extends SQLiteOpenHelper {
    private static final String TAG = "SqliteDB";
    /**
     * Kept because onCreate receives only the database, while DeviceUuidFactory needs a Context.
     */
    private Context mContext = null;

    /**
     * version controls whether onUpgrade runs: a file stored at a lower version is upgraded before
     * it is returned.
     */
    public SqliteDB(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        mContext = context;
    }

    /**
     * SQLiteOpenHelper runs onCreate inside a transaction. If any statement throws, every table is
     * rolled back, the version stays unset, and the next open runs onCreate again from the start.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "create Database------------->");
        // 执行建表语句
        String createsql = "create table fs_uuid(uuid TEXT);";
        // fs_uuid has no key and gets exactly one row here; nothing else in this class writes to
        // it.
        db.execSQL(createsql);
        DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(mContext);
        // The UUID value is placed in the SQL text between single quotes, not bound as a
        // parameter.
        createsql = "insert into fs_uuid(uuid) values('" + deviceUuidFactory.getDeviceUuid() + "');";
        db.execSQL(createsql);

        // username is the key, so a second insert with the same username fails unless it uses a
        // conflict clause. enterprise_id is a plain column with no foreign key, so its link to
        // fs_enterprise is kept only by the code that writes it.
        createsql = "create table fs_user(" +
                "username VARCHAR(50) PRIMARY KEY UNIQUE NOT NULL," +
                "auth_token VARCHAR(128)," +
                "id bigint(20)," +
                "password VARCHAR(50)," +
                "email VARCHAR(50)," +
                "mobile VARCHAR(50)," +
                "first_name VARCHAR(50)," +
                "last_name VARCHAR(50)," +
                "birthday DATETIME," +
                "enterprise_id bigint(20)," +
                "status bigint(2)" +
                ");";
        db.execSQL(createsql);

        // Keyed by id. Most document columns come in pairs: a remote *_url and a *_local_url for
        // the file on the device. updated_on is text here, whereas the product and trace tables
        // store it as bigint.
        createsql = "create table fs_enterprise(" +
                "id bigint(20) PRIMARY KEY UNIQUE NOT NULL," +
                "code VARCHAR(50) NOT NULL," +
                "name VARCHAR(250)," +
                "alias VARCHAR(250)," +
                "auth_token VARCHAR(128)," +
                "description TEXT," +
                "application_file_url TEXT," +
                "application_file_local_url TEXT," +
                "org_code VARCHAR(50)," +
                "org_url TEXT," +
                "org_local_url TEXT," +
                "license VARCHAR(50)," +
                "license_url TEXT," +
                "license_local_url TEXT," +
                "produce_license VARCHAR(50)," +
                "produce_license_url TEXT," +
                "produce_license_local_url TEXT," +
                "circulate_license VARCHAR(50)," +
                "circulate_license_url TEXT," +
                "circulate_license_local_url TEXT," +
                "catering_license VARCHAR(50)," +
                "catering_license_url TEXT," +
                "catering_license_local_url TEXT," +
                "food_license VARCHAR(50)," +
                "food_license_url TEXT," +
                "food_license_local_url TEXT," +
                "region_province VARCHAR(50)," +
                "region_city VARCHAR(50)," +
                "region_district VARCHAR(50)," +
                "type INT," +
                "status INT," +
                "field_name VARCHAR(20)," +
                "data_upload_mode VARCHAR(50)," +
                "parent_id bigint(20)," +
                "prdOwner VARCHAR(250)," +
                "dataOwner VARCHAR(250)," +
                "zip VARCHAR(50)," +
                "tel VARCHAR(50)," +
                "country VARCHAR(50)," +
                "province VARCHAR(50)," +
                "city VARCHAR(50)," +
                "address VARCHAR(50)," +
                "email VARCHAR(50)," +
                "contact VARCHAR(50)," +
                "logo_url VARCHAR(200)," +
                "logo_local_url VARCHAR(200)," +
                "link_template VARCHAR(200)," +
                "updated_on VARCHAR(50)" +
                ");";
        db.execSQL(createsql);

        // This table has no primary key, so several rows may share the same id. Compared with
        // fs_enterprise, it adds username and drops auth_token and updated_on.
        createsql = "create table fs_enterprise_upload(" +
                "id bigint(20) NOT NULL," +
                "username VARCHAR(50) NOT NULL," +
                "code VARCHAR(50) NOT NULL," +
                "name VARCHAR(250)," +
                "alias VARCHAR(250)," +
                "description TEXT," +
                "application_file_url TEXT," +
                "application_file_local_url TEXT," +
                "org_code VARCHAR(50)," +
                "org_url TEXT," +
                "org_local_url TEXT," +
                "license VARCHAR(50)," +
                "license_url TEXT," +
                "license_local_url TEXT," +
                "produce_license VARCHAR(50)," +
                "produce_license_url TEXT," +
                "produce_license_local_url TEXT," +
                "circulate_license VARCHAR(50)," +
                "circulate_license_url TEXT," +
                "circulate_license_local_url TEXT," +
                "catering_license VARCHAR(50)," +
                "catering_license_url TEXT," +
                "catering_license_local_url TEXT," +
                "food_license VARCHAR(50)," +
                "food_license_url TEXT," +
                "food_license_local_url TEXT," +
                "region_province VARCHAR(50)," +
                "region_city VARCHAR(50)," +
                "region_district VARCHAR(50)," +
                "type INT," +
                "status INT," +
                "field_name VARCHAR(20)," +
                "data_upload_mode VARCHAR(50)," +
                "parent_id bigint(20)," +
                "prdOwner VARCHAR(250)," +
                "dataOwner VARCHAR(250)," +
                "zip VARCHAR(50)," +
                "tel VARCHAR(50)," +
                "country VARCHAR(50)," +
                "province VARCHAR(50)," +
                "city VARCHAR(50)," +
                "address VARCHAR(50)," +
                "email VARCHAR(50)," +
                "contact VARCHAR(50)," +
                "logo_url VARCHAR(200)," +
                "logo_local_url VARCHAR(200)," +
                "link_template VARCHAR(200)" +
                ");";
        db.execSQL(createsql);

        // Keyed by id, and all three columns must be non-null.
        createsql = "create table fs_category(" +
                "id bigint(20) PRIMARY KEY UNIQUE NOT NULL," +
                "code VARCHAR(50) NOT NULL," +
                "name VARCHAR(50) NOT NULL" +
                ");";
        db.execSQL(createsql);

        //原料
        createsql = "create table fs_product_raw(" +
                "id bigint(20) NOT NULL," +
                "enterprise_id bigint(20) NOT NULL," +
                "type VARCHAR(2) NOT NULL," +
                "code VARCHAR(50)," +
                "name VARCHAR(250)," +
                "standard VARCHAR(100)," +
                "category VARCHAR(5)," +
                "producer_name VARCHAR(250)," +
                "barcode VARCHAR(50)," +
                "guarantee_days TEXT," +
                "description TEXT," +
                "picture_url TEXT," +
                "updated_on bigint(20)," +
                "constraint pk_fs_product_raw primary key (id,enterprise_id,code)" +
                ");";
        // The key is (id, enterprise_id, code), but code is nullable. SQLite lets a non-INTEGER
        // key column hold NULL and treats NULLs as distinct, so rows with a null code never clash
        // on the key.
        db.execSQL(createsql);

        // idx is an alias for the rowid. AUTOINCREMENT keeps it from reusing the numbers of
        // deleted rows. Every other column is nullable, including id, and status is added compared
        // with fs_product_raw.
        createsql = "create table fs_product_raw_upload(" +
                "idx INTEGER PRIMARY KEY AUTOINCREMENT," +
                "id bigint(20)," +
                "status bigint(2)," +
                "enterprise_id bigint(20)," +
                "type VARCHAR(2)," +
                "code VARCHAR(50)," +
                "name VARCHAR(250)," +
                "standard VARCHAR(100)," +
                "category VARCHAR(5)," +
                "producer_name VARCHAR(250)," +
                "barcode VARCHAR(50)," +
                "guarantee_days TEXT," +
                "description TEXT," +
                "picture_url TEXT," +
                "updated_on bigint(20)" +
                ");";
        db.execSQL(createsql);

        // Keyed by (oid, enterprise_id). Columns are grouped by prefix: production, purchase and
        // vendor, sale and customer, epidemic, and input. This table has no product_name column.
        createsql = "create table fs_tracedata(" +
                "oid bigint(20) NOT NULL," +
                "enterprise_id bigint(20) NOT NULL," +
                "tag_sn VARCHAR(128)," +
                "tag_sn_producer_code VARCHAR(50)," +
                "product_code VARCHAR(50)," +
                "data_date DATETIME," +
                "data_node_type VARCHAR(50)," +
                "producer_name VARCHAR(250)," +
                "production_date DATETIME," +
                "production_quantity VARCHAR(50)," +
                "production_unit VARCHAR(10)," +
                "batch VARCHAR(50)," +
                "origin VARCHAR(50)," +
                "channel VARCHAR(50)," +
                "origin_area VARCHAR(50)," +
                "certno_of_origin VARCHAR(50)," +
                "certno_of_origin_url TEXT," +
                "certno_of_quarantine VARCHAR(50)," +
                "certno_of_quarantine_url TEXT," +
                "cert_of_quality VARCHAR(50)," +
                "cert_of_quality_url TEXT," +
                "certification_no VARCHAR(50)," +
                "certification_no_url TEXT," +
                "stall_no VARCHAR(50)," +
                "operator_name VARCHAR(50)," +
                "purchase_quantity VARCHAR(50)," +
                "purchase_unit VARCHAR(10)," +
                "purchase_date DATETIME," +
                "vendor_name VARCHAR(250)," +
                "vendor_addr VARCHAR(100)," +
                "vendor_tel VARCHAR(50)," +
                "sale_quantity VARCHAR(50)," +
                "sale_unit VARCHAR(10)," +
                "sale_date DATETIME," +
                "customer_name VARCHAR(250)," +
                "customer_addr VARCHAR(100)," +
                "customer_tel VARCHAR(50)," +
                "customer_type VARCHAR(50)," +
                "epidemic_situation TEXT," +
                "epidemic_happen_date DATETIME," +
                "epidemic_measure TEXT," +
                "input_product_name VARCHAR(250)," +
                "input_quantity VARCHAR(50)," +
                "input_source TEXT," +
                "input_usage TEXT," +
                "input_start_date DATETIME," +
                "input_end_date DATETIME," +
                "updated_on bigint(20)," +
                "constraint pk_fs_tracedata primary key (oid,enterprise_id)" +
                ")";
        db.execSQL(createsql);

        // The constraint name pk_fs_tracedata repeats the one in fs_tracedata. SQLite scopes
        // constraint names to their table, so the create does not clash. This table adds
        // product_name, SKU and upstream enterprise columns and has none of the purchase, epidemic
        // or input columns.
        createsql = "create table fs_tracedata_autopurchase(" +
                "oid bigint(20) NOT NULL," +
                "enterprise_id bigint(20) NOT NULL," +
                "tag_sn VARCHAR(128)," +
                "tag_sn_producer_code VARCHAR(50)," +
                "product_code VARCHAR(50)," +
                "product_name VARCHAR(250)," +
                "data_date DATETIME," +
                "data_node_type VARCHAR(50)," +
                "producer_name VARCHAR(250)," +
                "production_date DATETIME," +
                "production_quantity VARCHAR(50)," +
                "production_unit VARCHAR(10)," +
                "batch VARCHAR(50)," +
                "origin VARCHAR(50)," +
                "channel VARCHAR(50)," +
                "origin_area VARCHAR(50)," +
                "certno_of_origin VARCHAR(50)," +
                "certno_of_origin_url TEXT," +
                "certno_of_quarantine VARCHAR(50)," +
                "certno_of_quarantine_url TEXT," +
                "cert_of_quality VARCHAR(50)," +
                "cert_of_quality_url TEXT," +
                "certification_no VARCHAR(50)," +
                "certification_no_url TEXT," +
                "stall_no VARCHAR(50)," +
                "operator_name VARCHAR(50)," +
                "SKU VARCHAR(50)," +
                "sale_quantity VARCHAR(50)," +
                "sale_unit VARCHAR(10)," +
                "sale_date DATETIME," +
                "customer_name VARCHAR(250)," +
                "customer_addr VARCHAR(100)," +
                "customer_tel VARCHAR(50)," +
                "customer_type VARCHAR(50)," +
                "upstreamEnterpriseName VARCHAR(250)," +
                "upstreamEnterpriseAddr VARCHAR(100)," +
                "upstreamEnterpriseTel VARCHAR(50)," +
                "updated_on bigint(20)," +
                "constraint pk_fs_tracedata primary key (oid,enterprise_id)" +
                ")";
        db.execSQL(createsql);

        // Already includes parent_tag_sn and parent_tag_sn_producer_code, so a newly created file
        // has the columns that onUpgrade adds to older files.
        createsql = "create table fs_tracedata_upload(" +
                "idx INTEGER PRIMARY KEY AUTOINCREMENT," +
                "oid bigint(20)," +
                "enterprise_id bigint(20)," +
                "status bigint(2)," +
                "tag_sn VARCHAR(128)," +
                "tag_sn_producer_code VARCHAR(50)," +
                "parent_tag_sn VARCHAR(128)," +
                "parent_tag_sn_producer_code VARCHAR(50)," +
                "product_code VARCHAR(50)," +
                "data_date DATETIME," +
                "data_node_type VARCHAR(50)," +
                "producer_name VARCHAR(250)," +
                "production_date DATETIME," +
                "production_quantity VARCHAR(50)," +
                "production_unit VARCHAR(10)," +
                "batch VARCHAR(50)," +
                "origin VARCHAR(50)," +
                "channel VARCHAR(50)," +
                "origin_area VARCHAR(50)," +
                "certno_of_origin VARCHAR(50)," +
                "certno_of_origin_url TEXT," +
                "certno_of_quarantine VARCHAR(50)," +
                "certno_of_quarantine_url TEXT," +
                "cert_of_quality VARCHAR(50)," +
                "cert_of_quality_url TEXT," +
                "certification_no VARCHAR(50)," +
                "certification_no_url TEXT," +
                "stall_no VARCHAR(50)," +
                "operator_name VARCHAR(50)," +
                "purchase_quantity VARCHAR(50)," +
                "purchase_unit VARCHAR(10)," +
                "purchase_date DATETIME," +
                "vendor_name VARCHAR(250)," +
                "vendor_addr VARCHAR(100)," +
                "vendor_tel VARCHAR(50)," +
                "sale_quantity VARCHAR(50)," +
                "sale_unit VARCHAR(10)," +
                "sale_date DATETIME," +
                "customer_name VARCHAR(250)," +
                "customer_addr VARCHAR(100)," +
                "customer_tel VARCHAR(50)," +
                "customer_type VARCHAR(50)," +
                "epidemic_situation TEXT," +
                "epidemic_happen_date DATETIME," +
                "epidemic_measure TEXT," +
                "input_product_name VARCHAR(250)," +
                "input_quantity VARCHAR(50)," +
                "input_source TEXT," +
                "input_usage TEXT," +
                "input_start_date DATETIME," +
                "input_end_date DATETIME," +
                "updated_on bigint(20)" +
                ")";
        db.execSQL(createsql);

        // Keyed by an autoincrement idx, and only code must be non-null. There are remote *_url
        // columns but no *_local_url columns, and no id, parent_id or owner columns.
        createsql = "create table fs_enterprise_register(" +
                "idx INTEGER PRIMARY KEY AUTOINCREMENT," +
                "code VARCHAR(50) NOT NULL," +
                "name VARCHAR(250)," +
                "alias VARCHAR(250)," +
                "description TEXT," +
                "org_code VARCHAR(50)," +
                "org_url TEXT," +
                "license VARCHAR(50)," +
                "license_url TEXT," +
                "produce_license VARCHAR(50)," +
                "produce_license_url TEXT," +
                "circulate_license VARCHAR(50)," +
                "circulate_license_url TEXT," +
                "catering_license VARCHAR(50)," +
                "catering_license_url TEXT," +
                "food_license VARCHAR(50)," +
                "food_license_url TEXT," +
                "region_province VARCHAR(50)," +
                "region_city VARCHAR(50)," +
                "region_district VARCHAR(50)," +
                "type INT," +
                "status INT," +
                "field_name VARCHAR(20)," +
                "data_upload_mode VARCHAR(50)," +
                "zip VARCHAR(50)," +
                "tel VARCHAR(50)," +
                "country VARCHAR(50)," +
                "province VARCHAR(50)," +
                "city VARCHAR(50)," +
                "address VARCHAR(50)," +
                "email VARCHAR(50)," +
                "contact VARCHAR(50)," +
                "logo_url VARCHAR(200)," +
                "link_template VARCHAR(200)" +
                ");";
        db.execSQL(createsql);
    }

    /**
     * Both ALTER statements run on every upgrade, whatever oldVersion is. ADD COLUMN throws if the
     * column already exists, so this depends on the file lacking both columns. The upgrade also
     * runs inside a transaction, so a failure in the second statement undoes the first, and
     * existing rows get NULL in the new columns.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i(TAG, "update Database------------->");
        String sql = "alter table fs_tracedata_upload add column parent_tag_sn VARCHAR(128);";
        db.execSQL(sql);
        sql = "alter table fs_tracedata_upload add column parent_tag_sn_producer_code VARCHAR(50);";
        db.execSQL(sql);
    }

}
