/*
 * Lets the user bind a game role: pick DOTA2 or LOL, pick a server from lists fetched when the
 * screen opens, enter an ID or nickname, then submit. Opening the screen posts two server-info
 * requests. Their replies fill parallel name and id arrays, and the DOTA2 reply also rewrites the
 * stored server table on a worker thread. Submitting runs a two-step chain through the same
 * callback: a uniqueness check whose success sends the add-role request, whose success broadcasts
 * "refresh_role_list" and closes the screen. The fields game_id and server_id carry the current
 * choices between the dialogs, the validation and the requests.
 */
package com.solvario.doloer.ui.me;

import com.solvario.doloer.base.Constant;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.util.JsonUtil;
import com.core.util.L;
import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.StringUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.LoginRespServerInfo;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.ormlite.db.GameServerDao;
import com.solvario.doloer.view.ClearEditText;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AddRoleActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {

    /**
     * These request codes are passed to httpPost and handed back to onSuccess and onFailed, which
     * branch on them to tell which reply arrived.
     */
    final int QUERY_ADD_ROLE = 0x100;
    final int QUERY_ROLE_UNIQUE = 0x101;
    final int QUERY_SERVER_INFO_DOTA2 = 0x102;
    final int QUERY_SERVER_INFO_LOL = 0x103;

    Button btn_addrole;//确定
    ClearEditText cet_dotagameid;//游戏ID/角色昵称
    RelativeLayout rl_serverName;
    RelativeLayout rl_gametype;
    TextView tv_gametype;
    TextView tv_serverName;
    ImageView iv_gametype;

    VolleyHelper mV;

    /**
     * Current game: "10" for DOTA2 and "20" for LOL, matching dialog choices 0 and 1. It selects
     * the server list, the input hint and whether the ID must be numeric.
     */
    String game_id = "10";
    /**
     * Selected server id. "0000" equals defaultVaule and means no server has been chosen yet,
     * which checkData rejects.
     */
    String server_id = "0000";
    String cust_id;

    RelativeLayout rl_topbar;
    LinearLayout ll_back;

    private static final String[] itemStrs = {
            "Mercury", "Venus", "Earth", "Mars", "Jupiter", "Uranus",
            "Neptune", "Pluto", "Venus", "Earth", "Mars", "Jupiter",
            "Uranus", "Neptune", "Pluto", "Venus", "Earth", "Mars",
            "Jupiter", "Uranus", "Neptune", "Pluto"};

    private static final String[] gameType = {"DOTA2", "LOL"};

    /**
     * Parallel arrays: index i of a name array and index i of its id array come from the same
     * server entry, so a dialog choice index maps straight to its id. They stay null until the
     * matching server-info reply arrives.
     */
    String[] dotaServer;
    String[] dotaServerId;
    String[] lolServer;
    String[] lolServerId;
    String defaultVaule = "0000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.me_activity_add_role);
    }

    /**
     * Accumulators filled by the server-info replies and then copied into the arrays above.
     */
    List dotaServerList = new ArrayList<>();
    List dotaServerIdList = new ArrayList<>();
    List lolServerList = new ArrayList<>();
    List lolServerIdList = new ArrayList<>();

    @Override
    public void beforeInitView() {
        mV = VolleyHelper.getInstance(this);
        // The customer id is read with "11" as the default.
        cust_id = SPUtil.get(this, "cust_id", "11");

        // With no network no server list is requested, so the server arrays are not filled on this
        // screen.
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(this, "无网络连接");
        } else {
            //获取服务器列表
            Map<String, Object> param1 = BeanHelper.getReq(this, "game_id", "10");
            // Both games use the same endpoint; only the game_id parameter and the request code
            // differ, so the replies are told apart by reqcode alone.
            mV.httpPost(QUERY_SERVER_INFO_DOTA2, Constant.web.getServerInfo, param1, RespBase.class, this, false);
            Map<String, Object> param2 = BeanHelper.getReq(this, "game_id", "20");
            mV.httpPost(QUERY_SERVER_INFO_LOL, Constant.web.getServerInfo, param2, RespBase.class, this, true);
        }
    }

    @Override
    public void initView() {
        btn_addrole = findView(this, R.id.me_addrole_btn_addrole);
        rl_serverName = findView(this, R.id.me_addrole_rl_serverName);
        rl_gametype = findView(this, R.id.me_addrole_rl_gametype);
        tv_gametype = findView(this, R.id.me_addrole_tv_gametype);
        tv_serverName = findView(this, R.id.me_addrole_tv_serverName);
        iv_gametype = findView(this, R.id.me_addrole_iv_gametype);
        cet_dotagameid = findView(this, R.id.me_addrole_cet_dotagameid);
        rl_topbar = findView(this, R.id.rl_topbar);
        ll_back = findView(this, R.id.me_addrole_ll_back);
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {
        changeTheme(SPUtil.get(this, "game_type", "20"));
    }

    @Override
    public void bindListener() {
        btn_addrole.setOnClickListener(this);
        rl_serverName.setOnClickListener(this);
        rl_gametype.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_addrole_ll_back:
                finish();
                break;
            case R.id.me_addrole_rl_gametype:
                //切换游戏
                AlertDialog.Builder builder1 = new AlertDialog.Builder(this);    //先得到构造器
                builder1.setTitle("请选择游戏类别");
                builder1.setItems(gameType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        T.show(AddRoleActivity.this, which + "||" + gameType[which], 2000);
                        // Switching game clears the chosen server, because a server id belongs to
                        // one game's list; checkData then forces a new pick.
                        server_id = defaultVaule;
                        tv_serverName.setText("选择服务器");

                        tv_gametype.setText(gameType[which]);
                        // Choice 0 is DOTA2 ("10"); any other index is LOL ("20").
                        if (which == 0) {
                            game_id = "10";
                            cet_dotagameid.setHint("请填写DOTA2数字ID");
                        } else {
                            game_id = "20";
                            cet_dotagameid.setHint("请填写LOL昵称");
                        }
                        iv_gametype.setImageResource(game_id.equals("10") ? R.drawable.login_icon_dota : R.drawable.login_icon_lol);
                    }
                });
                AlertDialog ItemDialog1 = builder1.create();
                ItemDialog1.show();
                break;
            case R.id.me_addrole_rl_serverName:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);    //先得到构造器
                builder.setTitle("请选择服务器");
                // The list shown follows the current game_id, and the tapped index is used
                // directly in the matching id array. For example, tapping the third DOTA2 entry
                // sets server_id to dotaServerId[2].
                builder.setItems(game_id.equals("10") ? dotaServer : lolServer, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (game_id.equals("10")) {
                            T.show(AddRoleActivity.this, which + "||" + dotaServer[which], 2000);
                            tv_serverName.setText(dotaServer[which]);
                            server_id = dotaServerId[which];
                        } else {
                            T.show(AddRoleActivity.this, which + "||" + lolServer[which], 2000);
                            tv_serverName.setText(lolServer[which]);
                            server_id = lolServerId[which];
                        }
                    }
                });
                AlertDialog ItemDialog = builder.create();
                ItemDialog.show();

                break;
            case R.id.me_addrole_btn_addrole:

                // Only a valid form starts the uniqueness check; the add request itself is sent
                // from onSuccess once that check succeeds.
                if (checkData()) {
                    query_part_unique(game_id, server_id, cet_dotagameid.getText().toString());
                }

                break;
        }
    }

    @Override
    public void onSuccess(int reqcode, RespBase result) {
        // A successful add posts a refresh event so listeners can reload the role list, then
        // closes the screen.
        if (reqcode == QUERY_ADD_ROLE) {
            T.show(this, "添加角色成功", 2000);
            L.i("AddRoleResultData", result.getResultData().toString());

            EventBus.getDefault().post(new NotifyEvent("refresh_role_list"));

            finish();
        }

        // A passing uniqueness check is what sends the add request. It re-reads the current game,
        // server and text field at that moment.
        if (reqcode == QUERY_ROLE_UNIQUE) {
            query_add_part(cust_id, game_id, server_id, cet_dotagameid.getText().toString());
        }

        if (reqcode == QUERY_SERVER_INFO_DOTA2) {
            T.simpleShow(this, result.getDescription().toString());
            L.i("resultdata", result.getResultData().toString());
            List<LoginRespServerInfo> data = JsonUtil.jsonToList(result.getResultData().toString(), new TypeToken<List<LoginRespServerInfo>>() {
            }.getType());
            // Each server entry adds its name and its id in the same pass, which keeps the two
            // lists aligned by index.
            for (int i = 0; i < data.size(); i++) {
                dotaServerList.add(data.get(i).server_nm);
                dotaServerIdList.add(data.get(i).server_id);
            }
            dotaServer = (String[]) dotaServerList.toArray(new String[dotaServerList.size()]);
            dotaServerId = (String[]) dotaServerIdList.toArray(new String[dotaServerIdList.size()]);
            final List<LoginRespServerInfo> list = data;
            // The stored server table is rewritten off the calling thread: delete first, then
            // insert the fresh DOTA2 list under game id "10".
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    GameServerDao dao = new GameServerDao(AddRoleActivity.this);
                    dao.delete();
                    dao.insert("10", list);
                }
            });
            thread.start();

        }

        if (reqcode == QUERY_SERVER_INFO_LOL) {
            T.simpleShow(this, result.getDescription().toString());
            L.i("resultdata", result.getResultData().toString());
            List<LoginRespServerInfo> data = JsonUtil.jsonToList(result.getResultData().toString(), new TypeToken<List<LoginRespServerInfo>>() {
            }.getType());
            for (int i = 0; i < data.size(); i++) {
                lolServerList.add(data.get(i).server_nm);
                lolServerIdList.add(data.get(i).server_id);
            }

            // This reply rebuilds the DOTA2 arrays as well as the LOL ones from the accumulated
            // lists.
            dotaServer = (String[]) dotaServerList.toArray(new String[dotaServerList.size()]);
            dotaServerId = (String[]) dotaServerIdList.toArray(new String[dotaServerIdList.size()]);
            lolServer = (String[]) lolServerList.toArray(new String[lolServerList.size()]);
            lolServerId = (String[]) lolServerIdList.toArray(new String[lolServerIdList.size()]);

        }

    }

    @Override
    public void onFailed(int reqcode, RespBase result) {
        // A failed add shows the server's description and closes the screen. A failed uniqueness
        // check only shows the description and keeps the form open for editing.
        if (reqcode == QUERY_ADD_ROLE) {
            T.simpleShow(this, result.getDescription().toString());


            L.i("AddRoleResultData", result.getResultData().toString());
            finish();
        }

        if (reqcode == QUERY_ROLE_UNIQUE) {
            T.simpleShow(this, result.getDescription().toString());
        }
    }

    //查询唯一性
    void query_part_unique(String game_type, String game_server, String player_name) {
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(this, "无网络连接");
        } else {

            // No cust_id is sent in this request; it is keyed on game, server and player name
            // only. Even so, the request is sent only when cust_id is non-empty.
            Map<String, Object> param = BeanHelper.getReq(this, "game_type", game_type, "game_server", game_server, "player_name", player_name);

            if (StringUtil.isEmpty(cust_id)) {
                T.show(this, "cust_id为空" + cust_id, 2000);
            } else {
                mV.httpPost(QUERY_ROLE_UNIQUE, Constant.web.checkRoleUnique, param, RespBase.class, this, true);
            }
        }
    }

    //添加角色
    void query_add_part(String cust_id, String game_type, String game_server, String player_name) {
        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
            T.simpleShow(this, "无网络连接");
        } else {

            Map<String, Object> param = BeanHelper.getReq(this, "cust_id", cust_id, "game_type", game_type, "game_server", game_server, "player_name", player_name);

            if (StringUtil.isEmpty(cust_id)) {
                T.show(this, "cust_id为空" + cust_id, 2000);
            } else {
                mV.httpPost(QUERY_ADD_ROLE, Constant.web.addRole, param, RespBase.class, this, true);
            }
        }
    }

    /**
     * The checks run in order and stop at the first failure, so only one message shows: empty
     * text, then no server chosen, then a non-numeric ID for DOTA2. For example, DOTA2 with a
     * server picked and the text "abc" passes the first two checks and fails the third; the same
     * text under LOL passes.
     */
    boolean checkData() {
        boolean flag = true;
        if (StringUtil.isEmpty(cet_dotagameid.getText().toString())) {
            T.simpleShow(this, game_id.equals("10") ? "请输入游戏ID" : "请输入角色昵称");
            flag = false;
        } else if (server_id.equals(defaultVaule)) {
            T.simpleShow(this, "请选择服务器");
            flag = false;
        } else if (game_id.equals("10") && !StringUtil.isNumber(cet_dotagameid.getText().toString())) {
            T.simpleShow(this, "请输入正确的游戏ID");
            flag = false;
        }
        return flag;
    }

    @Override
    public void onEventMainThread(NotifyEvent event) {
        if (event.getMsg().equals("10")) {
            //切换到dota
            changeTheme("10");
        }

        if (event.getMsg().equals("20")) {
            //切换到lol
            changeTheme("20");
        }
    }

    /**
     * Values other than "10" and "20" leave the top bar background unchanged.
     */
    void changeTheme(String game_type) {
        if (game_type.equals("10")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
        }
        if (game_type.equals("20")) {
            rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);
        }
    }

    @Override
    public void onDestroyOpt() {

    }
}
