/*
 * Stand-in for the cloud server the app's cloud mode talks to (NetService's 13 actions), which
 * can't be had here. It keeps users, login tokens, devices and their bindings in memory and
 * answers each action from what it was sent and what it holds, as JSON in ReturnObj's form
 * {"code","msg","data","token"}: "200" success, "401" unknown token, "500" error with a message.
 * Run: java standin.CloudServer PORT SN:PIN ...   (PORT 0 = any free port)
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class CloudServer {

    private static class User {
        int id;
        String password;
        List<String> devices = new ArrayList<>();
    }

    private static class Device {
        int id;
        String sn, pin, alias;
        boolean online = true;
        int mode = 0, fan = 0;
        int curTemp = 25, cfgTemp = 30, curHum = 40, cfgHum = 50;
    }

    /** An error reply: code and message. */
    private static class Fail extends Exception {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Device> devices = new LinkedHashMap<>();
    private HttpServer server;

    public static CloudServer start(int port) throws IOException {
        CloudServer cs = new CloudServer();
        cs.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        cs.server.createContext("/", cs::handle);
        cs.server.start();
        return cs;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addDevice(String sn, String pin) {
        Device d = new Device();
        d.id = devices.size() + 1;
        d.sn = sn;
        d.pin = pin;
        d.alias = sn;
        devices.put(sn, d);
    }

    public synchronized void setOnline(String sn, boolean online) {
        devices.get(sn).online = online;
    }

    private void handle(HttpExchange ex) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            for (int b; (b = in.read()) >= 0; )
                body.write(b);
        }
        String path = ex.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = new HashMap<>();
        // parameters come as a form body, or in the query, as a servlet reads them
        for (String query : new String[]{ex.getRequestURI().getRawQuery(), body.toString("UTF-8")}) {
            if (query == null || query.isEmpty())
                continue;
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String reply = answer(action, p);
        byte[] bytes = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply == null ? "text/plain" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The JSON reply to one action, or null for an unknown path. */
    synchronized String answer(String action, Map<String, String> p) {
        try {
            switch (action) {
                case "registerUser.action": {
                    String code = need(p, "usercode");
                    if (users.containsKey(code)) throw new Fail("500", "用户名已存在");
                    User u = new User();
                    u.id = users.size() + 1;
                    u.password = need(p, "password");
                    users.put(code, u);
                    return reply("200", "注册成功", null, null);
                }
                case "appLogin.action": {
                    String code = need(p, "usercode");
                    User u = users.get(code);
                    if (u == null) throw new Fail("500", "用户不存在");
                    if (!u.password.equals(p.get("password"))) throw new Fail("500", "密码错误");
                    String token = UUID.randomUUID().toString().replace("-", "");
                    tokens.put(token, code);
                    String data = "{\"USERCODE\":" + q(code) + ",\"USERID\":" + u.id + ",\"EMPID\":" + u.id
                            + ",\"EMPNAME\":" + q(code) + ",\"USERTYPE\":\"1\"}";
                    return reply("200", "登录成功", data, token);
                }
                case "changePassword.action": {
                    User u = users.get(user(p));
                    if (!u.password.equals(p.get("oldpassword"))) throw new Fail("500", "原密码错误");
                    u.password = need(p, "newpassword");
                    return reply("200", "修改成功", null, null);
                }
                case "bindingDev.action": {
                    User u = users.get(user(p));
                    Device d = devices.get(need(p, "devsn"));
                    if (d == null) throw new Fail("500", "设备不存在");
                    if (!d.pin.equals(p.get("pin"))) throw new Fail("500", "PIN码错误");
                    if (u.devices.contains(d.sn)) throw new Fail("500", "设备已绑定");
                    u.devices.add(d.sn);
                    return reply("200", "绑定成功", null, null);
                }
                case "queryUserBindDev.action": {
                    StringBuilder sb = new StringBuilder("[");
                    for (String sn : users.get(user(p)).devices) {
                        Device d = devices.get(sn);
                        if (sb.length() > 1) sb.append(',');
                        sb.append("{\"DEVSN\":").append(q(d.sn)).append(",\"ALIASNAME\":").append(q(d.alias))
                                .append(",\"TEMP\":").append(q("" + d.curTemp)).append(",\"CFGTEMP\":").append(q("" + d.cfgTemp))
                                .append(",\"HUM\":").append(q("" + d.curHum)).append(",\"CFGHUM\":").append(q("" + d.cfgHum))
                                .append(",\"FANSTATE\":").append(d.fan).append(",\"DEVMODE\":").append(d.mode)
                                .append(",\"ONLINESTATUS\":").append(q(d.online ? "20" : "10"))
                                .append(",\"DEVDBID\":").append(q("" + d.id)).append('}');
                    }
                    return reply("200", "", sb.append(']').toString(), null);
                }
                case "unbindingDev.action": {
                    Device d = bound(p);
                    if (!d.pin.equals(p.get("pin"))) throw new Fail("500", "PIN码错误");
                    users.get(user(p)).devices.remove(d.sn);
                    return reply("200", "解绑成功", null, null);
                }
                case "changeBindPIN.action": {
                    Device d = bound(p);
                    if (!d.pin.equals(p.get("oldpin"))) throw new Fail("500", "原PIN码错误");
                    d.pin = need(p, "newpin");
                    return reply("200", "修改成功", null, null);
                }
                case "updateDevAliasName.action": {
                    Device d = bound(p);
                    // the app URL-encodes the name itself before Retrofit encodes it again
                    d.alias = URLDecoder.decode(need(p, "aliasName"), "UTF-8");
                    return reply("200", "修改成功", null, null);
                }
                case "getDevRealInfo.action": {
                    Device d = bound(p);
                    String data = "{\"devSN\":" + q(d.sn) + ",\"curMode\":" + q("" + d.mode) + ",\"curTemp\":" + q("" + d.curTemp)
                            + ",\"curHum\":" + q("" + d.curHum) + ",\"fanState\":" + q("" + d.fan) + "}";
                    return reply("200", "", data, null);
                }
                case "getDevSettingInfo.action": {
                    Device d = bound(p);
                    String data = "{\"settingTemp\":" + q("" + d.cfgTemp) + ",\"settingHum\":" + q("" + d.cfgHum) + "}";
                    return reply("200", "", data, null);
                }
                case "setDevSettingInfo.action": {
                    Device d = online(bound(p));
                    int temp = number(p, "cfgtemp", 0, 99);
                    d.cfgHum = number(p, "cfghum", 0, 100);
                    d.cfgTemp = temp;
                    return reply("200", "设置成功", null, null);
                }
                case "setDevMode.action": {
                    online(bound(p)).mode = number(p, "devmode", 0, 3);
                    return reply("200", "设置成功", null, null);
                }
                case "setFanState.action": {
                    online(bound(p)).fan = number(p, "fanstate", 0, 3);
                    return reply("200", "设置成功", null, null);
                }
                default:
                    return null;
            }
        } catch (Fail f) {
            return reply(f.code, f.getMessage(), null, null);
        } catch (IOException e) {
            return reply("500", e.toString(), null, null);
        }
    }

    private static String need(Map<String, String> p, String name) throws Fail {
        String v = p.get(name);
        if (v == null || v.isEmpty()) throw new Fail("500", "缺少参数 " + name);
        return v;
    }

    private static int number(Map<String, String> p, String name, int min, int max) throws Fail {
        try {
            int v = Integer.parseInt(need(p, name));
            if (v >= min && v <= max) return v;
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new Fail("500", "参数 " + name + " 无效");
    }

    /** The user code the token belongs to; a usercode sent beside it must be the same. */
    private String user(Map<String, String> p) throws Fail {
        String code = tokens.get(p.get("token"));
        if (code == null || (p.containsKey("usercode") && !code.equals(p.get("usercode")))) {
            throw new Fail("401", "登录已过期");
        }
        return code;
    }

    /** The device named by devsn, which must be bound to the token's user. */
    private Device bound(Map<String, String> p) throws Fail {
        String code = user(p);
        Device d = devices.get(need(p, "devsn"));
        if (d == null || !users.get(code).devices.contains(d.sn)) throw new Fail("500", "设备未绑定");
        return d;
    }

    private static Device online(Device d) throws Fail {
        if (!d.online) throw new Fail("500", "设备离线");
        return d;
    }

    private static String reply(String code, String msg, String data, String token) {
        return "{\"code\":" + q(code) + ",\"msg\":" + q(msg) + ",\"data\":" + (data == null ? "null" : data)
                + ",\"token\":" + (token == null ? "null" : q(token)) + "}";
    }

    /** A JSON string literal. */
    private static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') sb.append('\\').append(c);
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        return sb.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        CloudServer cs = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        for (int i = 1; i < args.length; i++) {
            String[] snPin = args[i].split(":", 2);
            cs.addDevice(snPin[0], snPin[1]);
        }
        System.out.println("Cloud server stand-in at http://127.0.0.1:" + cs.port() + "/");
    }
}
