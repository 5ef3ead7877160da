/*
 * Reads or writes a printer's network settings over TCP port 3318 on its own thread, copying
 * values between the wire and the fields of the owning ConfigurationTool. setAttribute() must be
 * called before start() to choose the address and the direction. run() opens the socket and sends
 * either a 20-byte request (18-byte header plus checksum) or the full settings block built by
 * setConfiguration(). It then reads back either the full block, parsed by getConfiguration(), or a
 * 20-byte acknowledgement. The outcome lands in mConfigurationResult: 0 on success, 401 when
 * connecting fails, 402 when sending fails, 403 when the reply cannot be read or has an unexpected
 * header.
 */
package com.bixolon.android.library;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.ByteBuffer;

class ConfigurationTool$ConfigurationThread
extends Thread {
    final ConfigurationTool configurationTool;
    private final int PRINTER_PORT = 3318;
    /**
     * Each header is 18 bytes, the length of mConfigurationCurrentValue, which run() uses as the
     * span of the reply header it compares.
     */
    private final String GET_CONFIGURATION = "__[I_F]__[IF__GET]";
    private final String CURRENT_CONFIGURATION = "__[I_F]__[IF__CUR]";
    private final String SET_CONFIGURATION = "__[I_F]__[IF__SET]";
    private final String SUCCESS_MESSAGE = "__[I_F]__[IF__SUC]";
    private final String FAIL_MESSAGE = "__[I_F]__[___FAIL]";
    private String mConnectIpAddress;
    /**
     * false means a set; it changes only through setAttribute().
     */
    private boolean mIsGetConfiguration;

    ConfigurationTool$ConfigurationThread(ConfigurationTool configurationTool) {
        this.configurationTool = configurationTool;
        this.mIsGetConfiguration = false;
    }

    // One's-complement sum of big-endian 16-bit words, returned byte-swapped and inverted
    private short Checksum(byte[] data, int length) {
        try {
            // Each byte is first widened to 0..255 so negative Java bytes do not sign-extend into
            // the sums.
            short[] values = new short[length];
            for (int index = 0; index < length; index++) {
                values[index] = this.toUnsigned(data[index]);
            }
            if (length % 2 == 1) {
                length++;
            }
            long sum = 0L;
            int index = 0;
            while (length > 1) {
                int next = index + 1;
                // Pairs bytes big-endian, so 0x01 and 0x02 give the word 0x0102; casting the
                // shifted value to short and back through toUnsigned keeps a high byte of 0x80 or
                // more from turning negative.
                sum += (long)(this.toUnsigned((short)(values[index] << 8)) | values[next]);
                length -= 2;
                index = next + 1;
            }
            if (length > 0) {
                sum += (long)this.toUnsigned((short)(values[index] << 8));
            }
            // Folds carries above bit 15 back into the low 16 bits, a second time if that addition
            // itself carried, giving the one's-complement sum.
            long folded = this.toUnsigned((int)((sum >> 16) + (sum & 0xFFFFL)));
            if ((~0xFFFFL & folded) != 0L) {
                folded = this.toUnsigned((int)((folded >> 16) + (folded & 0xFFFFL)));
            }
            // Byte-swaps and inverts: for bytes 01 02 03 04 the sum 0x0406 becomes 0x0604, and the
            // method returns ~0x0604 = 0xF9FB; callers apply Short.reverseBytes, giving 0xFBF9 =
            // ~0x0406, which putShort writes big-endian.
            long swapped = (folded & 0xFFL) << 8 | (folded & 0xFF00L) >> 8;
            while (true) {
                long carry = swapped >> 16;
                if (carry == 0L) {
                    return (short)~(swapped & 0xFFFFL);
                }
                swapped = (swapped & 0xFFFFL) + carry;
            }
        }
        catch (Exception exception) {
            // On any failure the checksum is 0 and the send still goes ahead.
            exception.printStackTrace();
            TextLog$log.o(this.configurationTool.TAG, exception.toString());
            return 0;
        }
    }

    /**
     * Consumes the reply in exactly the field order and sizes setConfiguration() writes, starting
     * with the 18-byte header into mConfigurationCurrentValue; the trailing 2 checksum bytes are
     * left unread.
     */
    private void getConfiguration(ByteBuffer byteBuffer) {
        byteBuffer.get(this.configurationTool.mConfigurationCurrentValue);
        byteBuffer.get(this.configurationTool.mSystemName);
        this.configurationTool.mRegion = byteBuffer.get();
        this.configurationTool.mNetworkMode = byteBuffer.get();
        this.configurationTool.mIpConfigMode = byteBuffer.get();
        byteBuffer.get(this.configurationTool.mIpAddress);
        byteBuffer.get(this.configurationTool.mSubNetMask);
        byteBuffer.get(this.configurationTool.mGateway);
        byteBuffer.get(this.configurationTool.mSsid);
        this.configurationTool.mAuthMode = byteBuffer.get();
        this.configurationTool.mCryptoMode = byteBuffer.get();
        byteBuffer.get(this.configurationTool.mWebKey0);
        byteBuffer.get(this.configurationTool.mWebKey1);
        byteBuffer.get(this.configurationTool.mWebKey2);
        byteBuffer.get(this.configurationTool.mWebKey3);
        byteBuffer.get(this.configurationTool.mPskKey);
        this.configurationTool.mAdhocChannel = byteBuffer.get();
        this.configurationTool.mEapMode = byteBuffer.get();
        byteBuffer.get(this.configurationTool.mEapId);
        byteBuffer.get(this.configurationTool.mEapPassword);
        byteBuffer.get(this.configurationTool.mUserName);
        byteBuffer.get(this.configurationTool.mUserPassword);
        byteBuffer.get(this.configurationTool.mPrinterPort);
        this.configurationTool.mDummy1 = byteBuffer.get();
        byteBuffer.get(this.configurationTool.mSysContact);
        byteBuffer.get(this.configurationTool.mSysLocation);
        this.configurationTool.mIpDefaultTtl = byteBuffer.get();
        this.configurationTool.mDummy2 = byteBuffer.get();
        this.configurationTool.mIsWebSsl = byteBuffer.get();
        this.configurationTool.mIsTelnet = byteBuffer.get();
        this.configurationTool.mIsFtp = byteBuffer.get();
        this.configurationTool.mIsSnmp = byteBuffer.get();
        this.configurationTool.mIsSnmpTrap = byteBuffer.get();
        byteBuffer.get(this.configurationTool.mSnmpSetCommunity);
        byteBuffer.get(this.configurationTool.mSnmpGetCommunity);
        byteBuffer.get(this.configurationTool.mSnmpTrapCommunity);
        byteBuffer.get(this.configurationTool.mTrapIp);
        byteBuffer.get(this.configurationTool.mInactivityTime);
    }

    /**
     * Fills all but the last 2 bytes in the order getConfiguration() reads, so a buffer sized by
     * getConfigurationSize() (624 bytes with the current field sizes) ends exactly at the checksum
     * slot.
     */
    private void setConfiguration(ByteBuffer byteBuffer) {
        byteBuffer.put("__[I_F]__[IF__SET]".getBytes());
        byteBuffer.put(this.configurationTool.mSystemName);
        byteBuffer.put(this.configurationTool.mRegion);
        byteBuffer.put(this.configurationTool.mNetworkMode);
        byteBuffer.put(this.configurationTool.mIpConfigMode);
        byteBuffer.put(this.configurationTool.mIpAddress);
        byteBuffer.put(this.configurationTool.mSubNetMask);
        byteBuffer.put(this.configurationTool.mGateway);
        byteBuffer.put(this.configurationTool.mSsid);
        byteBuffer.put(this.configurationTool.mAuthMode);
        byteBuffer.put(this.configurationTool.mCryptoMode);
        byteBuffer.put(this.configurationTool.mWebKey0);
        byteBuffer.put(this.configurationTool.mWebKey1);
        byteBuffer.put(this.configurationTool.mWebKey2);
        byteBuffer.put(this.configurationTool.mWebKey3);
        byteBuffer.put(this.configurationTool.mPskKey);
        byteBuffer.put(this.configurationTool.mAdhocChannel);
        byteBuffer.put(this.configurationTool.mEapMode);
        byteBuffer.put(this.configurationTool.mEapId);
        byteBuffer.put(this.configurationTool.mEapPassword);
        byteBuffer.put(this.configurationTool.mUserName);
        byteBuffer.put(this.configurationTool.mUserPassword);
        byteBuffer.put(this.configurationTool.mPrinterPort);
        byteBuffer.put(this.configurationTool.mDummy1);
        byteBuffer.put(this.configurationTool.mSysContact);
        byteBuffer.put(this.configurationTool.mSysLocation);
        byteBuffer.put(this.configurationTool.mIpDefaultTtl);
        byteBuffer.put(this.configurationTool.mDummy2);
        byteBuffer.put(this.configurationTool.mIsWebSsl);
        byteBuffer.put(this.configurationTool.mIsTelnet);
        byteBuffer.put(this.configurationTool.mIsFtp);
        byteBuffer.put(this.configurationTool.mIsSnmp);
        byteBuffer.put(this.configurationTool.mIsSnmpTrap);
        byteBuffer.put(this.configurationTool.mSnmpSetCommunity);
        byteBuffer.put(this.configurationTool.mSnmpGetCommunity);
        byteBuffer.put(this.configurationTool.mSnmpTrapCommunity);
        byteBuffer.put(this.configurationTool.mTrapIp);
        byteBuffer.put(this.configurationTool.mInactivityTime);
        // The checksum spans the whole capacity, including the 2 slot bytes themselves, which are
        // still zero in a freshly allocated ByteBuffer.
        byteBuffer.putShort(Short.reverseBytes(this.Checksum(byteBuffer.array(), byteBuffer.capacity())));
    }

    /**
     * Each toUnsigned overload masks a value into the unsigned range of a wider type, e.g.
     * (byte)-1 becomes 255 and (short)0xFF00 becomes 65280.
     */
    private int toUnsigned(short s) {
        return s & 65535;
    }

    private long toUnsigned(int n) {
        return (long)n & 0xFFFFFFFFL;
    }

    private short toUnsigned(byte by) {
        return (short)(by & 255);
    }

    /**
     * Must run before start(); the address is resolved only in run(), so a bad host name shows up
     * there as result 401.
     */
    final void setAttribute(String string, boolean bl) {
        this.mConnectIpAddress = string;
        this.mIsGetConfiguration = bl;
    }

    @Override
    public void run() {
        Socket socket;
        try {
            InetAddress inetAddress = InetAddress.getByName(this.mConnectIpAddress);
            socket = new Socket(inetAddress, 3318);
        }
        catch (IOException iOException) {
            this.configurationTool.mConfigurationResult = 401;
            TextLog$log.o(this.configurationTool.TAG, iOException.toString());
            return;
        }
        try {
            ByteBuffer byteBuffer;
            if (this.mIsGetConfiguration) {
                // 18 header bytes plus 2 checksum bytes; the checksum covers the header and its
                // own zeroed slot.
                byteBuffer = ByteBuffer.allocate(20);
                byteBuffer.put("__[I_F]__[IF__GET]".getBytes());
                byteBuffer.putShort(Short.reverseBytes(this.Checksum(byteBuffer.array(), byteBuffer.capacity())));
            } else {
                byteBuffer = ByteBuffer.allocate(this.configurationTool.getConfigurationSize());
                this.setConfiguration(byteBuffer);
            }
            // Sends the whole backing array, whose size is the buffer capacity.
            new DataOutputStream(socket.getOutputStream()).write(byteBuffer.array());
        }
        catch (IOException iOException) {
            this.configurationTool.mConfigurationResult = 402;
            // Swallowing the close error keeps the write failure as the reported result.
            try { socket.close(); } catch (IOException closeException) { }
            TextLog$log.o(this.configurationTool.TAG, iOException.toString());
            return;
        }
        try {
            DataInputStream dataInputStream = new DataInputStream(socket.getInputStream());
            // response is always sized for the full block; for a set only its first 20 bytes are
            // filled.
            byte[] response = new byte[this.configurationTool.getConfigurationSize()];
            int n2 = this.configurationTool.getConfigurationSize();
            if (!this.mIsGetConfiguration) {
                n2 = 20;
            }
            // readFully blocks until exactly n2 bytes arrive and throws EOFException, an
            // IOException, if the printer closes early, which becomes result 403.
            dataInputStream.readFully(response, 0, n2);
            socket.close();
            // Compares only the first 18 bytes: a get needs the current-value header and a set the
            // success header; any other combination gives 403.
            String header = new String(response, 0, this.configurationTool.mConfigurationCurrentValue.length);
            if (!(this.mIsGetConfiguration && header.equals("__[I_F]__[IF__CUR]"))) {
                if (!this.mIsGetConfiguration && header.equals("__[I_F]__[IF__SUC]")) {
                    this.configurationTool.mConfigurationResult = 0;
                    return;
                }
                this.configurationTool.mConfigurationResult = 403;
                return;
            }
            // Parsing starts at offset 0, so the header is copied into mConfigurationCurrentValue
            // along with the settings.
            this.getConfiguration(ByteBuffer.wrap(response));
            this.configurationTool.mConfigurationResult = 0;
            return;
        }
        catch (IOException iOException) {
            this.configurationTool.mConfigurationResult = 403;
            try { socket.close(); } catch (IOException closeException) { }
            TextLog$log.o(this.configurationTool.TAG, iOException.toString());
            return;
        }
    }
}
