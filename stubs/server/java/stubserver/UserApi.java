// Stand-in for the app's backend: profiles, settings, the user centre summary, teacher search and
// detail, favourites, praises and ranking, share points, and image upload.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.ok;

class UserApi {
    static final int SHARE_POINTS = 10;

    static void register(StubServer s) {
        Store st = s.store;
        for (String who : new String[]{"student/", "teacher/"}) {
            s.route(who + "personal.do", r -> personal(st, st.caller(r)));
            s.route(who + "perfectData.do", r -> profile(st, st.caller(r), ok()));
            s.route(who + "updatePerfectData.do", r -> updateProfile(st, r));
            s.route(who + "set.do", r -> settings(st.caller(r), ok()));
            s.route(who + "updateSet.do", r -> {
                JSONObject u = st.caller(r);
                for (String k : new String[]{"isVisible", "isPrivateChat", "isGroupChat"}) {
                    String v = r.p(k);
                    if (v.equals("1") || v.equals("0")) u.getJSONObject("settings").put(k, v);
                }
                return settings(u, ok("设置成功"));
            });
        }

        // 讲师详情 (teacherId), as seen by the caller
        s.route("teacher/perfectQ.do", r -> {
            JSONObject me = st.caller(r);
            JSONObject t = st.user(r.p("teacherId"));
            if (!Store.isTeacher(t)) throw new Fail("1001", "讲师不存在");
            return StubServer.reply("成功").fluentPutAll(teacherItem(st, t, me.getString("loginId")));
        });

        // 讲师搜索: param (keyword), address, type, area, industy; "" or "0" = all
        s.route("collect/list2.do", r -> {
            String me = st.caller(r).getString("loginId");
            String key = r.p("param").trim(), address = r.p("address").trim();
            String type = all(r.p("type")), area = all(r.p("area")), industy = all(r.p("industy"));
            JSONArray list = new JSONArray();
            for (JSONObject t : st.teachers()) {
                JSONObject item = teacherItem(st, t, me);
                if (!key.isEmpty() && !(item.getString("teacName").contains(key)
                        || item.getString("tag").contains(key) || item.getString("currName").contains(key))) continue;
                if (!address.isEmpty() && !address.equals(item.getString("address").trim())) continue;
                if (!type.isEmpty() && !type.equals(Store.prof(t, "type"))
                        && !st.codeName("4", type).equals(Store.prof(t, "type"))) continue;
                if (!area.isEmpty() && !area.equals(item.getString("areaId"))) continue;
                if (!industy.isEmpty() && !industy.equals(item.getString("industyId"))) continue;
                list.add(item);
            }
            return StubServer.reply("成功", "list", list);
        });

        // 常驻地: the distinct addresses teachers gave
        s.route("teacher/address", r -> {
            Set<String> seen = new LinkedHashSet<>();
            for (JSONObject t : st.teachers()) {
                String a = Store.prof(t, "address").trim();
                if (!a.isEmpty()) seen.add(a);
            }
            JSONArray list = new JSONArray();
            for (String a : seen) list.add(Store.obj("address", a));
            return StubServer.reply("成功", "list", list);
        });

        s.route("collect/collect.do", r -> {
            JSONObject me = st.caller(r);
            JSONObject t = st.user(r.p("teacherId"));
            if (!Store.isTeacher(t)) throw new Fail("1001", "讲师不存在");
            for (JSONObject f : st.favourites) {
                if (f.getString("student").equals(me.getString("loginId")) && f.getString("teacher").equals(t.getString("loginId")))
                    throw new Fail("1003", "您已收藏过该讲师");
            }
            st.favourites.add(Store.obj("student", me.getString("loginId"), "teacher", t.getString("loginId")));
            return ok("收藏成功");
        });

        // 收藏的讲师
        s.route("collect/list.do", r -> {
            String me = st.caller(r).getString("loginId");
            JSONArray list = new JSONArray();
            for (JSONObject f : st.favourites) {
                JSONObject t = st.user(f.getString("teacher"));
                if (f.getString("student").equals(me) && t != null) list.add(teacherItem(st, t, me));
            }
            return StubServer.reply("成功", "list", list);
        });

        s.route("praise/edit.do", r -> {
            JSONObject me = st.caller(r);
            JSONObject t = st.user(r.p("teacherId"));
            if (!Store.isTeacher(t)) throw new Fail("1001", "讲师不存在");
            if (t == me) throw new Fail("1005", "不能给自己点赞");
            st.praises.add(Store.obj("student", me.getString("loginId"), "teacher", t.getString("loginId"), "time", Store.now()));
            return StubServer.reply("点赞成功", "praNum", String.valueOf(st.praiseCount(t.getString("loginId"))));
        });

        // 好评列表 of the logged-in teacher: one row per user who praised, with the count
        s.route("praise/list", r -> {
            String me = st.teacherCaller(r).getString("loginId");
            Map<String, Integer> counts = new LinkedHashMap<>();
            for (JSONObject p : st.praises) {
                if (p.getString("teacher").equals(me)) counts.merge(p.getString("student"), 1, Integer::sum);
            }
            List<Map.Entry<String, Integer>> rows = new ArrayList<>(counts.entrySet());
            rows.sort((a, b) -> b.getValue() - a.getValue());
            JSONArray list = new JSONArray();
            for (Map.Entry<String, Integer> e : rows) {
                JSONObject u = st.user(e.getKey());
                if (u == null) continue;
                list.add(Store.obj("studId", e.getKey(), "name", Store.displayName(u), "imgPath", u.getString("imgPath"),
                        "praiseNum", String.valueOf(e.getValue())));
            }
            return StubServer.reply("成功", "total", String.valueOf(st.praiseCount(me)), "list", list);
        });

        // 排行榜: teachers by praise
        s.route("teacher/orderBy.do", r -> {
            st.caller(r);
            JSONArray list = new JSONArray();
            int place = 0;
            for (JSONObject t : st.ranking()) {
                String id = t.getString("loginId");
                list.add(Store.obj("teacherId", id, "teacName", Store.displayName(t), "currName", st.mainCourses(id),
                        "priaseNum", String.valueOf(st.praiseCount(id)), "tag", Store.prof(t, "tag"),
                        "imgPath", t.getString("imgPath"), "ranking", String.valueOf(++place)));
            }
            return StubServer.reply("成功", "list", list);
        });

        // 讲师选择: every teacher, the caller first
        StubServer.Api teacherSelect = r -> {
            JSONObject me = st.teacherCaller(r);
            List<JSONObject> ts = st.teachers();
            ts.remove(me);
            ts.add(0, me);
            JSONArray list = new JSONArray();
            for (JSONObject t : ts) list.add(ClassApi.common(Store.displayName(t), "", t.getString("loginId"), ""));
            return StubServer.reply("成功", "list", list);
        };
        s.route("teacher/select", teacherSelect);
        s.route("teacher/select2", teacherSelect);

        // 分享得积分
        s.route("other/share", r -> {
            JSONObject u = st.caller(r);
            u.put("integral", u.getIntValue("integral") + SHARE_POINTS);
            return StubServer.reply("分享成功，积分+" + SHARE_POINTS, "integralTotal", String.valueOf(u.getIntValue("integral")));
        });

        // 图片上传: imgStream is the file; stud/teac avatars become the user's imgPath
        s.route("upload/img", r -> {
            byte[] bytes = r.files.get("imgStream");
            if (bytes == null || bytes.length == 0) {
                return StubServer.err("1001", "请选择图片").fluentPut("imgPath", "");
            }
            JSONObject u = st.caller(r);
            String orig = r.fileNames.get("imgStream");
            String ext = orig != null && orig.lastIndexOf('.') > 0 ? orig.substring(orig.lastIndexOf('.')).toLowerCase() : ".jpg";
            if (!ext.matches("\\.[a-z0-9]{1,5}")) ext = ".jpg";
            String mode = r.p("modeCode").replaceAll("[^A-Za-z0-9]", "");
            String name = (mode.isEmpty() ? "img" : mode) + "_" + u.getString("loginId") + "_" + st.nextId("file") + ext;
            st.files.put(name, bytes);
            st.fileOwner.put(name, u.getString("loginId"));
            String url = st.baseUrl + "files/" + name;
            if (mode.equals("stud") || mode.equals("teac")) u.put("imgPath", url);
            return StubServer.reply("上传成功", "imgPath", url);
        });
    }

