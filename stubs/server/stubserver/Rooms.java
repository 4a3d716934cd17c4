// Stand-in for the app's backend: team-up rooms (create, list, join, quit/remove, dissolve, reactivate) and
// the group-info lookup shared by rooms and corps (room ids and corps ids come from one id counter).
package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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

final class Rooms {
    /** A room recruits for two hours after its begin_date; after that is_time is "Y" until reactivated. */
    private static final long RECRUIT_MS = 2 * 60 * 60 * 1000L;
    private final StubServer s;

    Rooms(StubServer s) {
        this.s = s;
        s.route("/services/room/create", this::create);
        s.route("/services/room/myroom", this::myRooms);
        s.route("/services/room/search", this::detail);
        s.route("/services/room/roomlist", this::list);
        s.route("/services/room/join", this::join);
        s.route("/services/room/quitroom", this::quit);
        s.route("/services/room/disroom", this::dissolve);
        s.route("/services/room/reactivation", this::reactivate);
        s.route("/services/custom/approominfo", this::groupInfo);
    }

    private static long time(String date) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date).getTime();
        } catch (ParseException e) {
            throw new Fail(StubServer.OTHER, "时间格式不正确");
        }
    }

    private static boolean expired(Model.Room r) {
        return System.currentTimeMillis() > time(r.begin_date) + RECRUIT_MS;
    }

    private Model.Room room(String id) {
        Model.Room r = s.rooms.get(id);
        if (r == null) throw new Fail(StubServer.OTHER, "房间不存在或已解散");
        return r;
    }

    private Model.Part ownPart(String custId, String partId) {
        Model.Part p = s.parts.get(partId);
        if (p == null || !p.cust_id.equals(custId)) throw new Fail(StubServer.OTHER, "游戏角色不存在");
        return p;
    }

    private Reply create(Req q) {
        q.need("cust_id", "begin_date", "part_id", "game_model", "limit_cust");
        Model.Account a = s.acct(q.s("cust_id"));
        Model.Part p = ownPart(a.cust_id, q.s("part_id"));
        int limit = q.num("limit_cust", 0);
        if (limit < 2 || limit > 10) throw new Fail(StubServer.OTHER, "房间人数应在2到10人之间");
        time(q.s("begin_date"));
        Model.Room r = new Model.Room();
        r.room_id = s.newId();
        r.captain = a.cust_id;
        r.game_type = p.game_type;
        r.server_id = p.server_id;
        r.server_nm = p.server_nm;
        r.school_id = a.school_id;
        r.game_model = q.s("game_model");
        r.remark = q.s("remark");
        r.begin_date = q.s("begin_date");
        r.insert_date = StubServer.now();
        r.limit_cust = limit;
        r.members.put(a.cust_id, p.part_id);
        s.rooms.put(r.room_id, r);
        return ok("房间创建成功", row("room_id", r.room_id));
    }

    private Reply myRooms(Req q) {
        q.need("cust_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Model.Room r : s.rooms.values()) {
            if (!r.members.containsKey(q.s("cust_id"))) continue;
            Model.Account cap = s.acct(r.captain);
            rows.add(row("room_id", r.room_id, "game_type", r.game_type, "room_icon", cap.cust_icon, "room_nm", cap.nick_nm,
                    "is_cap", r.captain.equals(q.s("cust_id")) ? "1" : "0"));
        }
        return okList(rows.isEmpty() ? "还没有加入房间" : "查询成功", rows);
    }

    private Reply detail(Req q) {
        q.need("room_id");
        Model.Room r = room(q.s("room_id"));
        List<Map<String, Object>> players = new ArrayList<>();
        for (Map.Entry<String, String> m : r.members.entrySet()) {
            Model.Account a = s.acct(m.getKey());
            Model.Part p = s.parts.get(m.getValue());
            players.add(row("is_captain", a.cust_id.equals(r.captain) ? "Y" : "N", "nick_nm", a.nick_nm,
                    "part_nick_nm", p == null ? "" : p.player_name, "player_cust_id", a.cust_id, "player_icon", a.cust_icon,
                    "player_server_id", r.server_id, "player_server_nm", r.server_nm, "player_sex", a.cust_sex,
                    "player_zdl", p == null ? "" : p.zdl, "signature", a.signature));
        }
        return ok("查询成功", row("room_id", r.room_id, "game_type", r.game_type, "game_model", r.game_model,
                "remark", r.remark, "game_server_id", r.server_id, "game_server_nm", r.server_nm,
                "is_time", expired(r) ? "Y" : "N", "room_nm", s.acct(r.captain).nick_nm, "playerInfo", players));
    }

    /** The lobby: open rooms of the role's game, filtered by school/server/fullness/free seats, newest or closest in power first. */
    private Reply list(Req q) {
        q.need("part_id");
        Model.Part p = s.parts.get(q.s("part_id"));
        if (p == null) throw new Fail(StubServer.OTHER, "游戏角色不存在");
        String school = s.acct(p.cust_id).school_id, key = q.s("key_words");
        int minFree = q.num("limit_count", 0);
        List<Model.Room> found = new ArrayList<>();
        for (Model.Room r : s.rooms.values()) {
            int free = r.limit_cust - r.members.size();
            if (!r.game_type.equals(p.game_type) || expired(r)) continue;
            if (q.s("is_school").equals("Y") && !r.school_id.equals(school)) continue;
            if (q.s("is_server").equals("Y") && !r.server_id.equals(p.server_id)) continue;
            if (!q.s("is_full_room").equals("Y") && free == 0) continue;
            if (free < minFree) continue;
            if (!key.isEmpty() && !s.acct(r.captain).nick_nm.contains(key) && !r.remark.contains(key)) continue;
            found.add(r);
        }
        if (q.s("order").equals("20")) {
            int mine = Integer.parseInt(p.zdl);
            found.sort(Comparator.comparingInt((Model.Room r) -> Math.abs(captainZdl(r) - mine)));
        } else {
            found.sort(Comparator.comparing((Model.Room r) -> r.insert_date).thenComparing(r -> Integer.parseInt(r.room_id)).reversed());
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Model.Room r : StubServer.page(found, q, 10)) {
            Model.Account cap = s.acct(r.captain);
            List<Map<String, Object>> members = new ArrayList<>();
            for (String id : r.members.keySet()) {
                members.add(row("is_captain", id.equals(r.captain) ? "Y" : "N", "player_cust_id", id, "player_icon", s.acct(id).cust_icon));
            }
            rows.add(row("cust_id", r.captain, "room_id", r.room_id, "part_id", r.members.get(r.captain), "school_id", r.school_id,
                    "nick_nm", cap.nick_nm, "begin_date", r.begin_date, "game_model", r.game_model,
                    "limit_cust", String.valueOf(r.limit_cust), "remark", r.remark, "insert_date", r.insert_date,
                    "room_type", "10", "other", String.valueOf(r.limit_cust - r.members.size()),
                    "now_cust", String.valueOf(r.members.size()), "server_id", r.server_id, "server_nm", r.server_nm,
                    "school_nm", str(s.school(r.school_id), "school_nm"), "list", members));
        }
        if (rows.isEmpty()) throw new Fail(StubServer.OTHER, "暂时没有符合条件的房间");
        return ok("查询成功", row("roomlist", rows));
    }

    private int captainZdl(Model.Room r) {
        Model.Part p = s.parts.get(r.members.get(r.captain));
        return p == null ? 0 : Integer.parseInt(p.zdl);
    }

    private Reply join(Req q) {
        q.need("cust_id", "room_id", "part_id");
        Model.Room r = room(q.s("room_id"));
        Model.Part p = ownPart(s.acct(q.s("cust_id")).cust_id, q.s("part_id"));
        if (r.members.containsKey(p.cust_id)) throw new Fail(StubServer.OTHER, "你已经在该房间中了");
        if (!p.game_type.equals(r.game_type)) throw new Fail(StubServer.OTHER, "游戏角色与房间的游戏不一致");
        if (expired(r)) throw new Fail(StubServer.OTHER, "该房间已过招募时间");
        if (r.members.size() >= r.limit_cust) throw new Fail(StubServer.OTHER, "房间人数已满");
        r.members.put(p.cust_id, p.part_id);
        return ok("成功加入房间");
    }

    /** quit_type "10": cust_id leaves; "20": the captain removes cust_id. The captain dissolves instead of leaving. */
    private Reply quit(Req q) {
        q.need("cust_id", "room_id");
        Model.Room r = room(q.s("room_id"));
        if (!r.members.containsKey(q.s("cust_id"))) throw new Fail(StubServer.OTHER, "该用户不在房间中");
        if (r.captain.equals(q.s("cust_id"))) throw new Fail(StubServer.OTHER, "房主不能退出房间，请解散房间");
        r.members.remove(q.s("cust_id"));
        return ok(q.s("quit_type").equals("20") ? "已将该成员移出房间" : "已退出房间");
    }

    private Reply dissolve(Req q) {
        q.need("cust_id", "room_id");
        Model.Room r = room(q.s("room_id"));
        if (!r.captain.equals(q.s("cust_id"))) throw new Fail(StubServer.OTHER, "只有房主才能解散房间");
        s.rooms.remove(r.room_id);
        return ok("房间已解散");
    }

    private Reply reactivate(Req q) {
        q.need("room_id");
        Model.Room r = room(q.s("room_id"));
        if (!expired(r)) throw new Fail(StubServer.OTHER, "房间仍在招募中");
        r.begin_date = StubServer.now();
        return ok("已重新招募");
    }

    /** A chat group's name and icon: a room (room_type "10", named after its captain) or a corps ("40") / association ("30"). */
    private Reply groupInfo(Req q) {
        q.need("room_id");
        Model.Room r = s.rooms.get(q.s("room_id"));
        if (r != null) {
            Model.Account cap = s.acct(r.captain);
            return ok("查询成功", row("room_id", r.room_id, "room_nm", cap.nick_nm, "room_icon", cap.cust_icon, "room_type", "10"));
        }
        Model.Corps c = s.corpsById(q.s("room_id"));
        return ok("查询成功", row("room_id", c.corps_id, "room_nm", c.corps_nm, "room_icon", c.corps_icon, "room_type", c.room_type));
    }
}
