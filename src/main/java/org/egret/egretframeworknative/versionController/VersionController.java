/*
 * Prepares and sends reports. gzipString compresses a string, RSA-encrypts it with a hex public
 * key and Base64-encodes it. httpPost posts a body on a new thread. Before each post, resolveHost
 * asks an HTTP DNS service for the host's address and puts the answer in place of the host name,
 * falling back to the original url on failure.
 */
package org.egret.egretframeworknative.versionController;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

public class VersionController {
    /** The HTTP DNS service that resolveHost asks; a run may point it at another address. */
    public static String httpDnsAddress = "119.29.29.29";

    /**
     * Decodes with the platform default charset. An IOException ends reading and returns what was
     * read so far, and the caller closes the stream.
     */
    private static String readStream(InputStream in) {
        ByteArrayOutputStream outputSteam = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len = 0;
        try {
            while ((len = in.read(buffer)) != -1) {
                outputSteam.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new String(outputSteam.toByteArray());
    }

    // Replaces the host of the url with the address returned by the HTTP DNS service
    static String resolveHost(String url) {
        String host;
        String rest;
        String httpHead = url.substring(0, url.indexOf("://") + 3);
        int httpHeadlen = httpHead.length();
        int firstLineIndex = url.indexOf("/", httpHeadlen);
        host = url.substring(httpHeadlen, firstLineIndex);
        rest = url.substring(firstLineIndex);

        String url2 = "http://" + httpDnsAddress + "/d?dn=" + host;
        try {
            URL urlObj = new URL(url2);
            HttpURLConnection conn = (HttpURLConnection) urlObj.openConnection();
            conn.setConnectTimeout(5 * 1000);
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream ipstream = conn.getInputStream();
                String handledUrlStr = readStream(ipstream) + ";11111";
                ipstream.close();
                conn.disconnect();
                // Only the text before the first ';' is kept. An empty reply leaves empty text, so
                // the original url is returned.
                if (handledUrlStr.contains(";")) {
                    handledUrlStr = handledUrlStr.substring(0, handledUrlStr.indexOf(";"));
                }
                if (handledUrlStr.length() != 0) {
                    return httpHead + handledUrlStr + rest;
                }
                return url;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    public static String gzipString(String unReg, String key) {
        try {
            byte[] rsaKey = RsaCodec.hexToBytes(key);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(out);
            gzip.write(unReg.getBytes());
            gzip.close();
            byte[] ret = out.toByteArray();
            out.flush();
            out.close();
            ret = RsaCodec.encryptRsa(ret, rsaKey);
            return RsaCodec.encodeBase64(ret);
        } catch (Exception e) {
            return "";
        }
    }

    public static void httpPost(String url, String data, boolean isOffline) {
        new Thread(new PostTask(isOffline, url, data)).start();
    }
}
