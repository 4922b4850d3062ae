package com.quavelia.rpc;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Choice;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

    /**
     * Asks for a name and password and stores them in pkdb; Cancel or closing the window stores
     * nulls instead. Either way pkdb.done is then set, which is how a waiting caller learns the
     * dialog has finished.
     */
    class LoginFrame extends Frame 
	implements ActionListener, KeyListener {
	PublicKeyDB pkdb;
	boolean useTextName;
	Choice userChoice;
	TextField nameField, passwordField;
	public LoginFrame(PublicKeyDB p, String title, boolean tn) {
	    super(title);
	    pkdb = p;
	    useTextName = tn;
	    String dummy = "nobody";
	    // Falls back to "nobody" when user.name is unset.
	    String h = System.getProperty("user.name", dummy);
	    Panel f = new Panel();
	    f.setLayout(new FlowLayout(FlowLayout.CENTER));
	    f.add(new Label("Username:"));
	    // Without a text field the name is chosen from the names in pkdb, and the current login
	    // name is preselected when it is listed.
	    if (!useTextName) {
		userChoice = new Choice();
		String dummy1 = pkdb.getFirstName();
		while (dummy1 != null) {
		    // preselect the entry matching the current user
		    userChoice.addItem(dummy1);
		    if (h.equals(dummy1)) dummy = dummy1;
		    dummy1 = pkdb.getNextName();
		}
		userChoice.select(dummy);
		f.add(userChoice);
	    } else { // user specified name
		nameField = new TextField(h, 20);
		f.add(nameField);
	    }
	    Panel g = new Panel();
	    g.setLayout(new FlowLayout(FlowLayout.CENTER));
	    g.add(new Label("Password:"));
	    passwordField = new TextField(10);
	    passwordField.setEchoChar('*');
	    passwordField.addKeyListener(this);
	    g.add(passwordField);
	    Panel h1 = new Panel();
	    h1.setLayout(new FlowLayout(FlowLayout.CENTER));
	    Button okbutton = new Button("OK");
	    okbutton.addActionListener(this);
	    h1.add(okbutton);
	    Button cancelbutton = new Button("Cancel");
	    cancelbutton.addActionListener(this);
	    h1.add(cancelbutton);
	    Panel i = new Panel();
	    i.setLayout(new GridLayout(3,1));
	    i.add(f);
	    i.add(g);
	    i.add(h1);
	    add(i);
	    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}
	public void actionPerformed(ActionEvent e) {
	    String s = e.getActionCommand();
	    if ("OK".equals(s)) {
		if (useTextName) pkdb.netname = nameField.getText();
		else pkdb.netname = userChoice.getSelectedItem();
		pkdb.passwd = passwordField.getText();
	    } else if ("Cancel".equals(s)) {
		pkdb.netname = null;
		pkdb.passwd = null;
	    }
	    // done is written under the pkdb lock after netname and passwd, so a reader that
	    // synchronizes on pkdb sees the credentials once done is true.
	    synchronized (pkdb) {
		pkdb.done = true;
	    }
	    this.setVisible(false);
	}
	public void keyPressed(KeyEvent e) {
	    // check for Enter
	    if (e.getKeyCode() == 10) {
		// Enter in the password field acts like pressing OK.
		this.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK"));
	    }
	}
	public void keyReleased(KeyEvent e) {
	}
	public void keyTyped(KeyEvent e) {
	}
	protected void processWindowEvent(WindowEvent e) {
	    // Closing the window counts as Cancel.
	    if (e.getID() == WindowEvent.WINDOW_CLOSING) {
		pkdb.netname = null;
		pkdb.passwd = null;
		synchronized (pkdb) {
		    pkdb.done = true;
		}
		this.setVisible(false);
	    } else {
		super.processWindowEvent(e);
	    }
	}
    }
