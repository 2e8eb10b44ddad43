package com.telnoren.foodsafety.Tools.DB;

import android.content.ContentValues;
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
 * Static helpers that map trace records to and from the local tables. fs_tracedata holds records
 * already known to the server, and fs_tracedata_upload holds records waiting to be sent.
 */
public class DBHelper {
	/**
	 * 删除追溯数据
	 * @param sqLiteDatabase
	 * @param tracedata
	 * @return
	 */
	public static Boolean DeleteTraceData(SqliteDB sqLiteDatabase, TraceDataBean tracedata,String enterprise_id) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = sqLiteDatabase.getWritableDatabase();
			// A row matches only when oid, enterprise and node type are all equal. The delete
			// touches the uploaded table fs_tracedata, not the pending upload table.
			int ret= db.delete("fs_tracedata", "oid=? and enterprise_id=? and data_node_type=?",
					new String[]{tracedata.getOid(), enterprise_id,tracedata.getDataNodeType()});
 			// delete returns the number of rows removed. Zero rows still counts as success here.
 			if (-1 == ret) {
				return false;
			}
			return true;
		} catch (Exception e) {
			// Any failure is logged and reported as false rather than thrown.
			e.printStackTrace();
			
		}finally{
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				// Each call opens the database and closes it before returning, so no handle is
				// shared between calls.
				db.close();
			}
		}
		return false;
	}
	/**
	 * 删除追溯数据(所有)
	 * @param sqLiteDatabase
	 * @return
	 */
	public static Boolean DeleteTraceData(SqliteDB sqLiteDatabase) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = sqLiteDatabase.getWritableDatabase();
			// Null where-clause and arguments remove every row of fs_tracedata for all
			// enterprises. The pending rows in fs_tracedata_upload are left in place.
			int ret= db.delete("fs_tracedata", null,null);
			if (-1 == ret) {
				return false;
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();

		}finally{
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return false;
	}
	/**
	 * 保存到未提交(未上传)的表
	 * @param  sqLiteDatabase
	 * @param  enterprise_id
	 * @param  tracedata
	 * @return
	 */
	public static Boolean SaveUnUploadTraceData(SqliteDB sqLiteDatabase, String enterprise_id, TraceDataBean tracedata) {
		SQLiteDatabase db=null;
		Cursor cursor = null;	
		Boolean ret=true;
		try {
			db = sqLiteDatabase.getReadableDatabase();
			// A null record writes nothing, yet ret stays true, so callers see success.
			if(tracedata!=null){
				ContentValues contentValues = new ContentValues();
				contentValues.put("idx", tracedata.getIdx());
				contentValues.put("oid", tracedata.getOid());
				contentValues.put("status", tracedata.getStatus());
				contentValues.put("enterprise_id",enterprise_id);
				contentValues.put("tag_sn", tracedata.getTagSn());
				contentValues.put("tag_sn_producer_code", tracedata.getTagSnProducerCode());
				contentValues.put("parent_tag_sn", tracedata.getParentTagSn());
				contentValues.put("parent_tag_sn_producer_code", tracedata.getParentTagSnProducerCode());
				contentValues.put("data_date", tracedata.getDataDate());
				contentValues.put("data_node_type", tracedata.getDataNodeType());
				contentValues.put("updated_on", tracedata.getUpdatedOn());
				contentValues.put("product_code", tracedata.getProductCode());
				// Every common column is read through getProduction(). If production is null, this
				// throws and the method returns false.
				contentValues.put("producer_name", tracedata.getProduction().getProducerName());
				contentValues.put("production_date", tracedata.getProduction().getProductionDate());
				contentValues.put("production_quantity", tracedata.getProduction().getQuantity());
				contentValues.put("production_unit", tracedata.getProduction().getUnit());
				contentValues.put("batch", tracedata.getProduction().getBatch());
				contentValues.put("origin", tracedata.getProduction().getOrigin());
				contentValues.put("channel", tracedata.getProduction().getChannel());
				contentValues.put("origin_area", tracedata.getProduction().getOriginArea());
				contentValues.put("certno_of_origin", tracedata.getProduction().getCertNoOfOrigin());
				contentValues.put("certno_of_origin_url", tracedata.getProduction().getCertNoOfOriginUrl());
				contentValues.put("certno_of_quarantine", tracedata.getProduction().getCertNoOfQuarantine());
				contentValues.put("certno_of_quarantine_url", tracedata.getProduction().getCertNoOfQuarantineUrl());
				contentValues.put("cert_of_quality", tracedata.getProduction().getCertOfQuality());
				contentValues.put("cert_of_quality_url", tracedata.getProduction().getCertOfQualityUrl());
				contentValues.put("certification_no", tracedata.getProduction().getCertificationNo());
				contentValues.put("certification_no_url", tracedata.getProduction().getCertificationNoUrl());
				// A null node type makes this string switch throw. The catch then turns that into
				// false, and nothing is written.
				switch (tracedata.getDataNodeType()) {
					case "in":
						contentValues.put("stall_no", tracedata.getIn().getStallNo());
						contentValues.put("operator_name", tracedata.getIn().getOperatorName());
						contentValues.put("purchase_quantity", tracedata.getIn().getQuantity());
						contentValues.put("purchase_unit", tracedata.getIn().getUnit());
						contentValues.put("purchase_date", tracedata.getIn().getPurchaseDate());
						contentValues.put("vendor_name", tracedata.getIn().getVendorName());
						contentValues.put("vendor_addr", tracedata.getIn().getVendorAddr());
						contentValues.put("vendor_tel", tracedata.getIn().getVendorTel());
						break;
					// Harvest rows carry only the common production columns.
					case "harvest":
						break;
					case "out":
					// "delivery" shares the sale columns with "out" but has no stall or operator.
					// Those two columns stay unset for delivery rows.
					case "delivery":
						if(tracedata.getDataNodeType().equals("out")){
							contentValues.put("stall_no", tracedata.getOut().getStallNo());
							contentValues.put("operator_name", tracedata.getOut().getOperatorName());
						}
						contentValues.put("sale_quantity", tracedata.getOut().getQuantity());
						contentValues.put("sale_unit", tracedata.getOut().getUnit());
						contentValues.put("sale_date", tracedata.getOut().getSaleDate());
						contentValues.put("customer_name", tracedata.getOut().getCustomerName());
						contentValues.put("customer_addr", tracedata.getOut().getCustomerAddr());
						contentValues.put("customer_tel", tracedata.getOut().getCustomerTel());
						contentValues.put("customer_type", tracedata.getOut().getCustomerType());
						break;
					case "input":
						contentValues.put("input_product_name", tracedata.getInput().getProductName());
						contentValues.put("input_quantity", tracedata.getInput().getQuantity());
						contentValues.put("input_source", tracedata.getInput().getSource());
						contentValues.put("input_usage", tracedata.getInput().getUsage());
						contentValues.put("input_start_date", tracedata.getInput().getStartDate());
						contentValues.put("input_end_date", tracedata.getInput().getEndDate());
						break;
					case "epidemic":
						contentValues.put("epidemic_situation", tracedata.getEpidemic().getSituation());
						contentValues.put("epidemic_happen_date", tracedata.getEpidemic().getHappenDate());
						contentValues.put("epidemic_measure", tracedata.getEpidemic().getMeasure());
						break;
						default:
				}
				// With neither oid nor idx set, the record has never been stored locally, so it
				// becomes a new row in the upload table.
				if(null == tracedata.getOid() && null==tracedata.getIdx()) {
					long rowId=-1;
					rowId= db.insert("fs_tracedata_upload", null, contentValues);
					if (-1 == rowId) {
						return false;
					}else {
						return true;
					}
				}else{ //修改
					int ret1 = 0;
					// The idx is the local row key, so an existing pending row is overwritten in
					// place. Columns left out of contentValues for this node type keep their old
					// values.
					if(tracedata.getIdx()!=null){
						ret1= db.update("fs_tracedata_upload", contentValues,"idx=?",new String[]{tracedata.getIdx()});
						if (-1 == ret1) {
							return false;
						}else {
							return true;
						}
					}else{
						long rowId=-1;
						rowId= db.insert("fs_tracedata_upload", null, contentValues);
						if (-1 == rowId) {
							return false;
						}
					}
				}

			}
		}catch(Exception e) {
			ret=false;
			e.printStackTrace();
		}finally {
			if (null!=cursor) {
				cursor.close();
			}
			
			if (null != db) {
				db.close();
			}
			
		}
		return ret;
	}
	/**
	 * 获取未提交(未上传)的规范追溯数据列表
	 * @param  sqLiteDatabase
	 * @param  enterprise_id
	 * @param  node_type
	 * @return tracedata_list
	 */
	public static List<TraceDataBean> LoadUnUploadTraceDate(SqliteDB sqLiteDatabase,String enterprise_id,String node_type){
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<TraceDataBean> tracedata_list=null;
		TraceDataBean tracedata=null;

		try {
			db = sqLiteDatabase.getReadableDatabase();
			// Both tables have a producer_name column. The product's copy is aliased
			// producer_name_production so the two can be read apart below. The left join keeps
			// rows with no matching product, and product_name is null for those rows. Every column
			// read below must be in this select list, or getColumnIndex returns -1 and the read
			// fails.
			cursor=db.rawQuery("select a.idx,a.oid,a.status,a.enterprise_id,a.tag_sn,a.tag_sn_producer_code,a.data_date,a.data_node_type,a.updated_on,a.product_code,b.name as product_name,b.producer_name as producer_name_production,a.producer_name,a.production_date,a.production_quantity,a.production_unit,a.batch,a.origin,a.channel,a.origin_area,a.certno_of_origin,a.certno_of_origin_url,a.certno_of_quarantine,a.certno_of_quarantine_url,a.cert_of_quality,a.cert_of_quality_url,a.certification_no,a.certification_no_url,a.stall_no,a.operator_name,a.purchase_quantity,a.purchase_unit,a.purchase_date,a.vendor_name,a.vendor_addr,a.vendor_tel,a.customer_type,a.sale_quantity,a.sale_unit,a.sale_date,a.customer_name,a.customer_addr,a.customer_tel,"+
					"a.epidemic_situation,a.epidemic_happen_date,a.epidemic_measure,a.input_product_name,a.input_quantity,a.input_source,a.input_usage,a.input_start_date,a.input_end_date "+
					"from fs_tracedata_upload as a left join fs_product_raw as b on a.product_code=b.code "+
					"where  a.enterprise_id=? and a.data_node_type=? order by a.idx desc ",new String[]{enterprise_id,node_type});
			// The list is created only once the query has succeeded. No matching rows gives an
			// empty list, not null.
			tracedata_list = new ArrayList<>();
			while(cursor.moveToNext()){
				tracedata= new TraceDataBean();
				tracedata.setIdx(cursor.getString(cursor.getColumnIndex("idx")));
				tracedata.setOid(cursor.getString(cursor.getColumnIndex("oid")));
				tracedata.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				tracedata.setTagSn(cursor.getString(cursor.getColumnIndex("tag_sn")));
				tracedata.setTagSnProducerCode(cursor.getString(cursor.getColumnIndex("tag_sn_producer_code")));
				tracedata.setDataDate(cursor.getString(cursor.getColumnIndex("data_date")));
				tracedata.setDataNodeType(cursor.getString(cursor.getColumnIndex("data_node_type")));
				tracedata.setUpdatedOn(cursor.getString(cursor.getColumnIndex("updated_on")));
				tracedata.setProductCode(cursor.getString(cursor.getColumnIndex("product_code")));
				tracedata.setProductName(cursor.getString(cursor.getColumnIndex("product_name")));

				tracedata.setProduction(new TraceProductionBean());
				// The producer typed on the record wins. The product table's producer is the
				// fallback when that value is null.
				if(cursor.getString(cursor.getColumnIndex("producer_name"))!=null){
					tracedata.getProduction().setProducerName(cursor.getString(cursor.getColumnIndex("producer_name")));
				}else{
					tracedata.getProduction().setProducerName(cursor.getString(cursor.getColumnIndex("producer_name_production")));//如果为空
				}
				tracedata.getProduction().setProductionDate(cursor.getString(cursor.getColumnIndex("production_date")));
				tracedata.getProduction().setQuantity(cursor.getString(cursor.getColumnIndex("production_quantity")));
				tracedata.getProduction().setUnit(cursor.getString(cursor.getColumnIndex("production_unit")));
				tracedata.getProduction().setBatch(cursor.getString(cursor.getColumnIndex("batch")));
				tracedata.getProduction().setOrigin(cursor.getString(cursor.getColumnIndex("origin")));
				tracedata.getProduction().setChannel(cursor.getString(cursor.getColumnIndex("channel")));
				tracedata.getProduction().setOriginArea(cursor.getString(cursor.getColumnIndex("origin_area")));
				tracedata.getProduction().setCertNoOfOrigin(cursor.getString(cursor.getColumnIndex("certno_of_origin")));
				tracedata.getProduction().setCertNoOfOriginUrl(cursor.getString(cursor.getColumnIndex("certno_of_origin_url")));
				tracedata.getProduction().setCertNoOfQuarantine(cursor.getString(cursor.getColumnIndex("certno_of_quarantine")));
				tracedata.getProduction().setCertNoOfQuarantineUrl(cursor.getString(cursor.getColumnIndex("certno_of_quarantine_url")));
				tracedata.getProduction().setCertOfQuality(cursor.getString(cursor.getColumnIndex("cert_of_quality")));
				tracedata.getProduction().setCertOfQualityUrl(cursor.getString(cursor.getColumnIndex("cert_of_quality_url")));
				tracedata.getProduction().setCertificationNo(cursor.getString(cursor.getColumnIndex("certification_no")));
				tracedata.getProduction().setCertificationNoUrl(cursor.getString(cursor.getColumnIndex("certification_no_url")));

				// Only the sub-bean for the row's own node type is created. The others stay as a
				// fresh TraceDataBean leaves them, and harvest rows get none. A null
				// data_node_type throws here and discards the whole list.
				switch (tracedata.getDataNodeType()) {
					case "in":
						tracedata.setIn(new TraceInBean());
						tracedata.getIn().setStallNo(cursor.getString(cursor.getColumnIndex("stall_no")));
						tracedata.getIn().setOperatorName(cursor.getString(cursor.getColumnIndex("operator_name")));
						tracedata.getIn().setQuantity(cursor.getString(cursor.getColumnIndex("purchase_quantity")));
						tracedata.getIn().setUnit(cursor.getString(cursor.getColumnIndex("purchase_unit")));
						tracedata.getIn().setPurchaseDate(cursor.getString(cursor.getColumnIndex("purchase_date")));
						tracedata.getIn().setVendorName(cursor.getString(cursor.getColumnIndex("vendor_name")));
						tracedata.getIn().setVendorAddr(cursor.getString(cursor.getColumnIndex("vendor_addr")));
						tracedata.getIn().setVendorTel(cursor.getString(cursor.getColumnIndex("vendor_tel")));
						break;

					case "out" :
					case "delivery" :
						tracedata.setOut(new TraceOutDeliveryBean());
						if(tracedata.getDataNodeType().equals("out")){
							tracedata.getOut().setStallNo(cursor.getString(cursor.getColumnIndex("stall_no")));
							tracedata.getOut().setOperatorName(cursor.getString(cursor.getColumnIndex("operator_name")));
						}
						tracedata.getOut().setQuantity(cursor.getString(cursor.getColumnIndex("sale_quantity")));
						tracedata.getOut().setUnit(cursor.getString(cursor.getColumnIndex("sale_unit")));
						tracedata.getOut().setSaleDate(cursor.getString(cursor.getColumnIndex("sale_date")));
						tracedata.getOut().setCustomerName(cursor.getString(cursor.getColumnIndex("customer_name")));
						tracedata.getOut().setCustomerAddr(cursor.getString(cursor.getColumnIndex("customer_addr")));
						tracedata.getOut().setCustomerTel(cursor.getString(cursor.getColumnIndex("customer_tel")));
						tracedata.getOut().setCustomerType(cursor.getString(cursor.getColumnIndex("customer_type")));
						break;
						
					case "harvest" :
				
						break;

					case "input" :
						tracedata.setInput(new TraceInputBean());
						tracedata.getInput().setProductName(cursor.getString(cursor.getColumnIndex("input_product_name")));
						tracedata.getInput().setQuantity(cursor.getString(cursor.getColumnIndex("input_quantity")));
						tracedata.getInput().setSource(cursor.getString(cursor.getColumnIndex("input_source")));
						tracedata.getInput().setUsage(cursor.getString(cursor.getColumnIndex("input_usage")));
						tracedata.getInput().setStartDate(cursor.getString(cursor.getColumnIndex("input_start_date")));
						tracedata.getInput().setEndDate(cursor.getString(cursor.getColumnIndex("input_end_date")));
						break;
						
					case "epidemic" :
						tracedata.setEpidemic(new TraceEpidemicBean());
						tracedata.getEpidemic().setSituation(cursor.getString(cursor.getColumnIndex("epidemic_situation")));
						tracedata.getEpidemic().setHappenDate(cursor.getString(cursor.getColumnIndex("epidemic_happen_date")));
						tracedata.getEpidemic().setMeasure(cursor.getString(cursor.getColumnIndex("epidemic_measure")));
						break;

				}
				tracedata_list.add(tracedata);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Callers can tell a failure (null) from an empty result (an empty list).
			tracedata_list = null;
		}finally{
			if (null != cursor) {
				cursor.close();
			}
			if (null != db) {
				db.close();
			}
		}
		return tracedata_list;
	}

}
