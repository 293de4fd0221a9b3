// Backend replacement for the app's server: the in-memory data of every entity, seeded from seed.json.
package backend;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** All data lives here; callers synchronize on the Store instance. */
final class Store {

    // ---- entities (field names are the seed.json keys) ----

    static final class District { String id; String name = ""; int sort; }

    /** level 0 province, 1 city, 2 county; district tags a top-level area with a service region. */
    static final class Area { String id; String name = ""; int level; String parent = ""; String district = ""; }

    /** One row of a dictionary: property type, project label, report rule, fitment or feedback preset. */
    static final class Dict { String id; String name = ""; int sort; String report_remark = ""; }

    static final class Company { String id; String name = ""; int identity; String district = ""; String address = ""; }

    static final class Shop { String id; String Cid = ""; String name = ""; String address = ""; }

    static final class User {
        String id;
        String phone = "";
        String passwordSha256 = "";
        String userName = "";
        String nickName = "";
        int gender = -1;
        String headImg = "";
        int identity;
        int audit;
        int position;
        String district = "";
        String Cid = "";
        String shopId = "";
        String cardImg = "";
        String businessImg = "";
        String createTime = "";
    }

    /** A price row of a project: type dict id, 均价 元/m², 总价 万, area m². */
    static final class ProjectType { String type = ""; double price, min, max, min_area, max_area; }

    /** An image (img, title) or a video (img = cover, video = path). */
    static final class Media { String img = ""; String title = ""; String video = ""; }

    static final class Project {
        String id;
        String userId = "";
        String Cid = "";
        String district = "";
        String title = "";
        String area_id = "";
        String address = "";
        String commission = "";
        String selling = "";
        String dealTime = "";
        String acreage = "";
        String fitment = "";
        String report = "";
        String report_remark = "";
        int shelf;
        String cause = "";
        int draft;
        String del = "0";
        String audit = "1";
        int is_hot;
        int sort;
        int look;
        String createTime = "";
        String updateTime = "";
        List<ProjectType> types = new ArrayList<ProjectType>();
        List<String> labels = new ArrayList<String>();
        List<Media> topImg = new ArrayList<Media>();
        List<Media> introduceImg = new ArrayList<Media>();
        List<Media> publicityImg = new ArrayList<Media>();
        List<Media> contractImg = new ArrayList<Media>();
        List<Media> video = new ArrayList<Media>();

        boolean listed() { return shelf == 0 && draft == 0 && "0".equals(del); }
    }

    /** A user who joined a project as an agency. */
    static final class Join { String Pid; String userId; String createTime; }

    static final class Favourite { String Pid; String userId; String createTime; }

    static final class Dynamic { String id; String Pid = ""; String userId = ""; String content = ""; String createTime = ""; }

    static final class Customer {
        String id;
        String userId = "";
        String district = "";
        String name = "";
        String gender = "";
        String phone = "";
        String area_id = "";
        String type = "";
        String min = "";
        String max = "";
        String remark = "";
        String del = "0";
        String createTime = "";
    }

    /** 预约: status 0 pending, 1 accepted, 2 rejected. */
    static final class Apply { String id; String Cid; String Pid; String userId; int status; String createTime; String updateTime; }

    /** 报备: status 0 pending, 1 confirmed, 2 rejected. */
    static final class Report {
        String id;
        String Pid = "";
        String userId = "";
        String company = "";
        String client_name = "";
        String client_phone = "";
        String lookTime = "";
        String remark = "";
        String feedback = "";
        int status;
        String createTime = "";
    }

    static final class Post {
        String id;
        String userId = "";
        String content = "";
        int type;
        String url = "";
        String videoUrl = "";
        String videoImg = "";
        String del = "0";
        String createTime = "";
        Set<String> praises = new LinkedHashSet<String>();
    }

    static final class Shield { String userId; String Pid; }

    static final class Record {
        String id;
        String userId = "";
        int type;
        int click;
        String title = "";
        String content = "";
        String Cid = "";
        String Aid = "";
        String Pid = "";
        String Rid = "";
        int is_read;
        String createTime = "";
    }

    /** kind "system" (app feedback) or "house" (a report about a listing). */
    static final class Feedback { String id; String kind; String userId; String Pid; String content; String createTime; }

    static final class OpenAd { String id; String img = ""; boolean active = true; }

    static final class Banner { String id; String district = ""; String img = ""; String Pid = ""; int sort; boolean active = true; }

    static final class Sms { String code; long sentAt; long expiresAt; }

