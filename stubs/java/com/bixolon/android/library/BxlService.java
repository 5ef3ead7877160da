// Stand-in for the receipt-printer library's BxlService: one printer over Bluetooth or TCP.
package com.bixolon.android.library;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.graphics.Bitmap;
import android.os.Handler;

import com.bixolon.android.library.charset.US_ASCII;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.UUID;

/**
 * One receipt printer over Bluetooth (SPP) or TCP. The connect thread opens the socket, the
 * connected thread writes commands and assembles the printer's replies in recvBuffer. Methods
 * return 0 on success, 401 when the connection fails, 402 when a write fails and 403 when no reply
 * comes in time.
 */
public class BxlService {
    /** Handler message with the 4 bytes of an automatic status (obj: byte[]). */
    public static final int MESSAGE_STATUS = 1;
    /** Handler message with the data of a card read by the printer's reader (obj: byte[]). */
    public static final int MESSAGE_MSR_DATA = 2;

    static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private static final int COM_MODE_BLUETOOTH = 1;
    private static final int COM_MODE_TCP = 2;
    private static final int REPLY_TIMEOUT = 3000;
    // DLE EOT 1: the printer answers one status byte
    private static final byte[] STATUS_REQUEST = {0x10, 0x04, 0x01};

    static volatile boolean recievedState;

    BluetoothAdapter mAdapter;
    BluetoothDevice mDevice;
    BluetoothSocket mSocket;
    Socket wSocket;
    volatile boolean connectState;
    int Com_Mode;
    InputStream mInStream;
    OutputStream mOutStream;
    volatile boolean bTerminate;
    volatile int recvBytes;
    byte[] recvBuffer = new byte[1024];
    byte[] recvBuffer2 = new byte[1024];
    boolean logenable;
    volatile int MsgType;

    private final Handler mHandler;
    private BxlService$ConnectThread mConnectThread;
    private BxlService$ConnectedThread mConnectedThread;

    /**
     * @param handler gets status and card-reader messages; may be null
     */
    public BxlService(Handler handler) {
        mHandler = handler;
    }

    /** Connects to a paired Bluetooth printer by its address. */
    public int connect(String address) {
        disconnect();
        Com_Mode = COM_MODE_BLUETOOTH;
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mAdapter == null) {
            return 401;
        }
        connectState = true;
        mConnectThread = new BxlService$ConnectThread(this, mAdapter.getRemoteDevice(address));
        mConnectThread.start();
        try {
            mConnectThread.join();
        } catch (InterruptedException e) {
            connectState = false;
        }
        if (!connectState || mSocket == null) {
            connectState = false;
            return 401;
        }
        return startConnected(new BxlService$ConnectedThread(this, mSocket));
    }

    /** Connects to a network printer; blocks until the socket is open. */
    public int connect(String host, int port) {
        disconnect();
        Com_Mode = COM_MODE_TCP;
        connectState = true;
        mConnectThread = new BxlService$ConnectThread(this, host, port);
        if (!connectState || wSocket == null) {
            connectState = false;
            return 401;
        }
        return startConnected(new BxlService$ConnectedThread(this, wSocket));
    }

    private int startConnected(BxlService$ConnectedThread thread) {
        if (!connectState) {
            thread.cancel();
            return 401;
        }
        bTerminate = false;
        mConnectedThread = thread;
        thread.start();
        return 0;
    }

    public void disconnect() {
        bTerminate = true;
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
    }

    /** Sends raw printer commands. */
    public int write(byte[] data) {
        if (!connectState || mConnectedThread == null) {
            return 402;
        }
        return mConnectedThread.write(data);
    }

    /** Prints one line of text; chars outside ASCII print as '?'. */
    public int printText(String text) {
        return write((text + "\n").getBytes(new US_ASCII()));
    }

    /**
     * Prints a bitmap scaled to width dots as a GS v 0 raster image; level is the darkness
     * threshold in percent (see BxlBitmap.bitmap2printerData).
     */
    public int printBitmap(Bitmap bitmap, int width, int level) {
        return write(BxlBitmap.bitmap2printerData(bitmap, width, level, true));
    }

    /**
     * Returns the printer's status byte (DLE EOT 1), or -1 when the request fails or no reply
     * comes.
     */
    public int getStatus() {
        if (sendAndReceive(STATUS_REQUEST, 0) != 0) {
            return -1;
        }
        return recvBuffer[0] & 0xFF;
    }

    /**
     * Writes a command and waits until the connected thread has assembled a reply of the given
     * MsgType; the reply is then in recvBuffer[0..recvBytes).
     */
    private int sendAndReceive(byte[] command, int msgType) {
        MsgType = msgType;
        recievedState = false;
        int result = write(command);
        if (result != 0) {
            return result;
        }
        long end = System.currentTimeMillis() + REPLY_TIMEOUT;
        while (!recievedState) {
            if (!connectState || System.currentTimeMillis() > end) {
                return 403;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return 403;
            }
        }
        return 0;
    }

    /** Writes the two hex digits of value into hex[0] and hex[1]. */
    void DexToHex(byte value, char[] hex) {
        final String digits = "0123456789ABCDEF";
        hex[0] = digits.charAt((value >> 4) & 0x0F);
        hex[1] = digits.charAt(value & 0x0F);
    }

    /**
     * Takes a card-reader frame (STX, track kind, '1', data, ETX, CR, LF) and hands its data to
     * the handler.
     */
    void ptrmsrGetDataReceiveData(byte[] frame, int length) {
        byte[] data = new byte[length - 6];
        System.arraycopy(frame, 3, data, 0, data.length);
        if (mHandler != null) {
            mHandler.obtainMessage(MESSAGE_MSR_DATA, frame[1], 0, data).sendToTarget();
        }
    }

    /** Hands a changed automatic status to the handler. */
    static void transmitLastStatusBack(byte[] status, Handler handler, Activity activity) {
        if (handler != null) {
            handler.obtainMessage(MESSAGE_STATUS, status.clone()).sendToTarget();
        }
    }
}
