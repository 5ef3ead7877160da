/*
 * Opens the printer link for the shared BxlService. One constructor prepares a Bluetooth RFCOMM
 * socket in mSocket, and the other opens a connected TCP socket in wSocket. run() then connects
 * the Bluetooth socket on this thread, and cancel() closes whichever socket Com_Mode selects.
 * Results travel only through bxlService fields: a failure sets connectState to false or leaves
 * the socket field null.
 */
package com.bixolon.android.library;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Socket;

class BxlService$ConnectThread
extends Thread {
    /**
     * Owning service; its fields carry the device, the sockets and connectState between this
     * thread and its callers.
     */
    final BxlService bxlService;

    public BxlService$ConnectThread(BxlService bxlService, BluetoothDevice bluetoothDevice) {
        super();
        this.bxlService = bxlService;
        TextLog$log.o("BXLSERVICE", "Bluetooth ConnectThread ..");
        this.bxlService.mDevice = bluetoothDevice;
        BluetoothSocket bluetoothSocket = null;
        try {
            // API level 8 and below use the secure socket bound to MY_UUID; later levels use the
            // insecure channel-1 socket, which does not need an authenticated link.
            if (Build.VERSION.SDK_INT <= 8) {
                bluetoothSocket = this.bxlService.mDevice.createRfcommSocketToServiceRecord(BxlService.MY_UUID);
            } else {
                Method method;
                try {
                    // Insecure RFCOMM socket on channel 1, looked up by reflection
                    method = this.bxlService.mDevice.getClass().getMethod("createInsecureRfcommSocket", Integer.TYPE);
                    Log.i("BXLSERVICE", "BluetoothDevice.getMethod(createInsecureRfcommSocket): " + method.toString());
                }
                catch (NoSuchMethodException noSuchMethodException) {
                    Log.e("BXLSERVICE", "getMethod: " + noSuchMethodException.toString());
                    // Without the method no socket can be made, so mSocket is cleared and the
                    // constructor returns early; run() will then meet the null socket in its
                    // NullPointerException branch.
                    this.bxlService.mSocket = null;
                    return;
                }
                try {
                    // Each invoke failure below only logs, leaving bluetoothSocket null, and that
                    // null is then stored into mSocket at the end of the constructor.
                    bluetoothSocket = (BluetoothSocket)method.invoke(bluetoothDevice, 1);
                }
                catch (IllegalArgumentException illegalArgumentException) {
                    Log.e("BXLSERVICE", "Method.invoke: " + illegalArgumentException.toString());
                }
                catch (IllegalAccessException illegalAccessException) {
                    Log.e("BXLSERVICE", "Method.invoke: " + illegalAccessException.toString());
                }
                catch (InvocationTargetException invocationTargetException) {
                    Log.e("BXLSERVICE", "Method.invoke: " + invocationTargetException.toString());
                }
            }
        }
        catch (IOException iOException) {
            Log.e("BXLSERVICE", "ConnectThread createRfcommSocketToServiceRecord " + iOException.toString());
            bxlService.connectState = false;
        }
        // Reached on every path except the missing-method return, so mSocket is replaced here,
        // possibly by null.
        this.bxlService.mSocket = bluetoothSocket;
    }

    /**
     * TCP variant: the blocking connect happens here on the calling thread, not in run(); on
     * failure wSocket stays null and connectState is false.
     */
    public BxlService$ConnectThread(BxlService bxlService, String string, int n) {
        super();
        this.bxlService = bxlService;
        this.bxlService.wSocket = null;
        try {
            this.bxlService.wSocket = new Socket(string, n);
            return;
        }
        catch (IOException iOException) {
            iOException.printStackTrace();
            this.bxlService.connectState = false;
            return;
        }
    }

    /**
     * Clears connectState before closing so readers see the link as down; Com_Mode 1 selects the
     * Bluetooth socket, any other value the TCP socket, and the chosen field is nulled after a
     * successful close.
     */
    public void cancel() {
        try {
            TextLog$log.o("BXLSERVICE", "ConnectThread close socket");
            this.bxlService.connectState = false;
            if (this.bxlService.Com_Mode == 1) {
                if (this.bxlService.mSocket != null) {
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
            Log.e("BXLSERVICE", "ConnectThread.cancel() " + iOException.toString());
            return;
        }
    }

    @Override
    public void run() {
        // An ongoing Bluetooth scan slows down or disrupts an RFCOMM connect, so discovery is
        // cancelled first.
        if (this.bxlService.mAdapter.isDiscovering()) {
            boolean bl = this.bxlService.mAdapter.cancelDiscovery();
            Log.i("BXLSERVICE", ".BluetoothAdapter.cancelDiscovery(): " + String.valueOf(bl));
        }
        String message;
        try {
            TextLog$log.o("BXLSERVICE", "BXLSERVICE connect thread try connect bluetooth socket");
            // Blocks until connected or failed; a null mSocket left by the constructor lands in
            // the NullPointerException branch instead.
            this.bxlService.mSocket.connect();
            message = "BXLSERVICE connection : mConnectThread connection complete..";
        }
        catch (IOException iOException) {
            Log.e("BXLSERVICE", "ConnectThread.run() connect exception: " + iOException.toString());
            Log.e("BXLSERVICE", "BluetoothDevice.getBondState(): " + this.bxlService.mDevice.getBondState());
            this.bxlService.connectState = false;
            // After a failed connect the socket is unusable, so it is closed and nulled so later
            // code cannot reuse it.
            try {
                if (this.bxlService.mSocket != null) {
                    this.bxlService.mSocket.close();
                    this.bxlService.mSocket = null;
                }
            }
            catch (IOException iOException2) {
                Log.e("BXLSERVICE", "ConnectThread.run() close exception: " + iOException2.toString());
            }
            message = "BXLSERVICE connection errors";
        }
        catch (NullPointerException nullPointerException) {
            nullPointerException.printStackTrace();
            TextLog$log.o("BXLSERVICE", nullPointerException.toString());
            this.bxlService.connectState = false;
            message = "BXLSERVICE connection errors";
        }
        // Only logs the outcome; callers learn of failure through connectState and mSocket.
        TextLog$log.o("BXLSERVICE", message);
    }
}
