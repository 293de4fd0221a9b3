// Backend replacement for the app's server: turns stored rows into the JSON shapes the app reads.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

final class Views {

    private final Store s;

    Views(Store s) {
        this.s = s;
    }

    // ---- small helpers ----

    static String str(String v) {
        return v == null ? "" : v;
    }

    /** Adds a capitalised reference id and its lowercase twin (Cid and cid). */
    static void ref(JsonObject o, String name, String value) {
        o.addProperty(name, str(value));
        o.addProperty(name.toLowerCase(), str(value));
    }

    /** Whole numbers as JSON integers, others as decimals. */
    static Number num(double v) {
        if (v == Math.rint(v) && !Double.isInfinite(v)) {
            return (long) v;
        }
        return v;
    }

    /** "x.png" → "x-mini.png"; empty stays empty; an existing -mini path is kept. */
    static String mini(String path) {
        if (path == null || path.isEmpty() || path.contains("-mini")) {
            return str(path);
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        if (dot <= slash) {
            return path + "-mini";
        }
        return path.substring(0, dot) + "-mini" + path.substring(dot);
    }

    static JsonObject list(int count, JsonArray data) {
        JsonObject o = new JsonObject();
        o.addProperty("count", count);
        o.add("data", data);
        return o;
    }

    static JsonObject dict(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("id", str(id));
        o.addProperty("name", str(name));
        return o;
    }

    // ---- people ----

    JsonObject user(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("phone", u.phone);
        o.addProperty("userName", u.userName);
        o.addProperty("nickName", u.nickName);
        o.addProperty("gender", u.gender);
        o.addProperty("headImg", u.headImg);
        o.addProperty("identity", u.identity);
        o.addProperty("audit", u.audit);
        o.addProperty("position", u.position);
        o.addProperty("company", s.companyName(u.Cid));
        ref(o, "Cid", u.Cid);
        o.addProperty("shopId", u.shopId);
        o.addProperty("shop", s.shopName(u.shopId));
        o.addProperty("district", u.district);
        o.addProperty("cardImg", u.cardImg);
        o.addProperty("businessImg", u.businessImg);
        o.addProperty("createTime", u.createTime);
        return o;
    }

    JsonObject shop(Store.Shop sh) {
        JsonObject o = new JsonObject();
        o.addProperty("id", sh.id);
        o.addProperty("name", sh.name);
        o.addProperty("address", sh.address);
        ref(o, "Cid", sh.Cid);
        return o;
    }

    JsonObject pingbi(Store.User u) {
        JsonObject o = new JsonObject();
        ref(o, "Pid", u.id);
        o.addProperty("userName", Store.nameOf(u));
        o.addProperty("headImg", u.headImg);
        return o;
    }

    // ---- projects ----

    JsonObject houseType(Store.ProjectType t) {
        Store.Dict d = s.types.get(t.type);
        String name = d == null ? "" : d.name;
        JsonObject o = new JsonObject();
        o.addProperty("id", t.type);
        o.addProperty("type", name);
        o.addProperty("type_name", name);
        o.addProperty("price", num(t.price));
        o.addProperty("min", num(t.min));
        o.addProperty("max", num(t.max));
        o.addProperty("min_area", num(t.min_area));
        o.addProperty("max_area", num(t.max_area));
        return o;
    }

    JsonArray houseTypes(Store.Project p) {
        JsonArray a = new JsonArray();
        for (Store.ProjectType t : p.types) {
            a.add(houseType(t));
        }
        return a;
    }

    JsonArray labels(Store.Project p) {
        JsonArray a = new JsonArray();
        for (String id : p.labels) {
            Store.Dict d = s.labels.get(id);
            if (d != null) {
                JsonObject o = new JsonObject();
                o.addProperty("id", d.id);
                o.addProperty("label", d.name);
                o.addProperty("label_name", d.name);
                a.add(o);
            }
        }
        return a;
    }

    static String cover(Store.Project p) {
        return p.topImg.isEmpty() ? "" : str(p.topImg.get(0).img);
    }

    String areaText(String path, String joiner) {
        StringBuilder sb = new StringBuilder();
        for (String n : s.areaNames(path)) {
            if (sb.length() > 0) {
                sb.append(joiner);
            }
            sb.append(n);
        }
        return sb.toString();
    }

    JsonObject houseItem(Store.Project p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("userId", p.userId);
        o.addProperty("title", p.title);
        o.addProperty("imgUrl", cover(p));
        o.addProperty("topImg", cover(p));
        o.addProperty("area", areaText(p.area_id, ""));
        o.addProperty("address", p.address);
        o.addProperty("company", s.companyName(p.Cid));
        ref(o, "Cid", p.Cid);
        o.add("type", houseTypes(p));
        o.add("label", labels(p));
        o.addProperty("shelf", p.shelf);
        o.addProperty("createTime", p.createTime);
        return o;
    }

    JsonObject houseList(int count, List<Store.Project> rows) {
        JsonArray a = new JsonArray();
        for (Store.Project p : rows) {
            a.add(houseItem(p));
        }
        return list(count, a);
    }

    static JsonArray media(List<Store.Media> items) {
        JsonArray a = new JsonArray();
        for (Store.Media m : items) {
            JsonObject o = new JsonObject();
            o.addProperty("img", str(m.img));
            o.addProperty("title", str(m.title));
            o.addProperty("video", str(m.video));
            a.add(o);
        }
        return a;
    }

    JsonObject dynamic(Store.Dynamic d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("content", d.content);
        o.addProperty("createTime", d.createTime);
        return o;
    }

    /** HouseInfo for a viewer (may be null) and an apply (may be null). */
    JsonObject houseInfo(Store.Project p, String viewer, Store.Apply apply, List<Store.Dynamic> latest) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("userId", p.userId);
        o.addProperty("title", p.title);
        o.addProperty("area", areaText(p.area_id, ""));
        o.addProperty("area_id", p.area_id);
        o.addProperty("address", p.address);
        o.addProperty("commission", p.commission);
        o.addProperty("selling", p.selling);
        o.addProperty("shelf", p.shelf);
        o.addProperty("draft", p.draft);
        o.addProperty("cause", p.cause);
        o.addProperty("look", p.look);
        Store.User applicant = apply == null ? null : s.users.get(apply.userId);
        o.addProperty("apply_status", apply == null ? 0 : apply.status);
        o.addProperty("apply_userName", applicant == null ? "" : Store.nameOf(applicant));
        o.addProperty("apply_phone", applicant == null ? "" : applicant.phone);
        o.addProperty("del", p.del);
        ref(o, "Cid", p.Cid);
        o.addProperty("campany", s.companyName(p.Cid));
        o.addProperty("createTime", p.createTime);
        o.addProperty("updateTime", p.updateTime);
        o.addProperty("report", p.report);
        Store.Dict rule = s.reportRules.get(p.report);
        String remark = !p.report_remark.isEmpty() ? p.report_remark : rule == null ? "" : rule.report_remark;
        o.addProperty("report_remark", remark);
        JsonObject r = new JsonObject();
        r.addProperty("id", rule == null ? "" : rule.id);
        r.addProperty("name", rule == null ? "" : rule.name);
        r.addProperty("report_remark", remark);
        o.add("report_rule", r);
        o.addProperty("is_collect", viewer != null && s.collected(p.id, viewer) ? 1 : 0);
        o.addProperty("is_admin", p.userId.equals(viewer) ? 1 : 0);
        o.addProperty("is_hot", p.is_hot);
        o.addProperty("sort", p.sort);
        o.addProperty("audit", p.audit);
        o.add("type", houseTypes(p));
        o.addProperty("acreage", p.acreage);
        o.addProperty("dealTime", p.dealTime);
        Store.Dict fit = s.fitments.get(p.fitment);
        o.addProperty("fitment", fit == null ? "" : fit.name);
        o.add("label", labels(p));
        o.addProperty("imgUrl", cover(p));
        JsonArray dyn = new JsonArray();
        for (Store.Dynamic d : latest) {
            dyn.add(dynamic(d));
        }
        o.add("dynamic", dyn);
        JsonArray agency = new JsonArray();
        for (String id : s.agentsOf(p)) {
            Store.User u = s.users.get(id);
            if (u != null) {
                JsonObject a = new JsonObject();
                a.addProperty("userId", u.id);
                a.addProperty("userName", Store.nameOf(u));
                a.addProperty("phone", u.phone);
                agency.add(a);
            }
        }
        o.add("agency", agency);
        o.add("topImg", media(p.topImg));
        o.add("introduceImg", media(p.introduceImg));
        o.add("publicityImg", media(p.publicityImg));
        o.add("contractImg", media(p.contractImg));
        o.add("video", media(p.video));
        return o;
    }