    /** Shape of seed.json. */
    static final class Seed {
        List<District> districts;
        List<Area> areas;
        List<Dict> types;
        List<Dict> labels;
        List<Dict> reportRules;
        List<Dict> fitments;
        List<Dict> feedbacks;
        List<Company> companies;
        List<Shop> shops;
        List<User> users;
        List<Project> projects;
        List<Dynamic> dynamics;
        List<Banner> banners;
        List<OpenAd> ads;
    }

    // ---- tables ----

    final Map<String, District> districts = new LinkedHashMap<String, District>();
    final Map<String, Area> areas = new LinkedHashMap<String, Area>();
    final Map<String, Dict> types = new LinkedHashMap<String, Dict>();
    final Map<String, Dict> labels = new LinkedHashMap<String, Dict>();
    final Map<String, Dict> reportRules = new LinkedHashMap<String, Dict>();
    final Map<String, Dict> fitments = new LinkedHashMap<String, Dict>();
    final Map<String, Dict> feedbackPresets = new LinkedHashMap<String, Dict>();
    final Map<String, Company> companies = new LinkedHashMap<String, Company>();
    final Map<String, Shop> shops = new LinkedHashMap<String, Shop>();
    final Map<String, User> users = new LinkedHashMap<String, User>();
    final Map<String, Project> projects = new LinkedHashMap<String, Project>();
    final Map<String, Dynamic> dynamics = new LinkedHashMap<String, Dynamic>();
    final Map<String, Customer> customers = new LinkedHashMap<String, Customer>();
    final Map<String, Apply> applies = new LinkedHashMap<String, Apply>();
    final Map<String, Report> reports = new LinkedHashMap<String, Report>();
    final Map<String, Post> posts = new LinkedHashMap<String, Post>();
    final Map<String, Record> records = new LinkedHashMap<String, Record>();
    final Map<String, Feedback> feedbacks = new LinkedHashMap<String, Feedback>();
    final Map<String, Banner> banners = new LinkedHashMap<String, Banner>();
    final Map<String, OpenAd> ads = new LinkedHashMap<String, OpenAd>();
    final List<Join> joins = new ArrayList<Join>();
    final List<Favourite> favourites = new ArrayList<Favourite>();
    final List<Shield> shields = new ArrayList<Shield>();
    final Map<String, Sms> sms = new HashMap<String, Sms>();

    /** Last id handed out per table. */
    private final Map<Object, Long> lastIds = new HashMap<Object, Long>();

    // ---- seed loading ----

    static Store load() {
        Seed seed;
        InputStream in = open("seed.json");
        if (in == null) {
            throw new IllegalStateException("backend/seed.json not found on the class path or beside the classes");
        }
        try {
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            seed = new Gson().fromJson(reader, Seed.class);
            reader.close();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed.json", e);
        }
        Store s = new Store();
        putAll(s.districts, seed.districts);
        putAll(s.areas, seed.areas);
        putAll(s.types, seed.types);
        putAll(s.labels, seed.labels);
        putAll(s.reportRules, seed.reportRules);
        putAll(s.fitments, seed.fitments);
        putAll(s.feedbackPresets, seed.feedbacks);
        putAll(s.companies, seed.companies);
        putAll(s.shops, seed.shops);
        putAll(s.users, seed.users);
        putAll(s.projects, seed.projects);
        putAll(s.dynamics, seed.dynamics);
        putAll(s.banners, seed.banners);
        putAll(s.ads, seed.ads);
        for (Project p : s.projects.values()) {
            User owner = s.users.get(p.userId);
            if (owner == null) {
                throw new IllegalStateException("project " + p.id + " has no owner");
            }
            if (p.Cid.isEmpty()) {
                p.Cid = owner.Cid;
            }
            if (p.updateTime.isEmpty()) {
                p.updateTime = p.createTime;
            }
        }
        return s;
    }

    /** Copies seed rows into a table by id; ids must be given and never "0" (the app's "all" row). */
    private static <T> void putAll(Map<String, T> table, List<T> rows) {
        if (rows == null) {
            return;
        }
        for (T row : rows) {
            String id = idOf(row);
            if (id == null || id.isEmpty() || "0".equals(id)) {
                throw new IllegalStateException("seed row without a valid id: " + row.getClass().getSimpleName());
            }
            if (table.put(id, row) != null) {
                throw new IllegalStateException("duplicate seed id " + id + " in " + row.getClass().getSimpleName());
            }
        }
    }

