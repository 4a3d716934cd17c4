// Stand-in for the app's backend: corps (战队, room_type "40") and associations (社团, room_type "30", same object),
// with captain/admin/member roles, applications, invitations and the system messages (notices) they produce.
// Transferring the captaincy has no path in Constant.web; this stand-in serves it as
// /services/corps/transferleader {cust_id (the captain), corps_id, target_cust_id (the new captain)};
// the old captain stays as a plain member.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.Reply;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.okList;
import static stubserver.StubServer.row;
import static stubserver.StubServer.str;

final class Corps {
    private final StubServer s;

    Corps(StubServer s) {
        this.s = s;
        s.route("/services/corps/createcorps", this::create);
        s.route("/services/corps/getcorpsinfo", this::info);
        s.route("/services/corps/getcorpsplayinfo", this::players);
        s.route("/services/corps/exitcorps", this::exit);
        s.route("/services/corps/discorps", this::dissolve);
        s.route("/services/corps/editanno", this::editAnnouncement);
        s.route("/services/corps/custapplyjoincorps", this::apply);
        s.route("/services/corps/corpsapproval", this::applications);
        s.route("/services/corps/membermanager", this::manageMembers);
        s.route("/services/corps/transferleader", this::transferLeader);
        s.route("/services/corps/capfriendlist", this::inviteList);
        s.route("/services/corps/capinvitfriendlist", this::invite);
        s.route("/services/find/commcorps", this::recommended);
        s.route("/services/notices/custnoticeslist", this::notices);
        s.route("/services/notices/opernotices", this::operateNotice);
    }

    void addSeedAssociation(JsonObject o) {
        Model.Corps c = new Model.Corps();
        c.corps_id = str(o, "corps_id");
        s.reserveId(c.corps_id);
        c.room_type = "30";
        c.game_type = "";
        c.corps_nm = str(o, "corps_nm");
        c.corps_icon = s.abs(str(o, "corps_icon"));
        c.school_id = str(o, "school_id");
        c.remark = str(o, "remark");
        c.captain = str(o, "captain");
        c.insert_date = StubServer.now();
        c.members.add(c.captain);
        if (o.has("members")) for (JsonElement e : o.getAsJsonArray("members")) c.members.add(e.getAsString());
        s.corps.put(c.corps_id, c);
    }

    private static boolean manager(Model.Corps c, String custId) {
        return c.captain.equals(custId) || c.admins.contains(custId);
    }

    private static String yn(boolean b) {
        return b ? "Y" : "N";
    }

    private void requireCaptain(Model.Corps c, String custId) {
        if (!c.captain.equals(custId)) throw new Fail(StubServer.OTHER, "只有队长才能进行此操作");
    }

    private void requireManager(Model.Corps c, String custId) {
        if (!manager(c, custId)) throw new Fail(StubServer.OTHER, "只有队长或管理员才能进行此操作");
    }

    /** One corps per game and one association per user. */
    private void addMember(Model.Corps c, String custId) {
        s.acct(custId);
        if (c.members.contains(custId)) throw new Fail(StubServer.OTHER, "已经是" + s.corpsLabel(c) + "成员了");
        if (s.corpsOfUser(custId, c.room_type, c.game_type) != null) {
            throw new Fail(StubServer.OTHER, c.room_type.equals("30") ? "已经加入了其他社团" : "已经加入了该游戏的其他战队");
        }
        c.members.add(custId);
    }

    private void systemMessage(String to, Model.Corps c, String text) {
        s.notice("40", c.corps_id, "", to, text, "");
    }

    private Reply create(Req q) {
        q.need("cust_id", "corps_nm", "school_id", "game_type");
        Model.Account a = s.acct(q.s("cust_id"));
        String game = q.s("game_type");
        if (!game.equals("10") && !game.equals("20")) throw new Fail(StubServer.OTHER, "游戏类型不正确");
        if (s.corpsOfUser(a.cust_id, "40", game) != null) throw new Fail(StubServer.OTHER, "已经加入了该游戏的战队，不能再创建");
        for (Model.Corps o : s.corps.values()) {
            if (o.corps_nm.equals(q.s("corps_nm"))) throw new Fail(StubServer.OTHER, "战队名称已被使用");
        }
        Model.Corps c = new Model.Corps();
        c.corps_id = s.newId();
        c.room_type = "40";
        c.game_type = game;
        c.corps_nm = q.s("corps_nm");
        c.corps_icon = q.s("corps_icon");
        c.school_id = q.s("school_id");
        c.remark = q.s("remark");
        c.captain = a.cust_id;
        c.insert_date = StubServer.now();
        c.members.add(a.cust_id);
        s.corps.put(c.corps_id, c);
        return ok("战队创建成功", row("corps_id", c.corps_id));
    }