    // ---- customers, applies, orders ----

    JsonObject customerItem(Store.Customer c) {
        Store.User poster = s.users.get(c.userId);
        Store.Dict type = s.types.get(c.type);
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("userId", c.userId);
        o.addProperty("name", c.name);
        o.addProperty("userName", Store.nameOf(poster));
        o.addProperty("company", poster == null ? "" : s.companyName(poster.Cid));
        o.addProperty("headImg", poster == null ? "" : poster.headImg);
        o.addProperty("type", type == null ? "" : type.name);
        o.addProperty("area", areaText(c.area_id, "-"));
        o.addProperty("area_id", c.area_id);
        o.addProperty("min", c.min);
        o.addProperty("max", c.max);
        o.addProperty("remark", c.remark);
        o.addProperty("createTime", c.createTime);
        return o;
    }

    JsonObject apply(Store.Apply a) {
        Store.Project p = s.projects.get(a.Pid);
        Store.User u = s.users.get(a.userId);
        JsonObject o = new JsonObject();
        ref(o, "Aid", a.id);
        ref(o, "Pid", a.Pid);
        ref(o, "Cid", a.Cid);
        o.addProperty("loupan", p == null ? "" : p.title);
        o.addProperty("pImg", p == null ? "" : cover(p));
        o.addProperty("userName", Store.nameOf(u));
        o.addProperty("company", u == null ? "" : s.companyName(u.Cid));
        o.addProperty("status", a.status);
        o.addProperty("createTime", a.createTime);
        return o;
    }

