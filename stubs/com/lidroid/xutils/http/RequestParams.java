/*
 * Stand-in for xUtils 2's RequestParams: the body of a request. Either an entity set with setBodyEntity, sent
 * as it is with its content type, or body fields: multipart/form-data when a file is among them, else
 * application/x-www-form-urlencoded (UTF-8).
 */
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
    private final List<Object[]> fields = new ArrayList<Object[]>();
    private HttpEntity bodyEntity;
    private boolean hasFile;

    public void addBodyParameter(String name, String value) {
        fields.add(new Object[] {name, value});
    }

    public void addBodyParameter(String name, File file) {
        fields.add(new Object[] {name, file});
        hasFile = true;
    }

    public void setBodyEntity(HttpEntity bodyEntity) {
        this.bodyEntity = bodyEntity;
    }

    /** Sets the content type on conn and writes the body (HttpUtils calls it for a POST). */
    public void writeTo(HttpURLConnection conn) throws IOException {
        // writeTo belongs to this stub only: xUtils 2's RequestParams has no such method and gives
        // HttpClient an entity through getEntity instead.
        conn.setDoOutput(true);
        if (bodyEntity != null) {
            if (bodyEntity.getContentType() != null) {
                conn.setRequestProperty("Content-Type", bodyEntity.getContentType().getValue());
            }
            OutputStream out = conn.getOutputStream();
            bodyEntity.writeTo(out);
            out.close();
        } else if (hasFile) {
            String boundary = "----xutils" + System.currentTimeMillis();
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = conn.getOutputStream();
            for (Object[] f : fields) {
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"";
                if (f[1] instanceof File) {
                    File file = (File) f[1];
                    out.write((head + "; filename=\"" + file.getName()
                            + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    InputStream in = new FileInputStream(file);
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                    in.close();
                } else {
                    out.write((head + "\r\n\r\n" + value(f[1])).getBytes("UTF-8"));
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
        } else {
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            StringBuilder sb = new StringBuilder();
            for (Object[] f : fields) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode((String) f[0], "UTF-8")).append('=')
                        .append(URLEncoder.encode(value(f[1]), "UTF-8"));
            }
            OutputStream out = conn.getOutputStream();
            out.write(sb.toString().getBytes("UTF-8"));
            out.close();
        }
    }

    private static String value(Object v) {
        return v == null ? "" : (String) v;
    }
}
