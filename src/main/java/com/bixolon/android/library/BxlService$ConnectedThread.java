/*
 * Moves bytes over an open printer link for BxlService. A constructor binds the socket's streams
 * to the service's shared mInStream and mOutStream, write() sends commands, and run() reads
 * replies in a loop. run() assembles chunks in recvBuffer until the length or framing rule picked
 * by MsgType says a message is complete. It publishes a complete message by storing its length in
 * recvBytes and setting the static recievedState, except for MsgType 2, whose frames go straight
 * to ptrmsrGetDataReceiveData. cancel() closes the streams and then the socket chosen by Com_Mode,
 * and I/O failures set connectState to false.
 */
package com.bixolon.android.library;

import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

class BxlService$ConnectedThread
extends Thread {
    /**
     * Two-character scratch buffer that DexToHex fills for each byte printed in the receive log.
     */
    char[] HexValue;
    final BxlService bxlService;

    public BxlService$ConnectedThread(BxlService bxlService, BluetoothSocket bluetoothSocket) {
        super();
        this.bxlService = bxlService;
        this.HexValue = new char[2];
        TextLog$log.o("BXLSERVICE", "ConnectedThread_Start");
        OutputStream outputStream = null;
        InputStream inputStream = null;
        // If either call throws, the service gets null for the stream that was not obtained.
        try {
            inputStream = bluetoothSocket.getInputStream();
            outputStream = bluetoothSocket.getOutputStream();
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
            bxlService.connectState = false;
        }
        // Both fields are overwritten even on failure, so streams from an earlier link are not
        // left in place.
        this.bxlService.mInStream = inputStream;
        this.bxlService.mOutStream = outputStream;
    }

    public BxlService$ConnectedThread(BxlService bxlService, Socket socket) {
        super();
        this.bxlService = bxlService;
        this.HexValue = new char[2];
        TextLog$log.o("BXLSERVICE", "ConnectedThread_Start");
        try {
            this.bxlService.mInStream = socket.getInputStream();
            this.bxlService.mOutStream = socket.getOutputStream();
            return;
        }
        catch (IOException iOException) {
            Log.e("BXLSERVICE", "ConnectedThread exception: " + iOException.toString());
            bxlService.connectState = false;
            return;
        }
    }

    /**
     * Closes the streams before the socket; Com_Mode 1 means the Bluetooth socket, any other value
     * the TCP socket, and each field is nulled after closing so a second cancel() only logs.
     */
    public void cancel() {
        try {
            TextLog$log.o("BXLSERVICE", "ConnectedThread close socket");
            this.bxlService.connectState = false;
            if (this.bxlService.mInStream != null) {
                this.bxlService.mInStream.close();
                this.bxlService.mInStream = null;
            }
            if (this.bxlService.mOutStream != null) {
                this.bxlService.mOutStream.close();
                this.bxlService.mOutStream = null;
            }
            if (this.bxlService.Com_Mode == 1) {
                if (this.bxlService.mSocket != null) {
                    TextLog$log.o("BXLSERVICE", "BluetoothSocket close");
                    this.bxlService.mSocket.close();
                    this.bxlService.mSocket = null;
                    return;
                }
            } else if (this.bxlService.wSocket != null) {
                this.bxlService.wSocket.close();
                this.bxlService.wSocket = null;
                return;
            }
            return;
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
            Log.e("BXLSERVICE", "ConnectedThread.cancel(): close exception: " + iOException.toString());
            return;
        }
    }

    @Override
    public void run() {
        TextLog$log.o("BXLSERVICE", "ConnectedThread Run Starated");
        try {
            // The outer loop lets MsgType 11 restart with n reset to 0; every other way out of the
            // inner loop leaves run().
            messageLoop:
            while (true) {
                // Number of bytes assembled so far in recvBuffer
                int n = 0;
                // bTerminate is checked once per read, so a thread blocked in read() notices it
                // only after the next chunk arrives or the stream closes.
                while (!this.bxlService.bTerminate) {
                    TextLog$log.o("BXLSERVICE", "ConnectedThread(StandBYGet_message)");
                    // Reads at most 1024 bytes into the staging buffer recvBuffer2; recvBytes
                    // holds this raw count until a completed message overwrites it with the
                    // assembled length.
                    this.bxlService.recvBytes = this.bxlService.mInStream.read(this.bxlService.recvBuffer2, 0, 1024);
                    // A negative count means end of stream: the link is marked down and the loop
                    // ends, which returns from run().
                    if (this.bxlService.recvBytes < 0) {
                        TextLog$log.o("BXLSERVICE", "ConnectedThread end of stream");
                        this.bxlService.connectState = false;
                        break;
                    }
                    TextLog$log.o("BXLSERVICE", "ConnectedThread(Get_throw away message)");
                    // Only logs that the previous message is still flagged as received; the new
                    // bytes are still assembled and may replace it.
                    if (BxlService.recievedState) {
                        TextLog$log.o("BXLSERVICE", "throw away message");
                    }
                    // End of stream ends the loop above, and a chunk is never taken longer than
                    // recvBuffer.
                    int count = Math.min(Math.max(this.bxlService.recvBytes, 0), this.bxlService.recvBuffer.length);
                    // If the chunk would not fit after the bytes already held, those bytes are
                    // dropped and the chunk starts at index 0; were recvBuffer 1024 bytes, 1000
                    // held bytes plus a 50-byte chunk would leave just those 50.
                    if (n + count > this.bxlService.recvBuffer.length) {
                        TextLog$log.o("BXLSERVICE", "throw away message");
                        n = 0;
                    }
                    for (int n2 = 0; n2 < count; n2++) {
                        this.bxlService.recvBuffer[n + n2] = this.bxlService.recvBuffer2[n2];
                    }
                    n += count;
                    // Dumps the whole assembled buffer, not just the new chunk, each time a chunk
                    // arrives.
                    if (this.bxlService.logenable) {
                        TextLog$log.o("BXLSERVICE", "Recv Ok : " + this.bxlService.recvBytes + " " + n);
                        for (int n2 = 0; n2 < n; n2++) {
                            this.bxlService.DexToHex(this.bxlService.recvBuffer[n2], this.HexValue);
                            TextLog$log.o("BXLSERVICE", " recvBuffer[" + n2 + "] = " + "Dec: " + (int)this.bxlService.recvBuffer[n2] + " " + ",Hex :0x" + this.HexValue[0] + this.HexValue[1]);
                        }
                    }
                    // MsgType 0: any non-empty read completes a message at once.
                    if (this.bxlService.MsgType == 0) {
                        if (this.bxlService.logenable) {
                            TextLog$log.o("BXLSERVICE", "MsgType == 0");
                        }
                        if (n > 0) {
                            TextLog$log.o("BXLSERVICE", "asembly message ok");
                            this.bxlService.recvBytes = n;
                            BxlService.recievedState = true;
                            n = 0;
                        }
                    }
                    if (this.bxlService.MsgType == 1) {
                        if (this.bxlService.logenable) {
                            TextLog$log.o("BXLSERVICE", "MsgType == 1");
                        }
                        // MsgType 1: completes once at least 4 bytes are gathered; a reply
                        // arriving as 2 then 3 bytes is published as one 5-byte message.
                        if (n >= 4) {
                            TextLog$log.o("BXLSERVICE", "asembly message ok");
                            this.bxlService.recvBytes = n;
                            BxlService.recievedState = true;
                            n = 0;
                        }
                    }
                    if (this.bxlService.MsgType == 2) {
                        if (this.bxlService.logenable) {
                            TextLog$log.o("BXLSERVICE", "MsgType == 2");
                        }
                        // Complete frame: STX, 'A'..'G', '1', ..., ETX, CR, LF
                        if (n >= 3 && this.bxlService.recvBuffer[n - 3] == 3 && this.bxlService.recvBuffer[n - 2] == 13 && this.bxlService.recvBuffer[n - 1] == 10 && this.bxlService.recvBuffer[0] == 2 && this.bxlService.recvBuffer[2] == 49 && (this.bxlService.recvBuffer[1] == 65 || this.bxlService.recvBuffer[1] == 66 || this.bxlService.recvBuffer[1] == 67 || this.bxlService.recvBuffer[1] == 68 || this.bxlService.recvBuffer[1] == 69 || this.bxlService.recvBuffer[1] == 70 || this.bxlService.recvBuffer[1] == 71)) {
                            this.bxlService.recvBytes = n;
                            // Framed data is handed on directly and recvBytes is cleared, so this
                            // path never sets recievedState.
                            this.bxlService.ptrmsrGetDataReceiveData(this.bxlService.recvBuffer, this.bxlService.recvBytes);
                            this.bxlService.recvBytes = 0;
                            n = 0;
                        }
                    }
                    if (this.bxlService.MsgType == 3) {
                        if (this.bxlService.logenable) {
                            TextLog$log.o("BXLSERVICE", "MsgType == 3");
                        }
                        // MsgType 3: completes at 5 or more bytes.
                        if (n >= 5) {
                            TextLog$log.o("BXLSERVICE", "asembly message ok");
                            this.bxlService.recvBytes = n;
                            BxlService.recievedState = true;
                            n = 0;
                        }
                    }
                    if (this.bxlService.MsgType == 11) {
                        if (this.bxlService.logenable) {
                            TextLog$log.o("BXLSERVICE", "MsgType == 11");
                        }
                        // MsgType 11 completes at 11 or more bytes and then switches to MsgType 1,
                        // so the next reply is judged by the 4-byte rule.
                        if (n >= 11) {
                            TextLog$log.o("BXLSERVICE", "asembly message ok");
                            this.bxlService.recvBytes = n;
                            BxlService.recievedState = true;
                            this.bxlService.MsgType = 1;
                            // Restarting the outer loop resets n to 0 for the next message.
                            continue messageLoop;
                        }
                    }
                }
                // Reached when bTerminate is set or the stream has ended.
                return;
            }
        }
        catch (IOException iOException) {
            // A read failure ends the thread and marks the link down; nothing retries.
            iOException.printStackTrace();
            TextLog$log.o("BXLSERVICE", "ConnectedThread IOException.." + iOException.toString());
            this.bxlService.connectState = false;
            return;
        }
    }

    /**
     * Returns 0 once the whole array is written and flushed, or 402 after marking the link down if
     * either step throws.
     */
    public int write(byte[] data) {
        try {
            this.bxlService.mOutStream.write(data);
            this.bxlService.mOutStream.flush();
            return 0;
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
            this.bxlService.connectState = false;
            TextLog$log.o("BXLSERVICE", "Data Write IOException..");
            return 402;
        }
    }
}
