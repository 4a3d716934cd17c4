/*
 * Groups the app's shared literal values into static nested holder classes with no state or
 * methods: two-digit type and status codes kept as strings, integer result codes, key and
 * message-name strings, local file names and paths, and server endpoint URLs. Each nested class is
 * initialized on its first use, so the path and web classes compute their values at that moment
 * from the external storage directory and a system property. Codes in different groups reuse the
 * same strings, such as "10", so a value only carries meaning together with the group it came
 * from.
 */
package com.solvario.doloer.base;

import android.os.Environment;

/**
 * 常量
 * 
 */
public final class Constant {
    /**
     * Game codes as two-digit strings; intent_msg reuses both values, so changing one here also
     * changes the matching theme-refresh message name.
     */
    public final static class game_type {
        public static final String DOTA2 = "10";
        public static final String LOL = "20";
    }

    /**
     * Status codes run "00", "10", "20", "30"; being String, they must be compared with equals,
     * since a code parsed from a response is a different object from these literals.
     */
    public final static class notices_status {
        public static final String NO_OPT = "00";
        public static final String RECEIVED = "10";
        public static final String REFUSED = "20";
        public static final String OPTED = "30";
    }

    /**
     * Five notice kinds coded "10" to "50" in steps of ten; the same strings appear in
     * notices_status and game_type, so a stored code needs its group to be read correctly.
     */
    public final static class notices_type {
        public static final String MANAGER_INVITE = "10";
        public static final String TEAM_MEM_INVITE = "20";
        public static final String PERSONAL_APPLY = "30";
        public static final String SYSTEM_MSG = "40";
        public static final String TEAM_DISSOLVE = "50";
    }

    /**
     * Message names; every value spells its field name except refreshRoleList, which uses
     * underscores, and the two theme entries, whose values are the game codes "10" and "20" rather
     * than words.
     */
    public final static class intent_msg {
        public static final String refreshCorps = "refreshCorps";
        public static final String refreshAssList = "refreshAssList";
        public static final String refreshRole = "refreshRole";
        public static final String refreshFriengList = "refreshFriengList";
        public static final String refreshCorpsList = "refreshCorpsList";
        public static final String refreshUnreadNum = "refreshUnreadNum";
        public static final String refreshUnreadFriMsgNum = "refreshUnreadFriMsgNum";
        public static final String refreshSysMsgList = "refreshSysMsgList";
        public static final String refreshConversationIcon = "refreshConversationIcon";
        public static final String dissolveMyRoom = "dissolveMyRoom";
        public static final String updateMyRoom = "updateMyRoom";
        public static final String createRoom = "createRoom";
        /**
         * Sender and receiver must share this constant, not the field name, because the string is
         * "refresh_role_list", not "refreshRoleList".
         */
        public static final String refreshRoleList = "refresh_role_list";
        public static final String refreshActivityList = "refreshActivityList";
        /**
         * Resolves to "10" through game_type.DOTA2, and the next line to "20"; both stay
         * compile-time constants because they are built only from final String literals.
         */
        public static final String refreshThemeDota = game_type.DOTA2;
        public static final String refreshThemeLol = game_type.LOL;
        public static final String refreshPersonalData = "refreshPersonalData";

    }

    /**
     * These two codes are consecutive, "10" and "11", unlike the steps of ten used elsewhere in
     * this class.
     */
    public final static class sms_type {
        public static final String RIGISTER = "10";
        public static final String GET_PASSWORD = "11";
    }

    /**
     * Holds "10" and "20", the same strings as game_type, so equals cannot tell a sex code from a
     * game code without knowing the field it came from.
     */
    public final static class sex {
        public static final String MAN = "10";
        public static final String WOMAN = "20";
    }

    /**
     * A String "9999"; resultCode.UnknownError holds 9999 as an int, so the two never compare
     * equal with equals even though they read alike.
     */
    public final static class msg_no {
        public static final String SYS_MSG_NO = "9999";
    }

    /**
     * Unlike the String codes elsewhere, these are ints: 0 for success, 2000 through 2004 for the
     * named failures and 9999 for an unknown error; a value such as 2005 matches none of the seven
     * constants.
     */
    public final static class resultCode {
        /** 成功 */
        public static final int success = 0;
        /** 参数空 */
        public static final int pramsEmpty = 2000;
        /** 验证码发送失败 */
        public static final int msgFailed = 2001;
        /** 手机号码错误 */
        public static final int phoneNumUncorrect = 2002;
        /** 手机号码已经注册过了 */
        public static final int phoneNumRegistered = 2003;
        /** 密码错误 */
        public static final int passwordUncorrect = 2004;
        /** 未知错误 */
        public static final int UnknownError = 9999;
    }

