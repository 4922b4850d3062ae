/*
 * Loads netname/public-key/secret-key triples from a file or URL into a linked list, looks keys up
 * by netname, walks the names with a shared cursor, and runs a login dialog that stores the chosen
 * netname and password. The cursor is reset by getFirstName and advanced by getNextName.
 */
package com.quavelia.rpc;

import java.awt.Frame;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.StringTokenizer;

public class PublicKeyDB {
  /**
   * readIt prepends each entry, so the list runs in reverse file order and a duplicate netname
   * resolves to its last line in the file.
   */
  KeyEntry entrylist, current=null;
  boolean done;

  String netname, passwd;
  PublicKeyDB() {
	entrylist = null;
	netname = null;
	passwd = null;
  }

  public PublicKeyDB(File f) throws IOException {
    InputStream is = new FileInputStream(f);
    try {
      readIt(is);
    } finally {
      is.close();
    }
  }

  public PublicKeyDB(URL f) throws IOException {
    InputStream is = f.openStream();
    try {
      readIt(is);
    } finally {
      is.close();
    }
  }

  void readIt(InputStream f) throws IOException {

    netname = null;
    passwd = null;
    BufferedReader in = new BufferedReader(new InputStreamReader(f));
    String line;
    KeyEntry z;

    while ((line = in.readLine()) != null) {
	// Everything from the first '#' onward is dropped, so a comment-only line becomes empty and is
	// skipped.
	int c = line.indexOf('#');

	if (c != -1)
	  line = line.substring(0, c);

	// Colons and whitespace both separate fields, so "a:b:c" and "a b c" parse alike; any line
	// left with other than three tokens aborts the whole load.
	StringTokenizer t = new StringTokenizer(line, " :\t\n\r");

	if (t.countTokens() == 0 )
	  continue;

	if (t.countTokens() != 3)
	  throw new IOException("Illegal publickey file format");

	z = new KeyEntry(t.nextToken(), t.nextToken(), t.nextToken());
	z.next = entrylist;
	entrylist = z;
    }
  }

  public String getPublicKey(String Who) throws RPCError {
    KeyEntry x = entrylist;

    while(x != null) {
	if (x.name.equals(Who))
	  return x.publicKey;

	x = x.next;
    }

    throw new RPCError("Key not found for netname \"" + Who + "\"");    
  }


  public String getSecretKey(String Who) throws RPCError {
    KeyEntry x = entrylist;

    while(x != null) {
	if (x.name.equals(Who))
	  return x.secretKey;

	x = x.next;
    }

    throw new RPCError("Key not found for netname \"" + Who + "\"");
  }

  public String getFirstName() {
    current = entrylist;

    return this.getNextName();
  }

  /**
   * Returns null before getFirstName is called or once the list is exhausted.
   */
  public String getNextName() {
    String x = null;

    if (current != null) {
      x = current.name;
      current = current.next;
    }

    return x;
  }


  public boolean doLogin(boolean dosys) {
    return doLogin("Secure RPC Login", 100, 100, dosys);
  }

  public boolean doLogin(String Title, int x, int y, boolean dosys) {
    done = false;

    Frame f = new LoginFrame(this, Title, dosys);

    f.pack();
    f.setLocation(new Point(x, y));
    f.setVisible(true);

    boolean d = done;

    // Spins, reading done under this object's lock and yielding, until done becomes true.
    while (!d) {
	synchronized(this) {
	  d = done;
	}

	Thread.yield();
    }
    
    f.dispose();

    // Login counts as successful only if a netname was stored, for example through doLogin(String,
    // String).
    return (netname != null);
  }

  public void doLogin(String netname, String password) {
    this.netname = netname;
    this.passwd = password;
  }

  public String getNetname() {
    return netname;
  }

  public String getPassword() {
    return passwd;
  }

  public void setNetname(String neo) {
    netname = neo;
  }

  public void setPassword(String neo) {
    passwd = neo;
  } 
}
