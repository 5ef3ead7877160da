// Stand-in for the PC certificate relay: a loopback TCP server handing over a certificate and key.
package stubs.server;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

// Gives the phone a transfer number, then hands it the certificate and key a test placed (as a PC would send
// them under that number). Frames: a type byte, the payload length (4 bytes, big-endian), the payload.
//   phone -> relay  1 HELLO   resident number (UTF-8)
//   relay -> phone  1 NUMBER  8-digit transfer number (ASCII)
//   relay -> phone  2 CERT    cert length (4), cert DER, key length (4), key DER, SHA-256 of cert || key
//   relay -> phone  127 ERROR message, when no certificate was placed in time
public class CertRelay implements Closeable {
	private static final byte HELLO = 1;
	private static final byte CERT = 2;
	private static final byte ERROR = 127;

	private final ServerSocket server;
	private final BlockingQueue<byte[][]> placed = new LinkedBlockingQueue<byte[][]>();
	private final SecureRandom random = new SecureRandom();
	private final long waitMillis;

	// waitMillis: how long a phone waits for a placed certificate before it gets ERROR
	public CertRelay(long waitMillis) throws IOException {
		this.waitMillis = waitMillis;
		server = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		Thread t = new Thread(this::acceptLoop, "cert-relay");
		t.setDaemon(true);
		t.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	// the certificate and key the next phone to ask receives
	public void place(byte[] cert, byte[] key) {
		placed.add(new byte[][] { cert, key });
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "cert-relay-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try (Socket socket = s) {
			socket.setSoTimeout(10000);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			byte type = in.readByte();
			int len = in.readInt();
			if (len < 0 || len > 4096) return;
			byte[] hello = new byte[len];
			in.readFully(hello);
			if (type != HELLO) {
				write(out, ERROR, "expected HELLO".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			String number = String.format("%08d", random.nextInt(100000000));
			write(out, HELLO, number.getBytes(StandardCharsets.US_ASCII));

			byte[][] pair = placed.poll(waitMillis, TimeUnit.MILLISECONDS);
			if (pair == null) {
				write(out, ERROR, "no certificate was sent".getBytes(StandardCharsets.US_ASCII));
				return;
			}
			MessageDigest sha = MessageDigest.getInstance("SHA-256");
			sha.update(pair[0]);
			sha.update(pair[1]);
			ByteBuffer b = ByteBuffer.allocate(8 + pair[0].length + pair[1].length + 32);
			b.putInt(pair[0].length).put(pair[0]).putInt(pair[1].length).put(pair[1]).put(sha.digest());
			write(out, CERT, b.array());
		} catch (Exception e) {
			// the phone went away
		}
	}

	private static void write(DataOutputStream out, byte type, byte[] payload) throws IOException {
		out.writeByte(type);
		out.writeInt(payload.length);
		out.write(payload);
		out.flush();
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