    /**
     * Key strings; each value equals its field name letter for letter, so a field can be renamed
     * without effect as long as its value stays the same, while changing a value breaks the link
     * to anything already kept under the old string.
     */
    public final static class sp_key {
        public static final String phone_number = "phone_number";
        public static final String password = "password";
        public static final String confirm_pwd = "confirm_pwd";
        public static final String new_pwd = "new_pwd";
        public static final String uuid = "uuid";
        public static final String ass_id = "ass_id";
        public static final String cust_icon = "cust_icon";
        public static final String cust_id = "cust_id";
        public static final String nick_nm = "nick_nm";
        public static final String school_id = "school_id";
        public static final String school_nm = "school_nm";
        public static final String player_name = "player_name";
        public static final String game_server = "game_server";
        public static final String recom_code = "recom_code";
        public static final String cust_sex = "cust_sex";
        public static final String signature = "signature";
        public static final String credit_id = "credit_id";
        public static final String client_id = "client_id";
        public static final String ry_token = "ry_token";
        public static final String activity_id = "activity_id";
        public static final String big_cust_icon = "big_cust_icon";
        public static final String see_cust = "see_cust";
        public static final String pic_1_s = "pic_1_s";
        public static final String pic_2_s = "pic_2_s";
        public static final String pic_3_s = "pic_3_s";
        public static final String pic_1 = "pic_1";
        public static final String pic_2 = "pic_2";
        public static final String pic_3 = "pic_3";
        public static final String corps_icon = "corps_icon";
        public static final String corps_nm = "corps_nm";
        public static final String part_id = "part_id";
        public static final String part_nm = "part_nm";
        public static final String ticket_num = "ticket_num";
        public static final String fri_status = "fri_status";
        /**
         * corps_icon1/nm1/id1 and corps_icon2/nm2/id2 form two parallel triples next to the
         * unsuffixed corps_icon, corps_nm and corps_id, giving three separate sets of key names.
         */
        public static final String corps_icon1 = "corps_icon1";
        public static final String corps_nm1 = "corps_nm1";
        public static final String corps_id1 = "corps_id1";
        public static final String corps_icon2 = "corps_icon2";
        public static final String corps_nm2 = "corps_nm2";
        public static final String corps_id2 = "corps_id2";
        public static final String corps_id = "corps_id";
        public static final String fri_id = "fri_id";
        public static final String unreadsysnum = "unreadsysnum";
        public static final String unreadfrinum = "unreadfrinum";
        public static final String menu_id = "menu_id";
        public static final String menu_nm = "menu_nm";
        public static final String menu_icon = "menu_icon";
        public static final String menu_url = "menu_url";
        public static final String server_id = "server_id";
        public static final String server_nm = "server_nm";
        public static final String app_version = "app_version";

        public static final String ass_icon = "ass_icon";
        public static final String ass_nm = "ass_nm";
        public static final String corps_type = "corps_type";
        
        /**
         * Spelled appos_version and distinct from app_version above, so the two name different
         * keys.
         */
        public static final String appos_version = "appos_version";
    }

    /**
     * Unlike most groups, these constants hold words, not numeric codes; each value equals its
     * field name.
     */
    public final static class event_type {

        /** 重置密码 */
        public static final String reset_pwd = "reset_pwd";
        /** 设置密码 */
        public static final String set_pwd = "set_pwd";
        /** 密码具体类型 */
        public static final String pwd_type = "pwd_type";
    }

    /**
     * Bare file names without directories; the path class prefixes three of them with the app
     * folder to form full paths.
     */
    public final static class name {
        /** 头像 */
        public static final String PORTRAIT_NAME = "portrait.jpg";

        /** 用户主页背景图 */
        public static final String USER_PIC_NAME = "userPic.jpg";

        public static final String ID_PIC_NAME = "idCardPic.jpg";

        public static final String TEMP_PIC_NAME = "tempPic.jpg";

    }

    /**
     * Two word-valued constants, each equal to its field name.
     */
    public final static class push_type {
        public static final String corps_apply = "corps_apply";
        public static final String friend_request = "friend_request";
    }

    /**
     * Unlike the literal groups, these fields are not compile-time constants because they call
     * Environment at runtime; the class is initialized the first time one of its fields is read,
     * and the values are then fixed for the life of the process.
     */
    public final static class path {
        /**
         * getExternalStorageDirectory returns a File, and string concatenation uses its toString,
         * so the result is the storage root path followed by "/doloer/".
         */
        public static final String FOLDER_PATH = Environment
                .getExternalStorageDirectory() + "/doloer/";
        /**
         * Example: with a storage root of /storage/emulated/0 this becomes
         * /storage/emulated/0/doloer/portrait.jpg; USER_PIC_PATH and ID_PIC_PATH are formed the
         * same way.
         */
        public static final String PORTRAIT_PATH = FOLDER_PATH
                + name.PORTRAIT_NAME;
        public static final String USER_PIC_PATH = FOLDER_PATH
                + name.USER_PIC_NAME;
        public static final String ID_PIC_PATH = FOLDER_PATH
                + name.ID_PIC_NAME;
        public static final String TEMP_FOLDER_PATH = FOLDER_PATH + "/temp/";
    }