    private static String idOf(Object row) {
        try {
            return (String) row.getClass().getDeclaredField("id").get(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Opens a file of the backend folder: from the class path (backend/<name>), else from the folder
     * of the compiled classes, else from stubs/backend under the working directory. Null when absent.
     */
    static InputStream open(String name) {
        InputStream in = Store.class.getResourceAsStream("/backend/" + name);
        if (in != null) {
            return in;
        }
        List<File> candidates = new ArrayList<File>();
        try {
            URL base = Store.class.getProtectionDomain().getCodeSource().getLocation();
            candidates.add(new File(new File(base.toURI()), "backend/" + name));
        } catch (Exception ignored) {
            // no usable code source
        }
        candidates.add(new File("stubs/backend/" + name));
        for (File f : candidates) {
            if (f.isFile()) {
                try {
                    return new FileInputStream(f);
                } catch (IOException ignored) {
                    // try the next one
                }
            }
        }
        return null;
    }

    // ---- ids, times, hashing ----

    /** Next numeric id of a table: one more than the largest id it ever held. */
    String newId(Map<String, ?> table) {
        Long last = lastIds.get(table);
        if (last == null) {
            last = 0L;
            for (String id : table.keySet()) {
                last = Math.max(last, number(id));
            }
        }
        last = last + 1;
        lastIds.put(table, last);
        return String.valueOf(last);
    }

    static long number(String id) {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String sha256(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Rows sorted by numeric id, newest (largest) first. */
    static <T> List<T> newestFirst(Collection<T> rows) {
        List<T> list = new ArrayList<T>(rows);
        Collections.sort(list, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return Long.compare(number(idOf(b)), number(idOf(a)));
            }
        });
        return list;
    }

    // ---- lookups ----

    User userByPhone(String phone) {
        for (User u : users.values()) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    String companyName(String cid) {
        Company c = cid == null ? null : companies.get(cid);
        return c == null ? "" : c.name;
    }

    String shopName(String shopId) {
        Shop sh = shopId == null ? null : shops.get(shopId);
        return sh == null ? "" : sh.name;
    }

    boolean joined(String pid, String userId) {
        for (Join j : joins) {
            if (j.Pid.equals(pid) && j.userId.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** The owner or a joined agency of the project. */
    boolean agentOf(Project p, String userId) {
        return userId != null && (p.userId.equals(userId) || joined(p.id, userId));
    }

    /** Owner followed by every joined user. */
    List<String> agentsOf(Project p) {
        List<String> ids = new ArrayList<String>();
        ids.add(p.userId);
        for (Join j : joins) {
            if (j.Pid.equals(p.id) && !ids.contains(j.userId)) {
                ids.add(j.userId);
            }
        }
        return ids;
    }

    boolean collected(String pid, String userId) {
        for (Favourite f : favourites) {
            if (f.Pid.equals(pid) && f.userId.equals(userId)) {
                return true;
            }
        }
        return false;
    }

    boolean shielded(String userId, String other) {
        for (Shield sh : shields) {
            if (sh.userId.equals(userId) && sh.Pid.equals(other)) {
                return true;
            }
        }
        return false;
    }

    /** Names of the areas of a "p|c|d" path, skipping unknown or "0" parts and a repeated name (上海市上海市). */
    List<String> areaNames(String path) {
        List<String> names = new ArrayList<String>();
        if (path == null) {
            return names;
        }
        for (String part : path.split("\\|")) {
            Area a = areas.get(part.trim());
            if (a != null && (names.isEmpty() || !names.get(names.size() - 1).equals(a.name))) {
                names.add(a.name);
            }
        }
        return names;
    }

    /** Adds a message for a user. */
    Record addRecord(String userId, int type, int click, String title, String cid, String aid, String pid, String rid) {
        Record r = new Record();
        r.id = newId(records);
        r.userId = userId;
        r.type = type;
        r.click = click;
        r.title = title;
        r.content = title;
        r.Cid = cid == null ? "" : cid;
        r.Aid = aid == null ? "" : aid;
        r.Pid = pid == null ? "" : pid;
        r.Rid = rid == null ? "" : rid;
        r.createTime = now();
        records.put(r.id, r);
        return r;
    }

    /** The user's display name: userName, else nickName, else the phone. */
    static String nameOf(User u) {
        if (u == null) {
            return "";
        }
        if (!u.userName.isEmpty()) {
            return u.userName;
        }
        return u.nickName.isEmpty() ? u.phone : u.nickName;
    }
}
