/*
 * Starts a ConnectionAcceptLoop on a loopback socket with a request mapper and a worker pool, and
 * sends it requests through HttpURLConnection. It then closes the socket and checks that the
 * loop's thread ends. The loop runs on its own thread, so the test waits for it with a bounded
 * join.
 */
package app.http.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.apache.http.config.SocketConfig;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultBHttpServerConnectionFactory;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;
import org.junit.Test;

/** The embedded accept loop serves requests on loopback and ends when its socket closes. */
public class ConnectionAcceptLoopTest {

    @Test
    public void servesRequestsOnLoopbackUntilSocketCloses() throws Exception {
        UriHttpRequestHandlerMapper mapper = new UriHttpRequestHandlerMapper();
        // Only /hello is mapped; its body echoes the request URI, so /hello answers "hi /hello".
        mapper.register("/hello", (request, response, context) ->
                response.setEntity(new StringEntity("hi " + request.getRequestLine().getUri(), StandardCharsets.UTF_8)));
        HttpService service = new HttpService(HttpProcessorBuilder.create()
                .add(new ResponseContent()).add(new ResponseConnControl()).build(), mapper);
        // Port 0 lets the system pick a free port, which is read back with getLocalPort; the
        // backlog is 10 and the socket listens on loopback only.
        ServerSocket socket = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
        ExecutorService workers = Executors.newCachedThreadPool(new NamedThreadFactory("http-worker"));
        List<Exception> logged = new ArrayList<>();
        ConnectionAcceptLoop loop = new ConnectionAcceptLoop(SocketConfig.custom().setSoTimeout(5000).build(), socket,
                service, DefaultBHttpServerConnectionFactory.INSTANCE, logged::add, workers);
        Thread acceptor = new NamedThreadFactory("http-listener").newThread(loop);
        acceptor.start();

        // Two rounds show that the loop keeps accepting after serving; an unmapped path is
        // answered 501 by HttpService.
        for (int i = 0; i < 2; i++) {
            HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + socket.getLocalPort() + "/hello").openConnection();
            assertEquals(200, c.getResponseCode());
            assertEquals("hi /hello", read(c.getInputStream()));
            HttpURLConnection missing = (HttpURLConnection) new URL("http://127.0.0.1:" + socket.getLocalPort() + "/nope").openConnection();
            assertEquals(501, missing.getResponseCode());
        }

        // Closing the socket is what ends the loop; join waits up to five seconds, and shutdownNow
        // then interrupts any worker still running.
        socket.close();
        acceptor.join(5000);
        workers.shutdownNow();
        assertTrue("the loop ends once its socket closes", !acceptor.isAlive());
        assertTrue(acceptor.getName().startsWith("http-listener"));
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[256];
        // Reads until read returns -1 at the end of the stream.
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toString("UTF-8");
    }
}
