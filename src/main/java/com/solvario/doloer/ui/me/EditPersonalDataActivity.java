/*
 * Edits the signed-in user's profile: it loads nickname, sex, signature and portrait from values
 * kept through SPUtil, lets the user replace the portrait by camera or gallery, and sends
 * everything in one submit request. A new portrait is taken or picked, compressed, inserted into
 * the media store, cropped to 250x250, then both the crop and the compressed full image are
 * base64-encoded and uploaded in two requests. Their responses set mAvatorUrl and mAvatorUrlBig,
 * which the later submit sends in place of the stored icon URLs. On submit success the values are
 * written back through SPUtil, a NotifyEvent is posted and the screen closes.
 */
package com.solvario.doloer.ui.me;

import com.solvario.doloer.base.Constant;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.solvario.doloer.bean.LoginRespUploadAvator;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.event.NotifyEvent;
import com.solvario.doloer.event.SignmentEvent;
import com.solvario.doloer.utils.DialogHelper;
import com.solvario.doloer.utils.FileUtils;
import com.solvario.doloer.utils.ImageUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * 编辑个人资料界面
 */
public class EditPersonalDataActivity extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {

	/**
	 * Refers to this activity and is used as the context for toasts, dialogs and SPUtil access.
	 */
	Context mContext = EditPersonalDataActivity.this;

	LinearLayout ll_back, ll_complete;
	RelativeLayout rl_signment, rl_background;
	EditText et_nickname;
	TextView tv_signment;
	RoundImageView riv_portrait;
	ImageView iv_background;
	/**
	 * mAvatorUrl is set only by a successful small-portrait upload; while it is empty, submit
	 * falls back to the stored "cust_icon". mSex holds "10" or "20" and is set by checkSex right
	 * before submit.
	 */
	String mAvatorUrl, mSex;;

	/**
	 * Request codes passed to httpPost and handed back to onSuccess and onFailed to tell the three
	 * POST requests apart.
	 */
	final int QUERY_SUBMIT_USER_INFO = 16;
	/**
	 * Request codes for startActivityForResult, matched in onActivityResult.
	 */
	private static final int REQUEST_CODE_OPEN_CAMERA = 0x64;
	private static final int REQUEST_CODE_PHOTO_CROP = 0x65;
	private static final int REQUEST_CODE_SELECT_PHOTO = 0x66;
	final int QUERY_UPLOAD_PORTRAIT = 257;
	final int QUERY_BIG_UPLOAD_PORTRAIT = 1005;
	VolleyHelper mV;
	private RadioGroup radio_sex;
	/**
	 * First the file uri the camera writes to, then replaced by the media-store uri that is handed
	 * to the crop activity.
	 */
	private Uri imageUri;
	private String tempfilename;
	private String tempfilenameBig;
	/**
	 * Compressed full-size picture kept from capture or pick until the crop result, where it is
	 * uploaded as the large portrait.
	 */
	private Bitmap bitmapBig = null;
	/**
	 * Starts empty so submit sends the stored "big_cust_icon" (default "") unless a large upload
	 * has succeeded.
	 */
	private String mAvatorUrlBig = "";
	int count = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setContentLayout() {
		setContentView(R.layout.me_activity_edit_personal_data);
	}

	@Override
	public void beforeInitView() {
		// One helper instance serves all three POST requests made by this screen.
		mV = VolleyHelper.getInstance(this);
	}

	@Override
	public void initView() {
		rl_signment = findView(this, R.id.me_editdata_rl_signment);
		rl_background = findView(this, R.id.me_editdata_rl_background);
		ll_back = findView(this, R.id.me_editdata_ll_back);
		ll_complete = findView(this, R.id.me_editdata_ll_complete);
		et_nickname = findView(this, R.id.me_editdata_et_nickname);
		radio_sex = findView(this, R.id.me_editdata_radio_sex);
		tv_signment = findView(this, R.id.me_editdata_tv_signment);
		iv_background = findView(this, R.id.iv_background);
		riv_portrait = findView(this, R.id.me_editdata_riv_portrait);

	}

