/*
 * Plain holder for one upload request: the target url, extra HTTP headers, form parameters, the
 * payload's field and file name, a multipart flag and an extra string. The constructor sets them
 * all, and they stay publicly mutable.
 */
package app.upload;

import java.util.HashMap;

public class UploadParams {
    public String url;
    public String fileName;
    public String fieldName;
    public HashMap<String, String> params;
    public String extra;
    public HashMap<String, String> headers;
    public boolean multipart;

    public UploadParams(String url, HashMap<String, String> headers, HashMap<String, String> params, String fieldName, String fileName, boolean multipart, String extra) {
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.fieldName = fieldName;
        this.fileName = fileName;
        this.multipart = multipart;
        this.extra = extra;
    }
}
