/*
 * Sends one HTTP request whose body is the given name–value pairs as a UTF-8 form, and hands back
 * the whole answer body as a string. Callers build the pairs, choose the method and a timeout, and
 * parse the returned text themselves.
 */
package com.oblerex.bilenkazanir;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

public class PostClass {

    // Sends the fields url-encoded and returns the answer's body; on a failure a text that is not JSON.
    public String httpPost(String url, String method, List<NameValuePair> params, int timeout) {
        try {
            StringBuilder form = new StringBuilder();
            // Joins pairs with '&' and encodes each name and value, so (UserId, 1) and (q, a b&c)
            // become UserId=1&q=a+b%26c; a null value is sent as empty.
            for (NameValuePair pair : params) {
                if (form.length() > 0) form.append('&');
                form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // The same timeout in milliseconds bounds connecting and, separately, each read.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            // Needed before getOutputStream so the connection may carry a request body.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Collects the body in 4096-byte chunks and decodes it only at the end, so a
            // multi-byte character split between chunks still decodes whole.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "error: " + e;
        }
    }
}
