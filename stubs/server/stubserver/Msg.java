// Stand-in for the app's backend: friends and friend requests.
// fri_id in every reply is the other user's cust_id (one request record per pair of users), so the app can
// also use it as the private-chat target it removes after deleting a friend.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.Fail;
import static stubserver.StubServer.Reply;
import static stubserver.StubServer.Req;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.okList;
import static stubserver.StubServer.row;

final class Msg {
    private final StubServer s;

    Msg(StubServer s) {
        this.s = s;
        s.route("/services/friend/search", this::search);
        s.route("/services/friend/addfriend", this::addFriend);
        s.route("/services/friend/frirequestlist", this::requestList);
        s.route("/services/friend/acceptfriend", this::option);
        s.route("/services/friend/lookfrilist", this::friendList);
    }

    static Model.FriendReq pair(StubServer s, String a, String b) {
        for (Model.FriendReq f : s.friends) {
            if ((f.from.equals(a) && f.to.equals(b)) || (f.from.equals(b) && f.to.equals(a))) return f;
        }
        return null;
    }

    private Reply search(Req q) {
        q.need("search_content");
        String key = q.s("search_content");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Model.Account a : s.accounts.values()) {
            if (a.cust_id.equals(key) || a.phone.equals(key) || a.nick_nm.contains(key)) {
                rows.add(row("cust_id", a.cust_id, "cust_icon", a.cust_icon, "nick_nm", a.nick_nm, "cust_sex", a.cust_sex,
                        "signature", a.signature));
            }
        }
        if (rows.isEmpty()) throw new Fail(StubServer.OTHER, "没有找到该用户");
        return okList("查询成功", rows);
    }

    /** cust_1 asks cust_2 to be friends, with the message fri_request (the ApplyFriendActivity extras' names). */
    private Reply addFriend(Req q) {
        q.need("cust_1", "cust_2");
        String me = s.acct(q.s("cust_1")).cust_id, other = s.acct(q.s("cust_2")).cust_id;
        if (me.equals(other)) throw new Fail(StubServer.OTHER, "不能添加自己为好友");
        Model.FriendReq f = pair(s, me, other);
        if (f != null && f.status.equals("20")) throw new Fail(StubServer.OTHER, "你们已经是好友了");
        if (f != null && f.status.equals("10") && f.from.equals(me)) throw new Fail(StubServer.OTHER, "已发送过好友申请，请等待对方验证");
        if (f == null) {
            f = new Model.FriendReq();
            s.friends.add(f);
        }
        f.from = me;
        f.to = other;
        f.text = q.s("fri_request");
        f.status = "10";
        f.insert_date = StubServer.now();
        return ok("好友申请已发送");
    }

    private Reply requestList(Req q) {
        q.need("cust_id");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int i = s.friends.size() - 1; i >= 0; i--) {
            Model.FriendReq f = s.friends.get(i);
            if (!f.to.equals(q.s("cust_id"))) continue;
            Model.Account a = s.acct(f.from);
            rows.add(row("cust_id", a.cust_id, "fri_id", a.cust_id, "fri_request", f.text, "cust_icon", a.cust_icon,
                    "fri_status", f.status, "nick_nm", a.nick_nm, "cust_sex", a.cust_sex, "gameType", s.gameTypes(a.cust_id)));
        }
        return okList(rows.isEmpty() ? "暂无好友申请" : "查询成功", rows);
    }

    /** fri_type "10" accept, "11" refuse (both by the receiver), "12" delete the friend. */
    private Reply option(Req q) {
        q.need("cust_id", "fri_id", "fri_type");
        Model.FriendReq f = pair(s, q.s("cust_id"), q.s("fri_id"));
        String type = q.s("fri_type");
        if (type.equals("12")) {
            if (f == null || !f.status.equals("20")) throw new Fail(StubServer.OTHER, "对方不是你的好友");
            s.friends.remove(f);
            return ok("已删除好友");
        }
        if (f == null || !f.status.equals("10") || !f.to.equals(q.s("cust_id"))) throw new Fail(StubServer.OTHER, "好友申请不存在或已处理");
        if (type.equals("10")) {
            f.status = "20";
            return ok("已添加为好友");
        }
        if (type.equals("11")) {
            f.status = "30";
            return ok("已拒绝好友申请");
        }
        throw new Fail(StubServer.PARAMS_EMPTY, "操作类型不正确");
    }

    static List<String> friendIds(StubServer s, String custId) {
        List<String> out = new ArrayList<>();
        for (Model.FriendReq f : s.friends) {
            if (!f.status.equals("20")) continue;
            if (f.from.equals(custId)) out.add(f.to);
            else if (f.to.equals(custId)) out.add(f.from);
        }
        return out;
    }

    private Reply friendList(Req q) {
        q.need("cust_id");
        String me = s.acct(q.s("cust_id")).cust_id;
        List<Map<String, Object>> fri = new ArrayList<>();
        for (String id : friendIds(s, me)) {
            Model.Account a = s.acct(id);
            fri.add(row("cust_id", a.cust_id, "fri_id", a.cust_id, "cust_icon", a.cust_icon, "nick_nm", a.nick_nm,
                    "phone_number", a.phone, "cust_sex", a.cust_sex, "gameType", s.gameTypes(a.cust_id)));
        }
        return ok(fri.isEmpty() ? "还没有好友" : "查询成功", row("frilist", fri, "asslist", s.memberships(me, "30"), "corpslist", s.memberships(me, "40")));
    }
}
