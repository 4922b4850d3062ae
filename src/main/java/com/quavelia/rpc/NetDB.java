/*
 * Parses an RPC name database from a file or URL into a singly linked list of RPCEntry objects and
 * looks entries up by program number or by name or alias. Each line is a name, a number, then any
 * aliases; a # starts a comment.
 */
package com.quavelia.rpc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;

public class NetDB {
   RPCEntry entrylist;
   public NetDB (File f) throws IOException {
	// The stream is closed in finally even when parsing throws.
	InputStream is = new FileInputStream(f);
	try {
	  readIt(is);
	} finally {
	  is.close();
	}
	}
   public NetDB (URL url) throws IOException {
	InputStream is = url.openStream();
	try {
	  readIt(is);
	} finally {
	  is.close();
	}
	} 
   void readIt(InputStream is) throws IOException {
	BufferedReader br = new BufferedReader(new InputStreamReader(is));
	StreamTokenizer st = new StreamTokenizer(br);
	// Underscore is made a word character so a name such as a_b stays one token.
	st.wordChars('_','_');
	// Line ends must be tokens so an alias list stops at the end of its line.
	st.eolIsSignificant(true);
	st.commentChar('#');
	RPCEntry currEntry;
	while (true) {
	  switch (st.nextToken()) {
	    case StreamTokenizer.TT_WORD:
	        String r_name = st.sval;
		if (st.nextToken() == StreamTokenizer.TT_NUMBER) {
		  RPCEntry x = new RPCEntry(r_name, null,
		    (int) st.nval);
		  // Prepending puts later lines first, so for a repeated number getrpcbynumber returns the
		  // entry defined last.
		  x.next = entrylist;
		  entrylist = x;
		  currEntry = x;
		} else {
		  throw new IOException("Illegal RPC file format");
		}
		// For a line reading prog 100 p1 p2, aliases grow from {p1} to {p1, p2}, copying the old
		// array each time.
		int cnt = 0;
		while (true) {
		    switch (st.nextToken()) {
			case StreamTokenizer.TT_EOF:
			    return;
			case StreamTokenizer.TT_EOL:
			    break;
			default:
			    cnt ++;
	        	    String r_aliases [] = new String[cnt];
	        	    for (int j=0; j<cnt-1; j++) {
				r_aliases[j]=currEntry.r_aliases[j];
			    }
	        	    r_aliases[cnt-1] = st.sval; // new alias
			    currEntry.r_aliases = r_aliases;
			    break;
		    } 
		    if (st.ttype == StreamTokenizer.TT_EOL) break;
		}
		break;
	    case StreamTokenizer.TT_EOF:
		return;
		}
	    }
	}
   public RPCEntry getrpcbynumber(int num) {
	RPCEntry val = entrylist;
	while (val != null) {
	if (val.r_number == num) 
		return val;
	val = val.next;
	}
	return null;
	}
   /**
    * Each entry's primary name is tested before its aliases, in list order.
    */
   public RPCEntry getrpcbyname(String name) {
	RPCEntry val = entrylist;
	while (val != null) {
		if (val.r_name.equals(name)) return val;
		if (val.r_aliases != null) 
		  for (int i=0; i<val.r_aliases.length; i++) {
		if (val.r_aliases[i].equals(name)) return val;
		}
		val = val.next;
		}
	return null;
	}
}