    private Reply info(Req q) {
        q.need("corps_id");
        Model.Corps c = s.corpsById(q.s("corps_id"));
        String me = q.s("cust_id");
        List<Map<String, Object>> players = new ArrayList<>();
        for (String id : c.members) players.add(row("cust_id", id, "cust_icon", s.acct(id).cust_icon));
        return ok("查询成功", row("corps_nm", c.corps_nm, "corps_icon", c.corps_icon, "corps_id", c.corps_id,
                "room_type", c.room_type, "is_yn", yn(c.members.contains(me)),
                "school_nm", str(s.school(c.school_id), "school_nm"), "school_id", c.school_id, "remark", c.remark,
                "all_count", String.valueOf(c.members.size()), "is_admin", yn(c.admins.contains(me)),
                "is_cap", yn(c.captain.equals(me)), "player", players));
    }

    /** The caller's flags plus one page of members: the captain first, then the admins, then the rest. */
    private Reply players(Req q) {
        q.need("corps_id");
        Model.Corps c = s.corpsById(q.s("corps_id"));
        String me = q.s("cust_id");
        List<String> ordered = new ArrayList<>();
        ordered.add(c.captain);
        for (String id : c.admins) if (!ordered.contains(id)) ordered.add(id);
        for (String id : c.members) if (!ordered.contains(id)) ordered.add(id);
        List<Map<String, Object>> list = new ArrayList<>();
        for (String id : StubServer.page(ordered, q, 100)) {
            Model.Account a = s.acct(id);
            list.add(row("signature", a.signature, "cust_id", id, "cust_icon", a.cust_icon, "nick_nm", a.nick_nm,
                    "is_admin", yn(c.admins.contains(id)), "is_cap", yn(c.captain.equals(id)), "gameType", s.gameTypes(id)));
        }
        return ok("查询成功", row("cust_id", me, "is_yn", yn(c.members.contains(me)), "is_admin", yn(c.admins.contains(me)),
                "is_cap", yn(c.captain.equals(me)), "list", list));
    }

    private Reply exit(Req q) {
        q.need("cust_id", "corps_id");
        Model.Corps c = s.corpsById(q.s("corps_id"));
        if (!c.members.contains(q.s("cust_id"))) throw new Fail(StubServer.OTHER, "你不是该" + s.corpsLabel(c) + "的成员");
        if (c.captain.equals(q.s("cust_id"))) throw new Fail(StubServer.OTHER, "队长不能退出，请先转让队长或解散");
        c.members.remove(q.s("cust_id"));
        c.admins.remove(q.s("cust_id"));
        return ok("已退出" + s.corpsLabel(c));
    }

    private Reply dissolve(Req q) {
        q.need("cust_id", "corps_id");
        Model.Corps c = s.corpsById(q.s("corps_id"));
        requireCaptain(c, q.s("cust_id"));
        s.corps.remove(c.corps_id);
        for (Model.Notice n : s.notices.values()) if (n.corps_id.equals(c.corps_id) && n.status.equals("00")) n.status = "30";
        for (String id : c.members) {
            if (!id.equals(c.captain)) s.notice("50", c.corps_id, c.captain, id, s.corpsLabel(c) + "「" + c.corps_nm + "」已解散", "");
        }
        return ok(s.corpsLabel(c) + "已解散");
    }

    private Reply editAnnouncement(Req q) {
        q.need("cust_id", "corps_id");
        Model.Corps c = s.corpsById(q.s("corps_id"));
        requireCaptain(c, q.s("cust_id"));
        if (q.s("remark").length() > 300) throw new Fail(StubServer.OTHER, "宣言不能超过300个字");
        c.remark = q.s("remark");
        return ok("宣言已修改");
    }

