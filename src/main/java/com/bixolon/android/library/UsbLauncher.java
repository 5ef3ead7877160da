/*
 * Connects to a USB printer-class device whose product ID matches a configured value, writes
 * commands to it over a bulk OUT endpoint, and reads its replies on a background thread. connect()
 * scans attached devices and opens and claims the first matching bidirectional printer interface
 * through setUsbInterface, which also picks the bulk endpoints. It then starts run() on a new
 * thread and registers a receiver that reopens or drops the connection on attach and detach
 * broadcasts. run() reads into the caller-supplied buffer and forwards changed status replies to
 * BxlService, while sendCommand writes output in chunks. mConnection and mState are volatile
 * because the reader thread polls them while other threads change them.
 */
package com.bixolon.android.library;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;
import android.os.Handler;

import java.nio.ByteBuffer;

public class UsbLauncher implements Runnable {
    /**
     * Sent by connect() after the reader starts; DISABLE_LSB below is sent by disconnect() before
     * the connection closes.
     */
    private final byte[] ENABLE_LSB = {(byte) 0x1D, (byte) 0x61, (byte) 0x0F};
    private final byte[] DISABLE_LSB = {(byte) 0x1D, (byte) 0x61, (byte) 0x00};

    /**
     * Device whose connection is open; on a detach broadcast its device name decides whether the
     * broadcast concerns this connection.
     */
    UsbDevice mDevice;
    /**
     * Volatile because run() reads it on every pass while setUsbInterface, called from connect,
     * disconnect or the receiver, may replace it or set it to null.
     */
    private volatile UsbDeviceConnection mConnection;
    private UsbInterface mInterface;
    private UsbEndpoint mEndpointIn;
    private UsbEndpoint mEndpointOut;

    /**
     * Caller-owned array that run() wraps without copying, so each reply lands in it and is zeroed
     * there afterwards.
     */
    private byte[] mBuffer;

    private UsbManager mUsbManager;
    private Thread mThread;
    private Handler mHandler;
    private Activity mActivity;

    /**
     * Milliseconds run() sleeps after handling a reply; stays 0 until setResponseWaitTime is
     * called.
     */
    private int mResponseWaitTime;
    
    private static final String TAG = "BXLSERVICE";

    // product ID of the printer to connect to
    int mProductId;

    private static final int STATE_DONE = 0;
    private static final int STATE_RUNNING = 1;

	/**
	 * Set to STATE_RUNNING by run() itself and to STATE_DONE by disconnect(); the read loop
	 * continues only while it is STATE_RUNNING.
	 */
	private volatile int mState;

    /**
     * Largest chunk sendCommand passes to one bulkTransfer; a 40000-byte command goes out as
     * 16384, 16384 and 7232 bytes when every transfer completes fully.
     */
    static final int MAX_TRANSFER_LENGTH = 16384;

    /**
     * Only stores its arguments; no device is opened until connect().
     */
    public UsbLauncher(UsbManager manager, Activity activity, Handler handler,
            byte[] buffer, int pids) {
        mUsbManager = manager;
        mActivity = activity;
        mHandler = handler;
        mBuffer = buffer;

        mProductId = pids;
    }

