/*
 * Completes sign-up: the user picks a sex, can set a portrait from the camera or the gallery,
 * requests an SMS code and then submits registration. A picked image is compressed, inserted into
 * the media store and cropped to 250x250. The cropped image and the compressed full image are then
 * both uploaded as Base64, and onSuccess stores the returned URLs in mAvatorUrl and mAvatorUrlBig.
 * Tapping next checks the code against mValidateCode, which the code request filled in, and waits
 * for the big upload if it is still pending. It then writes sex and icons to SPUtil and posts the
 * register request; success saves login data and opens MainActivity. Every request reports back
 * through the same onSuccess/onFailed pair, told apart by its request code.
 */
package com.solvario.doloer.ui.login;

import com.solvario.doloer.base.Constant;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.solvario.doloer.R;
import com.solvario.doloer.base.BaseCompatActivity;
import com.solvario.doloer.base.BeanHelper;
import com.solvario.doloer.bean.LoginRespLogin;
import com.solvario.doloer.bean.LoginRespUploadAvator;
import com.solvario.doloer.bean.LoginRespValiCode;
import com.solvario.doloer.config.AppConfig;
import com.solvario.doloer.ui.main.MainActivity;
import com.solvario.doloer.utils.FileUtils;
import com.solvario.doloer.utils.ImageUtil;
import com.solvario.doloer.view.CircleImageView;
import com.solvario.doloer.view.ClearEditText;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 *     desc   : 完善基本信息页
 * </pre>
 */


