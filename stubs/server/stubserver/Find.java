// Stand-in for the app's backend: activities (tickets, Hearthstone and corps sign-ups), news, banners,
// school corps lists, and the small web pages (news, activity, role, tickets) that its URL endpoints point at.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.Reply;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.okList;
import static stubserver.StubServer.row;
import static stubserver.StubServer.str;

final class Find {
    private final StubServer s;

    Find(StubServer s) {
        this.s = s;
        s.route("/services/find/activityinfo", this::activities);
        s.route("/services/find/acturl", q -> url("/page/act/" + s.activity(need(q, "activity_id")).get("activity_id").getAsString()));
        s.route("/services/find/receivetickets", this::ticket);
        s.route("/services/find/hearthstonejoinmatch", this::hearthstone);
        s.route("/services/find/corpsjoinmatch", this::corpsJoin);
        s.route("/services/find/custactinfo", this::myActivities);
        s.route("/services/find/mytickets", q -> url("/page/tickets/" + s.acct(need(q, "cust_id")).cust_id));
        s.route("/services/find/appsinfo", q -> okList("查询成功", newsRows(q, "")));
        s.route("/services/message/info", q -> okList("查询成功", newsRows(q, q.s("game_type"))));
        s.route("/services/find/infourl", this::infoUrl);
        s.route("/services/message/match", this::matches);
        s.route("/services/message/banner", this::banners);
        s.route("/services/find/schoolcorps", this::schoolDetail);
        s.route("/services/find/myschoolcorps", this::schoolCorps);
        s.route("/services/part/parturl", this::partUrl);
        for (JsonElement e : s.seedList("activities")) {
            String id = str(e.getAsJsonObject(), "activity_id");
            s.route("/services/find/" + id + "/join", q -> evenJoin(q, id));
        }
    }

    private static String need(Req q, String key) {
        q.need(key);
        return q.s(key);
    }

    private Reply url(String path) {
        return ok("查询成功", row("url", s.abs(path)));
    }

    private Set<String> joinedOf(String activityId) {
        return s.joined.computeIfAbsent(activityId, k -> new HashSet<>());
    }

    private static boolean teamMatch(JsonObject a) {
        String game = str(a, "game_type");
        return str(a, "activity_type").equals("20") && (game.equals("10") || game.equals("20"));
    }

    /** Full when the quota (tickets, players, or corps for a team match) is used up; quota 0 = no limit. */
    private boolean full(JsonObject a) {
        int quota = a.has("quota") ? a.get("quota").getAsInt() : 0;
        String id = str(a, "activity_id");
        int used = teamMatch(a) ? s.corpsEntries.getOrDefault(id, Set.of()).size() : joinedOf(id).size();
        return quota > 0 && used >= quota;
    }

    private Map<String, Object> activityRow(JsonObject a, String custId) {
        return row("least_num", str(a, "least_num"), "game_type", str(a, "game_type"), "activity_id", str(a, "activity_id"),
                "key_words", str(a, "key_words"), "insert_date", str(a, "insert_date"),
                "activity_index_pic", s.abs(str(a, "activity_index_pic")), "activity_nm", str(a, "activity_nm"),
                "is_full", full(a) ? "Y" : "N", "is_join", joinedOf(str(a, "activity_id")).contains(custId) ? "Y" : "N",
                "activity_type", str(a, "activity_type"));
    }

