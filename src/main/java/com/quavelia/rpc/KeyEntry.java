package com.quavelia.rpc;

/**
 * One node of a singly linked list of names with their keys, chained through next.
 */
class KeyEntry {
    String name;
    String CK, // Conversation key
           PK;  // Public key
    KeyEntry next;
    KeyEntry(String s1, String s2, String s3) {
	name = s1;
	CK = s2;
	PK = s3;
    }
}
