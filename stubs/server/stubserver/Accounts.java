// Stand-in for the app's backend: accounts, SMS codes, avatars, schools, game roles, profile, nearby people, ranks.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.Reply;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.okList;
import static stubserver.StubServer.row;
import static stubserver.StubServer.str;

final class Accounts {
    private final StubServer s;
    private final SecureRandom random = new SecureRandom();

    Accounts(StubServer s) {
        this.s = s;
        s.route("/services/custom/login", this::login);
        s.route("/services/message/validatecode", this::validateCode);
        s.route("/services/custom/v1.0.1/register", this::register);
        s.route("/services/custom/modifypwd", this::modifyPwd);
        s.route("/services/custom/uploadavatar", this::uploadAvatar);
        s.route("/services/message/v1.0.1/schoolinfo", this::searchSchool);
        s.route("/services/message/schoolinfo", q -> okList("查询成功", schoolRows("")));
        s.route("/services/message/serverinfo", this::serverInfo);
        s.route("/services/custom/checkbinding", this::checkBinding);
        s.route("/services/part/addPart", this::addPart);
        s.route("/services/part/removePart", this::removePart);
        s.route("/services/part/searchPart", this::searchPart);
        s.route("/services/custom/custinfo", this::custInfo);
        s.route("/services/custom/modifycustinfo", this::modifyCustInfo);
        s.route("/services/custom/appcustinfo", this::fewCustInfo);
        s.route("/services/custom/feedback", this::feedback);
        s.route("/services/custom/laiandlong", this::position);
        s.route("/services/custom/nearbycust", this::nearby);
        s.route("/services/custom/cityschoolrank", this::cityOrSchoolRank);
        s.route("/services/custom/custrank", this::custRank);
        s.route("/services/custom/appversion", this::appVersion);
        s.route("/services/recom/*", this::recomNum);
    }

    void addSeedAccount(JsonObject o) {
        Model.Account a = new Model.Account();
        a.cust_id = str(o, "cust_id");
        s.reserveId(a.cust_id);
        a.phone = str(o, "phone_number");
        a.password = str(o, "password");
        a.nick_nm = str(o, "nick_nm");
        a.cust_sex = str(o, "cust_sex");
        a.cust_icon = s.abs(str(o, "cust_icon"));
        a.big_cust_icon = a.cust_icon;
        a.school_id = str(o, "school_id");
        a.signature = str(o, "signature");
        a.recom_code = recomCode(a.cust_id);
        if (o.has("latitude")) {
            a.lat = o.get("latitude").getAsDouble();
            a.lng = o.get("longitude").getAsDouble();
        }
        s.accounts.put(a.cust_id, a);
        if (o.has("parts")) {
            for (JsonElement e : o.getAsJsonArray("parts")) {
                JsonObject p = e.getAsJsonObject();
                newPart(a.cust_id, str(p, "game_type"), str(p, "server_id"), str(p, "player_name"));
            }
        }
    }

    private static String recomCode(String custId) {
        return Integer.toString(Integer.parseInt(custId) * 7 + 13, 36).toUpperCase();
    }

    private Model.Account byPhone(String phone) {
        for (Model.Account a : s.accounts.values()) if (a.phone.equals(phone)) return a;
        return null;
    }

    private static void checkPhone(String phone) {
        if (!phone.matches("1\\d{10}")) throw new Fail(StubServer.PHONE_WRONG, "手机号码格式不正确");
    }

    /**
     * The chat token here is a fixed prefix plus the user id, while the real chat service issues
     * its tokens through its own server API.
     */
    static String ryToken(String custId) {
        return "rytoken-" + custId;
    }

    private Reply login(Req q) {
        q.need("phone_number", "password");
        checkPhone(q.s("phone_number"));
        Model.Account a = byPhone(q.s("phone_number"));
        if (a == null) throw new Fail(StubServer.PHONE_WRONG, "该手机号码尚未注册");
        if (!a.password.equalsIgnoreCase(q.s("password"))) throw new Fail(StubServer.PASSWORD_WRONG, "密码错误");
        return ok("登录成功", row("cust_id", a.cust_id, "ry_token", ryToken(a.cust_id)));
    }

