/*
 * Holds one traceability record: shared identifying fields plus up to five optional node sections
 * for production, purchase, sales, food-safety event and input. ParseObject and
 * ParseObjectWithName build a new instance from a JSON string. They walk the top-level keys with
 * org.json and hand each section's text to fastjson to map onto its bean. toJson writes the record
 * back out: org.json writes the scalar fields, then each section is appended as fastjson text. Two
 * sections use JSON keys that differ from their field names in both directions: "purchase" maps to
 * in and "sales" to out. Both parse methods return null if org.json rejects the input.
 */
package com.telnoren.foodsafety.Tools.Model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/*********************************************
 *
 * TraceDataBean.java
 *
 *********************************************/
public class TraceDataBean implements Serializable {

    //region 数据字段定义


    //******************************************
    // 通用属性

    //计算机内部编码
    String oid;

    //身份证唯一代码
    String tagSn;

    //制作身份证的企业ID
    String tagSnProducerCode;

    //产品上一级节点的身份证唯一代码
    String parentTagSn;

    //上一级节点的创建企业代码
    String parentTagSnProducerCode;

    //产品名称代码
    String productCode;

    //产品名称(toJson 不输出)
    String productName;

    //数据日期
    String dataDate;

    //数据节点类型
    String dataNodeType;

    //记录更新时间
    String updatedOn;

    //追溯记录状态
    String status;


    //******************************************
    // 生产属性
    TraceProductionBean production;

    //******************************************
    // 入库属性
    TraceInBean in;

    //******************************************
    // 出库属性
    TraceOutDeliveryBean out;

    //******************************************
    // 食品安全事件属性
    TraceEpidemicBean epidemic;

    //******************************************
    // 投入品属性
    TraceInputBean input;

    //endregion


    /*********************************************
     * Get and Set method
     ********************************************/

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    /**
     * Only the two accessors above read or write this field; neither parse method fills it and
     * toJson does not write it.
     */
    String idx;//记录序号


    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getParentTagSn() {
        return parentTagSn;
    }

    public void setParentTagSn(String parentTagSn) {
        this.parentTagSn = parentTagSn;
    }

    public String getParentTagSnProducerCode() {
        return parentTagSnProducerCode;
    }

    public void setParentTagSnProducerCode(String parentTagSnProducerCode) {
        this.parentTagSnProducerCode = parentTagSnProducerCode;
    }

    public String getTagSn() {
        return tagSn;
    }

    public void setTagSn(String tagSn) {
        this.tagSn = tagSn;
    }

    public String getTagSnProducerCode() {
        return tagSnProducerCode;
    }

    public void setTagSnProducerCode(String tagSnProducerCode) {
        this.tagSnProducerCode = tagSnProducerCode;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) { this.productName = productName; }

    public String getDataNodeType() {
        return dataNodeType;
    }

    public void setDataNodeType(String dataNodeType) {
        this.dataNodeType = dataNodeType;
    }

    public String getDataDate() {
        return dataDate;
    }

