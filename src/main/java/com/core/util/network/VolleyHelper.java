/*
 * Sends HTTP requests through Volley and hands typed results to callbacks, optionally behind a
 * progress dialog. httpGet and httpPost queue a GsonRequest for a RespBase subclass; success
 * listeners dismiss the dialog and route the reply to onSuccess or onFailed by
 * response.isSuccess(), while error listeners pass a failedReply envelope to onFailed. uploadFile
 * sends multipart PUT requests on a second queue and parses the reply into PicUrl, and
 * getJSONObject4Get and getHttp deliver raw JSONObject bodies. The queues are static and shared by
 * every instance, while each instance owns its dialog, so show and dismiss must go through the
 * same helper.
 */
package com.core.util.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.core.model.PicUrl;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.utils.L;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyHelper {

    Context mContext;
    RequestQueue requestQueue;
    RequestQueue mFileQueue;
    /**
     * Shared by every instance; sFileQueue is built with a MultiPartStack and serves only the
     * uploadFile methods.
     */
    private static RequestQueue sRequestQueue, sFileQueue;
    private static Context sAppContext;
    boolean isShowProgressDialog = false;
    /**
     * Created on the first showProgressDialog call and reused afterwards; null until then, which
     * dismissProgressDialog tolerates.
     */
    ProgressDialog mProgressDialog;

    /**
     * Does nothing, so cancelling the dialog only closes it: the queued request keeps running and
     * its listener still reports back.
     */
    private DialogInterface.OnCancelListener onCanceled = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialogInterface) {
        }
    };

    private VolleyHelper(Context context) {
        mContext = context;
        // Identity check: the first call, with sAppContext null, builds both queues; later calls
        // from the same application reuse them, and a different application context replaces them,
        // leaving older helpers on the previous queues.
        if (sAppContext != context.getApplicationContext()) { // the queues belong to the application
            sAppContext = context.getApplicationContext();
            sRequestQueue = Volley.newRequestQueue(sAppContext);
            sFileQueue = Volley.newRequestQueue(sAppContext, new MultiPartStack());
        }
        // Copied into instance fields at construction, so a helper keeps the queues that were
        // current when it was made.
        requestQueue = sRequestQueue;
        mFileQueue = sFileQueue;
    }

    /**
     * Every call builds a new helper with no dialog, on the two queues that all helpers share, so a
     * dialog opened through one instance can only be closed through that same instance.
     */
    public static VolleyHelper getInstance(Context context) {
        return new VolleyHelper(context);
    }

    /**
     * Get请求
     *
     * @param url       请求地址
     * @param clazz     返回的javabean,RespBase的子类
     * @param callback  接口回调
     * @param isShow    是否显示加载等待框
     * @param params    请求参数组
     */
    public <T extends RespBase> void httpGet(final int requestCode,
                                             String url, final Class<T> clazz,
                                             final GsonCallback<T> callback,
                                             boolean isShow, String... params) {
        // 成功后返回的监听器
        final Listener<T> successLis = new Listener<T>() {
            @Override
            public void onResponse(T response) {
                // The dialog closes before routing, so it also closes when the reply reports
                // failure; isSuccess() picks onSuccess or onFailed.
                dismissProgressDialog();
                // Exceptions from isSuccess() or the callback are printed and swallowed, so they
                // never reach Volley's delivery code.
                try {
                    if (response.isSuccess()) {
                        callback.onSuccess(requestCode, response);
                    } else {
                        callback.onFailed(requestCode, response);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
        // On a network or parse error the callback gets a failed reply of the asked class.
        ErrorListener errLis = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                // Every VolleyError, timeout, HTTP status or parse failure alike, yields the same
                // envelope; the error itself is not passed on.
                callback.onFailed(requestCode, failedReply(clazz));
            }
        };
        GsonRequest<T> request = new GsonRequest<T>(url, clazz, successLis,
                errLis, params);
        requestQueue.add(request);
        // The dialog is shown only after queueing; Volley delivers replies on the main thread, so
        // a call made there shows it before any listener can dismiss it.
        if (isShow) {
            showProgressDialog();
        }

    }


    /**
     * Get请求
     *
     * @param url       请求地址
     * @param clazz     返回的javabean,RespBase的子类
     * @param callback  接口回调
     * @param params    请求参数组
     */
    public <T extends RespBase> void httpGet(final int requestCode,
                                             String url, final Class<T> clazz,
                                             final GsonCallback<T> callback, String... params) {
        // Uses isShowProgressDialog, which starts false, so by default this overload shows no
        // dialog.
        httpGet(requestCode, url, clazz, callback, isShowProgressDialog, params);
    }

    /**
     * POST请求
     *
     * @param url    请求地址
     * @param req    请求对象
     * @param clazz  返回的javabean,RespBase的子类
     * @param callback  接口回调
     * @param isShow    是否显示加载等待框
     */
    public <T extends RespBase> void httpPost(final int requestCode,
                                              String url, Object req, final Class<T> clazz,
                                              final GsonCallback<T> callback, boolean isShow) {
        // 成功后返回的监听器
        final Listener<T> successLis = new Listener<T>() {
            @Override
            public void onResponse(T response) {
                dismissProgressDialog();
                // Unlike httpGet, there is no try block here: an exception from isSuccess() or the
                // callback propagates out of onResponse.
                if (response.isSuccess()) {
                    callback.onSuccess(requestCode, response);
                } else {
                    callback.onFailed(requestCode, response);
                }
            }
        };
        ErrorListener errLis = new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                callback.onFailed(requestCode, failedReply(clazz));
            }
        };
        GsonRequest<T> request = new GsonRequest<T>(url, req, clazz,
                successLis, errLis);
        requestQueue.add(request);
        if (isShow) {
            showProgressDialog();
        }
    }

    /**
     * POST请求
     *
     * @param url    请求地址
     * @param req    请求对象
     * @param clazz  返回的javabean,RespBase的子类
     * @param callback  接口回调
     */
    public <T extends RespBase> void httpPost(final int requestCode,
                                              String url, Object req, final Class<T> clazz,
                                              final GsonCallback<T> callback) {
        httpPost(requestCode, url, req, clazz, callback, isShowProgressDialog);
    }

    /*************************************** 用户头像相关的方法 *********************************************/


    public <T> void uploadFile(final int requestCode, String url,
                               final Class<T> clazz, final Map<String, File> paramsMap,
                               final GsonCallback<String> callback) {
        // A null url returns silently: nothing is queued and callback is never called.
        if (url == null) {
            return;
        }
        Response.Listener<String> mResponseListenerUserPic = new Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                String resultData = response;
                // Every "[]" anywhere in the body, not just in one field, becomes a one-element
                // array holding an object with an empty urlPath; Gson's lenient fromJson accepts
                // the single quotes. The parsed PicUrl's urlPath is what onSuccess receives.
                if (resultData.contains("[]")) {
                    resultData = resultData.replace("[]", "[{'urlPath':''}]");
                }
                Type type = new TypeToken<PicUrl>() {
                }.getType();
                PicUrl picUrl = gson.fromJson(resultData, type);
                // With a null callback the reply is parsed and then dropped.
                if (callback != null)
                    callback.onSuccess(requestCode, picUrl.urlPath);
            }
        };
        // On an upload error the callback's onFailed gets the failure text.
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null)
                    callback.onFailed(requestCode, FAILED);
            }
        };
        MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
                Request.Method.PUT, url, mResponseListenerUserPic,
                errorListener) {
            @Override
            public Map<String, File> getFileUploads() {
                // The caller's map is returned as is rather than copied, so it is what
                // getFileUploads yields whenever it is read.
                return paramsMap;
            }
        };
        // This overload never shows or dismisses a dialog and uses only mFileQueue.
        mFileQueue.add(multiPartRequest);
    }

    /**
     * 上传文件
     *
     * @param requestCode	    请求码，主要用于区别相同页面发出的不同请求
     * @param url         请求地址
     * @param file        文件
     * @param callback    接口回调
     * @param isShow      是否显示加载等待框
     */
    public <T> void uploadFile(final int requestCode, String url,
                               final Class<T> clazz, final File file,
                               final GsonCallback<String> callback, boolean isShow) {
        if (url == null) {
            return;
        }
        Response.Listener<String> mResponseListenerUserPic = new Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                String resultData = response;
                if (resultData.contains("[]")) {
                    resultData = resultData.replace("[]", "[{'urlPath':''}]");
                }
                Type type = new TypeToken<PicUrl>() {
                }.getType();
                PicUrl picUrl = gson.fromJson(resultData, type);
                dismissProgressDialog();
                if (callback != null)
                    callback.onSuccess(requestCode, picUrl.urlPath);
            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                // Both upload variants report errors with the FAILED text rather than an envelope,
                // since their callback is typed to String.
                if (callback != null)
                    callback.onFailed(requestCode, FAILED);
            }
        };
        MultiPartStringRequest multiPartRequest = new MultiPartStringRequest(
                Request.Method.PUT, url, mResponseListenerUserPic,
                errorListener) {
            @Override
            public Map<String, File> getFileUploads() {
                // A new single-entry map on each read, with the file under the key "file".
                Map<String, File> files = new HashMap<String, File>();
                files.put("file", file);
                return files;
            }
        };
        mFileQueue.add(multiPartRequest);
        // As in httpGet, the dialog is shown after queueing.
        if (isShow) {
            showProgressDialog();
        }
    }

    /**
     * Not used by the listeners in this class; it passes error.getMessage() and, when a network
     * response exists, its body decoded with the platform default charset to L.e, then passes
     * mContext and the literal text "message" to T.showShort.
     */
    public void onErrorResponse(int requestCode, VolleyError error) {
        L.e("volley-ERROR", error.getMessage());
        if (error.networkResponse != null) {
            byte[] htmlBodyBytes = error.networkResponse.data;
            L.e("volley-ERROR", new String(htmlBodyBytes));
        }
        com.core.util.T.showShort(mContext, "message");
    }


    /**
     * Used twice: as the String given to upload onFailed callbacks and as the description inside
     * failedReply.
     */
    private static final String FAILED = "网络连接失败";

    /** The envelope of a request that got no reply: resultCode -1, FAILED, resultData []. */
    private static <T> T failedReply(Class<T> clazz) {
        // Gson fills the fields of clazz named resultCode, description and resultData from this
        // text, ignores keys clazz lacks, and leaves other fields at their defaults.
        return new Gson().fromJson("{\"resultCode\":-1,\"description\":\"" + FAILED + "\",\"resultData\":[]}", clazz);
    }

    public void showProgressDialog() {
        showProgressDialog("正在通信中...");
    }

    public void showProgressDialog(String msg) {
        // One dialog per helper, reused across calls; the cancel listener and message are set on
        // every call so later calls can change the text.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setIndeterminate(true);
        }
        mProgressDialog.setOnCancelListener(onCanceled);
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    public void dismissProgressDialog() {
        // Skips the dismiss when no dialog was created or it is already hidden, so every listener
        // can call it unconditionally.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Despite the name, method is passed through, so any Volley method works; the request body is
     * always null and the reply is parsed by the override below.
     */
    public void getJSONObject4Get(int method, String url, final VolleyJsonCallback callback) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, (JSONObject) null
                , new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Exceptions from callback, including a null callback, are caught and printed;
                    // network and parse errors only print too, so callback sees successes only.
                    callback.onSuccess(response);
                } catch (Exception e) {
                    System.out.println("request failed!");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("request failed!");
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Response<JSONObject> res;
                try {
                    // The body is decoded as UTF-8 whatever charset the headers name, and the
                    // cache entry comes from the response headers.
                    String jsonString = new String(response.data, "UTF-8");
                    JSONObject jsonObject = new JSONObject(jsonString);
                    res = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    res = Response.error(new ParseError(e));
                } catch (Exception je) {
                    // Both branches wrap the cause in a ParseError, which Volley hands to the
                    // error listener above.
                    res = Response.error(new ParseError(je));
                }
                return res;
            }
        };
        requestQueue.add(request);
    }

    /**
     * Same steps as getJSONObject4Get: passed-through method, null body, UTF-8 parse into a
     * JSONObject, print-only error handling.
     */
    public void getHttp(int method, String url, final VolleyJsonCallback callback) {
        JsonObjectRequest request = new JsonObjectRequest(method, url, (JSONObject) null
                , new Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    callback.onSuccess(response);
                } catch (Exception e) {
                    System.out.println("request failed!");
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                System.out.println("request failed!");
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                Response<JSONObject> res;
                try {
                    String jsonString = new String(response.data, "UTF-8");
                    JSONObject jsonObject = new JSONObject(jsonString);
                    res = Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    res = Response.error(new ParseError(e));
                } catch (Exception je) {
                    res = Response.error(new ParseError(je));
                }
                return res;
            }
        };

        requestQueue.add(request);
    }
}
