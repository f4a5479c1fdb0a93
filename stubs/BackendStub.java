/*
 * BackendStub: a stand-in for the xdjgzx app's own back-end HTTP servlet, for running and
 * testing the app (com.zalredor.xdjgzx) without the real server. All data lives in memory
 * only: it is seeded at start and lost on exit. Uses nothing but the JDK.
 *
 * Run:        java stubs/BackendStub.java [port] [--version X]   (Java 17; default port 8765)
 * App config: Server.Servlet=http://127.0.0.1:PORT/xdjgzx/servlet
 *             Server.Address=http://127.0.0.1:PORT/xdjgzx
 * Seeded member: phone 13800000000, password 123456.
 *
 * Served: POST or GET /xdjgzx/servlet (form fields action/table/method/...; JSON replies),
 *         GET /xdjgzx/file/viewpagerfile/<name>.png, /xdjgzx/file/news/<name>.png (generated
 *         placeholder images) and /xdjgzx/file/apk/xdjgzx.apk (placeholder bytes).
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendStub {
    static final DateTimeFormatter FMT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final String[] MEMBER_FIELDS = {"id", "org_name", "create_date", "name", "passWord", "phone", "email", "sex", "position", "score"};
    static final Set<String> EDITABLE = Set.of("name", "phone", "sex", "email", "position", "org_name");
    static final Set<String> ROUTING = Set.of("action", "table", "method", "id");
    static final String APK = "xdjgzx.apk";
    static final Comparator<Map<String, Object>> NEWEST = Comparator
            .comparing((Map<String, Object> m) -> (String) m.get("create_date"))
            .thenComparing(m -> Long.parseLong((String) m.get("id"))).reversed();

    static final class Fail extends RuntimeException {
        Fail(String text) { super(text, null, false, false); }
    }

    static final class Req {
        final List<String[]> fields;
        Req(List<String[]> fields) { this.fields = fields; }

        String get(String k) {
            for (String[] f : fields) if (f[0].equals(k)) return f[1];
            return null;
        }

        String req(String k) {
            String v = get(k);
            if (v == null) throw new Fail("缺少参数：" + k);
            return v;
        }

        int num(String k, int def) {
            String v = get(k);
            if (v == null || v.isBlank()) return def;
            try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { throw new Fail("参数格式错误：" + k); }
        }
    }

    final String base, version;
    final LocalDateTime started = LocalDateTime.now().withNano(0);
    final Map<String, byte[]> files = new HashMap<>();
    final List<String> units = List.of("市委办公室", "市政府办公室", "市委组织部", "市委宣传部", "市纪委监委", "市发展和改革委员会");
    final List<Map<String, Object>> members = new ArrayList<>(), userLogs = new ArrayList<>(), moduleLogs = new ArrayList<>(),
            viewpagers = new ArrayList<>(), news = new ArrayList<>(), emails = new ArrayList<>(), recommends = new ArrayList<>(),
            problems = new ArrayList<>(), titles = new ArrayList<>(), answers = new ArrayList<>(),
            xnpy = new ArrayList<>(), opinions = new ArrayList<>(), votes = new ArrayList<>();
    long nextId = 1;
    int images = 0;

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = 8765;
        String version = "1.0";
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--version") && i + 1 < args.length) version = args[++i];
            else if (args[i].matches("\\d{1,5}")) port = Integer.parseInt(args[i]);
            else {
                System.err.println("usage: java stubs/BackendStub.java [port] [--version X]");
                System.exit(2);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        BackendStub stub = new BackendStub("http://127.0.0.1:" + server.getAddress().getPort() + "/xdjgzx", version);
        server.createContext("/", stub::handle);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
        System.out.println("BackendStub listening on " + stub.base + "/servlet (version " + version + ")");
        System.out.flush();
    }

    BackendStub(String base, String version) throws Exception {
        this.base = base;
        this.version = version;
        seed();
    }

    // ---------------------------------------------------------------- seed data

    void seed() throws Exception {
        byte[] apk = new byte[4096];
        new Random(42).nextBytes(apk);
        byte[] head = ("BackendStub placeholder apk, version " + version + "\n").getBytes(UTF_8);
        System.arraycopy(head, 0, apk, 0, head.length);
        files.put("apk/" + APK, apk);

        Map<String, Object> m = rec(ago(60 * 24 * 30), "org_name", "市委办公室", "name", "张三", "passWord", md5("123456"),
                "phone", "13800000000", "email", "zhangsan@example.com", "sex", "男", "position", "科员", "score", "85.5");
        members.add(m);

        String[] vp = {"学习贯彻全会精神专题", "机关作风建设推进会召开", "夏都文明创建在行动", "书香夏都全民阅读启动", "志愿服务走进社区"};
        for (int i = 1; i <= vp.length; i++) {
            viewpagers.add(rec(ago(i * 300), "title", vp[i - 1], "imgUrl", "vp" + i + ".png", "htmlUrl", base + "/file/news/vp" + i + ".html"));
            files.put("viewpagerfile/vp" + i + ".png", png());
        }

        String[] newsTypes = {"要闻聚焦", "健康养生", "微党课", "微百科", "微视频", "服务品牌", "书香夏都-好书推荐", "书香夏都-美文欣赏",
                "书香夏都-活动交流", "书香夏都-书评聚焦", "文明创建-经验交流", "文明创建-深度评论", "文明创建-道德建设", "文明创建-文明养成", "文明创建-志愿服务"};
        String[] noticeTypes = {"通知公告", "机关快讯", "效能动态", "经验交流", "直通区县", "党务助手-组织设置", "党务助手-党员管理",
                "党务助手-纪律规定", "市情简介", "历史文化", "名胜古迹", "自然景观"};
        int minutes = 7;
        for (String[] types : new String[][]{newsTypes, noticeTypes}) {
            String flag = types == newsTypes ? "0" : "1";
            for (int t = 0; t < types.length; t++) {
                for (int n = 1, count = t == 0 ? 23 : 2; n <= count; n++, minutes += 53) {
                    Map<String, Object> item = rec(ago(minutes), "title", types[t] + " 第" + n + "条",
                            "introduction", "这是“" + types[t] + "”栏目的第" + n + "条内容简介（测试数据）。", "type", types[t], "flag", flag, "org_root_id", "1");
                    String id = (String) item.get("id");
                    item.put("htmlUrl", base + "/file/news/news" + id + ".html");
                    item.put("imgUrl", "news" + id + ".png");
                    files.put("news/news" + id + ".png", png());
                    news.add(item);
                }
            }
        }

        String[][] surveys = {
                {"机关作风建设意见征集", "您认为机关作风建设还有哪些不足？", "您对改进工作作风有什么建议？"},
                {"夏都文明创建满意度调查", "您对所在社区的文明创建工作满意吗？", "您最希望加强哪方面的文明建设？", "您愿意参加哪些志愿服务活动？"},
                {"机关食堂服务意见征集"}};
        for (int s = 0; s < surveys.length; s++) {
            Map<String, Object> p = rec(ago(60 * 24 * (s + 1)), "title", surveys[s][0], "type", "意见建议", "isValid", "1");
            problems.add(p);
            for (int q = 1; q < surveys[s].length; q++)
                titles.add(rec(ago(60 * 24 * (s + 1)), "problem_id", p.get("id"), "titleIndex", String.valueOf(q),
                        "title", surveys[s][q], "type", "问答题", "source", "调查"));
        }

        for (int i = 1; i <= 7; i++) {
            xnpy.add(rec(ago(60 * 24 * i + 11), "name", "夏都讲堂 第" + i + "期", "isValid", "1"));
            opinions.add(rec(ago(60 * 24 * i + 22), "title", "机关工作意见征集 第" + i + "期", "isValid", "1"));
            votes.add(rec(ago(60 * 24 * i + 33), "title", "优秀服务窗口评选投票 第" + i + "期", "isValid", "1"));
        }

        // older surveys, seeded last so the ids above stay: seven valid ones in all (two pages of five), two withdrawn among them
        String[] older = {"（已撤回）机关车辆管理意见征集", "机关党建工作满意度调查", "政务服务窗口评议", "（已撤回）办公用品采购意见征集",
                "机关学习培训需求调查", "机关节能降耗建议征集"};
        for (int s = 0; s < older.length; s++)
            problems.add(rec(ago(60 * 24 * 3 + 720 * (s + 1)), "title", older[s], "type", "意见建议",
                    "isValid", older[s].startsWith("（已撤回）") ? "0" : "1"));
    }

    LocalDateTime ago(int minutes) { return started.minusMinutes(minutes); }

    Map<String, Object> rec(LocalDateTime when, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", String.valueOf(nextId++));
        m.put("create_date", FMT.format(when));
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    byte[] png() throws IOException {
        int k = images++;
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 80);
        g.setColor(Color.getHSBColor((float) ((k * 0.618033988749895) % 1.0), 0.7f, 0.9f));
        if (k % 2 == 0) g.fillRect(20, 15, 80, 50);
        else g.fillOval(30, 10, 60, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String md5(String s) throws Exception {
        return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
            if (path.equals("/xdjgzx/servlet") && (method.equals("GET") || method.equals("POST"))) {
                List<String[]> fields = new ArrayList<>();
                parseForm(ex.getRequestURI().getRawQuery(), fields);
                if (method.equals("POST")) parseForm(new String(ex.getRequestBody().readAllBytes(), UTF_8), fields);
                Req r = new Req(fields);
                Map<String, Object> res;
                try {
                    synchronized (this) { res = dispatch(r); }
                } catch (Fail f) {
                    res = fail(f.getMessage());
                } catch (RuntimeException e) {
                    res = fail("服务器内部错误：" + e);
                }
                System.err.println(method + " " + r.get("action") + "/" + r.get("table") + "/" + r.get("method")
                        + " -> " + (res.containsKey("success") ? "success" : "failure " + res.get("text")));
                send(ex, 200, "application/json;charset=UTF-8", json(res).getBytes(UTF_8));
            } else if (method.equals("GET") && path.startsWith("/xdjgzx/file/") && files.containsKey(path.substring(13))) {
                String name = path.substring(13);
                send(ex, 200, name.endsWith(".apk") ? "application/vnd.android.package-archive" : "image/png", files.get(name));
            } else {
                send(ex, 404, "text/plain;charset=UTF-8", "404 Not Found\n".getBytes(UTF_8));
            }
        }
    }

    static void parseForm(String s, List<String[]> into) {
        if (s == null) return;
        for (String part : s.split("&")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            into.add(new String[]{decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1))});
        }
    }

    static String decode(String s) {
        try { return URLDecoder.decode(s, UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    // ---------------------------------------------------------------- calls

    Map<String, Object> dispatch(Req r) {
        String call = r.req("action") + "/" + r.req("table") + "/" + r.req("method");
        return switch (call) {
            case "app/version/getNewVersion" -> {
                Map<String, Object> res = ok();
                res.put("total", 1);
                res.put("root", List.of(map("name", APK, "path", base + "/file/apk/" + APK, "version", version,
                        "description", "新版本 " + version + "：修复已知问题，提升稳定性。")));
                yield res;
            }
            case "app/viewpager/getAll" -> page(r, viewpagers, x -> true, "id", "create_date", "title", "imgUrl", "htmlUrl");
            case "project/users/login" -> login(r);
            case "project/users/register" -> register(r);
            case "project/users/edit" -> edit(r);
            case "project/users/changePwd" -> {
                Map<String, Object> m = memberById(r.req("id"));
                m.put("passWord", r.req("passWord"));
                yield ok("passWord", m.get("passWord"));
            }
            case "project/users/checkUser" -> {
                String phone = r.req("phone"), name = r.req("name"), org = r.req("org_name");
                yield members.stream().filter(m -> phone.equals(m.get("phone")) && name.equals(m.get("name")) && org.equals(m.get("org_name")))
                        .findFirst().map(m -> ok("user_id", m.get("id"))).orElseThrow(() -> new Fail("用户信息不匹配！"));
            }
            case "project/users_org/getAll" -> {
                List<Object> root = new ArrayList<>();
                for (String u : units) root.add(map("value", u));
                Map<String, Object> res = ok();
                res.put("total", root.size());
                res.put("root", root);
                yield res;
            }
            case "project/users_log/add" -> store(userLogs, "user_id", r.req("user_id"), "remoteType", r.req("remoteType"));
            case "project/module_log/add" -> store(moduleLogs, "module_name", r.req("module_name"), "user_id", opt(r, "user_id"));
            case "project/news/getAll" -> {
                String flag = r.req("flag"), org = opt(r, "org_root_id").trim();
                Set<String> types = types(r.req("type"));
                yield page(r, news, n -> flag.equals(n.get("flag")) && (types.isEmpty() || types.contains(n.get("type")))
                                && (org.isEmpty() || org.equals(n.get("org_root_id"))),
                        "id", "create_date", "title", "introduction", "type", "htmlUrl", "imgUrl");
            }
            case "project/email/add" -> store(emails, "title", r.req("title"), "content", r.req("content"),
                    "recipient_email", opt(r, "recipient_email"), "user_id", opt(r, "user_id"), "user_email", opt(r, "user_email"), "type", opt(r, "type"));
            case "project/problem/submitRecommend" -> submitRecommend(r);
            case "project/problem/getAll" -> {
                Set<String> types = types(r.req("type"));
                yield page(r, problems, valid(r).and(p -> types.isEmpty() || types.contains(p.get("type"))), "id", "create_date", "title", "type");
            }
            case "project/problem_title/getAllTitleById" -> {
                r.req("user_id");
                String pid = r.req("problem_id");
                List<Object> root = new ArrayList<>();
                titles.stream().filter(t -> pid.equals(t.get("problem_id")))
                        .sorted(Comparator.comparingInt(t -> Integer.parseInt((String) t.get("titleIndex"))))
                        .forEach(t -> root.add(pick(t, "id", "problem_id", "titleIndex", "title", "type", "source")));
                Map<String, Object> res = ok();
                if (!root.isEmpty()) res.put("root", root);
                yield res;
            }
            case "project/problem_answer_user/submitAnswer" -> submitAnswer(r);
            case "project/xnpy/getAll" -> page(r, xnpy, valid(r), "id", "create_date", "name");
            case "project/pro_opinion/getAll" -> page(r, opinions, valid(r), "id", "create_date", "title");
            case "project/pro_vote/getAll" -> page(r, votes, valid(r), "id", "create_date", "title");
            default -> throw new Fail("未知的请求：" + call);
        };
    }

    Map<String, Object> login(Req r) {
        String phone = r.req("phone"), pwd = r.req("passWord");
        Map<String, Object> m = memberByPhone(phone);
        if (m == null) throw new Fail("该手机号码未注册！");
        if (!pwd.equalsIgnoreCase((String) m.get("passWord"))) throw new Fail("密码错误！");
        return memberReply(m);
    }

    Map<String, Object> register(Req r) {
        Object[] kv = new Object[14];
        String[] keys = {"org_name", "name", "passWord", "phone", "email", "sex", "position"};
        for (int i = 0; i < keys.length; i++) {
            kv[2 * i] = keys[i];
            kv[2 * i + 1] = r.req(keys[i]);
        }
        if (memberByPhone(r.req("phone")) != null) throw new Fail("该手机号码已被注册！");
        Map<String, Object> m = rec(LocalDateTime.now(), kv);
        m.put("score", "0");
        members.add(m);
        return memberReply(m);
    }

    Map<String, Object> edit(Req r) {
        Map<String, Object> m = memberById(r.req("id"));
        String[] f = r.fields.stream().filter(x -> !ROUTING.contains(x[0])).findFirst()
                .orElseThrow(() -> new Fail("缺少参数：要修改的字段"));
        if (!EDITABLE.contains(f[0])) throw new Fail("不能修改该字段：" + f[0]);
        if (f[0].equals("phone")) {
            Map<String, Object> other = memberByPhone(f[1]);
            if (other != null && other != m) throw new Fail("该手机号码已被注册！");
        }
        m.put(f[0], f[1]);
        return memberReply(m);
    }

    Map<String, Object> submitRecommend(Req r) {
        String user = r.req("user_id"), type = r.req("problem_title_type"), title = r.req("problem_title");
        int count = r.num("answer_count", -1);
        if (count < 0) throw new Fail("缺少参数：answer_count");
        List<Object> options = new ArrayList<>();
        for (int i = 1; i <= count; i++)
            options.add(map("answer_options", r.req("answer_options" + i), "answer_isCorrect_options", r.req("answer_isCorrect_options" + i)));
        return store(recommends, "user_id", user, "problem_title_type", type, "problem_title", title,
                "answer_count", String.valueOf(count), "options", options);
    }

    Map<String, Object> submitAnswer(Req r) {
        String user = r.req("user_id");
        int count = r.num("answer_count", -1);
        if (count < 0) throw new Fail("缺少参数：answer_count");
        if (count == 0) throw new Fail("没有提交任何答案！");
        String[] keys = {"problem_id", "problem_title_id", "problem_title", "problem_answer_id", "problem_answer"};
        List<Object[]> rows = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            Object[] kv = {"user_id", user, keys[0], null, keys[1], null, keys[2], null, keys[3], null, keys[4], null};
            for (int k = 0; k < keys.length; k++) kv[2 * k + 3] = r.req(keys[k] + i);
            rows.add(kv);
        }
        String pid = r.req("problem_id1");
        if (answers.stream().anyMatch(a -> user.equals(a.get("user_id")) && pid.equals(a.get("problem_id"))))
            throw new Fail("您已经参与过该调查！");
        LocalDateTime now = LocalDateTime.now();
        for (Object[] kv : rows) answers.add(rec(now, kv));
        return ok();
    }

    // ---------------------------------------------------------------- helpers

    Map<String, Object> memberByPhone(String phone) {
        return members.stream().filter(m -> phone.equals(m.get("phone"))).findFirst().orElse(null);
    }

    Map<String, Object> memberById(String id) {
        return members.stream().filter(m -> id.equals(m.get("id"))).findFirst().orElseThrow(() -> new Fail("该用户不存在！"));
    }

    static Map<String, Object> memberReply(Map<String, Object> m) {
        Map<String, Object> res = ok();
        res.putAll(pick(m, MEMBER_FIELDS));
        return res;
    }

    Map<String, Object> store(List<Map<String, Object>> list, Object... kv) {
        list.add(rec(LocalDateTime.now(), kv));
        return ok();
    }

    static String opt(Req r, String k) {
        String v = r.get(k);
        return v == null ? "" : v;
    }

    static Set<String> types(String s) {
        Set<String> out = new HashSet<>();
        for (String p : s.split(",")) {
            String t = p.replaceAll("['\" ]", "").trim();
            if (!t.isEmpty()) out.add(t);
        }
        return out;
    }

    static Predicate<Map<String, Object>> valid(Req r) {
        String v = opt(r, "isValid").trim();
        return m -> v.isEmpty() || v.equals(m.get("isValid"));
    }

    static Map<String, Object> page(Req r, List<Map<String, Object>> all, Predicate<Map<String, Object>> filter, String... keys) {
        List<Map<String, Object>> hits = all.stream().filter(filter).sorted(NEWEST).toList();
        int start = Math.max(0, r.num("start", 0)), limit = Math.max(0, r.num("limit", 10));
        List<Object> root = new ArrayList<>();
        for (long i = start; i < Math.min(hits.size(), (long) start + limit); i++) root.add(pick(hits.get((int) i), keys));
        Map<String, Object> res = ok();
        res.put("total", hits.size());
        res.put("root", root);
        return res;
    }

    static Map<String, Object> pick(Map<String, Object> m, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, m.getOrDefault(k, ""));
        return out;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = map("success", "true");
        m.putAll(map(kv));
        return m;
    }

    static Map<String, Object> fail(String text) { return map("failure", "true", "text", text); }

    static String json(Object o) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, o);
        return sb.toString();
    }

    static void writeJson(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map<?, ?> m) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : m.entrySet()) {
                sb.append(sep);
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (o instanceof Collection<?> c) {
            sb.append('[');
            String sep = "";
            for (Object v : c) {
                sb.append(sep);
                writeJson(sb, v);
                sep = ",";
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char ch : o.toString().toCharArray()) {
                switch (ch) {
                    case '"' -> sb.append("\\\"");
                    case '\\' -> sb.append("\\\\");
                    case '\n' -> sb.append("\\n");
                    case '\r' -> sb.append("\\r");
                    case '\t' -> sb.append("\\t");
                    case '\b' -> sb.append("\\b");
                    case '\f' -> sb.append("\\f");
                    default -> sb.append(ch < 0x20 ? String.format("\\u%04x", (int) ch) : String.valueOf(ch));
                }
            }
            sb.append('"');
        }
    }
}