    /** An apply seen from one of its two parties; headImg is the other party's avatar. */
    JsonObject order(Store.Apply a, String viewer) {
        Store.Customer c = s.customers.get(a.Cid);
        Store.Project p = s.projects.get(a.Pid);
        String owner = c == null ? "" : c.userId;
        Store.User other = s.users.get(owner.equals(viewer) ? a.userId : owner);
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("userId", owner);
        ref(o, "Cid", a.Cid);
        ref(o, "Pid", a.Pid);
        ref(o, "Aid", a.id);
        o.addProperty("name", c == null ? "" : c.name);
        o.addProperty("headImg", other == null ? "" : other.headImg);
        o.addProperty("area", c == null ? "" : areaText(c.area_id, "-"));
        o.addProperty("min", c == null ? "" : c.min);
        o.addProperty("max", c == null ? "" : c.max);
        o.addProperty("project", p == null ? "" : p.title);
        o.addProperty("status", a.status);
        o.addProperty("createTime", a.createTime);
        return o;
    }

    // ---- reports ----

    JsonObject baobei(Store.Report r) {
        Store.Project p = s.projects.get(r.Pid);
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        ref(o, "Pid", r.Pid);
        o.addProperty("projectname", p == null ? "" : p.title);
        o.addProperty("client_name", r.client_name);
        o.addProperty("status", r.status);
        o.addProperty("createTime", r.createTime);
        o.addProperty("lookTime", r.lookTime);
        return o;
    }

    JsonObject baobeiDetail(Store.Report r, String viewer) {
        Store.User reporter = s.users.get(r.userId);
        JsonObject o = baobei(r);
        o.addProperty("company", r.company);
        o.addProperty("client_phone", r.client_phone);
        o.addProperty("salesmanName", Store.nameOf(reporter));
        o.addProperty("salesmanPhone", reporter == null ? "" : reporter.phone);
        o.addProperty("remark", r.remark);
        o.addProperty("feedback", r.feedback);
        o.addProperty("userId", r.userId);
        o.addProperty("is_creator", r.userId.equals(viewer) ? 1 : 0);
        return o;
    }

    // ---- posts and messages ----

    JsonObject update(Store.Post p, String viewer) {
        Store.User u = s.users.get(p.userId);
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("userId", p.userId);
        o.addProperty("userName", Store.nameOf(u));
        o.addProperty("headImg", u == null ? "" : u.headImg);
        o.addProperty("content", p.content);
        o.addProperty("createTime", p.createTime);
        o.addProperty("praiseNum", p.praises.size());
        o.addProperty("isLike", viewer != null && p.praises.contains(viewer) ? 1 : 0);
        o.addProperty("type", p.type);
        o.addProperty("url", p.url);
        o.addProperty("videoUrl", p.videoUrl);
        o.addProperty("videoImg", p.videoImg);
        return o;
    }

    static JsonObject record(Store.Record r) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.id);
        o.addProperty("type", r.type);
        o.addProperty("title", r.title);
        o.addProperty("content", r.content);
        o.addProperty("createTime", r.createTime);
        o.addProperty("click", r.click);
        ref(o, "Cid", r.Cid);
        ref(o, "Aid", r.Aid);
        ref(o, "Pid", r.Pid);
        ref(o, "Rid", r.Rid);
        o.addProperty("is_read", r.is_read);
        return o;
    }
}
