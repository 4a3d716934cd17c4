/*
 * Lets the user create a team: choose an avatar from the camera or the gallery, crop it to a
 * 250×250 square, and upload it as Base64. Then the user submits the team's name, announcement,
 * avatar URL, school and game type. The upload response fills mAvatorUrl, and checkData will not
 * allow the create request until that field is non-empty. When creation succeeds, the activity
 * posts a "refreshCorps" event, registers a RongIM group info provider for the new team, and
 * closes. The top bar background follows the game type, which comes from preferences at start and
 * from NotifyEvent messages afterwards.
 */
package com.solvario.doloer.ui.corps;

import com.solvario.doloer.base.Constant;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.core.util.ImgToBaseUtil;
import com.core.util.JsonUtil;
import com.core.util.L;
import com.core.util.NetUtil;
import com.core.util.SPUtil;
import com.core.util.StringUtil;
import com.core.util.T;
import com.core.util.network.GsonCallback;
import com.core.util.network.RespBase;
import com.core.util.network.VolleyHelper;
import com.core.view.RoundImageView;
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.CorpsRespCreateCorps;
import com.solvario.doloer.bean.LoginRespUploadAvator;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.utils.DialogHelper;
import com.solvario.doloer.utils.FileUtils;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Group;

import java.io.File;
import java.util.List;
import java.util.Map;

/***创建战队
 */