    /**
     * Flag names that each equal their field name; the group holds names only, and no default
     * values are defined here.
     */
    public final static class userConfig {
        public static final String isFirstLogin = "isFirstLogin";
        public static final String isFirstRun = "isFirstRun";
    }
    
    /**
     * 平台(10-ios、20-Android 30-微信版、40-网站版)
     * 
     */
    public final static class app_platform {
        public static final String IOS = "10";
        public static final String ANDROID = "20";
        public static final String WECHAT = "30";
        public static final String WEBSITE = "40";
    }

    /**
     * Endpoint URLs built at class initialization as base plus a fixed path; entries containing
     * %1$s, %2$s or %3$s are java.util.Formatter positional templates and must go through
     * String.format before use. Example: String.format(_getDoloerInfo, "10", 1, 20) yields base +
     * "/services/message/info?game_type=10&page=1&size=20", and IsEven with argument 7 gives base
     * + "/services/find/7/join".
     */
    public final static class web {
        public static final String APP_ID = "YOUR_WECHAT_APP_ID";// 微信开放平台上面申请的ID

        /**
         * System.getProperty returns the default when the doloer.server property is unset; because
         * every URL below is concatenated from base during initialization, setting the property
         * after this class has loaded changes none of them.
         */
        public static final String base = System.getProperty("doloer.server", "https://203.0.113.10"); // 正式

        // 登录
        public static final String login = base + "/services/custom/login";
        // 注册
        public static final String register = base
                + "/services/custom/v1.0.1/register";
        // 获取验证码
        public static final String getValidateCode = base
                + "/services/message/validatecode";
        // 重置密码
        public static final String resetPwd = base
                + "/services/custom/modifypwd";
        // 提交用户信息
        public static final String submitUserInfo = base
                + "/services/custom/modifycustinfo";

        // 获取用户信息
        public static final String getCustInfo = base
                + "/services/custom/custinfo";
        // 发送位置信息到后台存储
        public static final String updateGeo = base
                + "/services/custom/laiandlong";
        // 上传头像
        public static final String uploadAvatar = base
                + "/services/custom/uploadavatar";
        // 注册学校信息
        public static final String registerSchool = base
                + "/services/message/v1.0.1/schoolinfo";

        // 查找好友
        public static final String searchFriend = base
                + "/services/friend/search";
        // 申请好友
        public static final String applyFriend = base
                + "/services/friend/addfriend";
        // 好友申请答复
        public static final String friendOption = base
                + "/services/friend/acceptfriend";
        // 好友申请列表;
        public static final String getFriReqList = base
                + "/services/friend/frirequestlist";

        // 获取好友列表;
        public static final String getFriendList = base
                + "/services/friend/lookfrilist";
        // 获取用户个人的activity信息
        public static final String getMyActivityList = base
                + "/services/find/custactinfo";
        // 获取活动列表
        public static final String getActivityList = base
                + "/services/find/activityinfo";
        // 参加比赛
        public static final String joinMatch = base + "/services/find/joinmatch";
        // 得到比赛结果
        public static final String IsEven = base
                + "/services/find/%1$s/join";
        // 获取胜利的图
        public static final String evenVictory = base
                + "/services/find/joinactivitypic";
        // 附近的人
        public static final String peopleNearby = base
                + "/services/custom/nearbycust";

        // 列出用户军团里的战队
        public static final String getCorpsPlayerInfo = base
                + "/services/corps/getcorpsplayinfo";
        // 首页banner
        public static final String homeBanner = base
                + "/services/message/banner";
        // 创建战队
        public static final String createCorps = base
                + "/services/corps/createcorps";

        // 获取创建的房间(大厅)
        public static final String getRoomList = base
                + "/services/room/roomlist";
        //获取房间信息
        public static final String getFewRoomInfo = base
                + "/services/custom/approominfo";
        // 获取自己的房间(我的房间)
        public static final String getMyRoomList = base
                + "/services/room/myroom";
        // 获取反馈信息列表
        public static final String getFeedBack = base
                + "/services/custom/feedback";
        // 获取句柄角色
        public static final String getRoleList = base
                + "/services/part/searchPart";
        // 解散房间
        public static final String DissolveRoom = base
                + "/services/room/disroom";
        // 重新激活房间
        public static final String reactiveRoom = base
                + "/services/room/reactivation";
        // 创建房间
        public static final String createRoom = base + "/services/room/create";
        // 退出房间
        public static final String quitRoom = base + "/services/room/quitroom";
        // 检查角色是否格式唯一
        public static final String checkRoleUnique = base
                + "/services/custom/checkbinding";
        // 赢取门票
        public static final String getTickets = base
                + "/services/find/receivetickets";