    /** An application is a notice of type "30" to the corps' managers; it also settles the user's pending recommendations. */
    private Reply apply(Req q) {
        q.need("cust_id", "corps_id");
        Model.Corps c = s.corpsById(q.s("corps_id"));
        Model.Account a = s.acct(q.s("cust_id"));
        if (c.members.contains(a.cust_id)) throw new Fail(StubServer.OTHER, "已经是" + s.corpsLabel(c) + "成员了");
        if (s.corpsOfUser(a.cust_id, c.room_type, c.game_type) != null) {
            throw new Fail(StubServer.OTHER, c.room_type.equals("30") ? "已经加入了其他社团" : "已经加入了该游戏的其他战队");
        }
        for (Model.Notice n : s.notices.values()) {
            if (n.type.equals("30") && n.status.equals("00") && n.corps_id.equals(c.corps_id) && n.cust_send.equals(a.cust_id)) {
                throw new Fail(StubServer.OTHER, "已提交过申请，请等待审核");
            }
        }
        for (Model.Notice n : s.notices.values()) {
            if (n.type.equals("20") && n.status.equals("00") && n.corps_id.equals(c.corps_id) && n.cust_recv.equals(a.cust_id)) n.status = "30";
        }
        s.notice("30", c.corps_id, a.cust_id, "", a.nick_nm + ",申请加入" + s.corpsLabel(c) + "," + c.corps_nm, q.s("remark"));
        return ok("申请已提交，请等待审核");
    }

