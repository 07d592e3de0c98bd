/*
 * Sends one form-encoded POST on its own thread and does not wait for the result.
 * VersionController.resolveHost first swaps the host, and when dryRun is true nothing is sent.
 */
package org.egret.egretframeworknative.versionController;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class PostTask implements Runnable {
    final boolean dryRun;
    final String url;
    final String body;

    PostTask(boolean dryRun, String url, String body) {
        this.dryRun = dryRun;
        this.url = url;
        this.body = body;
    }

    public void run() {
        if (dryRun) {
            return;
        }
        try {
            URL urlObj = new URL(VersionController.resolveHost(url));
            HttpURLConnection con = (HttpURLConnection) urlObj.openConnection();
            con.setConnectTimeout(5 * 1000);
            con.setRequestMethod("POST");
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            con.setRequestProperty("Content-Length", body.length() + "");
            con.setDoOutput(true);
            OutputStream outStream = con.getOutputStream();
            outStream.write(body.getBytes());
            outStream.close();
            // Reading the response code waits for the server's reply, but the code itself is
            // ignored.
            con.getResponseCode();
            con.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
