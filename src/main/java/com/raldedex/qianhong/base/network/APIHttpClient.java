/*
 * Sends a request body by HTTP POST and turns the reply into an APIResponse with Gson. The public
 * post reads the URL, body string and headers from a ParamsBuilder and passes them to the private
 * post. That method writes the body as UTF-8, reads a 200 reply line by line, and the caller then
 * parses the text into the given Type. appInitialization installs a shared 20 MiB
 * HttpResponseCache on a background thread. VerifyHttps wraps a connection's SSL socket factory in
 * one that passes every call through to the previous factory.
 */
package com.raldedex.qianhong.base.network;

import android.accounts.NetworkErrorException;
import android.content.Context;
import android.net.http.HttpResponseCache;

import com.google.gson.Gson;
import com.raldedex.qianhong.base.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class APIHttpClient {

    public static final String LOG_TAG = "ModelHttpClientFactory";

    public static final String REQUEST_METHOD = "POST";
    public static final String CONTENT_TYPE_JSON = "application/json";
    public static final String CONTENT_TYPE_STREAM = "application/octet-stream";
    public static final String CONTENT_TYPE_URLENCODED = "application/x-www-form-urlencoded";

    /**
     * 初始化缓存
     */
    public static void appInitialization(final Context context) {
        // Installing runs on a new thread so the caller does not wait on disk work; any failure is
        // only logged.
        new Thread(){
            @Override
            public void run() {
                try {
                    // 20 * 1024 * 1024 = 20,971,520 bytes, kept in the httpCacheSize directory
                    // under the app cache dir.
                    HttpResponseCache.install(new File(context.getCacheDir(), "httpCacheSize"), 20 * 1024 * 1024);
                } catch (Exception e) {
                    LogUtil.e(e.getMessage());
                }
            }
        }.start();
    }

    /**
     * Any failure, network or JSON, is rethrown unchecked as IllegalArgumentException wrapping the
     * cause. A non-200 status makes the inner post return null, and Gson then returns null instead
     * of an APIResponse.
     */
    public static <T> APIResponse<T> post(ParamsBuilder paramsBuilder, Type type) {
        try {
            String json = post(paramsBuilder.getUrl(), paramsBuilder.toParamsStr(), paramsBuilder);
            return new Gson().fromJson(json, type);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * POST提交返回String结果
     */
    private static String post(String strUrl, String strParams, ParamsBuilder builder)
            throws NetworkErrorException, UnknownHostException {

        long timeStart = System.currentTimeMillis();
        HttpURLConnection conn = null;
        OutputStream os = null;
        int responseCode;

        try {
            conn = (HttpURLConnection) new URL(strUrl).openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(true);
            conn.setRequestMethod(REQUEST_METHOD);
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);

            // Content-length counts UTF-8 bytes, not characters: the body "a=中" is 3 characters
            // but 5 bytes.
            byte[] entity = strParams.getBytes("UTF-8");
            conn.setRequestProperty("Content-length", String.valueOf(entity.length));
            conn.setRequestProperty("Connection", "Keep-Alive");

            // A Content-Type entry in the builder's header map replaces the URL-encoded default,
            // and a Token entry adds that header. Values are cast to String, so a non-String value
            // throws ClassCastException, which ends up as NetworkErrorException.
            if (builder.getHead().containsKey("Content-Type")) {
                conn.setRequestProperty("Content-Type", (String) builder.getHead().get("Content-Type"));
            } else {
                conn.setRequestProperty("Content-Type", CONTENT_TYPE_URLENCODED);
            }
            if (builder.getHead().containsKey("Token")) {
                conn.setRequestProperty("Token", (String) builder.getHead().get("Token"));
            }

            conn.setRequestProperty("Charset", "UTF-8");
            // The body must be written and the stream closed before getResponseCode, which sends
            // the request and waits for the status.
            os = conn.getOutputStream();
            os.write(entity);
            os.flush();
            os.close();

            responseCode = conn.getResponseCode();
            // Only status 200 yields a body; any other code returns null without reading the error
            // stream.
            if (HttpURLConnection.HTTP_OK == responseCode) {
                StringBuffer sb = new StringBuffer();
                String line;
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

                while (null != (line = br.readLine())) {
                    // readLine drops line endings, so each line gets a newline back; CRLF replies
                    // come back with LF only.
                    sb.append(line).append("\n");
                }

                br.close();
                return sb.toString();
            }
            return null;
        } catch (UnknownHostException e) {
            throw e;
        } catch (Exception e) {
            throw new NetworkErrorException(e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                }
                try {
                    conn.disconnect();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Wraps the connection's current socket factory in an anonymous subclass that delegates each
     * method to that captured factory, so cipher suites and socket creation stay as before.
     */
    private static void VerifyHttps(HttpsURLConnection conn) {

        SSLSocketFactory impl = conn.getSSLSocketFactory();

        conn.setSSLSocketFactory(new SSLSocketFactory() {

            @Override
            public String[] getDefaultCipherSuites() {
                return impl.getDefaultCipherSuites();
            }

            @Override
            public String[] getSupportedCipherSuites() {
                return impl.getSupportedCipherSuites();
            }

            @Override
            public Socket createSocket(Socket socket, String host, int port,
                                       boolean autoClose) throws IOException {
                return impl.createSocket(socket, host, port, autoClose);
            }

            @Override
            public Socket createSocket(String host, int port)
                    throws IOException, UnknownHostException {
                return impl.createSocket(host, port);
            }

            @Override
            public Socket createSocket(String host, int port,
                                       InetAddress localHost, int localPort) throws IOException,
                    UnknownHostException {
                return impl.createSocket(host, port, localHost, localPort);
            }

            @Override
            public Socket createSocket(InetAddress host, int port)
                    throws IOException {
                return impl.createSocket(host, port);
            }

            @Override
            public Socket createSocket(InetAddress address, int port,
                                       InetAddress localAddress, int localPort) throws IOException {
                return impl.createSocket(address, port, localAddress, localPort);
            }
        });

    }

}