    private List<JsonObject> allActivities() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : s.seedList("activities")) out.add(e.getAsJsonObject());
        out.sort(Comparator.comparing((JsonObject a) -> str(a, "insert_date")).reversed());
        return out;
    }

    /** order "10" (nearby): the user's school's activities first; "20": newest first. */
    private Reply activities(Req q) {
        q.need("cust_id");
        String school = s.acct(q.s("cust_id")).school_id;
        List<JsonObject> all = allActivities();
        if (q.s("order").equals("10")) all.sort(Comparator.comparing((JsonObject a) -> str(a, "school_id").equals(school) ? 0 : 1));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject a : StubServer.page(all, q, 10)) rows.add(activityRow(a, q.s("cust_id")));
        if (rows.isEmpty()) throw new Fail(StubServer.OTHER, "没有更多活动了");
        return ok("查询成功", row("actList", rows));
    }

    private JsonObject openActivity(Req q) {
        q.need("cust_id", "activity_id");
        JsonObject a = s.activity(q.s("activity_id"));
        s.acct(q.s("cust_id"));
        if (joinedOf(q.s("activity_id")).contains(q.s("cust_id"))) throw new Fail(StubServer.OTHER, "你已经报名参加过了");
        if (full(a)) throw new Fail(StubServer.OTHER, "名额已满");
        return a;
    }

    private Reply ticket(Req q) {
        JsonObject a = openActivity(q);
        if (!str(a, "activity_type").equals("10")) throw new Fail(StubServer.OTHER, "该活动不发放门票");
        joinedOf(q.s("activity_id")).add(q.s("cust_id"));
        return ok("门票领取成功");
    }

    private Reply hearthstone(Req q) {
        JsonObject a = openActivity(q);
        if (!str(a, "game_type").equals("30")) throw new Fail(StubServer.OTHER, "该比赛需以战队报名");
        joinedOf(q.s("activity_id")).add(q.s("cust_id"));
        return ok("成功报名比赛");
    }

    private Reply corpsJoin(Req q) {
        q.need("cust_id", "activity_id", "corps_id");
        JsonObject a = s.activity(q.s("activity_id"));
        Model.Corps c = s.corpsById(q.s("corps_id"));
        List<String> team = q.list("cust");
        if (!teamMatch(a) || !str(a, "game_type").equals(c.game_type)) throw new Fail(StubServer.OTHER, "该战队不能报名此比赛");
        if (!c.captain.equals(q.s("cust_id"))) throw new Fail(StubServer.OTHER, "只有队长才能为战队报名");
        for (String id : team) if (!c.members.contains(id)) throw new Fail(StubServer.OTHER, "参赛队员必须是本战队成员");
        int least = a.has("least_num") ? a.get("least_num").getAsInt() : 1;
        if (new HashSet<>(team).size() < least) throw new Fail(StubServer.OTHER, "请至少选择" + least + "人参加");
        Set<String> entries = s.corpsEntries.computeIfAbsent(q.s("activity_id"), k -> new HashSet<>());
        if (entries.contains(c.corps_id)) throw new Fail(StubServer.OTHER, "该战队已经报名了");
        if (full(a)) throw new Fail(StubServer.OTHER, "报名队伍已满");
        entries.add(c.corps_id);
        joinedOf(q.s("activity_id")).addAll(team);
        return ok("成功报名比赛");
    }

    /** GET find/{activity_id}/join?cust_id=: the user's own entries for this event, from the seed's "entries" (no screen
     *  uploads one, and find/uploadactivity is not served, so the pic fields stay ""), each shown with the user's role of its game. */
    private Reply evenJoin(Req q, String activityId) {
        q.need("cust_id");
        JsonObject a = s.activity(activityId);
        String me = s.acct(q.s("cust_id")).cust_id;
        Set<String> games = new HashSet<>();
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonElement e : a.has("entries") ? a.getAsJsonArray("entries") : new JsonArray()) {
            if (!str(e.getAsJsonObject(), "cust_id").equals(me)) continue;
            for (Model.Part p : s.partsOf(me)) {
                if (!p.game_type.equals(str(e.getAsJsonObject(), "game_type")) || !games.add(p.game_type)) continue;
                list.add(row("game_type", p.game_type, "pic_1", "", "pic_1_s", "", "pic_2", "", "pic_2_s", "", "pic_3", "", "pic_3_s", "",
                        "credit_id", "", "part_nick_nm", p.player_name, "server_nm", p.server_nm));
            }
        }
        return ok("查询成功", row("is_join_dota2", games.contains("10") ? "Y" : "N", "is_join_lol", games.contains("20") ? "Y" : "N",
                "list", list));
    }

    private Reply myActivities(Req q) {
        q.need("cust_id");
        String me = s.acct(q.s("cust_id")).cust_id;
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject a : allActivities()) {
            if (!joinedOf(str(a, "activity_id")).contains(me)) continue;
            list.add(row("activity_id", str(a, "activity_id"), "key_words", str(a, "key_words"), "insert_date", str(a, "insert_date"),
                    "activity_nm", str(a, "activity_nm"), "activity_index_pic", s.abs(str(a, "activity_index_pic"))));
        }
        return ok("查询成功", row("ticket", String.valueOf(s.ticketCount(me)), "activity", list));
    }

    private List<Map<String, Object>> newsRows(Req q, String gameType) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : s.seedList("news")) {
            JsonObject n = e.getAsJsonObject();
            if (gameType.isEmpty() || str(n, "game_type").equals(gameType)) all.add(n);
        }
        all.sort(Comparator.comparing((JsonObject n) -> str(n, "insert_date")).reversed());
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject n : StubServer.page(all, q, 10)) {
            rows.add(row("info_id", str(n, "info_id"), "info_source", str(n, "info_source"), "info_nm", str(n, "info_nm"),
                    "info_index_pic", s.abs(str(n, "info_index_pic")), "url", s.abs("/page/info/" + str(n, "info_id"))));
        }
        if (rows.isEmpty()) throw new Fail(StubServer.OTHER, "没有更多资讯了");
        return rows;
    }

    private static JsonObject news(StubServer s, String id) {
        for (JsonElement e : s.seedList("news")) if (str(e.getAsJsonObject(), "info_id").equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** A news item's page; the match feed also sends activity ids here. */
    private Reply infoUrl(Req q) {
        q.need("info_id");
        if (news(s, q.s("info_id")) != null) return url("/page/info/" + q.s("info_id"));
        return url("/page/act/" + str(s.activity(q.s("info_id")), "activity_id"));
    }

    private Reply matches(Req q) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject a : allActivities()) if (!str(a, "activity_type").equals("10")) all.add(a);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonObject a : StubServer.page(all, q, 20)) rows.add(activityRow(a, q.s("cust_id")));
        if (rows.isEmpty()) throw new Fail(StubServer.OTHER, "没有更多赛事了");
        return okList("查询成功", rows);
    }

    private Reply banners(Req q) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : s.seedList("banners")) {
            JsonObject b = e.getAsJsonObject();
            rows.add(row("index_pic", s.abs(str(b, "index_pic")), "jump_type", str(b, "jump_type"), "index_url", s.abs(str(b, "index_url"))));
        }
        return okList("查询成功", rows);
    }

    private Reply schoolDetail(Req q) {
        q.need("school_id");
        JsonObject school = s.school(q.s("school_id"));
        if (school.size() == 0) throw new Fail(StubServer.OTHER, "学校不存在");
        String id = q.s("school_id");
        int people = 0;
        for (Model.Account a : s.accounts.values()) if (a.school_id.equals(id)) people++;
        List<Map<String, Object>> ass = new ArrayList<>(), corpsList = new ArrayList<>();
        for (Model.Corps c : s.corps.values()) {
            if (!c.school_id.equals(id)) continue;
            if (c.room_type.equals("30")) {
                Map<String, Object> r = row("corps_nm", c.corps_nm, "corps_icon", c.corps_icon, "corps_id", c.corps_id);
                if (c.members.contains(q.s("cust_id"))) ass.add(0, r);
                else ass.add(r);
            } else {
                corpsList.add(row("corps_nm", c.corps_nm, "corps_icon", c.corps_icon, "corps_id", c.corps_id, "game_type", c.game_type));
            }
        }
        return ok("查询成功", row("school_id", id, "school_nm", str(school, "school_nm"), "school_icon", s.abs(str(school, "school_icon")),
                "cust_count", String.valueOf(people), "corps_count", String.valueOf(corpsList.size()), "asslist", ass, "corpslist", corpsList));
    }

    private Reply schoolCorps(Req q) {
        q.need("school_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Model.Corps c : s.corps.values()) {
            if (c.room_type.equals("40") && c.school_id.equals(q.s("school_id"))) {
                rows.add(row("game_type", c.game_type, "corps_nm", c.corps_nm, "corps_icon", c.corps_icon, "corps_id", c.corps_id));
            }
        }
        return okList(rows.isEmpty() ? "本校还没有战队" : "查询成功", rows);
    }

    private Reply partUrl(Req q) {
        q.need("part_id");
        if (!s.parts.containsKey(q.s("part_id"))) throw new Fail(StubServer.OTHER, "角色不存在");
        return url("/page/part/" + q.s("part_id"));
    }

    // ---- the pages behind the URLs above: /page/{info|act|part|tickets}/{id} ----

    private static String esc(String t) {
        return t.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>";
    }

    /** The page for "kind/id", or null when there is none. Called holding the server's lock. */
    static String page(StubServer s, String rest) {
        String[] kv = rest.split("/", 2);
        if (kv.length < 2) return null;
        String id = kv[1];
        switch (kv[0]) {
            case "info": {
                JsonObject n = news(s, id);
                return n == null ? null : html(str(n, "info_nm"), "<p>" + esc(str(n, "info_source")) + " " + esc(str(n, "insert_date"))
                        + "</p><p>" + esc(str(n, "content")) + "</p>");
            }
            case "act": {
                JsonObject a = null;
                for (JsonElement e : s.seedList("activities")) if (str(e.getAsJsonObject(), "activity_id").equals(id)) a = e.getAsJsonObject();
                if (a == null) return null;
                int signed = teamMatch(a) ? s.corpsEntries.getOrDefault(id, Set.of()).size() : s.joined.getOrDefault(id, Set.of()).size();
                return html(str(a, "activity_nm"), "<p>" + esc(str(a, "key_words")) + "</p><p>" + esc(str(a, "content"))
                        + "</p><p>已报名：" + signed + (str(a, "quota").isEmpty() || str(a, "quota").equals("0") ? "" : " / " + str(a, "quota")) + "</p>");
            }
            case "part": {
                Model.Part p = s.parts.get(id);
                return p == null ? null : html(p.player_name, "<p>游戏：" + (p.game_type.equals("10") ? "DOTA2" : "英雄联盟")
                        + "</p><p>服务器：" + esc(p.server_nm) + "</p><p>战斗力：" + p.zdl + "</p>");
            }
            case "tickets": {
                Model.Account a = s.accounts.get(id);
                if (a == null) return null;
                StringBuilder b = new StringBuilder("<ul>");
                for (JsonElement e : s.seedList("activities")) {
                    JsonObject act = e.getAsJsonObject();
                    if (str(act, "activity_type").equals("10") && s.joined.getOrDefault(str(act, "activity_id"), Set.of()).contains(id)) {
                        b.append("<li>").append(esc(str(act, "activity_nm"))).append("</li>");
                    }
                }
                return html(a.nick_nm + "的门票", b.append("</ul>").toString());
            }
            default:
                return null;
        }
    }
}
