// Stand-in for the app's backend (part of the stubs/server stand-in): the in-memory records it keeps.
package stubserver;

import java.util.LinkedHashSet;
import java.util.Set;

final class Model {
    private Model() {
    }

    static final class Account {
        String cust_id, phone, password, nick_nm, cust_sex, cust_icon, big_cust_icon, school_id, signature = "";
        String recom_code, recom_by = "";
        Double lat, lng;
    }

    /** A bound game role ("part"). */
    static final class Part {
        String part_id, cust_id, game_type, server_id, server_nm, player_name, zdl;
    }

    static final class Room {
        String room_id, captain, game_type, server_id, server_nm, school_id, game_model, remark, begin_date, insert_date;
        int limit_cust;
        /** member cust_id → the part_id they joined with, in join order; the captain first. */
        final java.util.LinkedHashMap<String, String> members = new java.util.LinkedHashMap<>();
    }

    /** A corps (room_type "40", one game) or an association (room_type "30", game_type ""). */
    static final class Corps {
        String corps_id, room_type, game_type, corps_nm, corps_icon, school_id, remark, captain, insert_date;
        final Set<String> admins = new LinkedHashSet<>();
        /** all members, the captain included, in join order. */
        final Set<String> members = new LinkedHashSet<>();
    }

    /** A system message. cust_recv "" means: addressed to the managers of corps_id (an application). */
    static final class Notice {
        String notices_id, type, status, corps_id, cust_send, cust_recv, remark, remark2, insert_date;
    }

    /** One record per pair of users: a pending ("10"), accepted ("20") or refused ("30") request. */
    static final class FriendReq {
        String from, to, text, status, insert_date;
    }
}
