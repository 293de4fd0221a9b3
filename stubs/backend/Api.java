// Backend replacement for the app's server: the 57 endpoints the app calls, working on the in-memory Store.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Endpoint logic. Not thread-safe by itself: ApiServer calls it while holding the Store's lock. */
final class Api {

    static final int PAGE_SIZE = 10;
    static final int SHIELD_PAGE_SIZE = 100;
    private static final long CODE_TTL_MS = 10 * 60 * 1000L;
    private static final long CODE_INTERVAL_MS = 60 * 1000L;

    /** Request parameters from the query string, form body and multipart fields, plus uploaded files. */
    static final class Params {
        final Map<String, String> values;
        final List<Multipart.Part> files;

        Params(Map<String, String> values, List<Multipart.Part> files) {
            this.values = values;
            this.files = files;
        }

        /** The trimmed value, "" when absent. */
        String s(String key) {
            String v = values.get(key);
            return v == null ? "" : v.trim();
        }

        /** Like s, but the client's literal "null" counts as blank. */
        String text(String key) {
            String v = s(key);
            return "null".equals(v) ? "" : v;
        }

        /** An id, or null when missing, "", "null" or "0". */
        String id(String key) {
            String v = text(key);
            return v.isEmpty() || "0".equals(v) ? null : v;
        }

