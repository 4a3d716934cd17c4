package com.core.util.network;

import java.io.File;
import java.util.Map;

/**
 * Multi-part request. Implement getFileUploads() and
 * getStringUploads() to upload files and strings using the Volley library.
 *
 */
public interface MultiPartRequest {

    /**
     * Keys are multipart form field names; VolleyHelper's single-file upload uses "file".
     */
    void addFileUpload(String param, File file);
    void addStringUpload(String param, String content);
    /**
     * Upload files using the Volley library.
     */
    public Map<String, File> getFileUploads();

    /**
     * Upload strings using the Volley library.
     */
    public Map<String, String> getStringUploads();
}
