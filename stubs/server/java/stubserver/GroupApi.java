// Stand-in for the app's backend: a teacher's group card and members, join applications, and the
// notices (list, read, delete) and feedback.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.ok;

class GroupApi {
    static final String APPLY_TITLE = "申请入群信息";

    static void register(StubServer s) {
        Store st = s.store;

        // 创建/编辑群名片 (one group per teacher)
        s.route("group/cgroup", r -> {
            JSONObject me = st.teacherCaller(r);
            String name = r.need("name", "群名称不能为空");
            JSONObject g = st.groups.get(me.getString("loginId"));
            if (g == null) {
                String id = st.nextId("group");
                // The group code is 200000000 plus the numeric group id, so id "3" gives
                // "200000003". This requires nextId to return digits.
                g = Store.obj("groupId", id, "groupCode", String.valueOf(200000000L + Long.parseLong(id)), "imgPath", "",
                        "members", new JSONArray(), "pending", new JSONArray());
                st.groups.put(me.getString("loginId"), g);
            }
            g.put("name", name);
            g.put("brief", r.p("brief"));
            String img = r.p("imgPath");
            if (!img.isEmpty() && !img.equals("null")) g.put("imgPath", img);
            return group(st, me.getString("loginId"), ok("保存成功"));
        });

        // loginId here is the teacher asked about, not necessarily the caller
        s.route("group/teacisgroup", r -> {
            JSONObject t = st.user(r.p("loginId"));
            if (!Store.isTeacher(t)) throw new Fail("1001", "讲师不存在");
            String id = t.getString("loginId");
            return group(st, id, ok(st.groups.containsKey(id) ? "成功" : "该讲师尚未建群"));
        });

        s.route("group/qlistusers", r -> {
            String me = st.teacherCaller(r).getString("loginId");
            return StubServer.reply("成功", "list", members(st, me));
        });

        // 申请入群: pending, plus a notice to the teacher
        s.route("group/capply", r -> {
            JSONObject me = st.caller(r);
            JSONObject t = st.user(r.p("teacId"));
            if (!Store.isTeacher(t)) throw new Fail("1001", "讲师不存在");
            JSONObject g = st.groups.get(t.getString("loginId"));
            if (g == null) throw new Fail("1001", "该老师尚未建群");
            String state = st.applyStart(t.getString("loginId"), me.getString("loginId"));
            if (state.equals("1")) throw new Fail("1003", "您已是群成员");
            if (state.equals("2")) throw new Fail("1003", "已提交申请，请等待讲师审核");
            g.getJSONArray("pending").add(me.getString("loginId"));
            st.addNotice(t.getString("loginId"), "0", APPLY_TITLE,
                    Store.displayName(me) + "申请加入您的群「" + g.getString("name") + "」", me.getString("loginId"));
            return StubServer.reply("申请已提交，请等待讲师审核", "applyStart", "2");
        });

        // 审核/踢人: state "1" accept, "0" reject, "3" remove
        s.route("group/ustate", r -> {
            JSONObject me = st.teacherCaller(r);
            String tid = me.getString("loginId");
            JSONObject g = st.groups.get(tid);
            if (g == null) throw new Fail("1001", "您尚未建群");
            JSONObject stud = st.user(r.p("studId"));
            if (stud == null) throw new Fail("1001", "学生不存在");
            String sid = stud.getString("loginId");
            String now = st.applyStart(tid, sid), state = r.p("state");
            JSONArray members = g.getJSONArray("members"), pending = g.getJSONArray("pending");
            String group = "「" + g.getString("name") + "」";
            if (state.equals("1")) {
                if (now.equals("1")) return ok("该学生已是群成员");
                if (!now.equals("2")) throw new Fail("1001", "没有该学生的入群申请");
                pending.remove(sid);
                members.add(sid);
                st.addNotice(sid, "0", "入群申请已通过", Store.displayName(me) + "已同意您加入群" + group, tid);
            } else if (state.equals("0")) {
                if (now.equals("1")) throw new Fail("1003", "该学生已是群成员");
                if (!now.equals("2")) throw new Fail("1001", "没有该学生的入群申请");
                pending.remove(sid);
                st.addNotice(sid, "0", "入群申请未通过", Store.displayName(me) + "拒绝了您加入群" + group + "的申请", tid);
            } else if (state.equals("3")) {
                if (!now.equals("1")) throw new Fail("1001", "该学生不在群中");
                members.remove(sid);
                st.addNotice(sid, "0", "您已被移出群", "您已被" + Store.displayName(me) + "移出群" + group, tid);
            } else {
                throw new Fail("1001", "状态参数错误");
            }
            // applyStart is read again, so the reply carries the state after the change.
            return StubServer.reply("操作成功", "applyStart", st.applyStart(tid, sid));
        });

        // ---- notices: students read slist.do, teachers list.do ----
        StubServer.Api list = r -> {
            JSONObject me = st.caller(r);
            JSONArray items = new JSONArray();
            for (JSONObject n : st.noticesOf(me.getString("loginId"))) items.add(Store.strings(n, "owner"));
            return StubServer.reply("成功", "unreadNum", st.unread(me.getString("loginId")), "list", items);
        };
        s.route("sysNotice/slist.do", list);
        s.route("sysNotice/list.do", list);
        s.route("sysNotice/listMess", list);
        s.route("sysNotice/reade", r -> {
            notice(st, r, r.p("id")).put("isRead", "1");
            return ok("已读");
        });
        s.route("sysNotice/delete", r -> {
            st.notices.remove(notice(st, r, r.p("noticeId")).getString("id"));
            return ok("删除成功");
        });
        // 意见反馈: stored, and acknowledged to the user as a system notice (style "1")
        s.route("sysNotice/feedback.do", r -> {
            JSONObject me = st.caller(r);
            String content = r.need("content", "反馈内容不能为空");
            JSONObject f = Store.obj("id", st.nextId("feedback"), "loginId", me.getString("loginId"), "sendId", r.p("sendId"),
                    "title", r.p("title"), "content", content, "createTime", Store.now());
            st.feedback.add(f);
            st.addNotice(me.getString("loginId"), "1", "意见反馈", "我们已收到您的反馈：" + content, "-2");
            return StubServer.reply("提交成功，感谢您的反馈", "id", f.getString("id"));
        });
    }

