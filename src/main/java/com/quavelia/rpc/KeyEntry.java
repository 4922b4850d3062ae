/*
 * Holds a name with its public and secret key strings, chained through next.
 */
package com.quavelia.rpc;

class KeyEntry {
    String name;
    String publicKey,
           secretKey;
    KeyEntry next;
    KeyEntry(String name, String publicKey, String secretKey) {
	this.name = name;
	this.publicKey = publicKey;
	this.secretKey = secretKey;
    }
}
