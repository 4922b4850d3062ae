package com.quavelia.rpc;

/**
 * This class is used by JRPC and implements the associated system check.
 */
public class CheckClass {

	/**
	 * Native method for key validation. Must be implemented by key-library.
	 * Is called by expandJRPC.
	 *
	 */
	public native int validateJRPC(int first,int second,int third);
	
	static {
		try {
			System.loadLibrary("dstnct32"); 
		}
		catch (Exception e) {
			showError();
		}
	}

	/**
	 * Performs the key validation call and returns its result.
	 */
	public int expandJRPC() {
		int ret=1;
		try  
		 { ret = validateJRPC(17,5,15); }		
		catch (Exception e) 
		 { System.out.println(e); System.exit(0); } 
		return (ret);
	}

	/** 
	 * Method to show an error message. Is called when loading the
	 * key library fails.
	 */
	private static void showError() {
		System.out.println("\nYour Serial Number Could not be Validated."+
				"\nExiting !!\n\nFor Help, Please Contact:\n");
		System.out.println("Sample Software Inc. "+
				"\nURL:www.vendor.example\nEmail: sales@vendor.example"+
				"\nPhone:(555)010-0100\n");
		System.exit(0);
	}

}
