/*
 * Runs a local HttpServer on a free port that serves both as the HttpDNS service, since
 * httpDnsAddress points at it, and as the report endpoint. Each request is recorded as "METHOD URI
 * body". The path /d answers with dnsAnswer and dnsStatus, and every other path gets an empty 200.
 * The tests check gzipString's RSA sealing, posting through the host HttpDNS gives, and
 * resolveHost's fallback to the original URL.
 */
package org.egret.egretframeworknative.versionController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VersionControllerTest {
    private HttpServer server;
    /**
     * Written on the server's handler thread and read by the test thread, hence a copy-on-write
     * list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<String>();
    /**
     * Counted down after the first POST's exchange has been closed, so the response has been sent
     * by then.
     */
    private final CountDownLatch posted = new CountDownLatch(1);
    /**
     * Volatile because the tests set these fields while the handler thread reads them.
     */
    private volatile int dnsStatus = 200;
    private volatile String dnsAnswer = "";

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            byte[] answer = exchange.getRequestURI().getPath().equals("/d") ? dnsAnswer.getBytes("UTF-8") : new byte[0];
            // A length of -1 tells HttpExchange that the response has no body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/d") ? dnsStatus : 200, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
            if (exchange.getRequestMethod().equals("POST")) {
                posted.countDown();
            }
        });
        server.start();
        // Port 0 lets the system choose the port; the address is stored as host:port.
        VersionController.httpDnsAddress = "127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void gzipStringSealsTheGzippedTextWithTheKeyInBlocks() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte RSA blocks; the public key is passed as lowercase hex of
        // its encoded form.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        StringBuilder hexKey = new StringBuilder();
        for (byte b : pair.getPublic().getEncoded()) {
            hexKey.append(String.format("%02x", b));
        }
        // Eight UUIDs give 288 characters to gzip.
        String text = "";
        for (int i = 0; i < 8; i++) {
            text += UUID.randomUUID();
        }

        String sealed = VersionController.gzipString(text, hexKey.toString());

        // URL-safe Base64 must contain no "+" or "/".
        assertFalse(sealed.contains("+") || sealed.contains("/"));
        byte[] blocks = Base64.decode(sealed, Base64.URL_SAFE);
        // 256 bytes is exactly two 128-byte PKCS#1 blocks, which are decrypted one at a time and
        // joined to rebuild the gzip stream.
        assertEquals(256, blocks.length);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        ByteArrayOutputStream gzipped = new ByteArrayOutputStream();
        for (int i = 0; i < blocks.length; i += 128) {
            gzipped.write(cipher.doFinal(blocks, i, 128));
        }
        byte[] plain = new GZIPInputStream(new ByteArrayInputStream(gzipped.toByteArray())).readAllBytes();
        assertEquals(text, new String(plain, "UTF-8"));
        // A key that cannot be parsed yields an empty string rather than an exception.
        assertEquals("", VersionController.gzipString(text, "00ff"));
    }

    @Test
    public void httpPostSendsOnlineToTheHostHttpDnsGives() throws Exception {
        String port = VersionController.httpDnsAddress.split(":")[1];
        // Only the first entry, before ";", is expected to be used as the host for the post.
        dnsAnswer = "127.0.0.1:" + port + ";10.0.0.1";

        // Of these two posts only a=2 is expected to reach the server, after a single HttpDNS
        // lookup for the .invalid host.
        new PostTask(true, "http://report.invalid/report", "a=1").run();
        VersionController.httpPost("http://report.invalid/report", "a=2", false);

        // The POST arrives on another thread, so the test waits for it before comparing the
        // request list.
        assertTrue(posted.await(10, TimeUnit.SECONDS));
        assertEquals(Arrays.asList("GET /d?dn=report.invalid ", "POST /report a=2"), requests);
    }

    @Test
    public void resolveHostKeepsTheUrlWhenHttpDnsFailsOrAnswersNothing() {
        String url = "http://report.invalid/report";
        // With the default empty answer the URL comes back unchanged.
        assertEquals(url, VersionController.resolveHost(url));
        // A 500 status keeps the URL even though the body names a host.
        dnsStatus = 500;
        dnsAnswer = "127.0.0.1";
        assertEquals(url, VersionController.resolveHost(url));
    }
}
