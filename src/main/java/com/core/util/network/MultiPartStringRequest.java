/*
 * Builds a multipart/form-data body in memory from string fields and files, sends it through
 * Volley and hands the reply text to the listener. Callers add parts with addStringUpload and
 * addFileUpload before the request is queued. getBody reads the parts through the getters and
 * writes all string parts first, then the file parts, then the closing boundary. The boundary is
 * fixed when the request is created and is shared by getBodyContentType and getBody, so the header
 * and the body agree.
 */
package com.core.util.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * A request whose body is multipart/form-data built from getStringUploads() and getFileUploads()
 * (subclasses may override either); the reply is delivered as a String. Never retried.
 */
public class MultiPartStringRequest extends Request<String> implements MultiPartRequest {

    private final Listener<String> mListener;
    /**
     * Parts with the same name replace one another. Within each group, HashMap iteration order
     * decides the order of the parts, not the order they were added.
     */
    private final Map<String, File> mFileUploads = new HashMap<String, File>();
    private final Map<String, String> mStringUploads = new HashMap<String, String>();
    /**
     * Built once per request from the creation time in milliseconds.
     */
    private final String mBoundary = "----DoloerBoundary" + System.currentTimeMillis();

    public MultiPartStringRequest(int method, String url, Listener<String> listener, ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        setRetryPolicy(new WithoutRetryPolicy());
    }

    @Override
    public void addFileUpload(String param, File file) {
        mFileUploads.put(param, file);
    }

    @Override
    public void addStringUpload(String param, String content) {
        mStringUploads.put(param, content);
    }

    @Override
    public Map<String, File> getFileUploads() {
        return mFileUploads;
    }

    @Override
    public Map<String, String> getStringUploads() {
        return mStringUploads;
    }

    @Override
    public String getBodyContentType() {
        return "multipart/form-data; boundary=" + mBoundary;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            Map<String, String> strings = getStringUploads();
            if (strings != null) {
                for (Map.Entry<String, String> e : strings.entrySet()) {
                    // Each string part is a boundary line, a Content-Disposition with the key as
                    // its name, a UTF-8 text/plain type, a blank line, then the value and CRLF. A
                    // null value is written as the text "null" by the string concatenation.
                    write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n");
                }
            }
            Map<String, File> files = getFileUploads();
            if (files != null) {
                for (Map.Entry<String, File> e : files.entrySet()) {
                    // A file part uses the file's name as its filename and a generic octet-stream
                    // type. The header is written before the bytes are copied.
                    write(out, "--" + mBoundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"" + e.getValue().getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
                    // The whole file is copied into the in-memory body, so the byte array grows by
                    // the size of each file. A missing file raises FileNotFoundException, which
                    // the catch below handles as an IOException.
                    InputStream in = new FileInputStream(e.getValue());
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                        }
                    } finally {
                        // The stream is closed in finally, so it is released even when reading
                        // fails part way.
                        in.close();
                    }
                    // CRLF ends the file content before the next boundary line.
                    write(out, "\r\n");
                }
            }
            // The closing boundary has two trailing hyphens and ends the body. With no parts at
            // all, the body is only this line.
            write(out, "--" + mBoundary + "--\r\n");
        } catch (IOException e) {
            // Volley turns this into an error delivered to the ErrorListener.
            throw new IllegalStateException("cannot build multipart body", e);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String s) throws UnsupportedEncodingException {
        byte[] b = s.getBytes("UTF-8");
        out.write(b, 0, b.length);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String body;
        try {
            // Decodes the reply with the charset that Volley parses from the response headers.
            body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name falls back to the platform default charset instead of
            // failing the request.
            body = new String(response.data);
        }
        return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
