package com.quavelia.rpc;

import java.net.DatagramPacket;

/**
 * Provide per-message context for individual request responses.
 * Can also carry application-specific instance data using
 * the setData(Object), getData() implementation.
 * All of the instance variables are only accessible in-package.
 */
class ServerThread extends Thread  {
    boolean isTCPServer;

    Runnable myServer;

    /**
     * User data for this thread.
     */
    Object myData;

    /**
     * Version number of the call currently being serviced.
     */
    int curr_version;

    /**
     * Only valid if UDP
     */
    DatagramPacket curr_datagram;

    /**
     * Extend Thread so info for the call being serviced can be
     * stored on a per-thread basis.
     */
    public ServerThread(Runnable runnable, boolean isTCP) {
        super(runnable);
        this.myServer = runnable;
        this.isTCPServer = isTCP;
    }

    public ServerThread(ThreadGroup tg, Runnable runnable, boolean isTCP) {
        super(tg,runnable);
        this.myServer = runnable;
        this.isTCPServer = isTCP;
    }



    /**
     * Set the user data for this thread.
     */
    public void setData(Object o) {
        myData = o;
    }

    /**
     * Get the user data for this thread.
     * Intended for use from within a user service thread.
     * JRPCServer does not touch this object - just a place
     * where you can store per-thread instance data.
     */
    public Object getData() {
        return myData;
    }

}
