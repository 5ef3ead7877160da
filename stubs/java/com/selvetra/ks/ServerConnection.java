// Stand-in for the certificate library's ServerConnection: a framed TCP client.
package com.selvetra.ks;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

// A frame is a type byte, the payload length (4 bytes, big-endian) and the payload.
public class ServerConnection {
	static final int TIMEOUT = 30000;
	static final int MAX_FRAME = 1 << 20;

	private final Socket socket;
	private final DataInputStream in;
	private final DataOutputStream out;
	private byte lastType;

	public ServerConnection(String host, int port) throws ConnectionException {
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(host, port), TIMEOUT);
			socket.setSoTimeout(TIMEOUT);
			in = new DataInputStream(socket.getInputStream());
			out = new DataOutputStream(socket.getOutputStream());
		} catch (IOException | IllegalArgumentException e) {
			throw new ConnectionException("cannot connect to " + host + ":" + port, e);
		}
	}

	public void sendMessage(byte[] data, byte type) throws ConnectionException {
		try {
			out.writeByte(type);
			out.writeInt(data.length);
			out.write(data);
			out.flush();
		} catch (IOException e) {
			throw new ConnectionException("send failed", e);
		}
	}

	// the next frame's payload; null when it is empty
	public byte[] receiveMessage() throws ConnectionException {
		try {
			lastType = in.readByte();
			int len = in.readInt();
			if (len < 0 || len > MAX_FRAME) throw new IOException("bad frame length " + len);
			byte[] data = new byte[len];
			in.readFully(data);
			return len == 0 ? null : data;
		} catch (IOException e) {
			throw new ConnectionException("receive failed", e);
		}
	}

	// type of the frame receiveMessage read last
	byte lastType() {
		return lastType;
	}

	void setTimeout(int millis) throws ConnectionException {
		try {
			socket.setSoTimeout(millis);
		} catch (IOException e) {
			throw new ConnectionException("socket closed", e);
		}
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}
}