    public void setDataDate(String dataDate) {
        this.dataDate = dataDate;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {this.updatedOn = updatedOn; }

    public TraceProductionBean getProduction() {
        return production;
    }

    public void setProduction(TraceProductionBean production) {
        this.production = production;
    }

    public TraceInBean getIn() {
        return in;
    }

    public void setIn(TraceInBean in) {
        this.in = in;
    }

    public TraceOutDeliveryBean getOut() {
        return out;
    }

    public void setOut(TraceOutDeliveryBean out) {
        this.out = out;
    }

    public TraceEpidemicBean getEpidemic() {
        return epidemic;
    }

    public void setEpidemic(TraceEpidemicBean epidemic) {
        this.epidemic = epidemic;
    }

    public TraceInputBean getInput() {
        return input;
    }

    public void setInput(TraceInputBean input) {
        this.input = input;
    }

    //追溯记录状态
    public String getStatus(){return status;}

    public void setStatus(String status){this.status = status;}
    /*********************************************
     * ParseObject
     ********************************************/

    //region ParseObject

    //**********************************************
    // 将JSON串反序列化成对象
    //**********************************************
    public static TraceDataBean ParseObject(String data) {

        // Stays null only if the catch below runs; otherwise the caller always gets an instance,
        // possibly with every field unset when no key matches.
        TraceDataBean obj = null;

        try {

            obj = new TraceDataBean();

            JSONObject jObj = new JSONObject(data);
            // Only top-level keys are visited; nested section objects are read whole as text and
            // passed to fastjson below.
            Iterator keys = jObj.keys();

            while (keys.hasNext()) {
                String key = keys.next().toString();
                // Every value, including section objects, is taken as a string here, so one error
                // from getString aborts the whole parse through the catch.
                String value = jObj.getString(key);
                // Keys not listed, such as parentTagSn, parentTagSnProducerCode, productName and
                // status, reach default and are dropped, so those fields stay null after this
                // method.
                switch (key) {

                    //-----------------------------------
                    case "oid":
                        obj.setOid(value);
                        break;
                    case "tagSn":
                        obj.setTagSn(value);
                        break;
                    case "tagSnProducerCode":
                        obj.setTagSnProducerCode(value);
                        break;
                    case "productCode":
                        obj.setProductCode(value);
                        break;
                    case "dataDate":
                        obj.setDataDate(value);
                        break;
                    case "dataNodeType":
                        obj.setDataNodeType(value);
                        break;
                    case "updatedOn":
                        obj.setUpdatedOn(value);
                        break;

                    //-----------------------------------
                    case "production":
                        // fastjson maps the section's properties onto the bean through its
                        // setters, so the bean's getter and setter names decide which JSON
                        // properties are kept.
                        obj.production = JSON.parseObject(value, TraceProductionBean.class);
                        break;

                    // The JSON key "purchase" fills field in; toJson writes in back under the same
                    // key, so the pair round-trips.
                    case "purchase":
                        obj.in = JSON.parseObject(value, TraceInBean.class);
                        break;

                    // The JSON key "sales" fills field out, matching the key toJson writes.
                    case "sales":
                        obj.out = JSON.parseObject(value, TraceOutDeliveryBean.class);
                        break;

                    case "epidemic":
                        obj.epidemic = JSON.parseObject(value, TraceEpidemicBean.class);
                        break;

                    case "input":
                        obj.input = JSON.parseObject(value, TraceInputBean.class);
                        break;

                    default:
                }
            }
        } catch (JSONException e) {
            // A partly filled object is discarded rather than returned, so callers see either a
            // parsed record or null.
            e.printStackTrace();
            obj = null;
        }

        return obj;
    }

    /**
     * Same walk as ParseObject, but it also keeps productName and, for the sales section, copies
     * the three upstream enterprise values from the raw section text onto out.
     */
    public static TraceDataBean ParseObjectWithName(String data) {

        TraceDataBean obj = null;

        try {

            obj = new TraceDataBean();

            JSONObject jObj = new JSONObject(data);
            Iterator keys = jObj.keys();

            while (keys.hasNext()) {
                String key = keys.next().toString();
                String value = jObj.getString(key);
                switch (key) {

                    //-----------------------------------
                    case "oid":
                        obj.setOid(value);
                        break;
                    case "tagSn":
                        obj.setTagSn(value);
                        break;
                    case "tagSnProducerCode":
                        obj.setTagSnProducerCode(value);
                        break;
                    case "productCode":
                        obj.setProductCode(value);
                        break;
                    // productName is read only by this variant; toJson never writes it back.
                    case "productName":
                        obj.setProductName(value);
                        break;
                    case "dataDate":
                        obj.setDataDate(value);
                        break;
                    case "dataNodeType":
                        obj.setDataNodeType(value);
                        break;
                    case "updatedOn":
                        obj.setUpdatedOn(value);
                        break;

                    //-----------------------------------
                    case "production":
                        obj.production = JSON.parseObject(value, TraceProductionBean.class);
                        break;

                    case "purchase":
                        obj.in = JSON.parseObject(value, TraceInBean.class);
                        break;

                    case "sales":
                        // out must be assigned before the loop below, because that loop writes
                        // straight into obj.out.
                        obj.out = JSON.parseObject(value, TraceOutDeliveryBean.class);

                        //补充上游企业名称、地址、电话,跳过值为 null 的字段
                        JSONObject jObj_out = new JSONObject(value);
                        // A second, independent pass over the same sales text using org.json
                        // instead of fastjson.
                        Iterator keys_out = jObj_out.keys();

                        while (keys_out.hasNext()) {
                            // Reusing the outer key and value variables does no harm: the outer
                            // loop reads a fresh key and value before it uses them again.
                            key = keys_out.next().toString();
                            value = jObj_out.getString(key);

                            // Values whose text is "null" after trimming, in any case, are
                            // skipped. For example " NULL " is skipped, so whatever fastjson
                            // already put in that field stays.
                            if(value.trim().toLowerCase().equals("null")) continue;

                            switch (key) {

                                // These three cases overwrite the fastjson result with the
                                // section's raw string for the matching key; other keys in the
                                // section are ignored.
                                case "_upstreamEnterpriseName":
                                    obj.out.set_upstreamEnterpriseName(value);
                                    break;
                                case "_upstreamEnterpriseAddr":
                                    obj.out.set_upstreamEnterpriseAddr(value);
                                    break;
                                case "_upstreamEnterpriseTel":
                                    obj.out.set_upstreamEnterpriseTel(value);
                                    break;

                            }

                        }

                        break;

                    case "epidemic":
                        obj.epidemic = JSON.parseObject(value, TraceEpidemicBean.class);
                        break;

                    case "input":
                        obj.input = JSON.parseObject(value, TraceInputBean.class);

                        break;

                    default:
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            obj = null;
        }

        return obj;
    }

    /**
     * Fills the node sections of this instance from JSON in which each top-level key holds an
     * object whose "parameters" entry is the section text, for example
     * {"sales":{"parameters":"{...}"}}. Scalar fields are left untouched.
     */
    private void setNode(String data)
    {
        try {

            JSONObject jObj = new JSONObject(data);
            Iterator keys = jObj.keys();

            while (keys.hasNext()) {
                String key = keys.next().toString();
                // Every top-level key must map to an object with a "parameters" string; otherwise
                // a JSONException ends the loop.
                String value = jObj.getJSONObject(key).getString("parameters");
                switch (key) {

                    //-----------------------------------
                    case "production":
                        production = JSON.parseObject(value, TraceProductionBean.class);
                        break;

                    case "purchase":
                        in = JSON.parseObject(value, TraceInBean.class);
                        break;

                    case "sales":
                        out = JSON.parseObject(value, TraceOutDeliveryBean.class);
                        break;

                    case "epidemic":
                        epidemic = JSON.parseObject(value, TraceEpidemicBean.class);
                        break;

                    case "input":
                        input = JSON.parseObject(value, TraceInputBean.class);

                        break;

                    default:
                }
            }
        } catch (JSONException e) {
            // The error is only printed: sections assigned before the failure stay set and later
            // ones are skipped, with no signal to the caller.
            e.printStackTrace();
        }
    }

    /**
     * Builds the record's JSON text. Null scalar fields are omitted; productName, updatedOn,
     * status and idx are never written. Each non-null section is appended under the same key the
     * parse methods read.
     */
    public String toJson(){

        String js = null;

        try {

            JSONObject joBean = new JSONObject();

            //---------------------------------------
            if (oid != null) joBean.put("oid", oid);
            if (tagSn != null) joBean.put("tagSn", tagSn);
            if (tagSnProducerCode != null) joBean.put("tagSnProducerCode", tagSnProducerCode);
            if (parentTagSn != null) joBean.put("parentTagSn", parentTagSn);
            if (parentTagSnProducerCode != null) joBean.put("parentTagSnProducerCode", parentTagSnProducerCode);
            if (productCode != null) joBean.put("productCode", productCode);

            if (dataDate != null) joBean.put("dataDate", dataDate);
            if (dataNodeType != null) joBean.put("dataNodeType", dataNodeType);

            // With only oid set to "1", js is {"oid":"1"} at this point.
            js = joBean.toString();

            //---------------------------------------
            // 去掉结尾的 "}",再拼接各节点属性
            js = js.substring(0, js.length() - 1);
            // Continuing the example, trimming the brace gives {"oid":"1". With a production
            // section it becomes {"oid":"1","production":{...}. JSON.toJSON returns an object
            // whose text is JSON, so concatenation yields JSON here as toJSONString does for the
            // other sections.
            if (production != null)
                js += ",\"production\":" + JSON.toJSON(production);

            if (in != null)
                js += ",\"purchase\":" + JSON.toJSONString(in);

            if (out != null)
                js += ",\"sales\":" + JSON.toJSONString(out);

            if (epidemic != null)
                js += ",\"epidemic\":" + JSON.toJSONString(epidemic);

            if (input != null)
                js += ",\"input\":" + JSON.toJSONString(input);

            // 没有通用属性时去掉多余的前导逗号
            if (js.startsWith("{,"))
                js = "{" + js.substring(2);

            // When no scalar field is set, js was "{" after trimming; with no sections either, the
            // result is "{}".
            js += "}";

            //---------------------------------------

        } catch (JSONException e) {
            // Any JSONException from building the scalar part makes the method return null instead
            // of partial text.
            e.printStackTrace();
            js = null;
        }

        return js;
    }

    //endregion
}