    private static String all(String v) {
        v = v.trim();
        return v.equals("0") || v.equals("null") || v.equals("全部") ? "" : v;
    }

    /** 个人中心 summary: counts as strings, unreadNum as a number. */
    static JSONObject personal(Store st, JSONObject u) {
        String id = u.getString("loginId");
        JSONObject o = ok();
        o.put("loginId", id);
        o.put("identityType", u.getString("identityType"));
        o.put("name", Store.displayName(u));
        o.put("imgPath", u.getString("imgPath"));
        o.put("unreadNum", st.unread(id));
        o.put("noticeTotal", String.valueOf(st.noticesOf(id).size()));
        o.put("integralTotal", String.valueOf(u.getIntValue("integral")));
        boolean teacher = Store.isTeacher(u);
        o.put("praiseTotal", String.valueOf(st.praiseCount(id)));
        o.put("ranking", teacher ? String.valueOf(st.ranking().indexOf(u) + 1) : "");
        long bytes = st.storageOf(id);
        o.put("storage", bytes < 1024 * 1024 ? Store.fmt(bytes / 1024.0) + "KB" : Store.fmt(bytes / 1048576.0) + "MB");
        return o;
    }

    /** The profile as PersonalInfo reads it; teachers' area/industy come back as names plus ids. */
    static JSONObject profile(Store st, JSONObject u, JSONObject o) {
        o.put("loginId", u.getString("loginId"));
        o.put("identityType", u.getString("identityType"));
        for (String k : new String[]{"name", "telNum", "email", "wechatNum", "profile", "sex", "company",
                "department", "type", "tag", "address"}) {
            o.put(k, Store.prof(u, k));
        }
        o.putAll(u.getJSONObject("profile"));
        if (o.getString("telNum").isEmpty()) o.put("telNum", u.getString("phone"));
        String area = Store.prof(u, "area"), industy = Store.prof(u, "industy");
        o.put("area", st.codeName("1", area));
        o.put("areaId", area);
        o.put("industy", st.codeName("2", industy));
        o.put("industyId", industy);
        o.put("imgPath", u.getString("imgPath"));
        o.put("isVisible", Store.flag(u, "isVisible"));
        o.put("isPrivateChat", Store.flag(u, "isPrivateChat"));
        o.put("isGroupChat", Store.flag(u, "isGroupChat"));
        return o;
    }