	@Override
	public void afterInitView(Bundle savedInstanceState) {
		// "10" is the default returned when no icon is stored, so only a stored URL is loaded;
		// otherwise the layout's own image stays.
		if (!(SPUtil.get(this, "cust_icon", "10")).equals("10")) {
			ImageLoader.getInstance().displayImage(SPUtil.get(this, "cust_icon", "10"), riv_portrait,
					AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
		}
		et_nickname.setText(SPUtil.get(this, "nick_nm", "我的昵称"));
		// Puts the caret after the stored nickname, e.g. "Tom" gives position 3.
		et_nickname.setSelection((SPUtil.get(this, "nick_nm", "我的昵称")).length());
		// A stored "10" checks the first radio button and any other value checks the second, so
		// the button order must match checkSex, which maps the text "男" to "10".
		if ((SPUtil.get(this, "cust_sex", "10")).equalsIgnoreCase("10")) {
			RadioButton radiobutton = (RadioButton) radio_sex.getChildAt(0);
			radiobutton.setChecked(true);
		} else {
			RadioButton radiobutton = (RadioButton) radio_sex.getChildAt(1);
			radiobutton.setChecked(true);
		}
		tv_signment.setText(SPUtil.get(this, "signature", "My Signature"));
		((BitmapDrawable) riv_portrait.getDrawable()).getBitmap();

	}

	@Override
	public void bindListener() {
		rl_signment.setOnClickListener(this);
		ll_back.setOnClickListener(this);
		ll_complete.setOnClickListener(this);
		riv_portrait.setOnClickListener(this);
	}

	@Override
	public void onDestroyOpt() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Dialog item 0 opens the camera and item 1 the gallery; any other index does nothing.
		case R.id.me_editdata_riv_portrait:
			// 获取头像，用户选择调用相册或者拍照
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
							}
						}
					}).setNegativeButton("取消", null).show();
			break;
		case R.id.me_editdata_ll_complete:
			// 提交用户数据
			T.show(mContext, "提交个人信息", 1000);
			// With no network only a message is shown, and neither validation nor the confirm
			// dialog runs.
			if (NetUtil.getNetworkState(EditPersonalDataActivity.this) == NetUtil.NETWORK_NONE) {
				T.simpleShow(EditPersonalDataActivity.this, "无网络连接");
			} else {
				if (checkData()) {
					DialogHelper.showDialog(mContext, "提醒", "是否更改个人资料？", new DialogInterface.OnClickListener() {// 正面按钮
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Must run before the params are built, so that mSex matches
									// the current selection; onSuccess also stores this mSex.
									checkSex();
									// The default "11" means the empty check below only catches a
									// stored empty string.
									String cust_id = SPUtil.get(EditPersonalDataActivity.this, "cust_id", "11");

									// Each icon uses the newly uploaded URL if there is one,
									// otherwise the stored value, and for the small icon a fixed
									// default image URL when nothing is stored.
									Map<String, Object> params1 = BeanHelper.getReq(EditPersonalDataActivity.this,
											"cust_id", cust_id, "signature", tv_signment.getText().toString(),
											"nick_nm", et_nickname.getText().toString(),
											"cust_icon",
											StringUtil
													.isEmpty(mAvatorUrl) ? SPUtil.get(
													EditPersonalDataActivity.this.mContext, "cust_icon",
													"http://pic.example/defaultavatar250.png") : mAvatorUrl,
											"cust_sex",
											mSex,
											"big_cust_icon",
											StringUtil.isEmpty(mAvatorUrlBig) ? SPUtil.get(
													EditPersonalDataActivity.this.mContext, "big_cust_icon", "")
													: mAvatorUrlBig);
									if (!StringUtil.isEmpty(cust_id)) {

										mV.httpPost(QUERY_SUBMIT_USER_INFO,
												Constant.web.submitUserInfo, params1,
												RespBase.class, EditPersonalDataActivity.this, true);
									} else {
										T.show(EditPersonalDataActivity.this, "cust_id为空" + cust_id, 2000);
									}
									// The dialog is dismissed whether or not the request was sent.
									dialog.dismiss();
								}
							}, new DialogInterface.OnClickListener() {// 反面按钮
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}

			}

			break;
		case R.id.me_editdata_ll_back:
			this.finish();
			break;
		case R.id.me_editdata_rl_signment:
			// 设置我的签名
			Intent intent1 = new Intent(this, EditSignmentActivity.class);
			// Passes the current signature for editing; the new text comes back through
			// onEventMainThread.
			intent1.putExtra("signature", tv_signment.getText().toString());
			this.startActivity(intent1);
			break;
		default:
			break;
		}

	}

	@Override
	public void onSuccess(int reqcode, RespBase result) {
		// Both upload replies are parsed as a JSON list of LoginRespUploadAvator, and the first
		// element's avatar_url is kept; get(0) needs at least one element.
		if (reqcode == QUERY_UPLOAD_PORTRAIT) {
			T.simpleShow(mContext, result.getResultData().toString());
			L.i("QUERY_UPLOAD_PORTRAIT_RESULT", result.getResultData().toString());
			List<LoginRespUploadAvator> mList = JsonUtil.jsonToList(result.getResultData()
					.toString(), new TypeToken<List<LoginRespUploadAvator>>() {
			}.getType());
			mAvatorUrl = mList.get(0).avatar_url;
		}
		if (reqcode == QUERY_BIG_UPLOAD_PORTRAIT) {
			T.simpleShow(mContext, result.getResultData().toString());
			L.i("QUERY_UPLOAD_PORTRAIT_RESULT", result.getResultData().toString());
			List<LoginRespUploadAvator> mList = JsonUtil.jsonToList(result.getResultData()
					.toString(), new TypeToken<List<LoginRespUploadAvator>>() {
			}.getType());
			mAvatorUrlBig = mList.get(0).avatar_url;
		}
		// 提交修改所有用户数据
		if (reqcode == QUERY_SUBMIT_USER_INFO) {
			T.simpleShow(mContext, result.getResultData().toString());
			SPUtil.put(mContext, "nick_nm", et_nickname.getText().toString());
			SPUtil.put(mContext, "signature", tv_signment.getText().toString());
			SPUtil.put(mContext, "cust_sex", mSex);
			if (!StringUtil.isEmpty(mAvatorUrl)) {
				SPUtil.put(mContext, "cust_icon", mAvatorUrl);
			}
			if (!StringUtil.isEmpty(mAvatorUrlBig)) {
				SPUtil.put(mContext, "big_cust_icon", mAvatorUrlBig);
			}
			EventBus.getDefault().post(new NotifyEvent("refreshPersonalData"));
			this.finish();
		}

	}

	@Override
	public void onFailed(int reqcode, RespBase result) {
		if (reqcode == QUERY_UPLOAD_PORTRAIT) {
			T.simpleShow(mContext, result.getDescription().toString());
			L.i("resultdata", result.getResultData().toString());
		}
		if (reqcode == QUERY_BIG_UPLOAD_PORTRAIT) {
			T.simpleShow(mContext, result.getDescription().toString());
			L.i("resultdata", result.getResultData().toString());
		}
		if (reqcode == QUERY_SUBMIT_USER_INFO) {
			T.simpleShow(mContext, result.getResultData().toString());
			finish();
		}
	}

	/**
	 * 选性别
	 */
	private void checkSex() {
		// Every child is checked and the last checked button wins; if none is checked, mSex keeps
		// its previous value, null at first.
		int len = radio_sex.getChildCount();
		for (int i = 0; i < len; i++) {
			RadioButton radiobutton = (RadioButton) radio_sex.getChildAt(i);
			if (radiobutton.isChecked()) {
				// Maps the button text "男" to "10" and any other text to "20".
				mSex = radiobutton.getText().toString().equalsIgnoreCase("男") ? "10" : "20";
			}
		}
	}

	/**
	 * 验证输入值
	 * 
	 * @return
	 */
	private boolean checkData() {
		// Checks run in order and only the first failure is shown, e.g. a 21-character nickname
		// shows the "too long" message and the signature is not checked.
		boolean sign = false;
		// 昵称
		if (et_nickname.getText().toString().length() <= 0) {
			T.simpleShow(mContext, "请输入昵称");
		} else if (et_nickname.getText().toString().length() > 20) {
			T.simpleShow(mContext, "昵称过长，请重新输入");
		} else if (tv_signment.getText().toString().length() <= 0) {
			T.simpleShow(mContext, "请输入签名");
		} else {
			sign = true;
		}
		return sign;
	}

	/**
	 * Only replaces the displayed signature; it is sent on the next submit.
	 */
	public void onEventMainThread(SignmentEvent msg) {
		String sign = msg.getMsg();
		tv_signment.setText(sign);
	}

	// ＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝MyIc
	// Icon＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝＝
	protected void openCamera() {
		Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Timestamped name in the camera folder; the uri is kept in a field because
		// onActivityResult reads the capture from it, not from the result intent.
		String photoname = String.valueOf(System.currentTimeMillis()) + ".JPEG";// 照片命名
		File file = new File(FileUtils.getCameraDir(), photoname);
		imageUri = Uri.fromFile(file);
		openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		startActivityForResult(openCameraIntent, REQUEST_CODE_OPEN_CAMERA);
	}

	/** 打开文件选择 */
	protected void openFile() {
		Intent pickIntent = new Intent(Intent.ACTION_PICK);
		pickIntent.setType("image/*");
		startActivityForResult(pickIntent, REQUEST_CODE_SELECT_PHOTO);
	}

	/** 缩放图片 */
	private void resizeImage(Uri uri) {
		// Asks for a square 250x250 crop with return-data, so the cropped bitmap comes back in the
		// "data" extra read under REQUEST_CODE_PHOTO_CROP.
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
	 * 根据Uri获得图片，返回bitmap用于显示
	 * 
	 * @param uri
	 * @return
	 */
	private Bitmap getBitmapFromUri(Uri uri) {
		// Any failure is logged and null is returned; the callers pass it to ImageUtil.comp and
		// treat a null result as an unreadable picture.
		Bitmap bitmap = null;
		try {
			bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), uri);
		} catch (Exception e) {
			Log.e("[Android]", e.getMessage());
			Log.e("[Android]", "目录为：" + uri);
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so bitmapBig and imageUri keep their previous values.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_OPEN_CAMERA:
				if (imageUri != null) {
					// The compressed image is inserted into the media store so the crop activity
					// gets a content uri; a null at either step shows an error and starts no crop.
					bitmapBig = ImageUtil.comp(getBitmapFromUri(imageUri));
					String inserted = bitmapBig == null ? null : MediaStore.Images.Media.insertImage(
							this.getContentResolver(), bitmapBig, null, null);
					if (inserted == null) { // unreadable picture, or the media store took none
						T.simpleShow(mContext, "图片读取失败");
						break;
					}
					imageUri = Uri.parse(inserted);
					resizeImage(imageUri);
				}
				break;
			case REQUEST_CODE_SELECT_PHOTO:
				if (data != null) {
					Uri uri = data.getData();
					bitmapBig = ImageUtil.comp(getBitmapFromUri(uri));
					String inserted = bitmapBig == null ? null : MediaStore.Images.Media.insertImage(
							this.getContentResolver(), bitmapBig, null, null);
					if (inserted == null) { // unreadable picture, or the media store took none
						T.simpleShow(mContext, "图片读取失败");
						break;
					}
					uri = Uri.parse(inserted);
					resizeImage(uri);
				}
				break;
			case REQUEST_CODE_PHOTO_CROP:
				// Read from the "data" extra because resizeImage requested return-data.
				Bitmap bm = (Bitmap) data.getParcelableExtra("data");
				tempfilename = "headimgcrop.jpg";
				tempfilenameBig = "headimgcropbig.jpg";
				// Fixed names, so each crop overwrites the last; the paths built below point at
				// these names under the data dir's temp/ folder.
				FileUtils.saveBmpToTemp(bm, tempfilename);
				FileUtils.saveBmpToTemp(bitmapBig, tempfilenameBig);
				riv_portrait.setImageBitmap(bm);
				// The background shows the same cropped image as the portrait.
				iv_background.setImageBitmap(bm);
				try {
					// Any exception while encoding skips both uploads, although the previews
					// already show the new image.
					String cust_icon_base64 = ImgToBaseUtil.imgToBase64(FileUtils.getDataDir("temp/") + tempfilename,
							bm, "JPEG");
					String file_path_big = FileUtils.getDataDir("temp/") + tempfilenameBig;
					String cust_icon_base64big = ImgToBaseUtil.imgToBase64(file_path_big, bitmapBig, "JPEG");
					if (NetUtil.getNetworkState(EditPersonalDataActivity.this) == NetUtil.NETWORK_NONE) {
						T.simpleShow(EditPersonalDataActivity.this, "无网络连接");
					} else {
						// save cust_icon_base64 to server
						Map<String, Object> params1 = BeanHelper.getReq(this, "avatar", cust_icon_base64);
						// Two requests to the same endpoint, differing only in request code and
						// image; each reply sets its own URL field, and a submit made before they
						// return sends the stored icon URLs.
						mV.httpPost(QUERY_UPLOAD_PORTRAIT, Constant.web.uploadAvatar,
								params1, RespBase.class, this, true);
						Map<String, Object> params1big = BeanHelper.getReq(this, "avatar", cust_icon_base64big);
						mV.httpPost(QUERY_BIG_UPLOAD_PORTRAIT, Constant.web.uploadAvatar,
								params1big, RespBase.class, this, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}
}
