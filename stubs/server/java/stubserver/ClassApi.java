// Stand-in for the app's backend: a teacher's classes, courses, taught-course lists, schedule,
// latest courses, training statistics, class documents and the picker lists (select/select2).
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.ok;

class ClassApi {
    static final String[] CLASS_TIMES = {"amStartTime", "amEndTime", "pmStartTime", "pmEndTime",
            "nightStartTime", "nightEndTime"};

    static void register(StubServer s) {
        Store st = s.store;

        // ---- classes ----
        s.route("class/add.do", r -> saveClass(st, r, null));
        s.route("class/edit.do", r -> saveClass(st, r, ownedClass(st, r)));
        s.route("class/delete.do", r -> {
            st.classes.remove(ownedClass(st, r).getString("classId"));
            return ok("删除成功");
        });
        s.route("class/detail.do", r -> {
            JSONObject o = ok();
            o.putAll(classItem(st, ownedClass(st, r)));
            return o;
        });
        // 班级列表: param (keyword), orderCode "0" by date, "1" by satisfaction
        s.route("class/list.do", r -> {
            String me = st.teacherCaller(r).getString("loginId");
            String key = r.p("param").trim();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : st.classes.values()) {
                if (!me.equals(c.getString("owner"))) continue;
                JSONObject item = classItem(st, c);
                if (key.isEmpty() || item.getString("name").contains(key) || item.getString("currName").contains(key)
                        || item.getString("address").contains(key)) rows.add(item);
            }
            Comparator<JSONObject> byDate = Comparator.comparing((JSONObject c) -> c.getString("startDate"));
            // With orderCode "1", rows sort by satisfaction, highest first, with newer startDate
            // breaking ties. Any other orderCode sorts by newest startDate first, then by the
            // larger numeric classId. For that reason classId must parse as an integer.
            rows.sort("1".equals(r.p("orderCode"))
                    ? Comparator.comparingDouble((JSONObject c) -> -Store.num(c.getString("satisfied"))).thenComparing(byDate.reversed())
                    : byDate.reversed().thenComparing((JSONObject c) -> -Integer.parseInt(c.getString("classId"))));
            return withList(rows);
        });
        StubServer.Api classSelect = r -> {
            String me = st.teacherCaller(r).getString("loginId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : st.classes.values()) {
                if (me.equals(c.getString("owner")))
                    rows.add(common(c.getString("name"), c.getString("currId"), c.getString("teacherId"), c.getString("classId")));
            }
            return withList(rows);
        };
        s.route("class/select.do", classSelect);
        s.route("class/select2", classSelect);

        // 班级资料: the data file's sample documents, as file URLs
        s.route("view/upload/classList", r -> {
            JSONObject me = st.teacherCaller(r);
            JSONObject c = st.classes.get(r.p("id"));
            if (c == null || !me.getString("loginId").equals(c.getString("owner"))) {
                JSONObject o = StubServer.err("1001", "班级不存在");
                o.put("data", new JSONArray());
                return o;
            }
            JSONObject doc = Store.obj("classId", c.getString("classId"));
            JSONObject names = st.data.getJSONObject("classDocuments");
            for (String k : names.keySet()) doc.put(k, st.baseUrl + "files/" + names.getString(k));
            JSONArray data = new JSONArray();
            data.add(doc);
            return StubServer.reply("成功", "data", data);
        });