public class RegisterActivity3 extends BaseCompatActivity implements GsonCallback<RespBase>, View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult switches on these three values.
     */
    private static final int REQUEST_CODE_OPEN_CAMERA = 100;
    private static final int REQUEST_CODE_PHOTO_CROP = 101;
    private static final int REQUEST_CODE_SELECT_PHOTO = 102;

    /**
     * Both this field and rigister3_riv_portrait are bound to R.id.register_head, so they point to
     * the same view.
     */
    private CircleImageView riv_register_head;
    private ClearEditText cet_validatecode;

    private TextView tv_getvericode;

    private CircleImageView rigister3_riv_portrait;
    private TextView receive_phone;

    /**
     * Starts as the file Uri the camera writes to, then is replaced by the media-store Uri made
     * from the compressed bitmap.
     */
    private Uri imageUri;
    /**
     * Fixed temp file names, set on each crop result, so every new crop overwrites the previous
     * files under getDataDir("temp/").
     */
    private String tempfilename;
    private String tempfilenameBig;
    /**
     * "10" when the first radio button is checked, "20" for any other checked button; it stays
     * unchanged if none is checked.
     */
    private String mSex;
    private RadioGroup mRadioSex;
    private CountDownTimer mTime;
    TextView tv_next;

    VolleyHelper mV;

    /**
     * Request codes passed to httpPost and handed back to onSuccess/onFailed. All four values are
     * distinct (0x103, 0x105, 0x100 and 0 for QUERY_VALI_CODE), so each response matches exactly
     * one branch.
     */
    private int QUERY_UPLOAD_PORTRAIT = 0x103;
    private int QUERY_BIG_UPLOAD_PORTRAIT = 0x105;
    private int QUERY_REGISTER = 0x100;


    /**
     * Cleared when a code is requested and set again in the countdown's onFinish, so taps during
     * the countdown send no second request.
     */
    private boolean mIsQuery = true;
    Context mContext = this;
    final int QUERY_VALI_CODE = 0;
    /**
     * Null until the code response arrives; equalsIgnoreCase(null) returns false, so tapping next
     * before then shows the wrong-code toast.
     */
    String mValidateCode = null;
    /**
     * Compressed full-size image kept from the camera or gallery step, because the crop result
     * only returns the small bitmap and the big upload still needs this one.
     */
    private Bitmap bitmapBig = null;

    /**
     * Empty means no small portrait URL has come back yet; onClick then substitutes the default
     * avatar URLs.
     */
    private String mAvatorUrl = "";
    private String mAvatorUrlBig = "";
    private boolean isSetHeader = false;
    public String mResultCode = null;


    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void setContentLayout() {
        setContentView(R.layout.login_activity_register3);
    }

    @Override
    public void beforeInitView() {
        mV = VolleyHelper.getInstance(this);
    }

    @Override
    public void initView() {
        riv_register_head = findView(this, R.id.register_head);
        tv_next = findView(this, R.id.tv_next);
        cet_validatecode = findView(this, R.id.register3_cet_validatecode);
        tv_getvericode = findView(this, R.id.register3_tv_getvericode);
        rigister3_riv_portrait = findView(this,R.id.register_head);
        mRadioSex = findView(this,R.id.register_radiosex);
        receive_phone = findView(this,R.id.receive_phone);
    }

    @Override
    public void afterInitView(Bundle savedInstanceState) {

        // Shows a portrait saved in an earlier pass through this screen, if any.
        if (!"".equals(SPUtil.get(this,"cust_icon",""))) {
            ImageLoader.getInstance().displayImage(SPUtil.get(this,"cust_icon",""), rigister3_riv_portrait ,AppConfig.DEFAULT_IMG_OPTIONS_PERSON);
        }
        // The phone number is read from SPUtil, where it must have been stored earlier in the
        // flow.
        receive_phone.setText("接收验证码的手机号"+SPUtil.get(this,"phone_number", ""));


    }

    @Override
    public void bindListener() {
        riv_register_head.setOnClickListener(this);
        tv_next.setOnClickListener(this);
        tv_getvericode.setOnClickListener(this);

    }

    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_next:
                // Runs before validation so mSex reflects the current radio choice when it is
                // saved below.
                checkSex();
                //没有未填项
                if (!cet_validatecode.getText().toString().isEmpty()) {
                    //验证码是否正确
                    if (StringUtil.jointMD5ToUpperCase(SPUtil.get(mContext,"phone_number","12345678901"), cet_validatecode.getText().toString()).equalsIgnoreCase(mValidateCode)) {
                        //默认头像
                        if ("".equals(mAvatorUrl)) {
                            // Only runs when no small upload has succeeded; the small and big
                            // defaults are set together so the big one is never empty here.
                            mAvatorUrl = "http://pic.avatars.example/defaultavatar250.png";
                            mAvatorUrlBig = "http://pic.avatars.example/defaultavatar800.png";
                        } else  {
                        //大头像尚未上传完成时，延迟后以小头像代替，再提交注册
                            if (StringUtil.isEmpty(mAvatorUrlBig)) {
                                // The small URL is back but the big one is not. After 3000 ms, if
                                // the big URL is still empty, the small URL is used for both, and
                                // the whole next-click handler runs again, which re-checks the
                                // code and then registers. Example: the big upload finishes at 2
                                // s, so the retry keeps its real URL.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (StringUtil.isEmpty(mAvatorUrlBig)) {
                                            mAvatorUrlBig = mAvatorUrl;
                                        }
                                        onClick(tv_next);
                                    }
                                }, 3000);
                                // Returns so the register request is not sent until the delayed
                                // retry.
                                return;
                            }
                        }
                        // Saved first because the register params below are read back from SPUtil,
                        // not from these fields.
                        SPUtil.put(mContext, "cust_sex",  mSex);
                        SPUtil.put(mContext, "cust_icon", mAvatorUrl);
                        SPUtil.put(mContext, "big_cust_icon", mAvatorUrlBig);
                        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
                            T.simpleShow(this, "无网络连接");
                            return;
                        }
                        // Every value comes from SPUtil with a fallback. nick_nm is filled with
                        // the phone number, and recom_code falls back to an empty string.
                        Map<String, Object> params1 = BeanHelper.getReq(this, "phone_number", SPUtil.get(mContext, "phone_number", "13333333333"), "password", SPUtil.get(mContext, "password", "13333333333"), "school_id", SPUtil.get(mContext, "school_id", "1000"), "cust_icon", SPUtil.get(mContext, "cust_icon", "http://pic.avatars.example/defaultavatar250.png"), "nick_nm", SPUtil.get(mContext, "phone_number", "33333333"), "cust_sex", SPUtil.get(mContext, "cust_sex", "10"), "big_cust_icon", SPUtil.get(mContext, "big_cust_icon", "http://pic.avatars.example/defaultavatar800.png"), "recom_code", SPUtil.get(mContext, "recom_code", ""));
                        L.i("register_params", params1.keySet().toString());
                        mV.httpPost(QUERY_REGISTER, Constant.web.register, params1, RespBase.class, this, false);
                    } else {
                        T.simpleShow(this, "验证码有误！");
                    }
                } else {
                    T.show(mContext,"请输入验证码",2000);
                }
                break;
            case R.id.register_head:
                // The dialog lists the R.array.picture_opertions items; index 0 opens the camera,
                // index 1 the gallery, and any other index does nothing.
                new AlertDialog.Builder(this)
                        .setTitle(R.string.chose_operation)
                        .setItems(R.array.picture_opertions,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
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
                                })

                        .setNegativeButton("取消", null).show();
                break;
            case R.id.register3_tv_getvericode:
                // The network is checked before mIsQuery is cleared, so an offline tap does not
                // lock the button.
                if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
                    T.simpleShow(this, "无网络连接");
                    return;
                }
                if (mIsQuery) {
                    mIsQuery = false;
                    getValiCode();
                }
                break;
        }
    }

    protected void openCamera() {
        // 打开相机并获取拍到的照片
        Intent openCameraIntent = new Intent(
                MediaStore.ACTION_IMAGE_CAPTURE);

        // A millisecond timestamp gives each capture its own file name in the camera directory.
        String photoname =String.valueOf(System.currentTimeMillis()) + ".JPEG"; //照片名
        File file = new File(FileUtils.getCameraDir(), photoname);

        imageUri = Uri.fromFile(file); // 获取文件的Uri
        // With EXTRA_OUTPUT set, the camera writes the full photo to imageUri, and the result step
        // reads it from there rather than from the returned Intent.
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri); // 告诉相机保存到指定Uri


        startActivityForResult(openCameraIntent, REQUEST_CODE_OPEN_CAMERA);
    }

    protected void openFile() {
        //打开相册并选择照片
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");


        startActivityForResult(intent, REQUEST_CODE_SELECT_PHOTO);
    }

    /**
     * Launches the system crop activity at a 1:1 aspect and 250x250 output. return-data true makes
     * the cropped bitmap come back in the "data" extra, which the REQUEST_CODE_PHOTO_CROP branch
     * reads.
     */
    private void resizeImage(Uri uri) {
        //照片截图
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, such as a cancelled camera or crop, are ignored and
        // leave the current portrait as it was.
        if (resultCode == RESULT_OK) {


            switch (requestCode) {
                case REQUEST_CODE_OPEN_CAMERA:  //若是由相机返回的

                    if (imageUri != null) {
                        // getBitmapFromUri returns null on any read error; the next line checks
                        // bitmapBig for null before inserting.
                        bitmapBig = ImageUtil.comp(getBitmapFromUri(imageUri));

                        // insertImage returns the new content Uri as a string, or null on failure;
                        // that Uri, not the file Uri, is what the crop activity receives.
                        String inserted = bitmapBig == null ? null : MediaStore.Images.Media.insertImage(getContentResolver(), bitmapBig, null,null);
                        if (inserted == null) {
                            T.simpleShow(this, "获取图片失败");
                            break;
                        }
                        imageUri = Uri.parse(inserted);
                        resizeImage(imageUri);
                    }
                    break;
                case REQUEST_CODE_PHOTO_CROP:
                    Bitmap bm = data.getParcelableExtra("data");

                    // Both temp files are written before the Base64 conversion, which is given
                    // their paths.
                    tempfilename = "headimgcrop.jpg";
                    tempfilenameBig = "headimgcropbig.jpg";

                    FileUtils.saveBmpToTemp(bm, tempfilename);
                    FileUtils.saveBmpToTemp(bitmapBig, tempfilenameBig);
                    riv_register_head.setImageBitmap(bm);

                 //上传小头像和大头像
                    try {
                        // Set before any upload starts, even if the network check below returns
                        // early.
                        isSetHeader = true;
                        String portrait = ImgToBaseUtil.imgToBase64(FileUtils.getDataDir("temp/") + tempfilename, bm, "JPEG");
                        String pathBig = FileUtils.getDataDir("temp/") + tempfilenameBig;
                        String portraitBig = ImgToBaseUtil.imgToBase64(pathBig, bitmapBig, "JPEG");

                        // Offline here means neither upload is sent, so the avatar URLs stay as
                        // they were and onClick falls back to the defaults.
                        if (NetUtil.getNetworkState(this) == NetUtil.NETWORK_NONE) {
                            T.simpleShow(this, "无网络连接");
                            return;
                        }
                        Map<String, Object> params1 = BeanHelper.getReq(this, "avatar", portrait);
                        // Both uploads go to the same endpoint and may answer in either order;
                        // their request codes route each URL to the right field.
                        mV.httpPost(QUERY_UPLOAD_PORTRAIT, Constant.web.uploadAvatar, params1, RespBase.class, this, true);


                        Map<String, Object> paramsBig = BeanHelper.getReq(this, "avatar", portraitBig);
                        mV.httpPost(QUERY_BIG_UPLOAD_PORTRAIT, Constant.web.uploadAvatar, paramsBig, RespBase.class, this, true);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case REQUEST_CODE_SELECT_PHOTO:  //若是打开相册后选取某张照片返回

                    // Guards against a gallery result with no Intent; the flow after that mirrors
                    // the camera branch.
                    if (data != null) {
                        Uri uri = data.getData();
                        bitmapBig = ImageUtil.comp(getBitmapFromUri(uri));

                        String inserted = bitmapBig == null ? null : MediaStore.Images.Media.insertImage(getContentResolver(), bitmapBig, null,null);
                        if (inserted == null) {
                            T.simpleShow(this, "获取图片失败");
                            break;
                        }
                        uri = Uri.parse(inserted);
                        resizeImage(uri);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Loads the full image behind a content or file Uri; any exception is logged and yields null.
     */
    private Bitmap getBitmapFromUri(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
        } catch (Exception e) {
            Log.e("[Android]", e.getMessage());
            Log.e("[Android]", "目录为：" + uri);
            e.printStackTrace();
        }
        return bitmap;

    }


    /**
     * Starts a countdown of AppConfig.ID_CODE_COUNT_DOWN seconds that disables the button and
     * shows the remaining whole seconds, e.g. 42000 ms left shows 42. The timer starts before the
     * request, so the button stays locked even if the request fails.
     */
    private void getValiCode() {
        //60s倒计时，并提供再次获取验证码
        mTime = new CountDownTimer(AppConfig.ID_CODE_COUNT_DOWN * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_getvericode.setEnabled(false);
                tv_getvericode.setText("等待 " + millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                tv_getvericode.setEnabled(true);
                tv_getvericode.setText("获取验证码");
                mIsQuery =true;
            }
        }.start();
        // The code is sent to the phone number stored in SPUtil; sms_type "10" is passed as given.
        Map<String, Object> params = BeanHelper.getReq(this, "phone_number", SPUtil.get(mContext, "phone_number", "13333333333"), "sms_type", "10");
        L.i("log", params.toString());
        mV.httpPost(QUERY_VALI_CODE, Constant.web.getValidateCode, params, RespBase.class, this , false);
    }

    //网络请求成功
    @Override
    public void onSuccess(int reqcode , RespBase result) {
        // The four separate if blocks never overlap, because the request codes are all distinct.
        if (reqcode == QUERY_UPLOAD_PORTRAIT) {
            T.simpleShow(mContext,result.getDescription().toString());
            L.i("resultdata",result.getResultData().toString());
            List<LoginRespUploadAvator> list = JsonUtil.jsonToList(result.getResultData().toString(),
                    new TypeToken<List<LoginRespUploadAvator>>(){}.getType());
            // Only the first list element's avatar_url is used.
            mAvatorUrl = list.get(0).avatar_url;
        }
        if (reqcode == QUERY_BIG_UPLOAD_PORTRAIT) {

            T.simpleShow(mContext,result.getDescription().toString());
            L.i("resultdata",result.getResultData().toString());
            List<LoginRespUploadAvator> list = JsonUtil.jsonToList(result.getResultData().toString(),
                    new TypeToken<List<LoginRespUploadAvator>>(){}.getType());
            mAvatorUrlBig = list.get(0).avatar_url;
        }
        if (reqcode == QUERY_REGISTER) {
            T.simpleShow(this,result.getDescription().toString());
            List<LoginRespLogin> list = JsonUtil.jsonToList(result.getResultData().toString(),
                    new TypeToken<List<LoginRespLogin>>(){}.getType());
            //保存登陆信息
            if (!list.get(0).cust_id.isEmpty()) {
                // Only non-empty values overwrite what is stored, so an empty cust_id or ry_token
                // keeps the previous one.
                SPUtil.put(mContext, "cust_id", list.get(0).cust_id);
            }
            if (!list.get(0).ry_token.isEmpty()) {
                SPUtil.put(mContext, "ry_token", list.get(0).ry_token);
            }
            // Clearing these flags marks sign-up as done before MainActivity opens.
            SPUtil.put(this, "isFirstRun", false);
            SPUtil.put(this, "isFirstLogin", false);
            startMainActivity();

        }
        if (reqcode == QUERY_VALI_CODE) {
            T.simpleShow(this,result.getDescription().toString());
            L.i("resultdata",result.getResultData().toString());
            List<LoginRespValiCode> list = JsonUtil.jsonToList(result.getResultData().toString(),
                    new TypeToken<List<LoginRespValiCode>>(){}.getType());
            // Stored for the comparison in onClick when next is tapped.
            mValidateCode = list.get(0).validateCode;
        }
    }
    //网络请求失败
    @Override
    public void onFailed(int reqcode , RespBase result) {
        // Upload failures show nothing, leaving the avatar URLs as they were, so the default or
        // the 3-second fallback in onClick covers them.
        if (reqcode == QUERY_VALI_CODE) {
            T.simpleShow(this, result.getDescription().toString());
        }
        if (reqcode == QUERY_REGISTER) {
            T.simpleShow(this, result.getDescription().toString());
        }
    }

    private void startMainActivity() {
        Intent intent = new Intent(mContext,
                MainActivity.class);
        // NEW_TASK with CLEAR_TASK removes the registration screens from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onDestroyOpt() {

    }

    /**
     * Casts every child of the group to RadioButton, so the group must hold only radio buttons;
     * the last checked child wins.
     */
    private void checkSex(){
        int len=mRadioSex.getChildCount();
        for (int i=0;i<len;i++){
            RadioButton radiobutton=(RadioButton)mRadioSex.getChildAt(i);
            if (radiobutton.isChecked()){
                mSex=i==0?"10":"20";
            }
        }
    }
}