    private Reply applications(Req q) {
        q.need("cust_id", "corps_id");
        Model.Corps c = s.corpsById(q.s("corps_id"));
        requireManager(c, q.s("cust_id"));
        List<Model.Notice> found = new ArrayList<>();
        for (Model.Notice n : s.notices.values()) if (n.type.equals("30") && n.corps_id.equals(c.corps_id)) found.add(0, n);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Model.Notice n : found) {
            Model.Account a = s.acct(n.cust_send);
            rows.add(row("game_type", c.game_type, "notices_id", n.notices_id, "cust_id", a.cust_id, "corps_id", c.corps_id,
                    "notices_status", n.status, "notices_type", n.type, "oper_id", "", "cust_icon", a.cust_icon,
                    "nick_nm", a.nick_nm, "cust_sex", a.cust_sex, "insert_date", n.insert_date,
                    "notices_remark2", n.remark2, "is_self", "0"));
        }
        return okList(rows.isEmpty() ? "暂无入队申请" : "查询成功", rows);
    }

    /** manager_type "10" remove members (captain or admin), "20" make admins, "30" revoke admins (captain only). */
    private Reply manageMembers(Req q) {
        q.need("cust_id", "corps_id", "manager_type");
        Model.Corps c = s.corpsById(q.s("corps_id"));
        String me = q.s("cust_id"), type = q.s("manager_type");
        List<String> targets = q.list("corps_cust_id");
        if (targets.isEmpty()) throw new Fail(StubServer.PARAMS_EMPTY, "请选择成员");
        if (type.equals("10")) requireManager(c, me);
        else requireCaptain(c, me);
        for (String id : targets) {
            if (!c.members.contains(id)) throw new Fail(StubServer.OTHER, "所选用户不是" + s.corpsLabel(c) + "成员");
            if (id.equals(c.captain)) throw new Fail(StubServer.OTHER, "不能对队长进行此操作");
            if (type.equals("10") && c.admins.contains(id) && !c.captain.equals(me)) throw new Fail(StubServer.OTHER, "只有队长才能移除管理员");
        }
        for (String id : targets) {
            if (type.equals("10")) {
                c.members.remove(id);
                c.admins.remove(id);
                systemMessage(id, c, "你已被移出" + s.corpsLabel(c) + "「" + c.corps_nm + "」");
            } else if (type.equals("20")) {
                c.admins.add(id);
            } else if (type.equals("30")) {
                c.admins.remove(id);
            } else {
                throw new Fail(StubServer.PARAMS_EMPTY, "操作类型不正确");
            }
        }
        return ok(type.equals("10") ? "已移除所选成员" : type.equals("20") ? "已设为管理员" : "已解除管理员");
    }

    private Reply transferLeader(Req q) {
        q.need("cust_id", "corps_id", "target_cust_id");
        Model.Corps c = s.corpsById(q.s("corps_id"));
        requireCaptain(c, q.s("cust_id"));
        String to = q.s("target_cust_id");
        if (!c.members.contains(to) || to.equals(c.captain)) throw new Fail(StubServer.OTHER, "请选择其他成员作为新队长");
        c.admins.remove(to);
        c.captain = to;
        systemMessage(to, c, "你已成为" + s.corpsLabel(c) + "「" + c.corps_nm + "」的队长");
        return ok("队长已转让");
    }

    private Reply inviteList(Req q) {
        q.need("cust_id", "corps_id");
        Model.Corps c = s.corpsById(q.s("corps_id"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String id : Msg.friendIds(s, s.acct(q.s("cust_id")).cust_id)) {
            Model.Account a = s.acct(id);
            rows.add(row("cust_id", id, "is_yn", yn(c.members.contains(id)), "cust_icon", a.cust_icon, "nick_nm", a.nick_nm,
                    "cust_sex", a.cust_sex));
        }
        return okList(rows.isEmpty() ? "还没有好友" : "查询成功", rows);
    }

    /** is_manager "Y": a manager's invitation (notice "10", accepting joins); "N": a member's recommendation (notice "20"). */
    private Reply invite(Req q) {
        q.need("cust_id", "corps_id", "is_manager");
        Model.Corps c = s.corpsById(q.s("corps_id"));
        Model.Account me = s.acct(q.s("cust_id"));
        boolean asManager = q.s("is_manager").equals("Y");
        if (asManager) requireManager(c, me.cust_id);
        else if (!c.members.contains(me.cust_id)) throw new Fail(StubServer.OTHER, "你不是该" + s.corpsLabel(c) + "的成员");
        int sent = 0;
        for (String id : q.list("cust")) {
            s.acct(id);
            if (c.members.contains(id)) continue;
            s.notice(asManager ? "10" : "20", c.corps_id, me.cust_id, id,
                    me.nick_nm + (asManager ? ",邀请你加入" : ",推荐你加入") + s.corpsLabel(c) + "," + c.corps_nm, q.s("remark"));
            sent++;
        }
        if (sent == 0) throw new Fail(StubServer.OTHER, "请选择未加入" + s.corpsLabel(c) + "的好友");
        return ok("邀请已发送");
    }

    private Reply recommended(Req q) {
        q.need("game_type");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Model.Corps c : s.corps.values()) {
            if (!c.room_type.equals("40") || !c.game_type.equals(q.s("game_type")) || c.members.contains(q.s("cust_id"))) continue;
            if (!q.s("school_id").isEmpty() && !c.school_id.equals(q.s("school_id"))) continue;
            if (!c.corps_nm.contains(q.s("key_words"))) continue;
            rows.add(row("corps_nm", c.corps_nm, "corps_icon", c.corps_icon, "corps_id", c.corps_id, "game_type", c.game_type));
        }
        return okList(rows.isEmpty() ? "暂无推荐战队" : "查询成功", rows);
    }

    /** The user's own notices plus the applications to the corps and associations they manage, newest first. */
    private Reply notices(Req q) {
        q.need("cust_id");
        String me = q.s("cust_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Model.Notice n : s.notices.values()) {
            Model.Corps c = s.corps.get(n.corps_id);
            boolean mine = n.cust_recv.equals(me) || (n.cust_recv.isEmpty() && c != null && manager(c, me));
            if (!mine) continue;
            rows.add(0, row("notices_id", n.notices_id, "insert_date", n.insert_date, "notices_remark", n.remark,
                    "notices_remark2", n.remark2, "notices_status", n.status, "corps_id", n.corps_id,
                    "notices_type", n.type, "cust_send", n.cust_send));
        }
        return okList(rows.isEmpty() ? "暂无系统消息" : "查询成功", rows);
    }

    /**
     * notices_type "10" (invited by a manager): the invitee answers "10" join / "20" refuse.
     * "20" (recommended by a member): the invitee declines ("30"; agreeing means applying).
     * "30" (an application): a manager answers "10" admit / "20" refuse.
     */
    private Reply operateNotice(Req q) {
        q.need("cust_id", "notices_id", "notices_status");
        Model.Notice n = s.notices.get(q.s("notices_id"));
        if (n == null) throw new Fail(StubServer.OTHER, "消息不存在");
        if (!n.status.equals("00")) throw new Fail(StubServer.OTHER, "该消息已处理");
        Model.Corps c = s.corpsById(n.corps_id);
        String me = q.s("cust_id"), answer = q.s("notices_status");
        if (n.type.equals("30")) {
            requireManager(c, me);
        } else if (!n.cust_recv.equals(me)) {
            throw new Fail(StubServer.OTHER, "无权处理该消息");
        }
        if (n.type.equals("20") || !(answer.equals("10") || answer.equals("20"))) {
            if (!n.type.equals("20")) throw new Fail(StubServer.PARAMS_EMPTY, "处理结果不正确");
            n.status = "30";
            return ok("已忽略该推荐");
        }
        String joiner = n.type.equals("30") ? n.cust_send : me;
        if (answer.equals("10")) addMember(c, joiner);
        n.status = answer;
        if (n.type.equals("30")) {
            systemMessage(joiner, c, answer.equals("10") ? "你已加入" + s.corpsLabel(c) + "「" + c.corps_nm + "」"
                    : "你加入" + s.corpsLabel(c) + "「" + c.corps_nm + "」的申请被拒绝");
        }
        return ok(answer.equals("10") ? "已同意" : "已拒绝");
    }
}
