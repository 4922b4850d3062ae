package com.quavelia.rpc;

import java.net.InetAddress;

/**
 * Interface of the broadcast handler.
 */
public interface BroadcastHandler {
	
	/**
	 * Message handler of the broadcast handler
	 * @param msg The incoming message
	 * @param host The InetAddress of the sender host
	 * @return True, if broadcast should continue, false if it should stop
	 */
	public boolean onReply(XDRType msg, InetAddress host);

}	//	interface BroadcastHandler
