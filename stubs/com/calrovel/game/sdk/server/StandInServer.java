// Stand-in for the SDK's user, pay and channel-verify servers, which cannot be had here (see the class comment).
package com.calrovel.game.sdk.server;

import com.daldara.game.common.code.impl.MD5Decode;
import com.daldara.game.common.util.Md5;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * STAND-IN for the SDK's servers (user server, pay server, channel verify server), which cannot be
 * reached here. An in-process HTTP server on a free loopback port; {@link #start()} points
 * TwitterRestClient at it through the System property {@code qy.sdk.server}. It keeps apps, users,
 * tokens, phone codes, roles, age types and orders in memory and answers from its input.
 *
 * Every answer is JSON {"status":1|0,"msg":...} plus (form fields in brackets; common fields from
 * NewFetchSdkUrlParams: appId, channel, deviceId, sdkVersion, userToken):
 * POST /init [appId known]: loginMode, floatingMode, splash_p, splash_h, bulletinUrl, sdkTitle,
 *      loginFbTips, forgotPwdUrl, userClauseUrl, customerUrl, gameName, newSdkVersion (when set)
 * POST /login [userName, userTemp]; /register/auto []; /register/user_name [userName, userTemp];
 *      /register/auth_phone [phone, phoneCode, userTemp]; /platform/login [channel_user_id]:
 *      userName, userId, token, payUrl, items [{name,url}]; /register/auto also password
 * POST /register/get_phone [phone]: (code kept, read with phoneCode(phone))
 * POST /game/role [userToken, serverId, roleId, roleName]
 * POST /user/bind_identify [userToken, realName, idCard]: ageType
 * POST /user/send/age_type [userToken, ageType 0..4]; /user/check/age_type [userToken]: ageType
 * POST /game/verify/login [appId, token, sign = md5(appId + appKey + token)]: userId, userName
 * POST /game/init [userToken, money, serverId, roleId, sign, payWayCode]: payMode, orderInfo {orderNum, orderMoney}
 * GET /download/NAME: 4096 bytes; GET /img/NAME.png: a small PNG; GET /page/NAME, /pay/page: small HTML.
 * Unknown paths: HTTP 404. Passwords (userTemp) are decoded with MD5Decode and "YOUR_AUTH_ENCODE_KEY".
 */
public class StandInServer {
    public static final String AUTH_KEY = "YOUR_AUTH_ENCODE_KEY";
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final HttpServer mHttpServer;
    private final ExecutorService mExecutor;
    private final String mBaseUrl;
    private final Map<String, Map<String, Object>> mApps = new HashMap<>();
    private final Map<String, String> mAppKeys = new HashMap<>();
    /** userName -> user fields (userName, userId, password, ageType, realName, idCard) */
    private final Map<String, Map<String, String>> mUsers = new LinkedHashMap<>();
    private final Map<String, String> mTokens = new HashMap<>();
    private final Map<String, String> mPhoneCodes = new HashMap<>();
    private final List<Map<String, String>> mRoles = new ArrayList<>();
    private final List<Map<String, String>> mOrders = new ArrayList<>();
    private final Map<String, Map<String, String>> mLastForms = new HashMap<>();
    private int mCounter = 1000;

    private StandInServer() throws IOException {
        mHttpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mExecutor = Executors.newFixedThreadPool(4);
        mHttpServer.setExecutor(mExecutor);
        mHttpServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mBaseUrl = "http://127.0.0.1:" + mHttpServer.getAddress().getPort();
    }

    /** Starts on a free loopback port and sets System property qy.sdk.server to its address. */
    public static StandInServer start() {
        try {
            StandInServer server = new StandInServer();
            server.mHttpServer.start();
            System.setProperty("qy.sdk.server", server.mBaseUrl);
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public void stop() {
        mHttpServer.stop(0);
        mExecutor.shutdownNow();
        if (mBaseUrl.equals(System.getProperty("qy.sdk.server"))) {
            System.clearProperty("qy.sdk.server");
        }
    }

    public String baseUrl() {
        return mBaseUrl;
    }

    /** Makes appId known to /init; returns its mutable /init fields (put "newSdkVersion" as a Map to offer an update). */
    public synchronized Map<String, Object> addApp(String appId) {
        Map<String, Object> app = mApps.get(appId);
        if (app == null) {
            app = new LinkedHashMap<>();
            app.put("loginMode", 1);
            app.put("floatingMode", 1);
            app.put("splash_p", mBaseUrl + "/img/splash_p.png");
            app.put("splash_h", mBaseUrl + "/img/splash_h.png");
            app.put("bulletinUrl", mBaseUrl + "/page/bulletin");
            app.put("sdkTitle", "奇遇游戏");
            app.put("loginFbTips", "客服QQ：10001");
            app.put("forgotPwdUrl", mBaseUrl + "/page/forgot");
            app.put("userClauseUrl", mBaseUrl + "/page/clause");
            app.put("customerUrl", mBaseUrl + "/page/customer");
            app.put("gameName", "游戏" + appId);
            mApps.put(appId, app);
        }
        return app;
    }

    /** The key /game/verify/login checks the sign of appId with. */
    public synchronized void setAppKey(String appId, String key) {
        mAppKeys.put(appId, key);
    }

    /** Adds (or replaces) a user; returns its userId. */
    public synchronized String addUser(String userName, String password) {
        Map<String, String> user = new HashMap<>();
        user.put("userName", userName);
        user.put("userId", String.valueOf(++mCounter));
        user.put("password", password);
        user.put("ageType", "0");
        mUsers.put(userName, user);
        return user.get("userId");
    }

    /** Makes token valid for userName (a user made when missing), as a sign-in elsewhere would. */
    public synchronized void addToken(String token, String userName) {
        if (!mUsers.containsKey(userName)) {
            addUser(userName, "p" + (mCounter + 1));
        }
        mTokens.put(token, userName);
    }

    /** The code /register/get_phone made for phone (null when none). */
    public synchronized String phoneCode(String phone) {
        return mPhoneCodes.get(phone);
    }

    /** The form fields of the last request to path (null when none came). */
    public synchronized Map<String, String> lastForm(String path) {
        Map<String, String> form = mLastForms.get(path);
        return form == null ? null : new HashMap<>(form);
    }

    /** The age type a user has (0 unknown, 1..4), -1 for no such user. */
    public synchronized int ageType(String userName) {
        Map<String, String> user = mUsers.get(userName);
        return user == null ? -1 : Integer.parseInt(user.get("ageType"));
    }

    public synchronized List<Map<String, String>> roles() {
        return new ArrayList<>(mRoles);
    }

    /** Orders made by /game/init: orderNum, orderMoney, userName, payWayCode, product, state ("unpaid"). */
    public synchronized List<Map<String, String>> orders() {
        return new ArrayList<>(mOrders);
    }

    public String downloadUrl(String name) {
        return mBaseUrl + "/download/" + name;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod())) {
                serveGet(exchange, path);
                return;
            }
            Map<String, String> form = parseForm(exchange.getRequestURI().getRawQuery());
            form.putAll(parseForm(new String(readAll(exchange.getRequestBody()), UTF_8)));
            Map<String, Object> answer;
            synchronized (this) {
                mLastForms.put(path, form);
                answer = answer(path, form);
            }
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", toJson(answer).getBytes(UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
    }

    private void serveGet(HttpExchange exchange, String path) throws IOException {
        if (path.startsWith("/download/")) {
            // The download body is not a real package. It is the request path's bytes repeated
            // until 4096 bytes are filled, so "/download/a.apk" gives
            // "/download/a.apk/download/a.apk…". It begins with '/' rather than an archive header,
            // so it cannot be unpacked or installed as an Android package; only the transfer and
            // its size mean anything.
            byte[] body = new byte[4096];
            byte[] name = path.getBytes(UTF_8);
            for (int i = 0; i < body.length; i++) {
                body[i] = name[i % name.length];
            }
            send(exchange, 200, "application/vnd.android.package-archive", body);
        } else if (path.startsWith("/img/")) {
            send(exchange, 200, "image/png", PNG);
        } else if (path.startsWith("/page/") || path.equals("/pay/page")) {
            String html = "<html><body><p>" + path + "</p></body></html>";
            send(exchange, 200, "text/html; charset=utf-8", html.getBytes(UTF_8));
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(UTF_8));
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> form) {
        switch (path) {
            case "/init":
                return init(form);
            case "/login":
                return login(form);
            case "/register/auto":
                return registerAuto();
            case "/register/user_name":
                return registerUserName(form);
            case "/register/get_phone":
                return getPhoneCode(form);
            case "/register/auth_phone":
                return authPhone(form);
            case "/platform/login":
                return platformLogin(form);
            case "/game/role":
                return gameRole(form);
            case "/user/bind_identify":
                return bindIdentify(form);
            case "/user/send/age_type":
                return sendAgeType(form);
            case "/user/check/age_type":
                return checkAgeType(form);
            case "/game/verify/login":
                return verifyLogin(form);
            case "/game/init":
                return payInit(form);
            default:
                return null;
        }
    }

    private Map<String, Object> init(Map<String, String> form) {
        String missing = missing(form, "appId");
        if (missing != null) {
            return fail(missing);
        }
        Map<String, Object> app = mApps.get(form.get("appId"));
        if (app == null) {
            return fail("应用不存在：appId=" + form.get("appId"));
        }
        Map<String, Object> answer = ok("初始化成功");
        answer.putAll(app);
        return answer;
    }

    private Map<String, Object> login(Map<String, String> form) {
        String missing = missing(form, "userName", "userTemp");
        if (missing != null) {
            return fail(missing);
        }
        Map<String, String> user = mUsers.get(form.get("userName"));
        if (user == null) {
            return fail("账号不存在");
        }
        if (!user.get("password").equals(MD5Decode.authcodeDecode(form.get("userTemp"), AUTH_KEY))) {
            return fail("密码错误");
        }
        return loginAnswer(user, "登录成功");
    }

    private Map<String, Object> registerAuto() {
        String userName;
        do {
            userName = "qy" + (++mCounter) + (int) (Math.random() * 900 + 100);
        } while (mUsers.containsKey(userName));
        String password = Md5.MD5(userName + System.nanoTime()).substring(0, 8);
        addUser(userName, password);
        Map<String, Object> answer = loginAnswer(mUsers.get(userName), "注册成功");
        answer.put("password", password);
        return answer;
    }

    private Map<String, Object> registerUserName(Map<String, String> form) {
        String missing = missing(form, "userName", "userTemp");
        if (missing != null) {
            return fail(missing);
        }
        return register(form.get("userName"), form.get("userTemp"));
    }

    private Map<String, Object> register(String userName, String userTemp) {
        if (mUsers.containsKey(userName)) {
            return fail("账号已存在");
        }
        String password = MD5Decode.authcodeDecode(userTemp, AUTH_KEY);
        if (password.length() < 6 || password.length() > 20) {
            return fail("密码须为6-20位");
        }
        addUser(userName, password);
        return loginAnswer(mUsers.get(userName), "注册成功");
    }

    private Map<String, Object> getPhoneCode(Map<String, String> form) {
        String missing = missing(form, "phone");
        if (missing != null) {
            return fail(missing);
        }
        String phone = form.get("phone");
        if (!phone.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        // No message is ever sent to the phone. The six-digit code (100000 to 999999) is only kept
        // in mPhoneCodes, so a test has to read it with phoneCode(phone) and type it in.
        String code = String.valueOf((int) (Math.random() * 900000) + 100000);
        mPhoneCodes.put(phone, code);
        return ok("验证码已发送");
    }

    private Map<String, Object> authPhone(Map<String, String> form) {
        String missing = missing(form, "phone", "phoneCode", "userTemp");
        if (missing != null) {
            return fail(missing);
        }
        String phone = form.get("phone");
        if (!form.get("phoneCode").equals(mPhoneCodes.get(phone))) {
            return fail("验证码错误");
        }
        Map<String, Object> answer = register(phone, form.get("userTemp"));
        if (Integer.valueOf(1).equals(answer.get("status"))) {
            mPhoneCodes.remove(phone);
        }
        return answer;
    }

    private Map<String, Object> platformLogin(Map<String, String> form) {
        String missing = missing(form, "channel_user_id");
        if (missing != null) {
            return fail(missing);
        }
        String channel = form.get("channel") == null ? "" : form.get("channel");
        String userName = channel + "_" + form.get("channel_user_id");
        if (!mUsers.containsKey(userName)) {
            addUser(userName, Md5.MD5(userName).substring(0, 8));
        }
        return loginAnswer(mUsers.get(userName), "登录成功");
    }

    private Map<String, Object> gameRole(Map<String, String> form) {
        String missing = missing(form, "userToken", "serverId", "roleId", "roleName");
        if (missing != null) {
            return fail(missing);
        }
        String userName = mTokens.get(form.get("userToken"));
        if (userName == null) {
            return fail("登录已失效，请重新登录");
        }
        Map<String, String> role = new HashMap<>(form);
        role.put("userName", userName);
        mRoles.add(role);
        return ok("角色上报成功");
    }

    private Map<String, Object> bindIdentify(Map<String, String> form) {
        String missing = missing(form, "userToken", "realName", "idCard");
        if (missing != null) {
            return fail(missing);
        }
        Map<String, String> user = mUsers.get(mTokens.get(form.get("userToken")));
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        String idCard = form.get("idCard");
        if (!idCard.matches("\\d{17}[\\dXx]|\\d{15}")) {
            return fail("身份证号格式不正确");
        }
        // The stub does less than a real-name check here. realName is stored but never compared
        // with the ID number, so any number of the right format passes. Only the birth digits
        // decide the age: for a 15-digit number, six digits are read and "19" is put in front. For
        // example, someone whose birthday is still to come this year and who was born 15 years ago
        // counts as 14, which gives ageType 2.
        String birth = idCard.length() == 18 ? idCard.substring(6, 14) : "19" + idCard.substring(6, 12);
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(birth.substring(0, 4));
        if ((now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH) < Integer.parseInt(birth.substring(4))) {
            age--;
        }
        int ageType = age < 8 ? 1 : age < 16 ? 2 : age < 18 ? 3 : 4;
        user.put("realName", form.get("realName"));
        user.put("idCard", idCard);
        user.put("ageType", String.valueOf(ageType));
        Map<String, Object> answer = ok("实名认证成功");
        answer.put("ageType", ageType);
        return answer;
    }

    private Map<String, Object> sendAgeType(Map<String, String> form) {
        String missing = missing(form, "userToken", "ageType");
        if (missing != null) {
            return fail(missing);
        }
        Map<String, String> user = mUsers.get(mTokens.get(form.get("userToken")));
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        if (!form.get("ageType").matches("[0-4]")) {
            return fail("年龄段不正确");
        }
        user.put("ageType", form.get("ageType"));
        return ok("上报成功");
    }

    private Map<String, Object> checkAgeType(Map<String, String> form) {
        String missing = missing(form, "userToken");
        if (missing != null) {
            return fail(missing);
        }
        Map<String, String> user = mUsers.get(mTokens.get(form.get("userToken")));
        if (user == null) {
            return fail("登录已失效，请重新登录");
        }
        Map<String, Object> answer = ok("查询成功");
        answer.put("ageType", Integer.parseInt(user.get("ageType")));
        return answer;
    }

    private Map<String, Object> verifyLogin(Map<String, String> form) {
        String missing = missing(form, "appId", "token", "sign");
        if (missing != null) {
            return fail(missing);
        }
        String key = mAppKeys.get(form.get("appId"));
        if (key == null) {
            return fail("应用不存在：appId=" + form.get("appId"));
        }
        if (!Md5.MD5(form.get("appId") + key + form.get("token")).equals(form.get("sign"))) {
            return fail("签名错误");
        }
        Map<String, String> user = mUsers.get(mTokens.get(form.get("token")));
        if (user == null) {
            return fail("token无效");
        }
        Map<String, Object> answer = ok("验证成功");
        answer.put("userId", user.get("userId"));
        answer.put("userName", user.get("userName"));
        return answer;
    }

    private Map<String, Object> payInit(Map<String, String> form) {
        String missing = missing(form, "userToken", "money", "serverId", "roleId", "sign", "payWayCode");
        if (missing != null) {
            return fail(missing);
        }
        String userName = mTokens.get(form.get("userToken"));
        if (userName == null) {
            return fail("请先登录");
        }
        // SdkUrl.getSign: md5 of the sorted entries money, roleId, serverId and key, joined as k=v&k=v
        String signText = "key=" + SIGN_KEY + "&money=" + form.get("money") + "&roleId=" + form.get("roleId")
                + "&serverId=" + form.get("serverId");
        if (!Md5.MD5(signText).equals(form.get("sign"))) {
            return fail("签名错误");
        }
        try {
            // money 0: the player enters the amount on the pay screen
            if (Float.parseFloat(form.get("money")) < 0) {
                return fail("金额不正确");
            }
        } catch (NumberFormatException e) {
            return fail("金额不正确");
        }
        Map<String, String> order = new HashMap<>();
        order.put("orderNum", "QY" + System.currentTimeMillis() + (++mCounter));
        order.put("orderMoney", form.get("money"));
        order.put("userName", userName);
        order.put("payWayCode", form.get("payWayCode"));
        order.put("product", form.get("product"));
        // Nothing in this stub ever marks an order as paid. state is set only here, and no path
        // changes it, so orders() always shows "unpaid" whatever the pay screen or PayTask
        // reports.
        order.put("state", "unpaid");
        mOrders.add(order);
        Map<String, Object> orderInfo = new LinkedHashMap<>();
        orderInfo.put("orderNum", order.get("orderNum"));
        orderInfo.put("orderMoney", order.get("orderMoney"));
        Map<String, Object> answer = ok("下单成功");
        answer.put("payMode", "boRan".equals(form.get("payWayCode")) ? 1 : 2);
        answer.put("orderInfo", orderInfo);
        return answer;
    }

    private Map<String, Object> loginAnswer(Map<String, String> user, String msg) {
        String token = Md5.MD5(user.get("userName") + ":" + (++mCounter) + ":" + System.nanoTime());
        mTokens.put(token, user.get("userName"));
        Map<String, Object> answer = ok(msg);
        answer.put("userName", user.get("userName"));
        answer.put("userId", user.get("userId"));
        answer.put("token", token);
        answer.put("payUrl", mBaseUrl + "/pay/page");
        List<Object> items = new ArrayList<>();
        items.add(item("用户中心", mBaseUrl + "/page/user"));
        items.add(item("客服", mBaseUrl + "/page/customer"));
        answer.put("items", items);
        return answer;
    }

    private static Map<String, Object> item(String name, String url) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("name", name);
        item.put("url", url);
        return item;
    }

    private static String missing(Map<String, String> form, String... names) {
        for (String name : names) {
            String value = form.get(name);
            if (value == null || value.isEmpty()) {
                return "缺少参数：" + name;
            }
        }
        return null;
    }

    private static Map<String, Object> ok(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 1);
        answer.put("msg", msg);
        return answer;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", 0);
        answer.put("msg", msg);
        return answer;
    }

    private static Map<String, String> parseForm(String text) throws IOException {
        Map<String, String> form = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return form;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            if (!name.isEmpty()) {
                form.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static String toJson(Object value) {
        StringBuilder json = new StringBuilder();
        appendJson(json, value);
        return json.toString();
    }

    private static void appendJson(StringBuilder json, Object value) {
        if (value == null) {
            json.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            json.append(value);
        } else if (value instanceof Map) {
            json.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                if (!first) {
                    json.append(',');
                }
                first = false;
                appendJson(json, String.valueOf(entry.getKey()));
                json.append(':');
                appendJson(json, entry.getValue());
            }
            json.append('}');
        } else if (value instanceof List) {
            json.append('[');
            boolean first = true;
            for (Object element : (List<?>) value) {
                if (!first) {
                    json.append(',');
                }
                first = false;
                appendJson(json, element);
            }
            json.append(']');
        } else {
            json.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') {
                    json.append('\\').append(c);
                } else if (c < 0x20) {
                    json.append(String.format("\\u%04x", (int) c));
                } else {
                    json.append(c);
                }
            }
            json.append('"');
        }
    }

    /** A 2x2 solid blue PNG. */
    private static final byte[] PNG = {
            (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A, 0x00, 0x00, 0x00, 0x0D,
            0x49, 0x48, 0x44, 0x52, 0x00, 0x00, 0x00, 0x02, 0x00, 0x00, 0x00, 0x02,
            0x08, 0x02, 0x00, 0x00, 0x00, (byte) 0xFD, (byte) 0xD4, (byte) 0x9A, 0x73, 0x00, 0x00, 0x00,
            0x10, 0x49, 0x44, 0x41, 0x54, 0x78, (byte) 0xDA, 0x63, 0x50, 0x48, (byte) 0xB8, 0x00,
            0x44, 0x0C, 0x10, 0x0A, 0x00, 0x22, 0x0E, 0x05, 0x41, 0x45, (byte) 0xD9, (byte) 0x9B,
            (byte) 0xF0, 0x00, 0x00, 0x00, 0x00, 0x49, 0x45, 0x4E, 0x44, (byte) 0xAE, 0x42, 0x60,
            (byte) 0x82};
}
