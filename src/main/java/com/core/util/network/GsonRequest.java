package com.core.util.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * A Volley request whose UTF-8 reply is parsed by Gson into clazz. Either a GET or a POST with
 * req as a JSON body. It is never retried, so nothing is sent twice.
 */
public class GsonRequest<T> extends Request<T> {

    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=utf-8";

    private final Gson mGson = new Gson();
    private final Class<T> mClazz;
    private final Listener<T> mListener;
    private final String mBody;

    /**
     * GET of url, a String.format template filled with params (%1$s, %2$s, ...).
     */
    public GsonRequest(String url, Class<T> clazz, Listener<T> listener, ErrorListener errorListener,
                       String... params) {
        super(Method.GET, params.length == 0 ? url : String.format(url, (Object[]) params), errorListener);
        mClazz = clazz;
        mListener = listener;
        mBody = null;
        setRetryPolicy(new WithoutRetryPolicy());
    }

    /**
     * POST of req serialised by Gson as the JSON body.
     */
    public GsonRequest(String url, Object req, Class<T> clazz, Listener<T> listener, ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        mClazz = clazz;
        mListener = listener;
        mBody = mGson.toJson(req);
        setRetryPolicy(new WithoutRetryPolicy());
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        if (mBody == null) {
            return null;
        }
        try {
            return mBody.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, "UTF-8");
            return Response.success(mGson.fromJson(json, mClazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }
}