    // Broadcast receiver for USB attach and detach events
    BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        // On attach, a device with the configured product ID is opened through setUsbInterface,
        // replacing any current connection; this does not start run() again. On detach, the
        // connection is closed only if the removed device has the same name as mDevice.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                TextLog$log.o(TAG, "ACTION_USB_DEVICE_ATTACHED");
                
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Check if it was our device that just got attached
                if (device.getProductId() == mProductId) {
                    // Try opening device
                    UsbInterface usbInterface = findUsbInterface(device);
                    if (usbInterface != null) {
                        TextLog$log.o(TAG, "Found USB interface " + usbInterface);
                        setUsbInterface(device, usbInterface);
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                TextLog$log.o(TAG, "ACTION_USB_DEVICE_DETACHED");
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                String deviceName = device.getDeviceName();
                if (mDevice != null && mDevice.getDeviceName().equals(deviceName)) {
                    TextLog$log.o(TAG, "USB interface removed");
                    setUsbInterface(null, null);
                }
            }
        };
    };

    /**
     * Returns the first interface whose class, subclass and protocol match the values tested
     * below, or null; connect() passes a null straight to setUsbInterface, which then returns
     * false.
     */
    static UsbInterface findUsbInterface(UsbDevice device) {
        TextLog$log.o(TAG, "findUsbInterface " + device);
        for (int j = 0; j < device.getInterfaceCount(); j++) {
            UsbInterface intf = device.getInterface(j);
            TextLog$log.o("intf.getInterfaceClass(): " + intf.getInterfaceClass() + "\n" +  "intf.getInterfaceSubclass(): " + intf.getInterfaceSubclass() + "\n" + "intf.getInterfaceProtocol(): " + intf.getInterfaceProtocol());
            // printer class, subclass 1, bidirectional protocol
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_PRINTER
             && intf.getInterfaceSubclass() == 1
             && intf.getInterfaceProtocol() == 2) {
                return intf;
            }
        }
        return null;
    }

    /**
     * Reads endpoints from mInterface rather than from the argument, so mInterface must already be
     * set. If several bulk endpoints share a direction, the last one found is kept; a missing
     * direction throws IllegalArgumentException out of setUsbInterface after mConnection has
     * already been assigned.
     */
    private void setDevice(UsbDevice device) {
        TextLog$log.o(TAG, "setDevice " + device);
        UsbEndpoint epOut = null;
        UsbEndpoint epIn = null;
        for (int i = 0; i < mInterface.getEndpointCount(); i++) {
            UsbEndpoint ep = mInterface.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
                    epOut = ep;
                } else {
                    epIn = ep;
                }
            }
        }
        if (epOut == null || epIn == null) {
            throw new IllegalArgumentException("not all endpoints found");
        }

        mEndpointOut = epOut;
        mEndpointIn = epIn;
    }

    /**
     * Always tears down any existing connection first, releasing the interface before closing, so
     * calling it with nulls just disconnects. The claim passes force=true so a kernel driver can
     * be detached; device, connection and interface are recorded only after open and claim both
     * succeed, and a failed claim closes the new connection.
     */
    final boolean setUsbInterface(UsbDevice device, UsbInterface intf) {
        if (mConnection != null) {
            if (mInterface != null) {
                mConnection.releaseInterface(mInterface);
                mInterface = null;
            }
            mConnection.close();
            mDevice = null;
            mConnection = null;
        }

        if (device != null && intf != null) {
            UsbDeviceConnection connection = mUsbManager.openDevice(device);
            if (connection != null) {
                TextLog$log.o(TAG, "open succeeded");
                if (connection.claimInterface(intf, true)) {
                    TextLog$log.o(TAG, "claim interface succeeded");
                    mDevice = device;
                    mConnection = connection;
                    mInterface = intf;
                    setDevice(mDevice);
                    TextLog$log.o(TAG, "call start");
                    return true;
                } else {
                    TextLog$log.o(TAG, "claim interface failed");
                    connection.close();
                }
            } else {
                TextLog$log.o(TAG, "open failed");
            }
        }
        return false;
    }
    
    /**
     * Formats bytes for the log, separated by spaces; Integer.toHexString works on the
     * sign-extended int, so 0x8A prints as ffffff8a and 0x0F as f.
     */
    private String toHexString(byte[] b){ 
    	
    	StringBuffer s = null;
    	if(b != null){
    		s = new StringBuffer();
    		for(int i=0;i < b.length; i++){
    			s.append(Integer.toHexString(b[i]));
    			
    			if(i < b.length-1){
    				s.append(" ");                  
    			}
    		}
    	                  
    		return s.toString();
    	}
    	
    	return null;
    	
    }

    /**
     * Returns at the first matching device that opens successfully.
     */
    public boolean connect() {
        boolean ret = false;
        
        for (UsbDevice device : mUsbManager.getDeviceList().values()) {
            // Check if this device is one we can support
            if (device.getProductId() == mProductId) {
                // Try opening device, break on success
                UsbInterface usbInterface = findUsbInterface(device);

                if (setUsbInterface(device, usbInterface)) {
                    ret = true;
                    break;
                }
            }
        }

        // The reader thread needs mConnection and mEndpointIn, which the successful
        // setUsbInterface call has just set.
        if (ret) {
            // start UsbLauncher thread
            mThread = new Thread(this);
            mThread.start();
            
            // ask the printer to report its status automatically
            sendCommand(ENABLE_LSB);
        }

        // The receiver is registered even when no device was found, so disconnect() is still
        // needed to unregister it after a false return.
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        mActivity.registerReceiver(mUsbReceiver, filter);

        return ret;
    }

    public void disconnect() {
        // Sent while the connection is still open; sendCommand writes nothing once mConnection is
        // null. After this method, run() leaves its loop on its next pass through either the
        // cleared mState or the null connection.
        sendCommand(DISABLE_LSB);
        mActivity.unregisterReceiver(mUsbReceiver);
        setUsbInterface(null, null);
        mState = STATE_DONE;
        mThread = null;
    }
    
    /**
     * Last status that was forwarded; a reply whose first three bytes equal these is not forwarded
     * again, and the initial contents are what the first status is compared against.
     */
    byte[] storebuffer = {0x14, 0x00, 0x00, 0x0F};

    @Override
    public void run() {
        UsbRequest request = null;
        ByteBuffer buffer = ByteBuffer.wrap(mBuffer);

        // create a request for bulk transfer
        request = new UsbRequest();
        request.initialize(mConnection, mEndpointIn);

        mState = STATE_RUNNING;
        
        while (mState == STATE_RUNNING) {
            request.queue(buffer, buffer.capacity());
            // Local copy, so the field cannot become null between the null check and requestWait.
            UsbDeviceConnection connection = mConnection;
            if (connection != null && connection.requestWait() == request) {
                // got status packet from printer
            	TextLog$log.o(TAG, "got status " + toHexString(buffer.array()));
            	TextLog$log.o(TAG, "test storebuffer " + toHexString(storebuffer));
            	TextLog$log.o(TAG, "length" + storebuffer.length);
                
                 // A reply counts as status when bit 0x10 of byte 0 is set and byte 3 is 0x0F; for
                 // example, 14 00 00 0F passes because 0x14 & 0x10 is 0x10. Any other reply only
                 // sets BxlService.recievedState.
                 if (((buffer.get(0) & 0x10) == 16) && (buffer.get(3) == 0x0F)) {
                	 // if this is a status response, provide immediate callback
                	 // to main activity rather than merely setting a flag;
                 	// a status equal to the stored one is not reported again
                 	if (storebuffer[0] != buffer.get(0) || storebuffer[1] != buffer.get(1) || storebuffer[2] != buffer.get(2)) {
                 		
                 		// All four bytes are copied before the call because storebuffer itself is
                 		// the array handed on.
                 		storebuffer[0] = buffer.get(0);
                 		storebuffer[1] = buffer.get(1);
                 		storebuffer[2] = buffer.get(2);
                 		storebuffer[3] = buffer.get(3);
                 		BxlService.transmitLastStatusBack(storebuffer, mHandler, mActivity);
                 		// clear() resets only position and limit; the bytes are zeroed at the end
                 		// of the pass.
                 		buffer.clear();
                 	} else {
                 		// An unchanged status re-queues at once, skipping the response wait, the
                 		// zeroing and the 100 ms pause.
                 		continue;
                 	}
                 } else {
                	BxlService.recievedState = true;
                }
                 
                TextLog$log.o(TAG, "mResponseWaitTime: " + mResponseWaitTime);

                try {
    				Thread.sleep(mResponseWaitTime);
    			} catch (InterruptedException e) {
    				e.printStackTrace();
    			}
            } else {
                TextLog$log.o(TAG, "requestWait failed, exiting");
                break;
            }
            try {
				TextLog$log.o(TAG, "UsbLauncher: clear buffer");
				// Zeroing the whole array stops bytes left from a longer earlier reply from
				// showing in a shorter one, since the status test reads fixed offsets.
				for (int i = 0; i < buffer.capacity(); ++i) {
					buffer.put(i, (byte) 0);
				} 
            	Thread.sleep(100);
            }catch (InterruptedException e){
                TextLog$log.o(TAG, e.toString());
            }
        }
        // Reached when mState leaves STATE_RUNNING or requestWait fails.
        request.close();
    }

    /**
     * Sends pBuff in chunks of at most MAX_TRANSFER_LENGTH, advancing offset by the count each
     * bulkTransfer reports, with timeout 0 meaning no time limit. Stops when all bytes are sent or
     * a transfer returns a negative value, and returns the bytes sent. Returns 0 if there is no
     * connection or on any exception, including a null pBuff; synchronizing on this keeps
     * concurrent callers from interleaving chunks.
     */
    public int sendCommand(byte[] pBuff) {
        int offset = 0;
        int actuallength = 0;

        try {
            TextLog$log.o("sendCommand(" + pBuff.length + ")");
            synchronized (this) {
                if (mConnection != null) {
                while (actuallength >= 0 && offset < pBuff.length) {
                int _len = pBuff.length - offset;
                    if (_len >= MAX_TRANSFER_LENGTH) {
    				    _len = MAX_TRANSFER_LENGTH;
    			    }
    			    // Each chunk is copied into its own array because this bulkTransfer overload
    			    // reads from index 0.
    			    byte[] tmpBuff = new byte[_len];
    			    for (int i = 0; i < tmpBuff.length; i++) {
    				    tmpBuff[i] = pBuff[i + offset];
    			    }
    			    TextLog$log.o(TAG, "start bulkTransfer");
    			    actuallength = mConnection.bulkTransfer(mEndpointOut, tmpBuff, tmpBuff.length, 0);
    			
    			    if (actuallength > 0) {
    			        offset += actuallength;
    			    }
    			 
    			    TextLog$log.o(TAG, "bulkTransfer(mEndpointOut): " + actuallength + "(total: " + offset + ")");
                }

                }
            }
        } catch (Exception e) {
            TextLog$log.o(TAG, e.toString());
            return 0;
        }

            return offset;
    }

    /**
     * Takes effect on the next reply run() handles.
     */
    void setResponseWaitTime(int time) {
        mResponseWaitTime = time;
    }
}