    private static JSONObject notice(Store st, StubServer.Req r, String id) {
        JSONObject me = st.caller(r);
        JSONObject n = st.notices.get(id);
        if (n == null || !me.getString("loginId").equals(n.getString("owner"))) throw new Fail("1001", "消息不存在");
        return n;
    }

    /** The group as GroupInfo reads it; isGroup "0" and an empty list when there is none. */
    private static JSONObject group(Store st, String teacherId, JSONObject o) {
        JSONObject g = st.groups.get(teacherId);
        o.put("teacherId", teacherId);
        o.put("isGroup", g == null ? "0" : "1");
        if (g != null) o.putAll(Store.strings(g));
        o.put("list", members(st, teacherId));
        return o;
    }

    /** The group's members as StudentInfo (flags as booleans). */
    private static JSONArray members(Store st, String teacherId) {
        JSONObject g = st.groups.get(teacherId);
        List<JSONObject> rows = new ArrayList<>();
        if (g != null) {
            for (Object id : g.getJSONArray("members")) {
                JSONObject u = st.user((String) id);
                if (u == null) continue;
                rows.add(Store.obj("studId", u.getString("loginId"), "name", Store.displayName(u), "imgPath", u.getString("imgPath"),
                        "isVisible", Store.flag(u, "isVisible"), "isGroupChat", Store.flag(u, "isGroupChat"),
                        "isPrivateChat", Store.flag(u, "isPrivateChat")));
            }
        }
        return new JSONArray(new ArrayList<>(rows));
    }
}
