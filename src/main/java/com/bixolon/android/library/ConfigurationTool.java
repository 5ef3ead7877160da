/*
 * Holds a printer's network settings as fixed-size byte fields and lets a caller fetch or change
 * them through start(), which runs one ConfigurationTool$ConfigurationThread exchange and waits
 * for it. The worker reads and writes these package-private fields directly and leaves its outcome
 * in mConfigurationResult, which start() returns. getSsid() and getSystemName() turn the fetched
 * bytes back into strings.
 */
package com.bixolon.android.library;

public class ConfigurationTool {
    /**
     * Only its length is used: it adds the 2 checksum bytes to getConfigurationSize().
     */
    private byte[] mCheckSum;
    private ConfigurationTool$ConfigurationThread mConfigurationThread;
    /**
     * 0 on success, otherwise the code set by the worker; start() does not reset it between calls.
     */
    int mConfigurationResult;
    byte[] mConfigurationCurrentValue;
    byte[] mSystemName;
    byte mRegion;
    byte mNetworkMode;
    byte mIpConfigMode;
    byte[] mIpAddress;
    byte[] mSubNetMask;
    byte[] mGateway;
    byte[] mSsid;
    byte mAuthMode;
    byte mCryptoMode;
    byte[] mWebKey0;
    byte[] mWebKey1;
    byte[] mWebKey2;
    byte[] mWebKey3;
    byte[] mPskKey;
    byte mAdhocChannel;
    byte mEapMode;
    byte[] mEapId;
    byte[] mEapPassword;
    byte[] mUserName;
    byte[] mUserPassword;
    byte[] mPrinterPort;
    byte mDummy1;
    byte[] mSysContact;
    byte[] mSysLocation;
    byte mIpDefaultTtl;
    byte mDummy2;
    byte mIsWebSsl;
    byte mIsTelnet;
    byte mIsFtp;
    byte mIsSnmp;
    byte mIsSnmpTrap;
    byte[] mSnmpSetCommunity;
    byte[] mSnmpGetCommunity;
    byte[] mSnmpTrapCommunity;
    byte[] mTrapIp;
    byte[] mInactivityTime;
    String TAG = "BXLSERVICE";

    public ConfigurationTool() {
        // These sizes define the wire layout; changing one shifts every later field for both
        // reading and writing.
        this.mConfigurationCurrentValue = new byte[18];
        this.mSystemName = new byte[64];
        this.mIpAddress = new byte[4];
        this.mSubNetMask = new byte[4];
        this.mGateway = new byte[4];
        this.mSsid = new byte[32];
        this.mWebKey0 = new byte[26];
        this.mWebKey1 = new byte[26];
        this.mWebKey2 = new byte[26];
        this.mWebKey3 = new byte[26];
        this.mPskKey = new byte[64];
        this.mEapId = new byte[32];
        this.mEapPassword = new byte[32];
        this.mUserName = new byte[32];
        this.mUserPassword = new byte[32];
        this.mPrinterPort = new byte[2];
        this.mSysContact = new byte[64];
        this.mSysLocation = new byte[64];
        this.mSnmpSetCommunity = new byte[16];
        this.mSnmpGetCommunity = new byte[16];
        this.mSnmpTrapCommunity = new byte[16];
        this.mTrapIp = new byte[4];
        this.mInactivityTime = new byte[3];
        this.mCheckSum = new byte[2];
    }

    final int getConfigurationSize() {
        // Sums every field in wire order, 1 for each single-byte field and 2 for the checksum: 624
        // bytes with the sizes set in the constructor.
        return this.mConfigurationCurrentValue.length + this.mSystemName.length + 1 + 1 + 1 + this.mIpAddress.length + this.mSubNetMask.length + this.mGateway.length + this.mSsid.length + 1 + 1 + this.mWebKey0.length + this.mWebKey1.length + this.mWebKey2.length + this.mWebKey3.length + this.mPskKey.length + 1 + 1 + this.mEapId.length + this.mEapPassword.length + this.mUserName.length + this.mUserPassword.length + this.mPrinterPort.length + 1 + this.mSysContact.length + this.mSysLocation.length + 1 + 1 + 1 + 1 + 1 + 1 + 1 + this.mSnmpSetCommunity.length + this.mSnmpGetCommunity.length + this.mSnmpTrapCommunity.length + this.mTrapIp.length + this.mInactivityTime.length + this.mCheckSum.length;
    }

    public String getSsid() {
        // trim() removes the zero padding, since it strips every char up to U+0020 at both ends.
        return new String(this.mSsid).trim();
    }

    public String getSystemName() {
        return new String(this.mSystemName).trim();
    }

    /**
     * Returns 201 when a set lacks two strings. Otherwise it waits for the worker and returns the
     * result of its exchange.
     */
    public int start(String connectIpAddress, boolean isGetConfiguration, String[] data) {
        ConfigurationTool configurationTool = this;
        // Locking the instance serialises callers so two exchanges never use the fields at the
        // same time.
        synchronized (configurationTool) {
            // A previous worker still running is interrupted and dropped before a new one is made.
            if (this.mConfigurationThread != null && this.mConfigurationThread.isAlive()) {
                this.mConfigurationThread.interrupt();
                this.mConfigurationThread = null;
            }
            this.mConfigurationThread = new ConfigurationTool$ConfigurationThread(this);
            this.mConfigurationThread.setAttribute(connectIpAddress, isGetConfiguration);
            if (!isGetConfiguration) {
                // The check comes after the new worker is created but before it starts, so the 201
                // path leaves an unstarted thread in mConfigurationThread.
                if (data == null || data.length < 2) {
                    return 201;
                }
                // Copy system name and SSID, zero-padded to their field sizes
                byte[] byteArray1 = data[0].getBytes();
                int n = 0;
                // getBytes() uses the platform default charset; a name longer than 64 bytes is cut
                // at 64, and e.g. "Shop" fills bytes 0-3 with bytes 4-63 set to 0.
                while (n < byteArray1.length && n < this.mSystemName.length) {
                    this.mSystemName[n] = byteArray1[n];
                    ++n;
                }
                do {
                    if (n >= this.mSystemName.length) {
                        // The SSID is copied the same way within 32 bytes.
                        byte[] byteArray2 = data[1].getBytes();
                        int n4 = 0;
                        while (n4 < byteArray2.length && n4 < this.mSsid.length) {
                            this.mSsid[n4] = byteArray2[n4];
                            ++n4;
                        }
                        do {
                            if (n4 >= this.mSsid.length) {
                                this.mConfigurationThread.start();
                                try {
                                    // join() makes the call synchronous: the result is read only
                                    // after the worker has finished.
                                    this.mConfigurationThread.join();
                                }
                                catch (InterruptedException interruptedException) {
                                    interruptedException.printStackTrace();
                                    TextLog$log.o(this.TAG, interruptedException.toString());
                                }
                                return this.mConfigurationResult;
                            }
                            this.mSsid[n4] = 0;
                            ++n4;
                        } while (true);
                    }
                    this.mSystemName[n] = 0;
                    ++n;
                } while (true);
            }
            this.mConfigurationThread.start();
            try {
                this.mConfigurationThread.join();
            }
            catch (InterruptedException interruptedException) {
                interruptedException.printStackTrace();
                TextLog$log.o(this.TAG, interruptedException.toString());
                // If the wait is interrupted, the result is whatever mConfigurationResult held at
                // that moment.
                return this.mConfigurationResult;
            }
            return this.mConfigurationResult;
        }
    }
}
