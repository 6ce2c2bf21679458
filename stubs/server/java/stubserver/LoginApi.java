// Stand-in for the app's backend: sign-in (SMS code, password, identity), the SMS gateway, and the
// fixed records from data.json (version, About/agreement pages, banners, code lists).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.ok;

class LoginApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        Store st = s.store;

        // 发送验证码: a six-digit code for the phone, printed on the console (the SMS gateway)
        s.route("login/smsSend.do", r -> {
            String phone = phone(r);
            // %06d zero-pads the number, so 42 becomes "000042".
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            st.smsCodes.put(phone, code);
            st.lastSms.put(phone, code);
            System.out.println("SMS to " + phone + ": " + code);
            return ok("验证码已发送");
        });

        // 验证码登录: the first login makes the user (identityType "0")
        s.route("login/mobilePhone.do", r -> {
            String phone = phone(r);
            String code = st.smsCodes.get(phone);
            if (code == null || !code.equals(r.p("verifyCode").trim())) throw new Fail("1002", "验证码错误");
            // Removing the code makes each SMS code good for one login only.
            st.smsCodes.remove(phone);
            JSONObject u = st.userByPhone(phone);
            if (u == null) u = newUser(st, phone);
            return loginReply(st, r, u, "登录成功");
        });

        s.route("login/passWordLogin", r -> {
            String phone = phone(r);
            JSONObject u = st.userByPhone(phone);
            if (u == null) throw new Fail("1001", "用户不存在");
            String pw = u.getString("passWord");
            if (pw == null || !pw.equals(r.p("passWord"))) throw new Fail("1002", "密码错误");
            return loginReply(st, r, u, "登录成功");
        });

        s.route("login/setPassWord", r -> {
            JSONObject u = st.caller(r);
            String pw = r.p("passWord");
            if (pw.length() < 6 || pw.length() > 18) throw new Fail("1001", "密码长度应为6-18位");
            u.put("passWord", pw);
            return ok("密码设置成功");
        });

        // 选择身份: "1" teacher, "2" student
        s.route("login/selectIdentity.do", r -> {
            JSONObject u = st.caller(r);
            String type = r.p("identityType");
            if (!type.equals("1") && !type.equals("2")) throw new Fail("1001", "身份类型错误");
            u.put("identityType", type);
            return StubServer.reply("身份设置成功", "loginId", u.getString("loginId"), "identityType", type,
                    "imgPath", u.getString("imgPath"));
        });

        s.route("login/versionCheck", r -> {
            JSONObject v = st.data.getJSONObject("version");
            return StubServer.reply("成功", "number", v.getIntValue("number"), "reason", v.getString("reason"),
                    "url", st.baseUrl + "files/" + v.getString("file"));
        });

        // id 1 = 用户协议, id 2 = 关于我们
        s.route("view/getAboutOur", r -> {
            String html = st.data.getJSONObject("pages").getString(r.p("id"));
            if (html == null) throw new Fail("1001", "页面不存在");
            return StubServer.reply("成功", "id", r.p("id"), "content", html);
        });

        s.route("banner/list", r -> {
            JSONArray list = new JSONArray();
            for (Object name : st.data.getJSONArray("banners")) list.add(Store.obj("path", st.baseUrl + "files/" + name));
            return StubServer.reply("成功", "list", list);
        });

        // code lists: 1 擅长领域/课程类别, 2 行业, 4 类别
        s.route("list/listcode", r -> {
            String id = r.p("listId");
            JSONObject codes = st.codeList(id);
            if (codes == null) throw new Fail("1001", "代码表不存在");
            JSONArray list = new JSONArray();
            for (Object o : codes.getJSONArray("items")) {
                JSONObject c = (JSONObject) o;
                if (!r.p("listCodeId").isEmpty() && !r.p("listCodeId").equals(c.getString("listCodeId"))) continue;
                list.add(Store.obj("listCodeId", c.getString("listCodeId"), "listCodeName", c.getString("listCodeName"),
                        "listName", codes.getString("listName")));
            }
            return StubServer.reply("成功", "listId", id, "listName", codes.getString("listName"), "list", list);
        });
    }

    private static String phone(StubServer.Req r) {
        String phone = r.p("name").trim();
        if (!phone.matches("1\\d{10}")) throw new Fail("1001", "手机号格式不正确");
        return phone;
    }

    private static JSONObject newUser(Store st, String phone) {
        JSONObject u = Store.obj("loginId", st.nextId("user"), "phone", phone, "identityType", "0", "imgPath", "",
                "integral", 0, "createTime", Store.now(), "profile", new JSONObject(true),
                "settings", Store.obj("isVisible", "1", "isPrivateChat", "1", "isGroupChat", "1"));
        st.users.put(u.getString("loginId"), u);
        return u;
    }

    /** The login reply: loginId, identityType, imgPath, and a new session as Set-Cookie. */
    private static JSONObject loginReply(Store st, StubServer.Req r, JSONObject u, String msg) {
        byte[] b = new byte[16];
        RANDOM.nextBytes(b);
        StringBuilder sid = new StringBuilder();
        // Sixteen random bytes become a 32-character uppercase hex session id.
        for (byte x : b) sid.append(String.format("%02X", x));
        st.sessions.put(sid.toString(), u.getString("loginId"));
        r.outHeaders.put("Set-Cookie", "JSESSIONID=" + sid + "; Path=/");
        return StubServer.reply(msg, "loginId", u.getString("loginId"), "identityType", u.getString("identityType"),
                "imgPath", u.getString("imgPath"), "phone", u.getString("phone"), "name", Store.prof(u, "name"));
    }
}
