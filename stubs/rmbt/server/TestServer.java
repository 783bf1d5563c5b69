// Stand-in for the speed-test server the app measures against (none can be had here). Listens on
// 127.0.0.1 only, on the port it is given (0 = any free port), and does the real exchange, one
// text line per command:
//   PING      -> PONG
//   GET n     -> n bytes of data
//   PUT n     <- n bytes of data, then -> OK n
//   QUIT      -> BYE, and the connection closes
package rmbt.server;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Random;

public class TestServer implements Runnable {
	private final ServerSocket serverSocket;

	public TestServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	/** Accepts connections on a background thread. */
	public TestServer start() {
		Thread t = new Thread(this, "test-server");
		t.setDaemon(true);
		t.start();
		return this;
	}

	public void close() throws IOException {
		serverSocket.close();
	}

	@Override
	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket s = serverSocket.accept();
				Thread t = new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "test-server-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	void serve(Socket s) {
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			byte[] buf = new byte[64 * 1024];
			new Random().nextBytes(buf);
			String line;
			while ((line = readLine(in)) != null) {
				String[] cmd = line.trim().split(" ");
				if (cmd[0].equals("PING")) {
					reply(out, "PONG");
				} else if (cmd[0].equals("GET") && cmd.length == 2) {
					for (long left = Long.parseLong(cmd[1]); left > 0; ) {
						int n = (int) Math.min(left, buf.length);
						out.write(buf, 0, n);
						left -= n;
					}
					out.flush();
				} else if (cmd[0].equals("PUT") && cmd.length == 2) {
					long size = Long.parseLong(cmd[1]);
					for (long left = size; left > 0; ) {
						int n = in.read(buf, 0, (int) Math.min(left, buf.length));
						if (n < 0)
							throw new EOFException();
						left -= n;
					}
					reply(out, "OK " + size);
				} else if (cmd[0].equals("QUIT")) {
					reply(out, "BYE");
					break;
				} else {
					reply(out, "ERR " + line);
				}
			}
		} catch (IOException | NumberFormatException e) {
			// the client went away or sent garbage: drop the connection
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	private static void reply(OutputStream out, String line) throws IOException {
		out.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) != '\n') {
			if (b < 0)
				return line.size() == 0 ? null : line.toString("US-ASCII");
			line.write(b);
		}
		return line.toString("US-ASCII");
	}

}
