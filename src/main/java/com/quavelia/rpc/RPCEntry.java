/*
 * One named RPC program entry with aliases and a number, plus a next reference for chaining
 * entries.
 */
package com.quavelia.rpc;

public class RPCEntry {
	String r_name;
	String[] r_aliases;
	int r_number;
	RPCEntry next;
	
	RPCEntry(String name, String[] aliases, int number) {
		r_name = name;
		r_aliases = aliases;
		r_number = number;
	}
	
	public String getName() {
		return r_name;
	}
	
	public int getNumber() {
		return r_number;
	}
	
	public String [] getAliases() {
		return r_aliases;
	}
}
