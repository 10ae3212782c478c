/*
 * Serves one HTTP connection on the calling thread, passing requests one after another to the
 * HttpService until the connection is no longer open or the thread is interrupted, and then closes
 * it. The finally block always calls shutdown, so the connection is released even when request
 * handling throws.
 */
package app.http.server;

import java.io.IOException;

import org.apache.http.ExceptionLogger;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpCoreContext;
import org.apache.http.protocol.HttpService;

public class HttpConnectionHandler implements Runnable{
    public final HttpService httpService;
    public final HttpServerConnection connection;
    public final ExceptionLogger exceptionLogger;

    public HttpConnectionHandler(
            final HttpService httpService,
            final HttpServerConnection connection,
            final ExceptionLogger exceptionLogger) {
        super();
        this.httpService = httpService;
        this.connection = connection;
        this.exceptionLogger = exceptionLogger;
    }

    @Override
    public void run() {
        try {
            // One context is shared by every request on this connection and cleared after each
            // request, so attributes do not carry over from one request to the next.
            final BasicHttpContext context = new BasicHttpContext();
            final HttpCoreContext coreContext = HttpCoreContext.adapt(context);

            while (!Thread.interrupted() && this.connection.isOpen()) {
                this.httpService.handleRequest(this.connection, coreContext);
                context.clear();
            }
            this.connection.close();
        } catch (final Exception ex) {
            this.exceptionLogger.log(ex);
        } finally {
            try {
                this.connection.shutdown();
            } catch (final IOException ex) {
                this.exceptionLogger.log(ex);
            }
        }
    }

}
