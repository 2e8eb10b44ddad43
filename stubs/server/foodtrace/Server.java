/*
 * Stand-in for the unavailable backend at www.foodtrace.example: not the real service.
 * A small HTTPS server on 127.0.0.1:443 that answers every call HttpsHelper makes, under
 * /platform/v2/m/ and /platform/rest/v2/m/, and serves pictures at /platform/download/labelfile.do?id=.
 * Replies are computed from an in-memory store loaded from seed.json beside this file. Tests start
 * it through Backend, which also reaches the store through /stand-in/<command>.
 */
package foodtrace;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Server {
    static final String SEED = "stubs/server/seed.json";
    // node object each ledger kind carries (harvest carries production only)
    static final Map<String, String> NODES = new HashMap<>();
    static {
        NODES.put("in", "purchase"); NODES.put("out", "sales"); NODES.put("delivery", "sales");
        NODES.put("input", "input"); NODES.put("epidemic", "epidemic"); NODES.put("harvest", "production");
    }
    static JSONObject db;                                        // the store
    static Map<String, String> tokens, codes, sms;               // token -> user id; phone|key -> code; phone -> last code
    static long stamp;
    static int failNext;
    static boolean offline;
    static final SecureRandom random = new SecureRandom();

    static void start() throws Exception {
        reset();
        char[] pw = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore", "target/stub-keystore.p12"))) {
            ks.load(in, pw);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(ks, pw);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        HttpsServer s = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        s.createContext("/", Server::handle);
        s.start();
    }

    static synchronized void reset() throws IOException {
        db = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8));
        tokens = new HashMap<>(); codes = new HashMap<>(); sms = new HashMap<>();
        failNext = 0; offline = false;
    }

    static void handle(HttpExchange ex) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json;charset=UTF-8";
        synchronized (Server.class) {
            String path = ex.getRequestURI().getPath(), body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
            Object r;
            if (path.startsWith("/stand-in/")) r = control(path.substring(10), body);
            else if (offline) { status = 503; r = ""; }
            else if (failNext > 0) { failNext--; r = fail("E500", "服务器暂时无法处理请求"); }
            else try {
                r = route(path, ex.getRequestURI().getRawQuery(), body, ex.getRequestHeaders().getFirst("AUTH_TOKEN"));
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = fail("E500", "请求无法处理: " + e);
            }
            if (r instanceof byte[]) { out = (byte[]) r; type = "image/png"; }
            else out = (r instanceof String ? (String) r : JSON.toJSONString(r, SerializerFeature.BrowserCompatible)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    static Object route(String path, String query, String body, String auth) {
        if (path.equals("/platform/download/labelfile.do")) {
            String pic = db.getJSONObject("pictures").getString(param(query, "id"));
            return pic == null ? fail("E404", "图片不存在") : Base64.getMimeDecoder().decode(pic);
        }
        String api = path.replaceFirst("^/platform/(rest/)?v2/m/", "");
        JSONObject in = body.trim().startsWith("{") ? JSON.parseObject(body) : new JSONObject();
        switch (api) {
            case "enterprises/userlogin.do":
            case "enterprises/getenterprisetoken.do": {
                JSONObject u = find("users", "username", in.getString("username"));
                if (u == null || !u.getString("password").equals(in.getString("password")))
                    return fail("E100", "用户名或密码错误");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u.getString("id"));
                JSONObject r = new JSONObject();
                r.put("token", token);
                if (api.endsWith("userlogin.do")) {
                    r.put("enterpriseModel", find("enterprises", "id", u.getString("enterpriseId")));
                    r.put("userinfo", user(u));
                }
                return r;
            }
            case "enterprises/registerenterprise": {
                String code = in.getString("code");
                if (code == null || code.isEmpty()) return fail("E400", "企业代码不能为空");
                if (taken(code, null)) return fail("D11000", "企业代码已被注册");
                JSONObject e = new JSONObject();
                e.put("id", next()); e.put("status", "10"); e.put("type", "1"); e.put("prdOwner", "1"); e.put("dataOwner", "1");
                copy(e, in, "id", "status", "type", "prdOwner", "dataOwner", "parentId", "authToken");
                e.put("updatedOn", stamp());
                list("enterprises").add(e);
                JSONObject u = new JSONObject(), r = new JSONObject();
                u.put("id", next());
                u.put("username", find("users", "username", code) == null ? code : code + e.getString("id"));
                u.put("password", String.format("%06d", random.nextInt(1000000)));
                u.put("enterpriseId", e.get("id")); u.put("mobile", e.get("tel")); u.put("email", e.get("email")); u.put("firstName", e.get("contact"));
                list("users").add(u);
                r.put("userName", u.get("username")); r.put("pwd", u.get("password"));
                return r;
            }
            case "verification.do":
                return send(in.getString("phoneNum"), in.getString("businessKey"));
            case "user/sendresetpwdverificationcode.do": {
                JSONObject u = find("users", "username", in.getString("username"));
                return u == null ? fail("E104", "用户不存在") : send(u.getString("mobile"), in.getString("businessKey"));
            }
            case "user/resetpwd.do": {
                JSONObject u = find("users", "username", in.getString("username"));
                if (u == null || !check(u.getString("mobile"), in)) return fail("E103", "验证码错误");
                u.put("password", in.getString("password"));
                return ok();
            }
            case "app/enterpriseandroidversion.do":
                return db.getJSONObject("app");
        }
        // the rest needs the AUTH_TOKEN "<enterpriseId>:<token>" that Functions.genAUTHToken makes
        int i = auth == null ? -1 : auth.lastIndexOf(':');
        JSONObject me = i < 0 ? null : find("users", "id", tokens.get(auth.substring(i + 1)));
        if (me == null || !auth.substring(0, i).equals(me.getString("enterpriseId"))) return fail("E401", "请先登录");
        JSONObject ent = find("enterprises", "id", me.getString("enterpriseId"));
        String eid = ent.getString("id");
        JSONArray r = new JSONArray();
        switch (api) {
            case "enterprises/getenterprise.do":
                return ent;
            case "enterprises/updateenterprise.do":
                if (taken(in.getString("code"), ent)) return fail("D11000", "企业代码已被注册");
                copy(ent, in, "id", "status", "type", "prdOwner", "dataOwner", "parentId", "authToken");
                ent.put("updatedOn", stamp());
                return ok();
            case "enterprises/updateapplicationfile.do":
                if (in.getString("applicationFileBin") == null) return fail("E400", "缺少申请书图片");
                copy(ent, in);
                if ("10".equals(ent.getString("status"))) ent.put("status", "20");
                ent.put("updatedOn", stamp());
                return ok();
            case "user/getuserinfo.do":
                return user(me);
            case "user/updateuserinfo.do":
                for (String k : new String[]{"email", "firstName", "lastName"}) me.put(k, in.getString(k));
                try {
                    me.put("birthday", String.valueOf(new SimpleDateFormat("yyyy-MM-dd").parse(in.getString("birthday")).getTime()));
                } catch (Exception e) {
                    return fail("E400", "生日格式错误");
                }
                return ok();
            case "user/changepwd.do":
                if (!me.getString("password").equals(in.getString("oldPwd"))) return fail("E102", "原密码错误");
                me.put("password", in.getString("password"));
                return ok();
            case "user/updatemobile.do":
                if (!check(in.getString("phoneNum"), in)) return fail("E103", "验证码错误");
                me.put("mobile", in.getString("phoneNum"));
                return ok();
            case "product/getproductslist.do":
                for (Object o : list("products")) {
                    JSONObject p = (JSONObject) o;
                    if (eid.equals(p.get("enterpriseId")) && newer(p, in.getString("updatedOn"))) r.add(view(p));
                }
                return r;
            case "product/saveproduct.do": {
                if ("0".equals(in.getString("type")) && !"1".equals(ent.getString("prdOwner"))) return fail("E403", "无权上传产品");
                JSONObject p = in.getString("id") == null ? new JSONObject() : find("products", "id", in.getString("id"));
                if (p == null || p.containsKey("id") && !eid.equals(p.get("enterpriseId"))) return fail("E404", "产品不存在");
                if (!p.containsKey("id")) { p.put("id", next()); p.put("enterpriseId", eid); list("products").add(p); }
                copy(p, in, "id", "enterpriseId");
                p.put("updatedOn", stamp());
                return ok();
            }
            case "product/getallcategories.do":
                return list("categories");
            case "tracedata/gettracedata.do":
                for (Object o : list("traces")) {
                    JSONObject t = (JSONObject) o;
                    if (eid.equals(t.get("enterpriseId")) && t.get("dataDate").equals(in.get("dataDate"))
                            && t.get("dataNodeType").equals(in.get("dataNodeType")) && newer(t, in.getString("startTime"))) r.add(trace(t, false));
                }
                return r;
            case "tracedata/savetracedata.do": {
                String node = NODES.get(in.getString("dataNodeType"));
                if (node == null || !(in.get(node) instanceof JSONObject)) return fail("E400", "记录类型或节点数据缺失");
                JSONObject t = in.getString("oid") == null ? new JSONObject() : find("traces", "oid", in.getString("oid"));
                if (t == null || t.containsKey("oid") && !eid.equals(t.get("enterpriseId"))) return fail("E404", "记录不存在");
                if (!t.containsKey("oid")) {
                    t.put("oid", next()); t.put("tagSn", "ts" + t.get("oid")); t.put("tagSnProducerCode", ent.get("code")); t.put("enterpriseId", eid);
                    list("traces").add(t);
                }
                copy(t, in, "oid", "tagSn", "tagSnProducerCode", "enterpriseId");
                t.put("updatedOn", stamp());
                return ok();
            }
            case "tracedata/deletetracedata.do": {
                JSONObject t = entry(in.getString("tagSn"), in.getString("tagSnProducerCode"));
                if (t == null || !eid.equals(t.get("enterpriseId"))) return fail("E404", "记录不存在");
                list("traces").remove(t);
                for (Object o : list("labels"))
                    if (t.get("tagSn").equals(((JSONObject) o).get("tagSn"))) { ((JSONObject) o).remove("tagSn"); ((JSONObject) o).remove("tagSnProducerCode"); }
                return ok();
            }
            case "tracedata/label/check": {
                String err = label(in, eid, false);
                if (err == null) return ok();
                if (!err.equals("=")) return fail("E409", err);
                JSONObject w = ok();
                w.put("errorMsg", "该标签已绑定本记录");
                return w;
            }
            case "tracedata/label": {
                int n = 0;
                List<String> errs = new ArrayList<>();
                for (Object o : JSON.parseArray(body)) {
                    String err = label((JSONObject) o, eid, true);
                    if (err == null) n++;
                    else if (!err.equals("=")) errs.add(err);
                }
                JSONObject w = new JSONObject();
                w.put("success", n > 0 || errs.isEmpty());
                w.put("affected", n);
                if (!errs.isEmpty()) w.put("errorMsg", String.join("\n", errs));
                return w;
            }
            case "tracedata/getUpstreamTracedata":
                for (Object o : list("traces")) {
                    JSONObject t = (JSONObject) o;
                    if (sale(t) && ent.get("name").equals(t.getJSONObject("sales").get("customerName")) && newer(t, param(query, "start")))
                        r.add(trace(t, true));
                }
                return r;
        }
        if (api.startsWith("tracedata/tagSn/")) {
            for (Object o : list("traces"))
                if (sale((JSONObject) o) && api.substring(16).equalsIgnoreCase(((JSONObject) o).getString("tagSn"))) return trace((JSONObject) o, true);
            return fail("E404", "未找到该标签的销售记录");
        }
        return fail("E404", "未知接口: " + path);
    }

    // null: the label may be bound to the entry (and is, when bind); "=": it is bound to it already; else why not
    static String label(JSONObject in, String eid, boolean bind) {
        JSONObject t = entry(in.getString("accountTagSn"), in.getString("accountTagSnProducerCode")), l = null;
        if (t == null || !eid.equals(t.get("enterpriseId"))) return "记录不存在";
        for (Object o : list("labels"))
            if (((JSONObject) o).getString("sn").equalsIgnoreCase(in.getString("labelTagSn"))
                    && ((JSONObject) o).get("producerCode").equals(in.get("labelTagSnProducerCode"))) l = (JSONObject) o;
        if (l == null) return "标签不存在: " + in.getString("labelTagSn");
        if (l.get("tagSn") != null) return l.get("tagSn").equals(t.get("tagSn")) ? "=" : "标签已绑定其他记录: " + l.get("sn");
        if (bind) { l.put("tagSn", t.get("tagSn")); l.put("tagSnProducerCode", t.get("tagSnProducerCode")); }
        return null;
    }

    // copies the request's fields into the stored object, leaving the keep keys; a non-empty *Bin becomes a
    // picture whose id goes to *Url; *localUrl are the client's own
    static JSONObject copy(JSONObject to, JSONObject in, String... keep) {
        for (String k : in.keySet()) {
            Object v = in.get(k);
            String base = k.replaceFirst("(Bin|Url)$", ""), bin = in.getString(base + "Bin");
            if (Arrays.asList(keep).contains(k) || k.endsWith("localUrl")) continue;
            if (k.endsWith("Bin") && bin != null && !bin.isEmpty()) {
                String id = next();
                db.getJSONObject("pictures").put(id, bin);
                to.put(base + "Url", id);
            } else if (!k.endsWith("Bin") && !(k.endsWith("Url") && bin != null && !bin.isEmpty()))
                to.put(k, v instanceof JSONObject ? copy(to.get(k) instanceof JSONObject ? to.getJSONObject(k) : new JSONObject(), (JSONObject) v) : v);
        }
        return to;
    }

    static JSONObject trace(JSONObject t, boolean upstream) {
        JSONObject v = view(t);
        for (Object o : list("products"))
            if (t.get("enterpriseId").equals(((JSONObject) o).get("enterpriseId")) && ((JSONObject) o).get("code").equals(t.get("productCode")))
                v.put("productName", ((JSONObject) o).get("name"));
        if (upstream) {
            JSONObject s = (JSONObject) t.getJSONObject("sales").clone(), e = find("enterprises", "id", t.getString("enterpriseId"));
            s.put("_upstreamEnterpriseName", e.get("name")); s.put("_upstreamEnterpriseAddr", e.get("address")); s.put("_upstreamEnterpriseTel", e.get("tel"));
            v.put("sales", s);
            v.putIfAbsent("production", new JSONObject());
        }
        return v;
    }

    static JSONObject view(JSONObject o) {
        JSONObject v = (JSONObject) o.clone();
        v.remove("enterpriseId");
        return v;
    }

    static JSONObject user(JSONObject u) {
        JSONObject v = (JSONObject) u.clone();
        v.remove("password");
        return v;
    }

    static JSONObject entry(String tagSn, String producer) {
        for (Object o : list("traces"))
            if (((JSONObject) o).getString("tagSn").equalsIgnoreCase(tagSn) && ((JSONObject) o).get("tagSnProducerCode").equals(producer)) return (JSONObject) o;
        return null;
    }

    static boolean sale(JSONObject t) {
        return t.get("sales") instanceof JSONObject && ("out".equals(t.get("dataNodeType")) || "delivery".equals(t.get("dataNodeType")));
    }

    static boolean taken(String code, JSONObject except) {
        for (Object o : list("enterprises"))
            if (o != except && code != null && code.equalsIgnoreCase(((JSONObject) o).getString("code"))) return true;
        return false;
    }

    static boolean newer(JSONObject o, String since) {
        return since == null || !since.matches("\\d+") || Long.parseLong(o.getString("updatedOn")) > Long.parseLong(since);
    }

    // the stand-in for a text message: the code is kept and printed
    static JSONObject send(String phone, String key) {
        if (phone == null || !phone.matches("\\d{11}")) return fail("E105", "手机号码无效");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone + "|" + key, code);
        sms.put(phone, code);
        System.out.println("[stand-in SMS] to " + phone + " (" + key + "): " + code);
        return ok();
    }

    static boolean check(String phone, JSONObject in) {
        String code = in.getString("code");
        return code != null && code.equals(codes.get(phone + "|" + in.getString("businessKey"))) && codes.remove(phone + "|" + in.getString("businessKey")) != null;
    }

    // commands from Backend: code <phone>, version <v>, set <list> <id> <field> <value>, get [part], fail, offline <bool>, reset
    static String control(String cmd, String arg) {
        String[] a = arg.split("\n", -1);
        switch (cmd) {
            case "code":
                return sms.getOrDefault(arg, "");
            case "set": {
                JSONObject o = a[0].equals("app") ? db.getJSONObject("app") : find(a[0], a[0].equals("traces") ? "oid" : "id", a[1]);
                o.put(a[2], a[3]);
                if (o.containsKey("updatedOn")) o.put("updatedOn", stamp());
                return "";
            }
            case "get":
                return JSON.toJSONString(arg.isEmpty() ? db : db.get(arg));
            case "fail":
                failNext++;
                return "";
            case "offline":
                offline = Boolean.parseBoolean(arg);
                return "";
            case "reset":
                try {
                    reset();
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
                return "";
        }
        return "unknown command " + cmd;
    }

    static JSONArray list(String name) {
        return db.getJSONArray(name);
    }

    static JSONObject find(String list, String key, String value) {
        for (Object o : list(list)) if (value != null && value.equals(((JSONObject) o).getString(key))) return (JSONObject) o;
        return null;
    }

    static JSONObject ok() {
        JSONObject o = new JSONObject();
        o.put("success", true);
        return o;
    }

    static JSONObject fail(String code, String msg) {
        JSONObject o = new JSONObject();
        o.put("success", false); o.put("errorCode", code); o.put("errorMsg", msg);
        return o;
    }

    static String next() {
        db.put("seq", db.getIntValue("seq") + 1);
        return db.getString("seq");
    }

    // epoch ms, later than any earlier stamp, so updatedOn changes on every write
    static String stamp() {
        stamp = Math.max(Instant.now().toEpochMilli(), stamp + 1);
        return String.valueOf(stamp);
    }

    static String param(String query, String name) {
        for (String p : query == null ? new String[0] : query.split("&"))
            if (p.startsWith(name + "=")) try {
                return URLDecoder.decode(p.substring(name.length() + 1), "UTF-8");
            } catch (IOException e) {
                return null;
            }
        return null;
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }
}