public class CreateCorpsActivity extends BaseCompatActivity implements
		GsonCallback<RespBase>, View.OnClickListener {
	/**
	 * Only the messages "10" and "20" change the top bar, and they go through changeTheme; any
	 * other message is ignored.
	 */
	@Override
	public void onEventMainThread(NotifyEvent event) {
		if(event.getMsg().equals("10"))
			changeTheme("10");
		if(event.getMsg().equals("20"))
			changeTheme("20");
	}
	LinearLayout ll_back;
	RoundImageView riv_corpsportrait;
	RelativeLayout rl_topbar;
	TextView tv_schoolname;
	EditText et_corpsname,et_corps_announcement;
	Button btn_createCorps;
	VolleyHelper volleyHelper;
	/**<br>战队头像下载地址*/
	String mAvatorUrl="";

	/**
	 * These codes tell onSuccess and onFailed which request a response belongs to.
	 */
	final	int QUERY_UPLOAD_PORTRAIT=0x100;
	final	int QUERY_CREATE_CORPS=0x101;
	String cust_id;
	String corps_id;
	/**
	 * game_type comes from preferences and is used only to pick the theme, while corps_game_type
	 * comes from the launching intent and is the value sent as "game_type" in the create request;
	 * it is null if the intent has no such extra.
	 */
	String game_type;
	/** 学校*/
	String school_nm;
	/** 页面传进来的游戏类型*/
	String corps_game_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void setContentLayout() {
		setContentView(R.layout.corps_activity_create_corps);
	}

	@Override
	public void onDestroyOpt() {

	}
	/**
	 * Missing preferences fall back to the defaults given here: school "1000", customer "1" and
	 * game type "10".
	 */
	@Override
	public void beforeInitView() {
		//获取学校名称
		school_nm = SPUtil.get(CreateCorpsActivity.this, "school_nm", "1000");
		cust_id = SPUtil.get(CreateCorpsActivity.this, "cust_id", "1");
		corps_game_type=getIntent().getStringExtra("corps_game_type");
		game_type = SPUtil.get(CreateCorpsActivity.this, "game_type", "10");
		volleyHelper = VolleyHelper.getInstance(this);
	}
	@Override
	public void initView() {
		ll_back=findView(this,R.id.ll_back);
		riv_corpsportrait=findView(this,R.id.riv_corpsportrait);
		et_corpsname=findView(this,R.id.et_corpsname);
		et_corps_announcement=findView(this,R.id.et_corps_announcement);
		tv_schoolname=findView(this,R.id.tv_schoolname);
		btn_createCorps=findView(this,R.id.btn_createCorps);
		rl_topbar=findView(this,R.id.rl_topbar);
	}
	/**
	 * This depends on school_nm and game_type from beforeInitView and on the views from initView
	 * having been set first.
	 */
	@Override
	public void afterInitView(Bundle savedInstanceState) {
		tv_schoolname.setText(school_nm);
		changeTheme(game_type);
	}
	@Override
	public void bindListener() {
		ll_back.setOnClickListener(this);
		btn_createCorps.setOnClickListener(this);
		riv_corpsportrait.setOnClickListener(this);
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_back:
			CreateCorpsActivity.this.finish();
			break;
		case R.id.riv_corpsportrait:
			// In the dialog, item 0 opens the camera and item 1 opens the gallery; any other index
			// does nothing.
			new AlertDialog.Builder(this).setTitle(R.string.chose_operation)
					.setItems(R.array.picture_opertions, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case 0:
								openCamera();
								break;
							case 1:
								openFile();
								break;
							default:
								break;
							}
						}
					}).setNegativeButton("取消", null).show();

			break;
		case R.id.btn_createCorps:
			query_create_corps();
			break;
		default:
			break;
		}
	}

	/**
	 * Both results parse resultData as a JSON list and read element 0, so an empty list throws
	 * IndexOutOfBoundsException; for the upload, the avatar_url of that element becomes the team
	 * avatar that checkData requires.
	 */
	@Override
	public void onSuccess(int reqcode, RespBase result) {
		if (reqcode == QUERY_UPLOAD_PORTRAIT) {
			T.simpleShow(this, result.getDescription().toString());
			L.i("QUERY_UPLOAD_PORTRAIT_RESULT", result.getResultData().toString());
			TypeToken <List<LoginRespUploadAvator>> type = new TypeToken <List<LoginRespUploadAvator>>() {};
			List <LoginRespUploadAvator> list = JsonUtil.jsonToList(result.getResultData().toString(), type.getType());
			mAvatorUrl=list.get(0).avatar_url;
		}
		if (reqcode == QUERY_CREATE_CORPS) {
			T.simpleShow(this, result.getDescription().toString());
			TypeToken <List<CorpsRespCreateCorps>> type = new TypeToken <List<CorpsRespCreateCorps>>() {};
			final List <CorpsRespCreateCorps> list = JsonUtil.jsonToList(result.getResultData().toString(), type.getType());
			EventBus.getDefault().post(new NotifyEvent("refreshCorps"));
			// The provider captures the response list, the name field and mAvatorUrl, so the group
			// name is whatever text the field holds when RongIM asks, followed by the "战队" suffix.
			RongIM.setGroupInfoProvider(new RongIM.GroupInfoProvider() {
				//返回群组信息
				@Override
				public Group getGroupInfo(String groupId) {
					if (!list.get(0).getCorps_id().equals(groupId)) return null; // only the new corps is known here
					return new Group(list.get(0).getCorps_id(), et_corpsname.getText().toString()+"战队", Uri.parse(mAvatorUrl));
				}
			}, true);
			CreateCorpsActivity.this.finish();
		}

	}

	/**
	 * A failed avatar upload shows nothing and leaves mAvatorUrl unchanged, so checkData keeps
	 * rejecting creation until an upload succeeds.
	 */
	@Override
	public void onFailed(int reqcode, RespBase result) {
		if (reqcode == QUERY_CREATE_CORPS) {
			T.simpleShow(this, result.getDescription().toString());

		}
	}
	/**<br>前端非空检查*/
	private boolean checkData() {
		// The checks run in order (name, then announcement, then avatar), and only the first one
		// that fails shows its prompt; for example, an empty name with no avatar shows only the
		// name prompt.
		boolean ok=false;
		if (et_corpsname.getText().toString().length() <= 0) {
			T.simpleShow(this, "请输入队名!");
		}
		else if (et_corps_announcement.getText().toString().length() <= 0) {
			T.simpleShow(this, "请填写战队公告!");
		}
		else if (mAvatorUrl.equals("")) {
			T.simpleShow(this, "请上传战队头像!");
		}
		else{
			ok=true;
		}
		return ok;

	}
	/******************* 上传头像 *****************************/
	private static final int REQUEST_CODE_OPEN_CAMERA = 100;
	private static final int REQUEST_CODE_PHOTO_CROP = 101;
	private static final int REQUEST_CODE_SELECT_PHOTO = 102;

	private Uri imageUri;
	private String tempfilename;
	/**
	 * The photo file is named after the current millisecond timestamp with a ".JPEG" suffix and
	 * placed in the camera directory; its URI is kept in imageUri so the result handler can pass
	 * it on to cropping.
	 */
	protected void openCamera() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String photoname = new StringBuilder(String.valueOf(System.currentTimeMillis())).append(".JPEG").toString();
		File file = new File(FileUtils.getCameraDir(), photoname);
		imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		startActivityForResult(openCameraIntent, REQUEST_CODE_OPEN_CAMERA);
	}

	protected void openFile() {
		Intent intent2 = new Intent(Intent.ACTION_PICK);
		intent2.setType("image/*");
		startActivityForResult(intent2, REQUEST_CODE_SELECT_PHOTO);
	}

	/**
	 * Square aspect (1:1) and a 250×250 output are requested, and because "return-data" is true,
	 * the cropped bitmap comes back in the result's "data" extra, which the crop branch of
	 * onActivityResult reads.
	 */
	private void resizeImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, REQUEST_CODE_PHOTO_CROP);
	}

	/**
	 * Photos from both the camera and the gallery go through the crop step, and only a finished
	 * crop is uploaded; any result other than RESULT_OK is ignored, so cancelling keeps the
	 * previous avatar.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_OPEN_CAMERA:
				if (imageUri != null) {
					resizeImage(imageUri);
				}
				break;
			case REQUEST_CODE_PHOTO_CROP:
			{
				//获取图片和路径
				Bitmap bm = data.getParcelableExtra("data");
				// A fixed file name means each crop overwrites the previous temp image.
				tempfilename = "headimgcrop.jpg";
				FileUtils.saveBmpToTemp(bm, tempfilename);
				riv_corpsportrait.setImageBitmap(bm);
				try {
					// The Base64 string is built from the saved temp file path together with the
					// bitmap, in JPEG format; any exception here skips the upload and only prints
					// a stack trace.
					String portrait=ImgToBaseUtil.imgToBase64(FileUtils.getDataDir("temp/")+ tempfilename, bm, "JPEG");
					//上传头像
					if(NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE)
					{
						T.simpleShow(this, "无网络连接");
						return;
					}
					// BeanHelper.getReq takes its arguments as alternating keys and values, here
					// the single "avatar" entry.
					Map<String, Object> params=BeanHelper.getReq(CreateCorpsActivity.this, "avatar",portrait);
					volleyHelper.httpPost(QUERY_UPLOAD_PORTRAIT, Constant.web.uploadAvatar, params, RespBase.class, this, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
			case REQUEST_CODE_SELECT_PHOTO:
				if (data != null) {
					resizeImage(data.getData());
				}
				break;
			default:
				break;
			}
		}
	}
	/*****请求 网络部分*****/
	void query_create_corps()

	{
		// 判断网络状态
		if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE)
		{
			// The network check runs before validation, so while offline the user sees only this
			// message, even if fields are empty.
			T.simpleShow(this, "无网络连接");
			return;
		}
		// The create request is sent only after the user confirms in the dialog; the negative
		// button just closes it.
		if(checkData()){
			DialogHelper.showDialog(this, "提醒", "是否创建战队？", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// school_id is read from preferences at the moment of confirmation (default
					// "1000"), and the name and announcement are taken from the fields at that
					// moment, not at validation time.
					Map<String, Object> params=BeanHelper.getReq(CreateCorpsActivity.this, "cust_id",cust_id,"corps_nm",et_corpsname.getText().toString(),"corps_icon",mAvatorUrl,"school_id",SPUtil.get(CreateCorpsActivity.this,"school_id", "1000"),"game_type",corps_game_type,"remark",et_corps_announcement.getText().toString());
					L.i("CreateCorpsActivity-params",params.toString());
					// An empty cust_id blocks the request and shows its value instead; the dialog
					// is dismissed either way.
					if(StringUtil.isEmpty(cust_id))
						T.show(CreateCorpsActivity.this,"cust_id为空"+cust_id,2000);
					else
						volleyHelper.httpPost(QUERY_CREATE_CORPS, Constant.web.createCorps, params, RespBase.class, CreateCorpsActivity.this, true);
					dialog.dismiss();
				}
			}, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
	}
	/**<br>根据游戏类型切换主题
	 * @param game_type
	 */
	void changeTheme(String game_type) {
		// Only "10" and "20" change the background; any other value leaves the top bar as it was.
		if(game_type.equals("10"))
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_dota);
		if(game_type.equals("20"))
			rl_topbar.setBackgroundResource(R.drawable.main_bg_topbar_lol);

	}
}
