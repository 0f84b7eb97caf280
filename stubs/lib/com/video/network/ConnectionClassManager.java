// Stand-in for the video module's ConnectionClassManager (com.video.network, not served): reads the
// download bandwidth averaged by Facebook's connectionclass (com.facebook.network.connectionclass).
package com.video.network;

public class ConnectionClassManager {

    private static final ConnectionClassManager INSTANCE = new ConnectionClassManager();

    private ConnectionClassManager() {
    }

    public static ConnectionClassManager getInstance() {
        return INSTANCE;
    }

    /** Average download speed in KB/s; 0 while nothing has been measured. */
    public double getDownloadKBytePerSecond() {
        double kbits = com.facebook.network.connectionclass.ConnectionClassManager.getInstance().getDownloadKBitsPerSecond();
        return kbits < 0 ? 0 : kbits / 8;
    }
}