        Integer integer(String key) {
            try {
                return Integer.valueOf(s(key));
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /** 0-based page, or -1 for "all rows". */
        int page() {
            Integer p = integer("page");
            return p == null || p < 0 ? -1 : p;
        }
    }

    /** A successful answer. */
    static final class Reply {
        final String message;
        final JsonElement data;

        Reply(String message, JsonElement data) {
            this.message = message;
            this.data = data == null ? JsonNull.INSTANCE : data;
        }
    }

    /** A failed answer: sent with HTTP 200 and this code. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final Store s;
    private final Views v;
    private final File uploadDir;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private int uploads;
    /** When set (running on its own), SMS codes are printed, as there is no gateway. */
    boolean logCodes;

    Api(Store s, File uploadDir) {
        this.s = s;
        this.v = new Views(s);
        this.uploadDir = uploadDir;
    }

    String lastCode(String phone) {
        Store.Sms sms = s.sms.get(phone);
        return sms == null ? null : sms.code;
    }

    /** Routes "module/action" to its endpoint. */
    Reply call(String path, Params p) {
        switch (path) {
            case "advertising/open": return advertisingOpen();
            case "advertising/banner": return banner(p);
            case "advertising/hot_project": return hotProject(p);
            case "project/project_list": return projectList(p);
            case "project/project_info": return projectInfo(p);
            case "project/company_project": return companyProject(p);
            case "project/shelf_project": return shelfProject(p);
            case "project/add_project": return addProject(p);
            case "project/join_project": return joinProject(p);
            case "project/project_collect": return collect(p, true);
            case "project/project_uncollect": return collect(p, false);
            case "project/my_collect": return myCollect(p);
            case "project/project_dynamic": return projectDynamic(p);
            case "project/dynamic_list": return dynamicList(p);
            case "client/client_list": return clientList(p);
            case "client/client_info": return clientInfo(p);
            case "client/my_client": return myClient(p);
            case "client/issue_client": return issueClient(p);
            case "client/client_project": return clientProject(p);
            case "client/client_apply": return clientApply(p);
            case "client/dispose_apply": return disposeApply(p);
            case "order/order_list": return orderList(p);
            case "report/district_list": return districtList();
            case "report/add_report": return addReport(p);
            case "report/my_report": return myReport(p);
            case "report/join_report": return joinReport(p);
            case "report/report_info": return reportInfo(p);
            case "report/check_report": return checkReport(p);
            case "report/report_feedback": return reportFeedback(p);
            case "contact/contact_list": return contactList(p);
            case "contact/my_contact": return myContact(p);
            case "contact/send_contact": return sendContact(p);
            case "contact/contact_praise": return contactPraise(p);
            case "contact/del_contact": return delContact(p);
            case "contact/contact_shield": return shield(p, true);
            case "contact/contact_unshield": return shield(p, false);
            case "contact/shield_list": return shieldList(p);
            case "image/image_upload_arr": return imageUpload(p);
            case "note/send": return noteSend(p);
            case "user/login_password": return login(p);
            case "user/register": return register(p);
            case "user/user_info": return userInfo(p);
            case "user/perfect_info": return perfectInfo(p);
            case "user/audit_info": return auditInfo(p);
            case "user/linkage_company": return linkageCompany(p);
            case "user/linkage_shop": return linkageShop(p);
            case "user/shop_list": return shopList(p);
            case "user/shop_user_list": return shopUserList(p);
            case "fit/get_area": return getArea(p);
            case "fit/get_type": return dictList(s.types.values());
            case "fit/get_label": return dictList(s.labels.values());
            case "record/record_count": return recordCount(p);
            case "record/record_list": return recordList(p);
            case "record/record_read": return recordRead(p);
            case "feedback/system_feedback": return systemFeedback(p);
            case "feedback/all_feedback": return allFeedback();
            case "feedback/houses_feedback": return housesFeedback(p);
            default: throw new ApiError(404, "接口不存在");
        }
    }

    // ---- common helpers ----

    private static Reply ok(JsonElement data) {
        return new Reply("请求成功", data);
    }

    private static Reply ok(String message, JsonElement data) {
        return new Reply(message, data);
    }

    private static ApiError error(int code, String message) {
        return new ApiError(code, message);
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        if (page < 0) {
            return all;
        }
        int from = page * size;
        if (from >= all.size()) {
            return Collections.emptyList();
        }
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private Store.User needUser(String id) {
        Store.User u = id == null ? null : s.users.get(id);
        if (u == null) {
            throw error(401, "用户不存在，请重新登录");
        }
        return u;
    }

    private Store.Project needProject(String id) {
        Store.Project pr = id == null ? null : s.projects.get(id);
        if (pr == null || "1".equals(pr.del)) {
            throw error(404, "楼盘不存在");
        }
        return pr;
    }

    private Store.Customer needCustomer(String id) {
        Store.Customer c = id == null ? null : s.customers.get(id);
        if (c == null || "1".equals(c.del)) {
            throw error(404, "客户不存在");
        }
        return c;
    }

    private Store.Report needReport(String id) {
        Store.Report r = id == null ? null : s.reports.get(id);
        if (r == null) {
            throw error(404, "报备不存在");
        }
        return r;
    }

    private Store.Post needPost(String id) {
        Store.Post post = id == null ? null : s.posts.get(id);
        if (post == null || "1".equals(post.del)) {
            throw error(404, "动态不存在");
        }
        return post;
    }

    private static String required(Params p, String key, String message) {
        String value = p.text(key);
        if (value.isEmpty()) {
            throw error(400, message);
        }
        return value;
    }

    private static final Pattern LEADING_NUMBER = Pattern.compile("^\\s*(\\d+(?:\\.\\d+)?)");

    /** Leading number of a text such as "50" or "50万"; null when there is none. */
    static Double amount(String text) {
        Matcher m = LEADING_NUMBER.matcher(text == null ? "" : text);
        return m.find() ? Double.valueOf(m.group(1)) : null;
    }

    /** Upper bound of a filter or range: absent or 0 means open. */
    static Double upper(String text) {
        Double d = amount(text);
        return d == null || d == 0 ? null : d;
    }

    /** Whether [lo, hi] (hi null = open) overlaps the requested [min, max]. */
    static boolean overlaps(double lo, Double hi, Double min, Double max) {
        return (min == null || hi == null || hi >= min) && (max == null || lo <= max);
    }

    /** "p|c|d" filter against a stored path; empty or "0" segments match anything. */
    static boolean areaMatches(String stored, String filter) {
        if (filter == null || filter.trim().isEmpty()) {
            return true;
        }
        String[] want = filter.split("\\|");
        String[] have = stored.split("\\|");
        for (int i = 0; i < want.length; i++) {
            String w = want[i].trim();
            if (w.isEmpty() || "0".equals(w)) {
                continue;
            }
            if (i >= have.length || !have[i].trim().equals(w)) {
                return false;
            }
        }
        return true;
    }

    private static JsonArray dicts(List<Store.Dict> rows) {
        JsonArray a = new JsonArray();
        for (Store.Dict d : rows) {
            a.add(Views.dict(d.id, d.name));
        }
        return a;
    }

    private static List<Store.Dict> sorted(java.util.Collection<Store.Dict> rows) {
        List<Store.Dict> list = new ArrayList<Store.Dict>(rows);
        Collections.sort(list, new Comparator<Store.Dict>() {
            @Override
            public int compare(Store.Dict a, Store.Dict b) {
                int c = Integer.compare(a.sort, b.sort);
                return c != 0 ? c : Long.compare(Store.number(a.id), Store.number(b.id));
            }
        });
        return list;
    }

    // ---- advertising ----

    private Reply advertisingOpen() {
        JsonObject o = new JsonObject();
        o.addProperty("img", "");
        for (Store.OpenAd ad : Store.newestFirst(s.ads.values())) {
            if (ad.active) {
                o.addProperty("img", Views.mini(ad.img));
                break;
            }
        }
        return ok(o);
    }

    private Reply banner(Params p) {
        String district = p.id("district");
        List<Store.Banner> rows = new ArrayList<Store.Banner>();
        for (Store.Banner b : s.banners.values()) {
            if (b.active && (district == null || b.district.equals(district))) {
                rows.add(b);
            }
        }
        Collections.sort(rows, new Comparator<Store.Banner>() {
            @Override
            public int compare(Store.Banner a, Store.Banner b) {
                int c = Integer.compare(a.sort, b.sort);
                return c != 0 ? c : Long.compare(Store.number(a.id), Store.number(b.id));
            }
        });
        JsonArray a = new JsonArray();
        for (Store.Banner b : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("id", b.id);
            o.addProperty("img", b.img);
            Views.ref(o, "Pid", b.Pid);
            a.add(o);
        }
        return ok(a);
    }

    private Reply hotProject(Params p) {
        String district = p.id("district");
        List<Store.Project> rows = new ArrayList<Store.Project>();
        for (Store.Project pr : s.projects.values()) {
            if (pr.listed() && pr.is_hot == 1 && (district == null || pr.district.equals(district))) {
                rows.add(pr);
            }
        }
        Collections.sort(rows, new Comparator<Store.Project>() {
            @Override
            public int compare(Store.Project a, Store.Project b) {
                int c = Integer.compare(a.sort, b.sort);
                return c != 0 ? c : Long.compare(Store.number(a.id), Store.number(b.id));
            }
        });
        JsonArray a = new JsonArray();
        for (Store.Project pr : rows) {
            JsonObject o = new JsonObject();
            o.addProperty("id", pr.id);
            o.addProperty("title", pr.title);
            o.addProperty("topImg", Views.mini(Views.cover(pr)));
            a.add(o);
        }
        return ok(a);
    }

    // ---- project ----

    private boolean keywordMatches(Store.Project pr, String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        StringBuilder hay = new StringBuilder();
        hay.append(pr.title).append('\n').append(pr.address).append('\n')
                .append(v.areaText(pr.area_id, "")).append('\n').append(s.companyName(pr.Cid));
        for (Store.ProjectType t : pr.types) {
            Store.Dict d = s.types.get(t.type);
            hay.append('\n').append(d == null ? "" : d.name);
        }
        for (String id : pr.labels) {
            Store.Dict d = s.labels.get(id);
            hay.append('\n').append(d == null ? "" : d.name);
        }
        return hay.toString().toLowerCase(Locale.ROOT).contains(k);
    }

    private Reply projectList(Params p) {
        String district = p.id("district");
        String area = p.text("area");
        Double min = amount(p.s("min"));
        Double max = upper(p.s("max"));
        String type = p.id("type");
        String label = p.id("label");
        String keyword = p.text("title");
        List<Store.Project> rows = new ArrayList<Store.Project>();
        for (Store.Project pr : Store.newestFirst(s.projects.values())) {
            if (!pr.listed() || (district != null && !pr.district.equals(district)) || !areaMatches(pr.area_id, area)) {
                continue;
            }
            if (type != null || min != null || max != null) {
                boolean typeOk = type == null;
                boolean priceOk = min == null && max == null;
                for (Store.ProjectType t : pr.types) {
                    typeOk |= t.type.equals(type);
                    priceOk |= overlaps(t.min, t.max == 0 ? null : t.max, min, max);
                }
                if (!typeOk || !priceOk) {
                    continue;
                }
            }
            if (label != null && !pr.labels.contains(label)) {
                continue;
            }
            if (!keyword.isEmpty() && !keywordMatches(pr, keyword)) {
                continue;
            }
            rows.add(pr);
        }
        return ok(v.houseList(rows.size(), page(rows, p.page(), PAGE_SIZE)));
    }

    private Reply projectInfo(Params p) {
        Store.Project pr = needProject(p.id("id"));
        String viewer = p.id("userId");
        Store.Apply apply = null;
        String aid = p.id("Aid");
        if (aid != null) {
            apply = s.applies.get(aid);
            if (apply != null && !apply.Pid.equals(pr.id)) {
                apply = null;
            }
        }
        pr.look++;
        List<Store.Dynamic> latest = new ArrayList<Store.Dynamic>();
        for (Store.Dynamic d : Store.newestFirst(s.dynamics.values())) {
            if (d.Pid.equals(pr.id) && latest.size() < 3) {
                latest.add(d);
            }
        }
        return ok(v.houseInfo(pr, viewer, apply, latest));
    }

    private Reply companyProject(Params p) {
        String cid = p.id("Cid");
        if (cid == null) {
            throw error(400, "缺少公司参数");
        }
        List<Store.Project> rows = new ArrayList<Store.Project>();
        for (Store.Project pr : Store.newestFirst(s.projects.values())) {
            if (pr.listed() && pr.Cid.equals(cid)) {
                rows.add(pr);
            }
        }
        return ok(v.houseList(rows.size(), page(rows, p.page(), PAGE_SIZE)));
    }

    private Reply shelfProject(Params p) {
        Store.Project pr = needProject(p.id("Pid"));
        if (!pr.userId.equals(p.id("userId"))) {
            throw error(403, "只有发布人可以上下架楼盘");
        }
        Integer status = p.integer("status");
        if (status == null || (status != 0 && status != 1)) {
            throw error(400, "状态参数错误");
        }
        if (status == 1) {
            pr.cause = required(p, "cause", "请填写下架原因");
        } else {
            pr.cause = "";
        }
        pr.shelf = status;
        pr.updateTime = Store.now();
        return ok(status == 1 ? "下架成功" : "上架成功", null);
    }

    /**
     * Publishes a project, or edits one given its id (owner only). type is a JSON array of
     * {type, price, min, max} and label a comma list of label ids; an edit without them keeps the
     * stored ones. topImg is a JSON array of image paths, the first one the cover.
     */
    private Reply addProject(Params p) {
        Store.User u = needUser(p.id("userId"));
        if (u.identity != 2 || u.audit != 1) {
            throw error(403, "暂无权限发布房源");
        }
        String id = p.id("id");
        Store.Project pr = id == null ? new Store.Project() : needProject(id);
        if (id != null && !pr.userId.equals(u.id)) {
            throw error(403, "只有发布人可以编辑楼盘");
        }
        String title = required(p, "title", "楼盘名称不能为空");
        String area = required(p, "area", "请选择所在区域");
        if (s.areaNames(area).isEmpty()) {
            throw error(400, "所在区域不存在");
        }
        String address = required(p, "address", "详细地址不能为空");
        List<Store.ProjectType> types = pr.types;
        if (id == null || !p.text("type").isEmpty()) {
            types = projectTypes(required(p, "type", "请选择物业类型"));
        }
        List<String> labels = pr.labels;
        if (id == null || !p.text("label").isEmpty()) {
            labels = new ArrayList<String>();
            for (String label : p.text("label").split(",")) {
                if (label.trim().isEmpty()) {
                    continue;
                }
                if (!s.labels.containsKey(label.trim())) {
                    throw error(400, "楼盘标签不存在");
                }
                labels.add(label.trim());
            }
        }
        List<Store.Media> images = new ArrayList<Store.Media>();
        try {
            String[] paths = gson.fromJson(p.text("topImg").isEmpty() ? "[]" : p.text("topImg"), String[].class);
            for (String path : paths) {
                Store.Media m = new Store.Media();
                m.img = path;
                images.add(m);
            }
        } catch (RuntimeException e) {
            throw error(400, "图片格式错误");
        }
        pr.title = title;
        pr.area_id = area;
        pr.address = address;
        pr.types = types;
        pr.labels = labels;
        pr.topImg = images;
        pr.commission = p.text("commission");
        pr.selling = p.text("selling");
        pr.updateTime = Store.now();
        if (id == null) {
            pr.id = s.newId(s.projects);
            pr.userId = u.id;
            pr.Cid = u.Cid;
            pr.district = u.district;
            pr.createTime = pr.updateTime;
            s.projects.put(pr.id, pr);
        }
        return ok(id == null ? "发布成功" : "修改成功", v.houseItem(pr));
    }

    /** Rows of a type parameter; each needs a known type. */
    private List<Store.ProjectType> projectTypes(String json) {
        Store.ProjectType[] rows;
        try {
            rows = gson.fromJson(json, Store.ProjectType[].class);
        } catch (RuntimeException e) {
            throw error(400, "物业类型格式错误");
        }
        List<Store.ProjectType> types = new ArrayList<Store.ProjectType>();
        for (Store.ProjectType t : rows == null ? new Store.ProjectType[0] : rows) {
            if (t == null || !s.types.containsKey(t.type)) {
                throw error(400, "物业类型不存在");
            }
            types.add(t);
        }
        if (types.isEmpty()) {
            throw error(400, "请选择物业类型");
        }
        return types;
    }

    private Reply joinProject(Params p) {
        Store.Project pr = needProject(p.id("Pid"));
        Store.User u = needUser(p.id("userId"));
        if (u.identity != 2 || u.audit != 1) {
            throw error(403, "只有认证通过的总代可以添加房源");
        }
        if (s.agentOf(pr, u.id)) {
            throw error(409, "已添加");
        }
        Store.Join j = new Store.Join();
        j.Pid = pr.id;
        j.userId = u.id;
        j.createTime = Store.now();
        s.joins.add(j);
        return ok("添加成功", null);
    }

    private Reply collect(Params p, boolean add) {
        Store.Project pr = needProject(p.id("id"));
        Store.User u = needUser(p.id("userId"));
        boolean has = s.collected(pr.id, u.id);
        if (add && !has) {
            Store.Favourite f = new Store.Favourite();
            f.Pid = pr.id;
            f.userId = u.id;
            f.createTime = Store.now();
            s.favourites.add(f);
        } else if (!add && has) {
            for (int i = s.favourites.size() - 1; i >= 0; i--) {
                Store.Favourite f = s.favourites.get(i);
                if (f.Pid.equals(pr.id) && f.userId.equals(u.id)) {
                    s.favourites.remove(i);
                }
            }
        }
        return ok(add ? "收藏成功" : "已取消收藏", null);
    }

    private Reply myCollect(Params p) {
        String uid = p.id("userId");
        List<Store.Project> rows = new ArrayList<Store.Project>();
        for (int i = s.favourites.size() - 1; i >= 0; i--) {
            Store.Favourite f = s.favourites.get(i);
            Store.Project pr = s.projects.get(f.Pid);
            if (f.userId.equals(uid) && pr != null && "0".equals(pr.del)) {
                rows.add(pr);
            }
        }
        return ok(v.houseList(rows.size(), page(rows, p.page(), PAGE_SIZE)));
    }

    private Reply projectDynamic(Params p) {
        Store.User u = needUser(p.id("userId"));
        Store.Project pr = needProject(p.id("Pid"));
        if (!s.agentOf(pr, u.id)) {
            throw error(403, "只有楼盘的发布人或代理可以发布动态");
        }
        Store.Dynamic d = new Store.Dynamic();
        d.content = required(p, "content", "请输入动态内容");
        d.id = s.newId(s.dynamics);
        d.Pid = pr.id;
        d.userId = u.id;
        d.createTime = Store.now();
        s.dynamics.put(d.id, d);
        return ok("发布成功", v.dynamic(d));
    }

    private Reply dynamicList(Params p) {
        String pid = p.id("Pid");
        List<Store.Dynamic> rows = new ArrayList<Store.Dynamic>();
        for (Store.Dynamic d : Store.newestFirst(s.dynamics.values())) {
            if (d.Pid.equals(pid)) {
                rows.add(d);
            }
        }
        JsonArray a = new JsonArray();
        for (Store.Dynamic d : page(rows, p.page(), PAGE_SIZE)) {
            a.add(v.dynamic(d));
        }
        return ok(Views.list(rows.size(), a));
    }

    // ---- client ----

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** time 1 = created today, n = within the last n days. */
    private static boolean createdWithin(String createTime, int days) {
        try {
            LocalDateTime created = LocalDateTime.parse(createTime, TIME);
            if (days == 1) {
                return created.toLocalDate().equals(LocalDate.now());
            }
            return created.isAfter(LocalDateTime.now().minusDays(days));
        } catch (DateTimeParseException e) {
            return false;
        }
    }

    private Reply clientList(Params p) {
        String district = p.id("district");
        Integer days = p.integer("time");
        String area = p.text("area");
        Double min = amount(p.s("min"));
        Double max = upper(p.s("max"));
        String type = p.id("type");
        List<Store.Customer> rows = new ArrayList<Store.Customer>();
        for (Store.Customer c : Store.newestFirst(s.customers.values())) {
            if (!"0".equals(c.del) || (district != null && !c.district.equals(district))) {
                continue;
            }
            if (days != null && days > 0 && !createdWithin(c.createTime, days)) {
                continue;
            }
            if (!areaMatches(c.area_id, area) || (type != null && !c.type.equals(type))) {
                continue;
            }
            if (min != null || max != null) {
                Double lo = amount(c.min);
                if (!overlaps(lo == null ? 0 : lo, upper(c.max), min, max)) {
                    continue;
                }
            }
            rows.add(c);
        }
        return ok(customerList(rows, p.page()));
    }

    private JsonObject customerList(List<Store.Customer> rows, int page) {
        JsonArray a = new JsonArray();
        for (Store.Customer c : page(rows, page, PAGE_SIZE)) {
            a.add(v.customerItem(c));
        }
        return Views.list(rows.size(), a);
    }

    private JsonObject customerInfo(Store.Customer c, String viewer, String aid) {
        JsonObject o = v.customerItem(c);
        o.addProperty("clientName", c.name);
        Store.User poster = s.users.get(c.userId);
        o.addProperty("phone", !c.phone.isEmpty() ? c.phone : poster == null ? "" : poster.phone);
        int isApply = 0;
        JsonArray all = new JsonArray();
        for (Store.Apply a : Store.newestFirst(s.applies.values())) {
            if (a.Cid.equals(c.id)) {
                all.add(v.apply(a));
                if (a.userId.equals(viewer)) {
                    isApply = 1;
                }
            }
        }
        o.addProperty("is_apply", isApply);
        Store.Apply apply = aid == null ? null : s.applies.get(aid);
        Store.Project pr = apply == null || !apply.Cid.equals(c.id) ? null : s.projects.get(apply.Pid);
        o.addProperty("apply_project", pr == null ? "" : pr.title);
        o.add("all_apply", all);
        return o;
    }

    private Reply clientInfo(Params p) {
        Store.Customer c = needCustomer(p.id("id"));
        return ok(customerInfo(c, p.id("userId"), p.id("Aid")));
    }

    private Reply myClient(Params p) {
        String uid = p.id("userId");
        if (p.id("id") != null) {
            return ok(customerInfo(needCustomer(p.id("id")), uid, p.id("Aid")));
        }
        List<Store.Customer> rows = new ArrayList<Store.Customer>();
        for (Store.Customer c : Store.newestFirst(s.customers.values())) {
            if ("0".equals(c.del) && c.userId.equals(uid)) {
                rows.add(c);
            }
        }
        return ok(customerList(rows, p.page()));
    }

    private Reply issueClient(Params p) {
        Store.User u = needUser(p.id("userId"));
        Store.Customer c = new Store.Customer();
        c.name = required(p, "name", "请填写客户姓名");
        c.area_id = required(p, "area", "请选择目标区域");
        c.type = required(p, "type", "请选择物业类型");
        if (s.areaNames(c.area_id).isEmpty()) {
            throw error(400, "目标区域不存在");
        }
        if (!s.types.containsKey(c.type)) {
            throw error(400, "物业类型不存在");
        }
        c.id = s.newId(s.customers);
        c.userId = u.id;
        c.district = u.district;
        c.gender = p.text("gender");
        c.phone = p.text("phone");
        c.min = p.text("min");
        c.max = p.text("max");
        c.remark = p.text("remark");
        c.createTime = Store.now();
        s.customers.put(c.id, c);
        for (Store.User other : s.users.values()) {
            if (other.identity == 2 && other.audit == 1 && other.district.equals(u.district) && !other.id.equals(u.id)) {
                s.addRecord(other.id, 3, 2, Store.nameOf(u) + "发布了新客户：" + c.name, c.id, null, null, null);
            }
        }
        return ok("发布成功", v.customerItem(c));
    }

    private Reply clientProject(Params p) {
        String uid = p.id("userId");
        String shelf = p.text("shelf");
        Integer wanted = shelf.isEmpty() ? null : p.integer("shelf");
        List<Store.Project> rows = new ArrayList<Store.Project>();
        for (Store.Project pr : Store.newestFirst(s.projects.values())) {
            if ("0".equals(pr.del) && s.agentOf(pr, uid) && (wanted == null || pr.shelf == wanted)) {
                rows.add(pr);
            }
        }
        return ok(v.houseList(rows.size(), page(rows, p.page(), PAGE_SIZE)));
    }

    private Reply clientApply(Params p) {
        Store.Customer c = needCustomer(p.id("Cid"));
        Store.User u = needUser(p.id("userId"));
        Store.Project pr = needProject(p.id("Pid"));
        if (u.identity != 2 || u.audit != 1) {
            throw error(403, "只有认证通过的总代可以预约");
        }
        if (!s.agentOf(pr, u.id)) {
            throw error(403, "只能用自己代理的楼盘预约");
        }
        if (c.userId.equals(u.id)) {
            throw error(403, "不能预约自己发布的客户");
        }
        for (Store.Apply a : s.applies.values()) {
            // pending or accepted applies block a new one; a rejected one does not
            if (a.Cid.equals(c.id) && a.Pid.equals(pr.id) && a.userId.equals(u.id) && a.status != 2) {
                throw error(409, "已预约过该客户");
            }
        }
        Store.Apply a = new Store.Apply();
        a.id = s.newId(s.applies);
        a.Cid = c.id;
        a.Pid = pr.id;
        a.userId = u.id;
        a.status = 0;
        a.createTime = Store.now();
        a.updateTime = a.createTime;
        s.applies.put(a.id, a);
        s.addRecord(c.userId, 2, 1, Store.nameOf(u) + "申请带看您的客户" + c.name + "：" + pr.title, c.id, a.id, pr.id, null);
        return ok("预约成功", v.apply(a));
    }

    private Reply disposeApply(Params p) {
        String aid = p.id("Aid");
        Store.Apply a = aid == null ? null : s.applies.get(aid);
        if (a == null) {
            throw error(404, "预约不存在");
        }
        String cid = p.id("Cid");
        if (cid != null && !cid.equals(a.Cid)) {
            throw error(400, "预约与客户不符");
        }
        Store.Customer c = s.customers.get(a.Cid);
        if (c == null || !c.userId.equals(p.id("userId"))) {
            throw error(403, "只有客户的发布人可以处理预约");
        }
        Integer status = p.integer("status");
        if (status == null || (status != 1 && status != 2)) {
            throw error(400, "状态参数错误");
        }
        if (a.status != 0) {
            throw error(409, "该预约已处理");
        }
        a.status = status;
        a.updateTime = Store.now();
        Store.Project pr = s.projects.get(a.Pid);
        String title = Store.nameOf(s.users.get(c.userId)) + (status == 1 ? "同意" : "拒绝") + "了您带看客户"
                + c.name + "的申请：" + (pr == null ? "" : pr.title);
        s.addRecord(a.userId, 2, status == 1 ? 3 : 2, title, c.id, a.id, a.Pid, null);
        return ok(status == 1 ? "已同意" : "已拒绝", null);
    }

    // ---- order ----

    private Reply orderList(Params p) {
        String uid = p.id("userId");
        List<Store.Apply> rows = new ArrayList<Store.Apply>();
        for (Store.Apply a : Store.newestFirst(s.applies.values())) {
            Store.Customer c = s.customers.get(a.Cid);
            if (uid != null && (a.userId.equals(uid) || (c != null && c.userId.equals(uid)))) {
                rows.add(a);
            }
        }
        JsonArray arr = new JsonArray();
        for (Store.Apply a : page(rows, p.page(), PAGE_SIZE)) {
            arr.add(v.order(a, uid));
        }
        return ok(Views.list(rows.size(), arr));
    }

    // ---- report ----

    private Reply districtList() {
        List<Store.District> rows = new ArrayList<Store.District>(s.districts.values());
        Collections.sort(rows, new Comparator<Store.District>() {
            @Override
            public int compare(Store.District a, Store.District b) {
                int c = Integer.compare(a.sort, b.sort);
                return c != 0 ? c : Long.compare(Store.number(a.id), Store.number(b.id));
            }
        });
        JsonArray a = new JsonArray();
        for (Store.District d : rows) {
            a.add(Views.dict(d.id, d.name));
        }
        return ok(a);
    }

    private Reply addReport(Params p) {
        Store.User u = needUser(p.id("userId"));
        Store.Project pr = needProject(p.id("Pid"));
        Store.Report r = new Store.Report();
        r.company = required(p, "company", "公司名称不能为空");
        r.client_name = required(p, "client_name", "客户姓名不能为空");
        r.client_phone = required(p, "client_phone", "客户电话不能为空");
        r.lookTime = required(p, "lookTime", "请选择带看时间");
        r.remark = required(p, "remark", "报备备注不能为空");
        try {
            LocalDate.parse(r.lookTime);
        } catch (DateTimeParseException e) {
            throw error(400, "带看时间格式错误");
        }
        r.id = s.newId(s.reports);
        r.Pid = pr.id;
        r.userId = u.id;
        r.status = 0;
        r.createTime = Store.now();
        s.reports.put(r.id, r);
        for (String agent : s.agentsOf(pr)) {
            if (!agent.equals(u.id)) {
                s.addRecord(agent, 1, 4, Store.nameOf(u) + "报备了客户" + r.client_name + "：" + pr.title, null, null, pr.id, r.id);
            }
        }
        return ok("报备成功", v.baobei(r));
    }

    private Reply reportRows(Params p, boolean created) {
        String uid = p.id("userId");
        List<Store.Report> rows = new ArrayList<Store.Report>();
        for (Store.Report r : Store.newestFirst(s.reports.values())) {
            Store.Project pr = s.projects.get(r.Pid);
            boolean mine = created ? r.userId.equals(uid) : pr != null && s.agentOf(pr, uid);
            if (uid != null && mine) {
                rows.add(r);
            }
        }
        JsonArray a = new JsonArray();
        for (Store.Report r : page(rows, p.page(), PAGE_SIZE)) {
            a.add(v.baobei(r));
        }
        return ok(a);
    }

    private Reply myReport(Params p) {
        return reportRows(p, true);
    }

    private Reply joinReport(Params p) {
        return reportRows(p, false);
    }

    private Reply reportInfo(Params p) {
        Store.Report r = needReport(p.id("Rid"));
        return ok(v.baobeiDetail(r, p.id("userId")));
    }

    /** The reporter, the project owner and its joined agencies. */
    private List<String> partiesOf(Store.Report r) {
        List<String> ids = new ArrayList<String>();
        ids.add(r.userId);
        Store.Project pr = s.projects.get(r.Pid);
        if (pr != null) {
            for (String id : s.agentsOf(pr)) {
                if (!ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }

    private void notifyParties(Store.Report r, String actor, String what) {
        Store.Project pr = s.projects.get(r.Pid);
        String title = "报备客户" + r.client_name + "（" + (pr == null ? "" : pr.title) + "）" + what;
        for (String id : partiesOf(r)) {
            if (!id.equals(actor)) {
                s.addRecord(id, 1, 4, title, null, null, r.Pid, r.id);
            }
        }
    }

    private Reply checkReport(Params p) {
        Store.Report r = needReport(p.id("Rid"));
        String uid = p.id("userId");
        if (uid == null || !partiesOf(r).contains(uid)) {
            throw error(403, "无权处理该报备");
        }
        Integer status = p.integer("status");
        if (status == null || (status != 1 && status != 2)) {
            throw error(400, "状态参数错误");
        }
        if (r.status != 0) {
            throw error(409, "该报备已处理");
        }
        r.status = status;
        notifyParties(r, uid, status == 1 ? "已确认" : "已拒绝");
        return ok(status == 1 ? "已确认" : "已拒绝", null);
    }

    private Reply reportFeedback(Params p) {
        Store.Report r = needReport(p.id("Rid"));
        String uid = p.id("userId");
        if (uid == null || !partiesOf(r).contains(uid)) {
            throw error(403, "无权反馈该报备");
        }
        r.feedback = required(p, "feedback", "请填写反馈内容");
        notifyParties(r, uid, "有新的反馈");
        return ok("反馈成功", null);
    }

    // ---- contact (posts) ----

    private JsonObject updateList(List<Store.Post> rows, int page, String viewer) {
        JsonArray a = new JsonArray();
        for (Store.Post post : page(rows, page, PAGE_SIZE)) {
            a.add(v.update(post, viewer));
        }
        return Views.list(rows.size(), a);
    }

    private Reply contactList(Params p) {
        String viewer = p.id("userId");
        List<Store.Post> rows = new ArrayList<Store.Post>();
        for (Store.Post post : Store.newestFirst(s.posts.values())) {
            if ("0".equals(post.del) && (viewer == null || !s.shielded(viewer, post.userId))) {
                rows.add(post);
            }
        }
        return ok(updateList(rows, p.page(), viewer));
    }

    private Reply myContact(Params p) {
        String uid = p.id("userId");
        List<Store.Post> rows = new ArrayList<Store.Post>();
        for (Store.Post post : Store.newestFirst(s.posts.values())) {
            if ("0".equals(post.del) && post.userId.equals(uid)) {
                rows.add(post);
            }
        }
        return ok(updateList(rows, p.page(), uid));
    }

    /** "" or a JSON array of paths, written compactly; an empty array becomes "". */
    private String pathArray(Params p, String key) {
        String text = p.text(key);
        if (text.isEmpty()) {
            return "";
        }
        JsonArray paths;
        try {
            paths = JsonParser.parseString(text).getAsJsonArray();
            for (JsonElement e : paths) {
                e.getAsString();
            }
        } catch (RuntimeException e) {
            throw error(400, key + "格式错误");
        }
        return paths.size() == 0 ? "" : gson.toJson(paths);
    }

    private Reply sendContact(Params p) {
        Store.User u = needUser(p.id("userId"));
        Store.Post post = new Store.Post();
        post.content = required(p, "content", "发布内容不能为空");
        Integer type = p.integer("type");
        post.type = type == null ? 0 : type;
        post.url = pathArray(p, "url");
        post.videoUrl = pathArray(p, "videoUrl");
        post.videoImg = pathArray(p, "videoImg");
        post.id = s.newId(s.posts);
        post.userId = u.id;
        post.createTime = Store.now();
        s.posts.put(post.id, post);
        return ok("发布成功", v.update(post, u.id));
    }

    private Reply contactPraise(Params p) {
        Store.User u = needUser(p.id("userId"));
        Store.Post post = needPost(p.id("Cid"));
        if (post.praises.remove(u.id)) {
            return ok("已取消点赞", null);
        }
        post.praises.add(u.id);
        return ok("点赞成功", null);
    }

    private Reply delContact(Params p) {
        Store.Post post = needPost(p.id("Cid"));
        if (!post.userId.equals(p.id("userId"))) {
            throw error(403, "只能删除自己的动态");
        }
        post.del = "1";
        return ok("删除成功", null);
    }

    private Reply shield(Params p, boolean add) {
        Store.User u = needUser(p.id("userId"));
        String other = p.id("Pid");
        if (other == null) {
            throw error(400, "缺少用户参数");
        }
        if (other.equals(u.id)) {
            throw error(400, "不能屏蔽自己");
        }
        if (add) {
            if (!s.users.containsKey(other)) {
                throw error(404, "用户不存在");
            }
            if (!s.shielded(u.id, other)) {
                Store.Shield sh = new Store.Shield();
                sh.userId = u.id;
                sh.Pid = other;
                s.shields.add(sh);
            }
            return ok("屏蔽成功", null);
        }
        for (int i = s.shields.size() - 1; i >= 0; i--) {
            Store.Shield sh = s.shields.get(i);
            if (sh.userId.equals(u.id) && sh.Pid.equals(other)) {
                s.shields.remove(i);
            }
        }
        return ok("取消屏蔽成功", null);
    }

    private Reply shieldList(Params p) {
        String uid = p.id("userId");
        List<Store.User> rows = new ArrayList<Store.User>();
        for (int i = s.shields.size() - 1; i >= 0; i--) {
            Store.Shield sh = s.shields.get(i);
            Store.User other = s.users.get(sh.Pid);
            if (sh.userId.equals(uid) && other != null) {
                rows.add(other);
            }
        }
        JsonArray a = new JsonArray();
        for (Store.User other : page(rows, p.page(), SHIELD_PAGE_SIZE)) {
            a.add(v.pingbi(other));
        }
        return ok(Views.list(rows.size(), a));
    }

    // ---- image ----

    private Reply imageUpload(Params p) {
        JsonArray paths = new JsonArray();
        for (Multipart.Part part : p.files) {
            if (part.filename == null) {
                continue;
            }
            String ext = "jpg";
            int dot = part.filename.lastIndexOf('.');
            if (dot >= 0) {
                String e = part.filename.substring(dot + 1).toLowerCase(Locale.ROOT);
                if (e.matches("[a-z0-9]{1,5}")) {
                    ext = e;
                }
            }
            uploads++;
            String base = "up" + uploads + "-" + Integer.toHexString(random.nextInt(0x1000000));
            try {
                Files.write(new File(uploadDir, base + "." + ext).toPath(), part.data);
                Files.write(new File(uploadDir, base + "-mini." + ext).toPath(), part.data);
            } catch (IOException e) {
                throw error(500, "图片保存失败");
            }
            paths.add("/public/uploads/" + base + "." + ext);
        }
        if (paths.size() == 0) {
            throw error(400, "请选择图片");
        }
        return ok("上传成功", paths);
    }

    // ---- note (SMS code) ----

    private Reply noteSend(Params p) {
        String phone = p.s("phone");
        if (!phone.matches("\\d{11}")) {
            throw error(400, "手机号格式不正确");
        }
        long now = System.currentTimeMillis();
        Store.Sms old = s.sms.get(phone);
        if (old != null && now - old.sentAt < CODE_INTERVAL_MS) {
            throw error(429, "发送太频繁，请稍后再试");
        }
        Store.Sms sms = new Store.Sms();
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.sentAt = now;
        sms.expiresAt = now + CODE_TTL_MS;
        s.sms.put(phone, sms);
        if (logCodes) {
            System.out.println("[backend] SMS code for " + phone + ": " + sms.code);
        }
        return ok("验证码已发送", null);
    }

    // ---- user ----

    private Reply login(Params p) {
        Store.User u = s.userByPhone(p.s("phone"));
        if (u == null || !u.passwordSha256.equals(Store.sha256(p.s("passWord")))) {
            throw error(401, "账号或密码错误");
        }
        return ok("登录成功", v.user(u));
    }

    private Reply register(Params p) {
        String phone = p.s("phone");
        if (!phone.matches("\\d{11}")) {
            throw error(400, "手机号格式不正确");
        }
        String password = required(p, "passWord", "请输入密码");
        Store.Sms sms = s.sms.get(phone);
        if (sms == null || !sms.code.equals(p.s("num")) || System.currentTimeMillis() > sms.expiresAt) {
            throw error(400, "验证码错误");
        }
        if (s.userByPhone(phone) != null) {
            throw error(409, "该手机号已注册");
        }
        String district = p.id("district");
        if (district == null || !s.districts.containsKey(district)) {
            throw error(400, "请选择所在地区");
        }
        Store.User u = new Store.User();
        u.id = s.newId(s.users);
        u.phone = phone;
        u.passwordSha256 = Store.sha256(password);
        u.district = district;
        u.createTime = Store.now();
        s.users.put(u.id, u);
        s.sms.remove(phone);
        return ok("注册成功", v.user(u));
    }

    private Reply userInfo(Params p) {
        String id = p.id("userId") != null ? p.id("userId") : p.id("id");
        Store.User u = id == null ? null : s.users.get(id);
        if (u == null) {
            throw error(404, "用户不存在");
        }
        return ok(v.user(u));
    }

    private Reply perfectInfo(Params p) {
        Store.User u = needUser(p.id("userId"));
        String head = required(p, "headImg", "请上传头像");
        String userName = p.text("userName");
        String nickName = p.text("nickName");
        if (!userName.isEmpty()) {
            u.userName = userName;
        }
        if (!nickName.isEmpty()) {
            u.nickName = nickName;
        }
        Integer gender = p.integer("gender");
        if (gender != null && (gender == 1 || gender == 2)) {
            u.gender = gender;
        }
        u.headImg = head;
        return ok("修改成功", v.user(u));
    }

    private Reply auditInfo(Params p) {
        Store.User u = needUser(p.id("userId"));
        Integer identity = p.integer("identity");
        if (identity == null || (identity != 1 && identity != 2)) {
            throw error(400, "请选择认证类型");
        }
        String userName = required(p, "userName", "用户名必须填写");
        Integer gender = p.integer("gender");
        if (gender == null || (gender != 1 && gender != 2)) {
            throw error(400, "请选择性别");
        }
        String head = required(p, "headImg", "头像不能为空");
        String company = p.text("company");
        String shop = p.text("shop");
        String cardImg = p.text("cardImg");
        String businessImg = p.text("businessImg");
        if (identity == 2) {
            if (company.isEmpty()) {
                throw error(400, "总代必须填写公司名称");
            }
            if (cardImg.isEmpty()) {
                throw error(400, "总代名片图不能为空");
            }
            if (businessImg.isEmpty()) {
                throw error(400, "总代营业执照不能为空");
            }
        }
        Integer position = p.integer("position");
        Store.Company co = company.isEmpty() ? null : findOrAddCompany(company, identity, u.district);
        Store.Shop sh = identity == 1 && co != null && !shop.isEmpty() ? findOrAddShop(co, shop) : null;
        u.identity = identity;
        u.position = position == null || position < 1 || position > 3 ? 0 : position;
        u.Cid = co == null ? "" : co.id;
        u.shopId = sh == null ? "" : sh.id;
        u.userName = userName;
        u.gender = gender;
        u.headImg = head;
        u.cardImg = cardImg;
        u.businessImg = businessImg;
        u.audit = 2;
        // Stands in for the back office (not part of the app) that reviews certifications: approve at once.
        u.audit = 1;
        s.addRecord(u.id, 1, 0, "您的" + (identity == 2 ? "总代" : "中介") + "认证已通过审核", null, null, null, null);
        return ok("认证已通过", v.user(u));
    }

    private Store.Company findOrAddCompany(String name, int identity, String district) {
        for (Store.Company c : s.companies.values()) {
            if (c.name.equals(name) && c.identity == identity && c.district.equals(district)) {
                return c;
            }
        }
        Store.Company c = new Store.Company();
        c.id = s.newId(s.companies);
        c.name = name;
        c.identity = identity;
        c.district = district;
        s.companies.put(c.id, c);
        return c;
    }

    private Store.Shop findOrAddShop(Store.Company co, String name) {
        for (Store.Shop sh : s.shops.values()) {
            if (sh.Cid.equals(co.id) && sh.name.equals(name)) {
                return sh;
            }
        }
        Store.Shop sh = new Store.Shop();
        sh.id = s.newId(s.shops);
        sh.Cid = co.id;
        sh.name = name;
        s.shops.put(sh.id, sh);
        return sh;
    }

    private Reply linkageCompany(Params p) {
        Integer identity = p.integer("identity");
        String name = p.text("name");
        String district = p.id("district");
        JsonArray a = new JsonArray();
        for (Store.Company c : s.companies.values()) {
            boolean typeOk = identity == null || (identity != 1 && identity != 2) || c.identity == identity;
            if (typeOk && c.name.contains(name) && (district == null || c.district.equals(district)) && a.size() < 10) {
                a.add(Views.dict(c.id, c.name));
            }
        }
        return ok(a);
    }

    private Reply linkageShop(Params p) {
        String cid = p.id("Cid");
        String name = p.text("name");
        String district = p.id("district");
        JsonArray a = new JsonArray();
        for (Store.Shop sh : s.shops.values()) {
            Store.Company co = s.companies.get(sh.Cid);
            boolean companyOk = cid != null ? sh.Cid.equals(cid)
                    : district == null || (co != null && co.district.equals(district));
            if (companyOk && sh.name.contains(name) && a.size() < 10) {
                a.add(Views.dict(sh.id, sh.name));
            }
        }
        return ok(a);
    }

    private Reply shopList(Params p) {
        Store.User u = needUser(p.id("userId"));
        if (u.identity != 1 || u.position != 3) {
            throw error(403, "只有总经理可以查看门店");
        }
        List<Store.Shop> rows = new ArrayList<Store.Shop>();
        for (Store.Shop sh : s.shops.values()) {
            if (!u.Cid.isEmpty() && sh.Cid.equals(u.Cid)) {
                rows.add(sh);
            }
        }
        JsonArray a = new JsonArray();
        for (Store.Shop sh : page(rows, p.page(), PAGE_SIZE)) {
            a.add(v.shop(sh));
        }
        return ok(Views.list(rows.size(), a));
    }

    private Reply shopUserList(Params p) {
        Store.User u = needUser(p.id("userId"));
        String shopId = p.id("shopId");
        String cid = p.id("Cid");
        if (shopId == null && cid == null) {
            if (u.identity == 1 && !u.shopId.isEmpty()) {
                shopId = u.shopId;
            } else if (!u.Cid.isEmpty()) {
                cid = u.Cid;
            }
        }
        List<Store.User> rows = new ArrayList<Store.User>();
        for (Store.User other : s.users.values()) {
            boolean in = shopId != null ? other.shopId.equals(shopId)
                    : cid != null ? other.Cid.equals(cid) : other.id.equals(u.id);
            if (in) {
                rows.add(other);
            }
        }
        JsonArray a = new JsonArray();
        for (Store.User other : page(rows, p.page(), PAGE_SIZE)) {
            a.add(v.user(other));
        }
        return ok(Views.list(rows.size(), a));
    }

    // ---- fit (dictionaries) ----

    private Reply getArea(Params p) {
        String level = p.text("level");
        String parent = p.text("parent");
        String district = p.id("district");
        int wanted = level.isEmpty() ? 0 : p.integer("level") == null ? -1 : p.integer("level");
        JsonArray a = new JsonArray();
        for (Store.Area area : s.areas.values()) {
            boolean in;
            if (wanted == 0) {
                in = area.level == 0 && (district == null || area.district.isEmpty() || area.district.equals(district));
            } else {
                in = area.level == wanted && !parent.isEmpty() && area.parent.equals(parent);
            }
            if (in) {
                JsonObject o = new JsonObject();
                o.addProperty("id", area.id);
                o.addProperty("name", area.name);
                o.addProperty("level", area.level);
                o.addProperty("parent", area.parent);
                a.add(o);
            }
        }
        return ok(a);
    }

    private Reply dictList(java.util.Collection<Store.Dict> rows) {
        return ok(dicts(sorted(rows)));
    }

    // ---- record (messages) ----

    private Reply recordCount(Params p) {
        String uid = p.id("userId");
        int[] unread = new int[4];
        for (Store.Record r : s.records.values()) {
            if (r.userId.equals(uid) && r.is_read == 0 && r.type >= 1 && r.type <= 3) {
                unread[r.type]++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("system", unread[1]);
        o.addProperty("apply", unread[2]);
        o.addProperty("client", unread[3]);
        return ok(o);
    }

    private Reply recordList(Params p) {
        String uid = p.id("userId");
        Integer type = p.integer("type");
        List<Store.Record> rows = new ArrayList<Store.Record>();
        for (Store.Record r : Store.newestFirst(s.records.values())) {
            if (r.userId.equals(uid) && (type == null || r.type == type)) {
                rows.add(r);
            }
        }
        JsonArray a = new JsonArray();
        for (Store.Record r : page(rows, p.page(), PAGE_SIZE)) {
            a.add(Views.record(r));
        }
        return ok(a);
    }

    private Reply recordRead(Params p) {
        String uid = p.id("userId");
        Integer type = p.integer("type");
        for (Store.Record r : s.records.values()) {
            if (r.userId.equals(uid) && (type == null || r.type == type)) {
                r.is_read = 1;
            }
        }
        return ok("已读", null);
    }

    // ---- feedback ----

    private Store.Feedback addFeedback(String kind, String userId, String pid, String content) {
        Store.Feedback f = new Store.Feedback();
        f.id = s.newId(s.feedbacks);
        f.kind = kind;
        f.userId = userId == null ? "" : userId;
        f.Pid = pid == null ? "" : pid;
        f.content = content;
        f.createTime = Store.now();
        s.feedbacks.put(f.id, f);
        return f;
    }

    private Reply allFeedback() {
        JsonArray a = new JsonArray();
        for (Store.Dict d : sorted(s.feedbackPresets.values())) {
            JsonObject o = new JsonObject();
            o.addProperty("id", d.id);
            o.addProperty("content", d.name);
            a.add(o);
        }
        return ok(a);
    }

    private Reply systemFeedback(Params p) {
        String content = required(p, "content", "请填写反馈内容");
        addFeedback("system", p.id("userId"), null, content);
        return ok("反馈成功，感谢您的意见", null);
    }

    private Reply housesFeedback(Params p) {
        String content = required(p, "content", "请选择或填写反馈内容");
        Store.Project pr = needProject(p.id("Pid"));
        addFeedback("house", p.id("userId"), pr.id, content);
        return ok("反馈成功", null);
    }
}