        // 激活句柄
        public static final String addRole = base + "/services/part/addPart";
        // 删除句柄
        public static final String removeRole = base + "/services/part/removePart";
        // 查询门票
        public static final String getMyTicketUrl = base
                + "/services/find/mytickets";
        // 赢胜利资格图片
        public static final String VictoryPic = base
                + "/services/find/uploadactivity";
        // 进入房间
        public static final String attendRoom = base
                + "/services/room/join";
        // 查找房间
        public static final String getRoomInfo = base
                + "/services/room/search";
        
        // 更新cid
        public static final String updateCid = base
                + "/services/push/addcustpush";

        // --------------战队-----------------
        public static final String getCorpsDetail = base
                + "/services/corps/getcorpsinfo";
        // 批准
        public static final String corpsAdministrateList = base
                + "/services/corps/corpsapproval";
        // 获取军团推荐
        public static final String getCorpsRecommended = base
                + "/services/find/commcorps";
        /**
         * Like its neighbours, a non-constant String, so it is resolved from base at runtime
         * rather than inlined into callers.
         */
        public static final String getCorpsInviteList = base
                + "/services/corps/capfriendlist";
        // 编辑宣言
        public static final String editCorpsSignment = base
                + "/services/corps/editanno";
        // 邀请好友加入战队
        public static final String inviteFriToCorps = base
                + "/services/corps/capinvitfriendlist";
        // 管理成员
        public static final String manageCorpsMember = base
                + "/services/corps/membermanager";
        // 过滤不属于自己的军团数据
        public static final String corpsJoinMatch = base
                + "/services/find/corpsjoinmatch";
        // 退出军团
        public static final String exitCorps = base
                + "/services/corps/exitcorps";
        // 解散军团
        public static final String disCorps = base
                + "/services/corps/discorps";
        // 申请加入军团
        public static final String joinCorps = base
                + "/services/corps/custapplyjoincorps";
        // --------------- APP数据接口 ---------------------//
        // 获取用户APP用户信息统计和跳转地址
        public static final String getFindMenu = base
                + "/services/find/v1.0.1/myfind";

        /**
         * Plain URL with no format markers, so it is used as is; only the fields that contain %N$s
         * need String.format.
         */
        public static final String getServerInfo = base
                + "/services/message/serverinfo";
        // 参加炉石比赛
        public static final String joinHearthStoneMatch = base
                + "/services/find/hearthstonejoinmatch";

        // ------------------------------APP接口--------------------------------//
        public static final String getFewCustInfo = base
                + "/services/custom/appcustinfo";
        // 获取用户排名
        public static final String getCustRank = base
                + "/services/custom/custrank";
        // 获取APP版本信息
        public static final String getAppVersion = base
                + "/services/custom/appversion";
        // 获取系统消息列表
        public static final String getSysMsgList = base
                + "/services/notices/custnoticeslist";
        // 获取通告列表
        public static final String getInfoList = base
                + "/services/find/appsinfo";
        // 获取军团尊名录
        public static final String getSchoolCorps = base
                + "/services/find/myschoolcorps";
        // 获取一条通告记录地址
        public static final String getInfoUrl = base
                + "/services/find/infourl";

        // 获取一条活动地址
        public static final String getActivityUrl = base
                + "/services/find/acturl";

        // 操作通知
        public static final String corpsNoticeOption = base
                + "/services/notices/opernotices";

        // 获取城市学校排行
        public static final String getCityOrSchoolRank = base
                + "/services/custom/cityschoolrank";

        // 获取战术指南详情界面
        public static final String getPartDetailUrl = base
                + "/services/part/parturl";

        // 获取学校的排名信息和积分
        public static final String getSchoolDetail = base
                + "/services/find/schoolcorps";
        
        //退出APP后，在后台删除一些存储的信息(比如：token)
        public static final String logoutapp = base
                + "/services/custom/logoutapp";
        
        
        
        // --------------- 斗Er信息接口 ---------------------//
        // 获取斗Er资讯
        public static final String _getDoloerInfo = base + "/services/message/info?game_type=%1$s&page=%2$s&size=%3$s";
        // 获取斗Er赛事
        public static final String _getDoloerMatch = base + "/services/message/match?page=%1$s&size=%2$s";
        //获取用户邀请码
        public static final String _getRecomNum = base + "/services/recom/%1$s";
        
        // 获取学校战队信息
        public static final String getSchoolInfo = base
                + "/services/message/schoolinfo";
        

    }
}
