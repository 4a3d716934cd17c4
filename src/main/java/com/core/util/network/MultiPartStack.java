package com.core.util.network;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HttpURLConnection stack that streams the body of a MultiPartRequest in chunks (file uploads can
 * be large) instead of letting the connection buffer it whole; other requests go out as HurlStack
 * sends them. The multipart body itself comes from the request (MultiPartStringRequest.getBody).
 */
public class MultiPartStack extends HurlStack {

    private final ThreadLocal<Boolean> mMultiPart = new ThreadLocal<Boolean>();

    @Override
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        mMultiPart.set(request instanceof MultiPartRequest);
        try {
            return super.performRequest(request, additionalHeaders);
        } finally {
            mMultiPart.remove();
        }
    }

    @Override
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = super.createConnection(url);
        if (Boolean.TRUE.equals(mMultiPart.get())) {
            connection.setChunkedStreamingMode(0);
        }
        return connection;
    }
}