        // ---- courses ----
        s.route("curr/edit.do", r -> {
            JSONObject me = st.teacherCaller(r);
            String name = r.need("name", "课程名称不能为空");
            JSONObject c;
            if (r.p("currId").isEmpty()) {
                c = Store.obj("currId", st.nextId("course"), "owner", me.getString("loginId"), "trainAdd", "",
                        "createTime", Store.now());
                st.courses.put(c.getString("currId"), c);
            } else {
                c = ownedCourse(st, r, r.p("currId"));
            }
            for (String k : r.params.keySet()) {
                String v = r.p(k);
                if (k.equals("loginId") || k.equals("currId")) continue;
                if (k.equals("trainAdd") && (v.isEmpty() || v.equals("null"))) continue; // no pick: keep
                c.put(k, v);
            }
            c.put("name", name);
            JSONObject o = ok("保存成功");
            o.putAll(courseItem(st, c));
            return o;
        });
        s.route("curr/detail.do", r -> {
            JSONObject o = ok();
            o.putAll(courseItem(st, ownedCourse(st, r, r.p("currId"))));
            return o;
        });
        s.route("curr/delete.do", r -> {
            String id = ownedCourse(st, r, r.p("currId")).getString("currId");
            st.courses.remove(id);
            st.teachCourses.removeIf(l -> id.equals(l.getString("currId")));
            return ok("删除成功");
        });
        // 课程分页: param, orderCode "0" by code, "1" by name, currentPage from 1, pageSize
        s.route("curr/listPage.do", r -> {
            String me = st.teacherCaller(r).getString("loginId");
            String key = r.p("param").trim();
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : st.courses.values()) {
                if (!me.equals(c.getString("owner"))) continue;
                JSONObject item = courseItem(st, c);
                if (key.isEmpty() || item.getString("currName").contains(key) || item.getString("teachName").contains(key))
                    rows.add(item);
            }
            rows.sort("1".equals(r.p("orderCode")) ? Comparator.comparing((JSONObject c) -> c.getString("currName"), Store.ZH)
                    : Comparator.comparingInt((JSONObject c) -> Integer.parseInt(c.getString("currId"))));
            // Paging worked through: 31 rows, pageSize 15 and currentPage 3 give from = 30, one
            // row and totalPage (31 + 14) / 15 = 3. A page past the end gets an empty list,
            // because from is clamped to rows.size(). A missing or non-positive pageSize falls
            // back to 15.
            int page = Math.max(1, (int) Store.num(r.p("currentPage")));
            int size = Store.num(r.p("pageSize")) > 0 ? (int) Store.num(r.p("pageSize")) : 15;
            int from = Math.min(rows.size(), (page - 1) * size);
            JSONObject o = withList(rows.subList(from, Math.min(rows.size(), from + size)));
            o.put("page", Store.obj("currentPage", page, "pageSize", size, "totalCount", rows.size(),
                    "totalPage", (rows.size() + size - 1) / size));
            return o;
        });
        StubServer.Api courseSelect = r -> {
            String me = st.teacherCaller(r).getString("loginId");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject c : st.courses.values()) {
                if (me.equals(c.getString("owner"))) rows.add(common(c.getString("name"), c.getString("currId"), me, ""));
            }
            return withList(rows);
        };
        s.route("curr/select", courseSelect);
        s.route("curr/select2", courseSelect);
        // 主要 (type 1) / 其他 (type 2) 讲授课程
        s.route("curr/teacCurr.do", r -> {
            String me = st.teacherCaller(r).getString("loginId");
            String type = "1".equals(r.p("type")) ? "1" : "2";
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject l : st.teachCourses) {
                JSONObject c = st.courses.get(l.getString("currId"));
                if (c != null && me.equals(l.getString("owner")) && type.equals(l.getString("type"))) {
                    JSONObject item = courseItem(st, c);
                    item.put("type", type);
                    rows.add(item);
                }
            }
            return withList(rows);
        });
        s.route("curr/teacCurrAdd.do", r -> {
            String me = st.teacherCaller(r).getString("loginId");
            String type = "1".equals(r.p("type")) ? "1" : "2";
            String id = ownedCourse(st, r, r.p("currId")).getString("currId");
            for (JSONObject l : st.teachCourses) {
                if (me.equals(l.getString("owner")) && type.equals(l.getString("type")) && id.equals(l.getString("currId")))
                    throw new Fail("1003", "该课程已添加");
            }
            st.teachCourses.add(Store.obj("owner", me, "type", type, "currId", id));
            return ok("添加成功");
        });

        // 最新课程: schedule entries and classes from timeLength days back up to today
        s.route("curr/newCurr.do", r -> {
            String me = st.teacherCaller(r).getString("loginId");
            LocalDate today = Store.today();
            LocalDate from = today.minusDays(Math.max(0, (long) Store.num(r.p("timeLength"))));
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject x : st.schedules.values()) {
                String d = x.getString("trainDate");
                if (!me.equals(x.getString("owner")) || d.compareTo(from.toString()) < 0 || d.compareTo(today.toString()) > 0) continue;
                rows.add(latest(st.courseName(x.getString("currId")), (d + " " + hm(x.getString("trainTimeStart"))).trim(),
                        x.getString("trainAdd"), x.getString("scheduleId"), "-1"));
            }
            for (JSONObject c : st.classes.values()) {
                String start = c.getString("startDate"), end = c.getString("endDate");
                if (!me.equals(c.getString("owner")) || start == null || start.isEmpty()) continue;
                // A class is kept when its date range overlaps the window from..today. It must
                // start no later than today and end no earlier than from; the start date counts as
                // the end when endDate is blank.
                if (start.compareTo(today.toString()) > 0 || (end == null || end.isEmpty() ? start : end).compareTo(from.toString()) < 0) continue;
                String name = st.courseName(c.getString("currId"));
                rows.add(latest(name.isEmpty() ? c.getString("name") : name, (start + " " + hm(c.getString("amStartTime"))).trim(),
                        c.getString("address"), "", c.getString("classId")));
            }
            String by = r.p("orderBy");
            rows.sort(by.equals("2") ? Comparator.comparing((JSONObject x) -> x.getString("currName"), Store.ZH)
                    : by.equals("3") ? Comparator.comparing((JSONObject x) -> x.getString("address"), Store.ZH)
                    : Comparator.comparing((JSONObject x) -> x.getString("dateStart")).reversed());
            return withList(rows);
        });

        // ---- schedule ----
        s.route("schedule/edit.do", r -> {
            JSONObject me = st.teacherCaller(r);
            String date = Store.day(r.p("trainDate"));
            if (date == null) throw new Fail("1001", "日期格式错误");
            JSONObject x;
            if (r.p("scheduleId").isEmpty()) {
                x = Store.obj("scheduleId", st.nextId("schedule"), "owner", me.getString("loginId"), "currId", "",
                        "teacherId", "", "createTime", Store.now());
                st.schedules.put(x.getString("scheduleId"), x);
            } else {
                x = ownedSchedule(st, r);
            }
            for (String k : r.params.keySet()) {
                String v = r.p(k);
                if (k.equals("loginId") || k.equals("scheduleId")) continue;
                if ((k.equals("currId") || k.equals("teacherId")) && (v.isEmpty() || v.equals("null"))) continue; // keep
                x.put(k, k.startsWith("trainTime") ? Store.time(v) : v);
            }
            x.put("trainDate", date);
            JSONObject o = ok("保存成功");
            o.putAll(scheduleItem(st, x));
            return o;
        });
        s.route("schedule/detail.do", r -> {
            JSONObject o = ok();
            o.putAll(scheduleItem(st, ownedSchedule(st, r)));
            return o;
        });
        s.route("schedule/delete.do", r -> {
            st.schedules.remove(ownedSchedule(st, r).getString("scheduleId"));
            return ok("删除成功");
        });
        // one day (trainDate in any of the three forms)
        s.route("schedule/list.do", r -> schedules(st, r, 10));
        // the whole month of trainDate
        s.route("schedule/manage.do", r -> {
            JSONObject o = schedules(st, r, 7);
            o.put("trainDate", Store.day(r.p("trainDate")));
            return o;
        });

        // 培训统计 over the teacher's classes in the date range
        s.route("traindata/count.do", r -> {
            String me = st.teacherCaller(r).getString("loginId");
            String from = Store.day(r.p("startDate")), to = Store.day(r.p("endDate"));
            String className = r.p("className").trim(), currId = r.p("currId").trim(), teacId = r.p("teacId").trim();
            int count = 0, satisfiedN = 0, attenN = 0;
            double people = 0, hours = 0, satisfied = 0, atten = 0, cost = 0, fee = 0;
            for (JSONObject c : st.classes.values()) {
                String start = c.getString("startDate"), end = c.getString("endDate");
                if (end == null || end.isEmpty()) end = start;
                if (!me.equals(c.getString("owner"))) continue;
                if ((from != null || to != null) && (start == null || start.isEmpty())) continue;
                if (from != null && start.compareTo(from) < 0) continue;
                if (to != null && end.compareTo(to) > 0) continue;
                if (!isAll(className) && !className.equals(c.getString("name"))) continue;
                if (!isAll(currId) && !currId.equals(c.getString("currId"))) continue;
                if (!isAll(teacId) && !teacId.equals(c.getString("teacherId"))) continue;
                count++;
                people += Store.num(c.getString("actualNum"));
                hours += classHours(c);
                String sat = c.getString("satisfied");
                if (sat != null && !sat.trim().isEmpty()) {
                    satisfied += Store.num(c.getString("satisfied"));
                    satisfiedN++;
                }
                double should = Store.num(c.getString("shouldNum"));
                if (should > 0) {
                    atten += Store.num(c.getString("actualNum")) / should;
                    attenN++;
                }
                cost += Store.num(c.getString("trainingCost"));
                fee += Store.num(c.getString("instructorFee"));
            }
            // averageAtten is the mean of actualNum/shouldNum over the classes with shouldNum
            // above 0, rounded half-up to four places. For example, ratios 0.9 and 0.75 give
            // "0.825".
            return StubServer.reply("成功", "totalCount", String.valueOf(count), "totalPeopleNum", Store.fmt(people),
                    "totalHours", Store.fmt(hours), "averageSatisfied", Store.fmt(satisfiedN == 0 ? 0 : satisfied / satisfiedN),
                    "averageAtten", attenN == 0 ? "0" : new java.math.BigDecimal(atten / attenN)
                            .setScale(4, java.math.RoundingMode.HALF_UP).stripTrailingZeros().toPlainString(),
                    "totalCost", Store.fmt(cost), "totalFee", Store.fmt(fee));
        });
    }

    // ---- helpers ----

    /** A CommonInfo item for the pickers. */
    static JSONObject common(String name, String currId, String teacherId, String classId) {
        return Store.strings(Store.obj("name", name, "currId", currId, "teacherId", teacherId, "classId", classId));
    }

    static JSONObject withList(List<JSONObject> rows) {
        JSONObject o = ok();
        o.put("list", new JSONArray(new ArrayList<>(rows)));
        return o;
    }

    private static boolean isAll(String v) {
        return v.isEmpty() || v.equals("0") || v.equals("全部") || v.equals("null");
    }

    private static String hm(String time) {
        return time == null || time.length() < 5 ? "" : time.substring(0, 5);
    }

    private static JSONObject latest(String currName, String dateStart, String address, String scheduleId, String classId) {
        return Store.strings(Store.obj("currName", currName, "dateStart", dateStart, "address", address,
                "scheduleId", scheduleId, "classId", classId));
    }

    private static JSONObject saveClass(Store st, StubServer.Req r, JSONObject c) {
        JSONObject me = st.teacherCaller(r);
        String name = r.need("name", "班级名称不能为空");
        if (c == null) {
            c = Store.obj("classId", st.nextId("class"), "owner", me.getString("loginId"),
                    "teacherId", me.getString("loginId"), "currId", "", "createTime", Store.now());
        }
        // Changes go onto a copy, which is stored only after the date checks pass. A rejected date
        // therefore leaves the stored class as it was.
        JSONObject next = (JSONObject) c.clone();
        for (String k : r.params.keySet()) {
            String v = r.p(k);
            if (k.equals("loginId") || k.equals("classId")) continue;
            if ((k.equals("currId") || k.equals("teacherId")) && (v.isEmpty() || v.equals("null"))) continue; // keep
            if (k.equals("startDate") || k.equals("endDate")) {
                String d = Store.day(v);
                if (d == null && !v.trim().isEmpty()) throw new Fail("1001", "日期格式错误");
                v = d == null ? "" : d;
            }
            next.put(k, v);
        }
        for (String k : CLASS_TIMES) {
            if (next.containsKey(k)) next.put(k, Store.time(next.getString(k)));
        }
        next.put("name", name);
        String start = next.getString("startDate"), end = next.getString("endDate");
        if (start != null && end != null && !start.isEmpty() && !end.isEmpty() && end.compareTo(start) < 0)
            throw new Fail("1001", "结束日期不能早于开始日期");
        st.classes.put(next.getString("classId"), next);
        JSONObject o = ok("保存成功");
        o.putAll(classItem(st, next));
        return o;
    }

    private static JSONObject ownedClass(Store st, StubServer.Req r) {
        return owned(st, r, st.classes, r.p("classId"), "班级不存在");
    }

    private static JSONObject ownedCourse(Store st, StubServer.Req r, String id) {
        return owned(st, r, st.courses, id, "课程不存在");
    }

    private static JSONObject ownedSchedule(Store st, StubServer.Req r) {
        return owned(st, r, st.schedules, r.p("scheduleId"), "日程不存在");
    }

    /** The calling teacher's own record in a table, or the "not found" reply. */
    private static JSONObject owned(Store st, StubServer.Req r, Map<String, JSONObject> table, String id, String missing) {
        JSONObject me = st.teacherCaller(r);
        JSONObject x = table.get(id);
        if (x == null || !me.getString("loginId").equals(x.getString("owner"))) throw new Fail("1001", missing);
        return x;
    }

    /** 未开始 / 进行中 / 已结束 from the dates against today ("" without a start date). */
    static String dateState(String start, String end) {
        if (start == null || start.isEmpty()) return "";
        String today = Store.today().toString();
        if (today.compareTo(start) < 0) return "未开始";
        if (today.compareTo(end == null || end.isEmpty() ? start : end) > 0) return "已结束";
        return "进行中";
    }

    static JSONObject classItem(Store st, JSONObject c) {
        JSONObject o = Store.strings(c, "owner");
        for (String k : new String[]{"name", "address", "startDate", "endDate", "satisfied", "classState"}) {
            if (!o.containsKey(k)) o.put(k, "");
        }
        o.put("currName", st.courseName(c.getString("currId")));
        JSONObject t = st.user(c.getString("teacherId"));
        o.put("teacherName", t == null ? "" : Store.displayName(t));
        o.put("trainDateState", dateState(c.getString("startDate"), c.getString("endDate")));
        return o;
    }

    /** The class's hours: the sent timeLength, else days x the day's morning/afternoon/night hours. */
    static double classHours(JSONObject c) {
        if (Store.num(c.getString("timeLength")) > 0) return Store.num(c.getString("timeLength"));
        String start = c.getString("startDate"), end = c.getString("endDate");
        if (start == null || start.isEmpty()) return 0;
        long days = ChronoUnit.DAYS.between(LocalDate.parse(start),
                LocalDate.parse(end == null || end.isEmpty() ? start : end)) + 1;
        double perDay = 0;
        for (int i = 0; i < CLASS_TIMES.length; i += 2) {
            perDay += Store.hours(c.getString(CLASS_TIMES[i]), c.getString(CLASS_TIMES[i + 1]));
        }
        return Math.max(0, days) * perDay;
    }

    static JSONObject courseItem(Store st, JSONObject c) {
        JSONObject o = Store.strings(c, "owner");
        for (String k : new String[]{"teachName", "property", "optimalRecord", "outline", "outlineAtta",
                "coursewareAtt", "testAtta", "target"}) {
            if (!o.containsKey(k)) o.put(k, "");
        }
        o.put("currName", c.getString("name"));
        o.put("teacherName", o.getString("teachName"));
        o.put("trainAddId", c.getString("trainAdd"));
        o.put("trainAdd", st.codeName("1", c.getString("trainAdd")));
        return o;
    }

    static JSONObject scheduleItem(Store st, JSONObject x) {
        JSONObject o = Store.strings(x, "owner");
        for (String k : new String[]{"trainAdd", "trainee", "trainTimeStart", "trainTimeEnd", "remindSet"}) {
            if (!o.containsKey(k)) o.put(k, "");
        }
        o.put("currName", st.courseName(x.getString("currId")));
        o.put("trainDateState", dateState(x.getString("trainDate"), x.getString("trainDate")));
        return o;
    }

    /** The teacher's schedule entries whose trainDate starts with the first n chars of the asked date. */
    private static JSONObject schedules(Store st, StubServer.Req r, int n) {
        String me = st.teacherCaller(r).getString("loginId");
        String date = Store.day(r.p("trainDate"));
        if (date == null) throw new Fail("1001", "日期格式错误");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject x : st.schedules.values()) {
            if (me.equals(x.getString("owner")) && x.getString("trainDate").startsWith(date.substring(0, n)))
                rows.add(scheduleItem(st, x));
        }
        rows.sort(Comparator.comparing((JSONObject x) -> x.getString("trainDate") + x.getString("trainTimeStart")));
        return withList(rows);
    }
}