    private static JSONObject updateProfile(Store st, StubServer.Req r) {
        JSONObject u = st.caller(r);
        if (r.p("name").trim().isEmpty()) throw new Fail("1001", "姓名不能为空");
        JSONObject prof = u.getJSONObject("profile");
        for (String k : r.params.keySet()) {
            String v = r.p(k);
            if (k.equals("loginId")) continue;
            if ((k.equals("area") || k.equals("industy")) && (v.isEmpty() || v.equals("null"))) continue; // no pick: keep
            prof.put(k, v);
        }
        return profile(st, u, ok("保存成功"));
    }

    private static JSONObject settings(JSONObject u, JSONObject o) {
        o.putAll(u.getJSONObject("settings"));
        return o;
    }

    /** A teacher as TeacherInfo reads it, with the asking user's application state. */
    static JSONObject teacherItem(Store st, JSONObject t, String askerId) {
        String id = t.getString("loginId");
        JSONObject o = new JSONObject(true);
        o.put("teacherId", id);
        o.put("teacName", Store.prof(t, "name"));
        profile(st, t, o);
        o.remove("loginId");
        o.remove("identityType");
        o.put("currName", st.mainCourses(id));
        o.put("praNum", String.valueOf(st.praiseCount(id)));
        o.put("isGroup", st.groups.containsKey(id) ? "1" : "0");
        o.put("applyStart", st.applyStart(id, askerId));
        return o;
    }
}
