// Stand-in for the app's backend: the in-memory tables (users, classes, courses, schedules, groups,
// notices, favourites, praises, files) and the lookups the endpoint classes share.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Store {
    /** data.json: code lists, banners, pages, version record, fixed files, class documents. */
    final JSONObject data;
    String baseUrl;

    // users by loginId; sessions JSESSIONID -> loginId; SMS codes by phone
    final Map<String, JSONObject> users = new LinkedHashMap<>();
    final Map<String, String> sessions = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();

    // teacher's data by id; each row has "owner" = the teacher's loginId
    final Map<String, JSONObject> classes = new LinkedHashMap<>();
    final Map<String, JSONObject> courses = new LinkedHashMap<>();
    final Map<String, JSONObject> schedules = new LinkedHashMap<>();
    final List<JSONObject> teachCourses = new ArrayList<>(); // {owner, type, currId}

    // one group per teacher: {groupId, groupCode, name, brief, imgPath, members[], pending[]}
    final Map<String, JSONObject> groups = new LinkedHashMap<>();
    final Map<String, JSONObject> notices = new LinkedHashMap<>(); // {id, owner, style, title, ...}
    final List<JSONObject> feedback = new ArrayList<>();
    final List<JSONObject> favourites = new ArrayList<>(); // {student, teacher}
    final List<JSONObject> praises = new ArrayList<>(); // {student, teacher, time}

    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileOwner = new HashMap<>();

    private final Map<String, Integer> seq = new HashMap<>();

    /** Chinese order (pinyin) for name and place sorts. */
    static final Comparator<Object> ZH = Collator.getInstance(Locale.CHINA);

    Store(JSONObject data) {
        this.data = data;
    }

    /** Next id of a table: users from 10001, everything else from 1. */
    String nextId(String table) {
        int n = seq.merge(table, 1, Integer::sum);
        return String.valueOf(table.equals("user") ? 10000 + n : n);
    }

    static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"));
    }

    static LocalDate today() {
        return LocalDate.now();
    }

    // ---- users ----

    JSONObject user(String loginId) {
        return loginId == null ? null : users.get(loginId);
    }

    JSONObject userByPhone(String phone) {
        for (JSONObject u : users.values()) {
            if (phone.equals(u.getString("phone"))) return u;
        }
        return null;
    }

    /** The caller: loginId field, or the login's cookie session when the field is absent. */
    JSONObject caller(StubServer.Req r) {
        String id = r.p("loginId");
        if (id.isEmpty() && r.session != null) id = sessions.get(r.session);
        JSONObject u = user(id);
        if (u == null) throw new StubServer.Fail("1004", "用户未登录");
        return u;
    }

    JSONObject teacherCaller(StubServer.Req r) {
        JSONObject u = caller(r);
        if (!isTeacher(u)) throw new StubServer.Fail("1005", "仅讲师可以操作");
        return u;
    }

    static boolean isTeacher(JSONObject u) {
        return u != null && "1".equals(u.getString("identityType"));
    }

    List<JSONObject> teachers() {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject u : users.values()) {
            if (isTeacher(u)) list.add(u);
        }
        return list;
    }

    /** A profile field ("" when never set). */
    static String prof(JSONObject u, String key) {
        String v = u.getJSONObject("profile").getString(key);
        return v == null ? "" : v;
    }

    /** The name to show: the profile name, or the phone while no name was given. */
    static String displayName(JSONObject u) {
        String n = prof(u, "name");
        return n.isEmpty() ? u.getString("phone") : n;
    }

    static boolean flag(JSONObject u, String key) {
        return !"0".equals(u.getJSONObject("settings").getString(key));
    }

    // ---- code lists (data.json "codes") ----

    JSONObject codeList(String listId) {
        return data.getJSONObject("codes").getJSONObject(listId);
    }

    /** The name of a code id in a list, or the value itself when it is not an id of that list. */
    String codeName(String listId, String id) {
        if (id == null || id.isEmpty()) return "";
        JSONObject list = codeList(listId);
        if (list != null) {
            for (Object o : list.getJSONArray("items")) {
                JSONObject c = (JSONObject) o;
                if (id.equals(c.getString("listCodeId"))) return c.getString("listCodeName");
            }
        }
        return id;
    }

    // ---- teachers: praise, ranking, courses ----

    int praiseCount(String teacherId) {
        int n = 0;
        for (JSONObject p : praises) {
            if (teacherId.equals(p.getString("teacher"))) n++;
        }
        return n;
    }

    /** Teachers by praise, most first (ties by id). */
    List<JSONObject> ranking() {
        List<JSONObject> list = teachers();
        list.sort((a, b) -> {
            int c = Integer.compare(praiseCount(b.getString("loginId")), praiseCount(a.getString("loginId")));
            return c != 0 ? c : a.getString("loginId").compareTo(b.getString("loginId"));
        });
        return list;
    }

    /** The teacher's main taught courses (curr/teacCurrAdd.do type 1), joined. */
    String mainCourses(String teacherId) {
        StringBuilder sb = new StringBuilder();
        for (JSONObject link : teachCourses) {
            JSONObject c = courses.get(link.getString("currId"));
            if (c != null && teacherId.equals(link.getString("owner")) && "1".equals(link.getString("type"))) {
                if (sb.length() > 0) sb.append("、");
                sb.append(c.getString("name"));
            }
        }
        return sb.toString();
    }

    String courseName(String currId) {
        JSONObject c = currId == null ? null : courses.get(currId);
        return c == null ? "" : c.getString("name");
    }

    // ---- groups and applications ----

    /** "1" member, "2" pending, "0" neither. */
    String applyStart(String teacherId, String studentId) {
        JSONObject g = groups.get(teacherId);
        if (g == null || studentId == null) return "0";
        if (g.getJSONArray("members").contains(studentId)) return "1";
        if (g.getJSONArray("pending").contains(studentId)) return "2";
        return "0";
    }

    // ---- notices ----

    JSONObject addNotice(String to, String style, String title, String content, String sendId) {
        JSONObject n = obj("id", nextId("notice"), "owner", to, "style", style, "title", title,
                "content", content, "sendId", sendId, "isRead", "0", "createTime", now());
        notices.put(n.getString("id"), n);
        return n;
    }

    List<JSONObject> noticesOf(String loginId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : notices.values()) {
            if (loginId.equals(n.getString("owner"))) list.add(0, n); // newest first
        }
        return list;
    }

    int unread(String loginId) {
        int n = 0;
        for (JSONObject x : noticesOf(loginId)) {
            if (!"1".equals(x.getString("isRead"))) n++;
        }
        return n;
    }

    // ---- files ----

    /** An uploaded file, or a fixed one from data.json "files" (text payloads; "base64:" ones are binary). */
    byte[] file(String name) {
        byte[] b = files.get(name);
        if (b != null) return b;
        String text = data.getJSONObject("files").getString(name);
        if (text != null && text.startsWith("base64:")) return java.util.Base64.getDecoder().decode(text.substring(7));
        return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
    }

    long storageOf(String loginId) {
        long n = 0;
        for (Map.Entry<String, String> e : fileOwner.entrySet()) {
            if (loginId.equals(e.getValue())) n += files.get(e.getKey()).length;
        }
        return n;
    }

    // ---- dates and numbers ----

    private static final Pattern DAY = Pattern.compile("(\\d{4})\\s*[-/.年]\\s*(\\d{1,2})\\s*[-/.月]\\s*(\\d{1,2})");
    private static final Pattern TIME = Pattern.compile("(\\d{1,2}):(\\d{1,2})(?::(\\d{1,2}))?");

    /** yyyy/MM/dd, yyyy/M/d, yyyy-MM-dd (a time may follow) -> yyyy-MM-dd; null if none. */
    static String day(String s) {
        if (s == null) return null;
        Matcher m = DAY.matcher(s);
        if (!m.find()) return null;
        try {
            return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                    Integer.parseInt(m.group(3))).toString();
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** H:mm or HH:mm:ss -> HH:mm:ss; anything else as it came. */
    static String time(String s) {
        Matcher m = s == null ? null : TIME.matcher(s.trim());
        if (m == null || !m.matches()) return s;
        return String.format("%02d:%02d:%02d", Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)),
                m.group(3) == null ? 0 : Integer.parseInt(m.group(3)));
    }

    /** Hours between two HH:mm:ss times (0 when either is missing or end is before start). */
    static double hours(String start, String end) {
        Matcher a = start == null ? null : TIME.matcher(start);
        Matcher b = end == null ? null : TIME.matcher(end);
        if (a == null || b == null || !a.matches() || !b.matches()) return 0;
        int m = Integer.parseInt(b.group(1)) * 60 + Integer.parseInt(b.group(2))
                - Integer.parseInt(a.group(1)) * 60 - Integer.parseInt(a.group(2));
        return m > 0 ? m / 60.0 : 0;
    }

    static double num(String s) {
        try {
            return s == null || s.trim().isEmpty() ? 0 : Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** 12.0 -> "12", 12.345 -> "12.35". */
    static String fmt(double d) {
        if (d == Math.rint(d)) return String.valueOf((long) d);
        return new java.math.BigDecimal(d).setScale(2, java.math.RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }

    /** An ordered object from key/value pairs. */
    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** A row without its internal keys, every value as a string (lists are left out). */
    static JSONObject strings(JSONObject row, String... skip) {
        JSONObject o = new JSONObject(true);
        outer:
        for (Map.Entry<String, Object> e : row.entrySet()) {
            for (String s : skip) {
                if (s.equals(e.getKey())) continue outer;
            }
            if (e.getValue() instanceof JSONArray) continue;
            o.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        return o;
    }
}