    private Reply validateCode(Req q) {
        q.need("phone_number", "sms_type");
        String phone = q.s("phone_number");
        checkPhone(phone);
        Model.Account a = byPhone(phone);
        String type = q.s("sms_type");
        if (type.equals("10") && a != null) throw new Fail(StubServer.PHONE_REGISTERED, "该手机号码已经注册过了");
        if (type.equals("11") && a == null) throw new Fail(StubServer.PHONE_WRONG, "该手机号码尚未注册");
        if (!type.equals("10") && !type.equals("11")) throw new Fail(StubServer.PARAMS_EMPTY, "短信类型不正确");
        int digits = 4 + random.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < digits; i++) code.append(random.nextInt(10));
        s.sms(phone, code.toString());
        String check = StubServer.md5Upper(phone + code);
        if (type.equals("10")) return ok("验证码已发送", row("phone_number", phone, "validateCode", check));
        return ok("验证码已发送", row("cust_id", a.cust_id, "ry_token", ryToken(a.cust_id),
                "phone_number", phone, "validateCode", check));
    }

    private Reply register(Req q) {
        q.need("phone_number", "password", "school_id");
        String phone = q.s("phone_number");
        checkPhone(phone);
        if (byPhone(phone) != null) throw new Fail(StubServer.PHONE_REGISTERED, "该手机号码已经注册过了");
        if (s.school(q.s("school_id")).size() == 0) throw new Fail(StubServer.OTHER, "学校不存在");
        String by = "";
        if (!q.s("recom_code").isEmpty()) {
            for (Model.Account o : s.accounts.values()) if (o.recom_code.equalsIgnoreCase(q.s("recom_code"))) by = o.cust_id;
            if (by.isEmpty()) throw new Fail(StubServer.OTHER, "邀请码不存在");
        }
        Model.Account a = new Model.Account();
        a.cust_id = s.newId();
        a.phone = phone;
        a.password = q.s("password");
        a.nick_nm = q.s("nick_nm").isEmpty() ? phone : q.s("nick_nm");
        a.cust_sex = q.s("cust_sex").isEmpty() ? "10" : q.s("cust_sex");
        a.cust_icon = q.s("cust_icon");
        a.big_cust_icon = q.s("big_cust_icon").isEmpty() ? a.cust_icon : q.s("big_cust_icon");
        a.school_id = q.s("school_id");
        a.recom_code = recomCode(a.cust_id);
        a.recom_by = by;
        s.accounts.put(a.cust_id, a);
        return ok("注册成功", row("cust_id", a.cust_id, "ry_token", ryToken(a.cust_id)));
    }

    private Reply modifyPwd(Req q) {
        q.need("cust_id", "new_pwd", "confirm_pwd");
        if (!q.s("new_pwd").equals(q.s("confirm_pwd"))) throw new Fail(StubServer.PASSWORD_WRONG, "两次输入的密码不一致");
        s.acct(q.s("cust_id")).password = q.s("new_pwd");
        return ok("密码修改成功");
    }

    private Reply uploadAvatar(Req q) {
        q.need("avatar");
        byte[] img;
        try {
            img = Base64.getMimeDecoder().decode(q.s("avatar"));
        } catch (IllegalArgumentException e) {
            throw new Fail(StubServer.OTHER, "图片数据格式不正确");
        }
        if (img.length < 3 || (img[0] & 0xff) != 0xFF || (img[1] & 0xff) != 0xD8) {
            throw new Fail(StubServer.OTHER, "请上传JPEG格式的图片");
        }
        String url = s.storeImage(img);
        return ok("上传成功", row("avatar_url", url, "avatar_url_s", url));
    }

    private List<Map<String, Object>> schoolRows(String keyWords) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (JsonElement e : s.seedList("schools")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "school_nm").contains(keyWords)) out.add(row("school_id", str(o, "school_id"), "school_nm", str(o, "school_nm")));
        }
        return out;
    }

    private Reply searchSchool(Req q) {
        List<Map<String, Object>> rows = schoolRows(q.s("key_words"));
        if (rows.isEmpty()) throw new Fail(StubServer.OTHER, "没有找到该学校");
        return okList("查询成功", rows);
    }

    private JsonObject server(String gameType, String serverId) {
        for (JsonElement e : s.seedList("servers")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "game_type").equals(gameType) && str(o, "server_id").equals(serverId)) return o;
        }
        return null;
    }

    private Reply serverInfo(Req q) {
        q.need("game_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (JsonElement e : s.seedList("servers")) {
            JsonObject o = e.getAsJsonObject();
            if (str(o, "game_type").equals(q.s("game_id"))) rows.add(row("server_id", str(o, "server_id"), "server_nm", str(o, "server_nm")));
        }
        if (rows.isEmpty()) throw new Fail(StubServer.OTHER, "该游戏暂无服务器信息");
        return okList("查询成功", rows);
    }

    /** Refuses a role that is already bound (same game, server and name) or a server the game lacks. */
    private void checkRole(String gameType, String serverId, String name) {
        if (server(gameType, serverId) == null) throw new Fail(StubServer.OTHER, "游戏服务器不存在");
        for (Model.Part p : s.parts.values()) {
            if (p.game_type.equals(gameType) && p.server_id.equals(serverId) && p.player_name.equalsIgnoreCase(name)) {
                throw new Fail(StubServer.OTHER, "该角色已被绑定");
            }
        }
    }

    private Reply checkBinding(Req q) {
        q.need("game_type", "game_server", "player_name");
        checkRole(q.s("game_type"), q.s("game_server"), q.s("player_name"));
        return ok("该角色可以绑定");
    }

    private Model.Part newPart(String custId, String gameType, String serverId, String name) {
        checkRole(gameType, serverId, name);
        Model.Part p = new Model.Part();
        p.part_id = s.newId();
        p.cust_id = custId;
        p.game_type = gameType;
        p.server_id = serverId;
        p.server_nm = str(server(gameType, serverId), "server_nm");
        p.player_name = name;
        p.zdl = String.valueOf(1000 + Math.floorMod((name + "@" + serverId).hashCode(), 4000));
        s.parts.put(p.part_id, p);
        return p;
    }

    private static Map<String, Object> partRow(Model.Part p) {
        return row("part_id", p.part_id, "part_nick_nm", p.player_name, "part_server_nm", p.server_nm,
                "part_zdl", p.zdl, "part_game", p.game_type, "game_type", p.game_type);
    }

    private Reply addPart(Req q) {
        q.need("cust_id", "game_type", "game_server", "player_name");
        s.acct(q.s("cust_id"));
        return ok("角色绑定成功", partRow(newPart(q.s("cust_id"), q.s("game_type"), q.s("game_server"), q.s("player_name"))));
    }

    private Reply removePart(Req q) {
        q.need("cust_id", "part_id");
        Model.Part p = s.parts.get(q.s("part_id"));
        if (p == null || !p.cust_id.equals(q.s("cust_id"))) throw new Fail(StubServer.OTHER, "角色不存在");
        for (Model.Room r : s.rooms.values()) {
            if (r.members.containsValue(p.part_id)) throw new Fail(StubServer.OTHER, "该角色正在房间中，请先退出房间");
        }
        s.parts.remove(p.part_id);
        return ok("角色已解除绑定");
    }

    private Reply searchPart(Req q) {
        q.need("cust_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Model.Part p : s.partsOf(q.s("cust_id"))) rows.add(partRow(p));
        if (rows.isEmpty()) throw new Fail(StubServer.OTHER, "还没有绑定游戏角色");
        return okList("查询成功", rows);
    }

    /** custinfo's fri_status of `see` as seen by `me`: 20 friend, 50 they asked me, 40 I asked them, 10 none. */
    private String friStatus(String me, String see) {
        if (me.equals(see)) return "00";
        Model.FriendReq f = Msg.pair(s, me, see);
        if (f == null || f.status.equals("30")) return "10";
        if (f.status.equals("20")) return "20";
        return f.from.equals(see) ? "50" : "40";
    }

    private Reply custInfo(Req q) {
        q.need("cust_id", "see_cust");
        Model.Account a = s.acct(q.s("see_cust"));
        String status = friStatus(q.s("cust_id"), a.cust_id);
        List<Map<String, Object>> list = new ArrayList<>();
        for (Model.Part p : s.partsOf(a.cust_id)) {
            list.add(row("part_id", p.part_id, "part_game", p.game_type, "part_server_nm", p.server_nm,
                    "part_nick_nm", p.player_name, "part_zdl", p.zdl, "part_server_id", p.server_id));
        }
        return ok("查询成功", row("cust_id", a.cust_id, "fri_id", status.equals("00") || status.equals("10") ? "" : a.cust_id,
                "school_id", a.school_id, "school_nm", str(s.school(a.school_id), "school_nm"), "cust_icon", a.cust_icon,
                "nick_nm", a.nick_nm, "cust_sex", a.cust_sex, "signature", a.signature, "fri_status", status,
                "ticket_num", String.valueOf(s.ticketCount(a.cust_id)), "list", list, "menulist", new ArrayList<>(),
                "asslist", s.memberships(a.cust_id, "30"), "corpslist", s.memberships(a.cust_id, "40")));
    }

    private Reply modifyCustInfo(Req q) {
        q.need("cust_id", "nick_nm");
        Model.Account a = s.acct(q.s("cust_id"));
        if (q.s("nick_nm").length() > 20) throw new Fail(StubServer.OTHER, "昵称不能超过20个字");
        a.nick_nm = q.s("nick_nm");
        a.signature = q.s("signature");
        if (!q.s("cust_icon").isEmpty()) a.cust_icon = q.s("cust_icon");
        if (!q.s("big_cust_icon").isEmpty()) a.big_cust_icon = q.s("big_cust_icon");
        if (!q.s("cust_sex").isEmpty()) a.cust_sex = q.s("cust_sex");
        return ok("个人资料已保存");
    }

    private Reply fewCustInfo(Req q) {
        q.need("cust_id");
        Model.Account a = s.acct(q.s("cust_id"));
        return ok("查询成功", row("cust_id", a.cust_id, "cust_icon", a.cust_icon, "nick_nm", a.nick_nm));
    }

    private Reply feedback(Req q) {
        q.need("feed_content");
        s.feedback.add(new String[] {q.s("cust_id"), q.s("feed_content"), StubServer.now()});
        return ok("感谢您的反馈");
    }

    private Reply position(Req q) {
        q.need("cust_id", "latitude", "longitude");
        Model.Account a = s.acct(q.s("cust_id"));
        try {
            a.lat = Double.parseDouble(q.s("latitude"));
            a.lng = Double.parseDouble(q.s("longitude"));
        } catch (NumberFormatException e) {
            throw new Fail(StubServer.OTHER, "位置信息格式不正确");
        }
        return ok("位置已更新");
    }

    private static double km(Model.Account a, Model.Account b) {
        double dLat = Math.toRadians(b.lat - a.lat), dLng = Math.toRadians(b.lng - a.lng);
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    private Reply nearby(Req q) {
        q.need("cust_id");
        Model.Account me = s.acct(q.s("cust_id"));
        String sex = q.s("cust_sex"), game = q.s("game_type");
        List<Model.Account> found = new ArrayList<>();
        for (Model.Account a : s.accounts.values()) {
            if (a == me || a.lat == null) continue;
            if (!sex.isEmpty() && !sex.equals("00") && !sex.equals(a.cust_sex)) continue;
            if (!game.isEmpty() && !game.equals("00") && s.partsOf(a.cust_id).stream().noneMatch(p -> p.game_type.equals(game))) continue;
            found.add(a);
        }
        if (me.lat != null) found.sort(Comparator.comparingDouble(a -> km(me, a)));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Model.Account a : found) {
            String distance = "未知";
            if (me.lat != null) {
                double d = km(me, a);
                distance = d < 1 ? Math.round(d * 1000) + "m" : String.format("%.1fkm", d);
            }
            rows.add(row("signature", a.signature, "cust_id", a.cust_id, "cust_icon", a.cust_icon, "nick_nm", a.nick_nm,
                    "cust_sex", a.cust_sex, "latitude", String.valueOf(a.lat), "longitude", String.valueOf(a.lng),
                    "distance", distance, "gameType", s.gameTypes(a.cust_id)));
        }
        if (rows.isEmpty()) throw new Fail(StubServer.OTHER, "附近暂时没有人");
        return okList("查询成功", rows);
    }

    /** Ranking of one game by the best combat power (zdl) of each user's roles; scope "10" school, "20" city. */
    private List<Object[]> ranking(String gameType, String schoolId, String scope) {
        String city = str(s.school(schoolId), "city");
        List<Object[]> out = new ArrayList<>();
        for (Model.Account a : s.accounts.values()) {
            boolean in = scope.equals("10") ? a.school_id.equals(schoolId) : str(s.school(a.school_id), "city").equals(city);
            if (!in) continue;
            Model.Part best = null;
            for (Model.Part p : s.partsOf(a.cust_id)) {
                if (p.game_type.equals(gameType) && (best == null || Integer.parseInt(p.zdl) > Integer.parseInt(best.zdl))) best = p;
            }
            if (best != null) out.add(new Object[] {a, best});
        }
        out.sort((x, y) -> Integer.parseInt(((Model.Part) y[1]).zdl) - Integer.parseInt(((Model.Part) x[1]).zdl));
        return out;
    }

    private static int rankOf(List<Object[]> ranking, String custId) {
        for (int i = 0; i < ranking.size(); i++) if (((Model.Account) ranking.get(i)[0]).cust_id.equals(custId)) return i + 1;
        return 0;
    }

    private Reply cityOrSchoolRank(Req q) {
        q.need("school_id", "rank_type", "game_type");
        List<Object[]> ranking = ranking(q.s("game_type"), q.s("school_id"), q.s("rank_type"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = 0; i < ranking.size(); i++) {
            Model.Account a = (Model.Account) ranking.get(i)[0];
            Model.Part p = (Model.Part) ranking.get(i)[1];
            rows.add(row("cust_id", a.cust_id, "school_id", a.school_id, "cust_icon", a.cust_icon, "nick_nm", a.nick_nm,
                    "rank", String.valueOf(i + 1), "zdl", p.zdl, "server_nm", p.server_nm));
        }
        if (rows.isEmpty()) throw new Fail(StubServer.OTHER, "暂无排名");
        return okList("查询成功", rows);
    }

    private Reply custRank(Req q) {
        q.need("cust_id", "game_type");
        String game = q.s("game_type"), key = q.s("key_words");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Model.Account a : s.accounts.values()) {
            if (key.isEmpty() ? !a.cust_id.equals(q.s("cust_id")) : !a.nick_nm.contains(key)) continue;
            List<Object[]> school = ranking(game, a.school_id, "10");
            int rs = rankOf(school, a.cust_id);
            if (rs == 0) continue;
            Model.Part p = (Model.Part) school.get(rs - 1)[1];
            rows.add(row("cust_id", a.cust_id, "school_id", a.school_id, "cust_icon", a.cust_icon, "nick_nm", a.nick_nm,
                    "rank_city", String.valueOf(rankOf(ranking(game, a.school_id, "20"), a.cust_id)),
                    "rank_school", String.valueOf(rs), "zdl", p.zdl, "server_nm", p.server_nm));
        }
        if (rows.isEmpty()) throw new Fail(StubServer.OTHER, key.isEmpty() ? "还没有该游戏的角色，暂无排名" : "没有找到该用户");
        return okList("查询成功", rows);
    }

    private Reply appVersion(Req q) {
        JsonObject v = s.seed.getAsJsonObject("app_version");
        return ok("查询成功", row("app_version", str(v, "app_version"), "updated_content", str(v, "updated_content"),
                "app_url", s.abs(str(v, "app_url")), "force_update", str(v, "force_update")));
    }

    private Reply recomNum(Req q) {
        Model.Account a = s.acct(q.s("_tail"));
        int count = 0;
        for (Model.Account o : s.accounts.values()) if (o.recom_by.equals(a.cust_id)) count++;
        return ok("查询成功", row("count_num", String.valueOf(count), "recom_code", a.recom_code));
    }
}
