/*
 * Accepts TCP connections from a server socket in a loop, applies the SocketConfig options to each
 * accepted socket, wraps it in an HTTP server connection from the factory, and hands it to the
 * executor as an HttpConnectionHandler task. The loop stops when the terminated flag is set, when
 * the thread is interrupted, or when any exception escapes, which is logged once.
 */
package app.http.server;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.ExceptionLogger;
import org.apache.http.HttpConnectionFactory;
import org.apache.http.HttpServerConnection;
import org.apache.http.config.SocketConfig;
import org.apache.http.protocol.HttpService;

public class ConnectionAcceptLoop implements Runnable
{

	public final SocketConfig socketConfig;
	public final ExceptionLogger exceptionLogger;
	public final ExecutorService executor;
	public final ServerSocket serverSocket;
	public final HttpConnectionFactory<? extends HttpServerConnection> connectionFactory;
	public final HttpService httpService;
	/**
	 * Starts false and is checked before each accept, so setting it true stops the loop only once
	 * the current accept returns.
	 */
	public final AtomicBoolean terminated;

	public ConnectionAcceptLoop(SocketConfig socketConfig, ServerSocket serverSocket, HttpService httpService, HttpConnectionFactory<? extends HttpServerConnection> connectionFactory, ExceptionLogger exceptionLogger, ExecutorService executor)
	{
		super();
		this.socketConfig = socketConfig;
		this.serverSocket = serverSocket;
		this.connectionFactory = connectionFactory;
		this.httpService = httpService;
		this.exceptionLogger = exceptionLogger;
		this.executor = executor;
		this.terminated = new AtomicBoolean(false);
	}

	@Override
	public void run()
	{
		try
		{
			while (!this.terminated.get() && !Thread.interrupted())
			{
				// accept blocks until a client connects, so a set flag or an interrupt is noticed
				// only after the next connection arrives, or when the server socket is closed and
				// accept throws into the catch below.
				final Socket socket = this.serverSocket.accept();
				
				socket.setSoTimeout(this.socketConfig.getSoTimeout());
				socket.setKeepAlive(this.socketConfig.isSoKeepAlive());
				socket.setTcpNoDelay(this.socketConfig.isTcpNoDelay());
				// A zero or negative size keeps the platform default, so the setter is skipped;
				// setReceiveBufferSize and setSendBufferSize reject non-positive values.
				if (this.socketConfig.getRcvBufSize() > 0)
				{
					socket.setReceiveBufferSize(this.socketConfig.getRcvBufSize());
				}
				if (this.socketConfig.getSndBufSize() > 0)
				{
					socket.setSendBufferSize(this.socketConfig.getSndBufSize());
				}
				// A negative linger value leaves SO_LINGER off; zero or more turns it on with that
				// many seconds.
				if (this.socketConfig.getSoLinger() >= 0)
				{
					socket.setSoLinger(true, this.socketConfig.getSoLinger());
				}
				final HttpServerConnection conn = this.connectionFactory.createConnection(socket);
				final HttpConnectionHandler task = new HttpConnectionHandler(
						this.httpService,
						conn,
						this.exceptionLogger
					);
				// The connection is served on an executor thread, so this thread goes straight
				// back to accept; a rejected task throws and ends the loop.
				executor.execute(task);
			}
		}
		catch (Exception e)
		{
			// A failure while setting up a single socket ends the whole accept loop, not just that
			// connection.
			this.exceptionLogger.log(e);
		}
	}
	
}
