// Stand-in for a network receipt printer: prints ESC/POS on a data port and serves its
// network configuration record on port 3318.
package stubs.printer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class PrinterStandIn {

	public static final int CONFIG_PORT = 3318;
	static final int RECORD_SIZE = 624;
	// record fields: 18-byte header, system name (64 bytes) at 18, SSID (32 bytes) at 97
	static final int NAME_OFFSET = 18;
	static final int SSID_OFFSET = 97;
	static final String GET = "__[I_F]__[IF__GET]";
	static final String SET = "__[I_F]__[IF__SET]";
	static final String CUR = "__[I_F]__[IF__CUR]";
	static final String SUC = "__[I_F]__[IF__SUC]";
	static final String FAIL = "__[I_F]__[___FAIL]";
	// DLE EOT reply: bits 1 and 4 are always set; no error bits means online with paper
	static final int STATUS_READY = 0x12;

	/** One GS v 0 raster image: widthBytes per row, height rows, 1 bit per dot (1 = black). */
	public static final class Image {
		public final int widthBytes;
		public final int height;
		public final byte[] data;

		Image(int widthBytes, int height, byte[] data) {
			this.widthBytes = widthBytes;
			this.height = height;
			this.data = data;
		}
	}

	private final ServerSocket dataServer;
	private final ServerSocket configServer;
	private final List<String> lines = new ArrayList<String>();
	private final List<Image> images = new ArrayList<Image>();
	private final byte[] record = new byte[RECORD_SIZE];

	/** Listens on host: dataPort (0 picks a free one) for print data and :3318 for configuration. */
	public PrinterStandIn(String host, int dataPort, String systemName, String ssid) throws IOException {
		InetAddress address = InetAddress.getByName(host);
		byte[] name = systemName.getBytes(StandardCharsets.US_ASCII);
		byte[] id = ssid.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(name, 0, record, NAME_OFFSET, Math.min(name.length, 64));
		System.arraycopy(id, 0, record, SSID_OFFSET, Math.min(id.length, 32));
		dataServer = new ServerSocket(dataPort, 5, address);
		configServer = new ServerSocket(CONFIG_PORT, 5, address);
		serve(dataServer, true);
		serve(configServer, false);
	}

	public int getDataPort() {
		return dataServer.getLocalPort();
	}

	public synchronized List<String> getLines() {
		return new ArrayList<String>(lines);
	}

	public synchronized List<Image> getImages() {
		return new ArrayList<Image>(images);
	}

	public void close() throws IOException {
		dataServer.close();
		configServer.close();
	}

	private void serve(final ServerSocket server, final boolean print) {
		Thread acceptor = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					final Socket socket = server.accept();
					Thread worker = new Thread(() -> {
						try (Socket s = socket) {
							if (print) {
								print(s.getInputStream(), s.getOutputStream());
							} else {
								configure(new DataInputStream(s.getInputStream()), s.getOutputStream());
							}
						} catch (IOException e) {
							// the client went away
						}
					});
					worker.setDaemon(true);
					worker.start();
				} catch (IOException e) {
					// closed
				}
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
	}

	// ESC/POS subset: text ended by LF, ESC @, DLE EOT n (status), GS v 0 (raster image)
	private void print(InputStream in, OutputStream out) throws IOException {
		DataInputStream data = new DataInputStream(in);
		StringBuilder line = new StringBuilder();
		int b;
		while ((b = data.read()) != -1) {
			if (b == 0x0A) {
				synchronized (this) {
					lines.add(line.toString());
				}
				line.setLength(0);
			} else if (b == 0x1B) {
				data.readUnsignedByte();
			} else if (b == 0x10 && data.readUnsignedByte() == 0x04) {
				data.readUnsignedByte();
				out.write(STATUS_READY);
				out.flush();
			} else if (b == 0x1D && data.readUnsignedByte() == 'v' && data.readUnsignedByte() == '0') {
				data.readUnsignedByte();
				int widthBytes = data.readUnsignedByte() | data.readUnsignedByte() << 8;
				int height = data.readUnsignedByte() | data.readUnsignedByte() << 8;
				byte[] dots = new byte[widthBytes * height];
				data.readFully(dots);
				synchronized (this) {
					images.add(new Image(widthBytes, height, dots));
				}
			} else if (b >= 0x20) {
				line.append((char) b);
			}
		}
	}

	// GET: answers the record under the CUR header; SET: keeps the record sent and answers SUC
	private void configure(DataInputStream in, OutputStream out) throws IOException {
		byte[] header = new byte[18];
		in.readFully(header);
		String kind = new String(header, StandardCharsets.US_ASCII);
		byte[] request = new byte[kind.equals(SET) ? RECORD_SIZE : 20];
		System.arraycopy(header, 0, request, 0, header.length);
		in.readFully(request, header.length, request.length - header.length);
		if (sum(request) != 0xFFFF || !(kind.equals(GET) || kind.equals(SET))) {
			out.write(sealed(FAIL, 20));
		} else if (kind.equals(GET)) {
			byte[] reply;
			synchronized (this) {
				reply = record.clone();
			}
			System.arraycopy(CUR.getBytes(StandardCharsets.US_ASCII), 0, reply, 0, 18);
			seal(reply);
			out.write(reply);
		} else {
			synchronized (this) {
				System.arraycopy(request, 18, record, 18, RECORD_SIZE - 20);
			}
			out.write(sealed(SUC, 20));
		}
		out.flush();
	}

	private static byte[] sealed(String header, int size) {
		byte[] message = new byte[size];
		System.arraycopy(header.getBytes(StandardCharsets.US_ASCII), 0, message, 0, 18);
		seal(message);
		return message;
	}

	// Internet checksum in the last two bytes, high byte first: all words then sum to 0xFFFF
	private static void seal(byte[] message) {
		message[message.length - 2] = 0;
		message[message.length - 1] = 0;
		int checksum = ~sum(message) & 0xFFFF;
		message[message.length - 2] = (byte) (checksum >> 8);
		message[message.length - 1] = (byte) checksum;
	}

	private static int sum(byte[] message) {
		long sum = 0;
		for (int i = 0; i + 1 < message.length; i += 2) {
			sum += (message[i] & 0xFF) << 8 | (message[i + 1] & 0xFF);
		}
		while ((sum >> 16) != 0) {
			sum = (sum & 0xFFFF) + (sum >> 16);
		}
		return (int) sum;
	}
}
