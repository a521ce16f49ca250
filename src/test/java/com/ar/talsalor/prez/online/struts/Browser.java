/*
 * Acts as a minimal HTTP client against the test server, with one instance standing for one user
 * session. All requests go through send, which adds the single stored cookie, sends an optional
 * body, captures any new cookie and follows 302 responses itself. It returns the response body as
 * a UTF-8 string. post builds a url-encoded body and upload builds a multipart body; both then
 * hand off to send. The cookie field is shared state across calls, so requests on one Browser see
 * each other's session.
 */
package com.ar.talsalor.prez.online.struts;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * A user's browser against the running web application: keeps the session cookie and
 * follows redirects, sending forms as a browser does.
 */
public class Browser
{
    /**
     * Prefix for relative paths, such as the application root returned by WebApplication.start.
     */
    private final String base;
    /**
     * Only the name=value part of the last Set-Cookie seen, sent back on every later request. It
     * is null until the server sets one.
     */
    private String cookie;

    public Browser(String base)
    {
        this.base = base;
    }

    public String get(String path) throws Exception
    {
        return send(path, null, null);
    }

    /** Posts name, value, name, value, ... url-encoded. */
    public String post(String path, String... fields) throws Exception
    {
        StringBuilder body = new StringBuilder();
        // Fields come in pairs, so an odd count throws ArrayIndexOutOfBoundsException on the
        // missing value. Repeated names are kept as separate pairs. For example, ("email", "a b")
        // encodes to "email=a+b".
        for (int i = 0; i < fields.length; i += 2)
        {
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(fields[i], "UTF-8")).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        return send(path, "application/x-www-form-urlencoded", body.toString().getBytes("UTF-8"));
    }

    /** Posts a multipart form whose field "file" carries the given bytes. */
    public String upload(String path, byte[] file, String... fields) throws Exception
    {
        // A fixed boundary, so no field value or file content may contain it.
        String boundary = "----lcmsboundary";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2)
        {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                + fields[i + 1] + "\r\n").getBytes("UTF-8"));
        }
        // The file part always goes last and is named "file", with a fixed GIF filename and
        // content type, whatever the bytes are.
        body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"formula.gif\"\r\n"
            + "Content-Type: image/gif\r\n\r\n").getBytes("UTF-8"));
        body.write(file);
        body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
        return send(path, "multipart/form-data; boundary=" + boundary, body.toByteArray());
    }

    private String send(String path, String contentType, byte[] body) throws Exception
    {
        // Absolute URLs, such as a redirect Location, are used as they are. Anything else is
        // appended to base.
        HttpURLConnection connection = (HttpURLConnection) new URL(path.startsWith("http") ? path : base + path).openConnection();
        // Redirects are followed by hand below, so that a cookie set on the 302 response is
        // captured before the next request.
        connection.setInstanceFollowRedirects(false);
        if (cookie != null) connection.setRequestProperty("Cookie", cookie);
        if (body != null)
        {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
        }
        String setCookie = connection.getHeaderField("Set-Cookie");
        // Attributes after the first ';' are dropped. For example, "id=abc; Path=/lcms" keeps
        // "id=abc".
        if (setCookie != null) cookie = setCookie.split(";")[0];
        if (connection.getResponseCode() == 302)
        {
            // The redirect is followed as a GET with no body. Only status 302 is treated this way.
            return send(connection.getHeaderField("Location"), null, null);
        }
        // Error statuses are read from the error stream, so error pages still return their HTML
        // instead of throwing.
        InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) text.write(buffer, 0, n);
        return text.toString("UTF-8");
    }
}
