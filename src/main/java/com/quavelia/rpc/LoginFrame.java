/*
 * An AWT login window that collects a user name and password into a PublicKeyDB, writing its
 * netname and passwd fields and then setting its done flag inside a block synchronized on that
 * object. The name comes either from a drop-down filled by walking the database's names or from a
 * free text field, depending on a constructor flag. OK, the Enter key in the password field,
 * Cancel and closing the window all end in the same way: the fields are written (or cleared to
 * null), done is set and the frame is hidden.
 */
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

    class LoginFrame extends Frame 
	implements ActionListener, KeyListener {
	PublicKeyDB pkdb;
	boolean useTextName;
	Choice userChoice;
	TextField nameField, passwordField;
	/**
	 * When tn is true a text field prefilled with the user.name property is shown; otherwise the
	 * names from getFirstName and then getNextName, until it returns null, fill a Choice.
	 */
	public LoginFrame(PublicKeyDB p, String title, boolean tn) {
	    super(title);
	    pkdb = p;
	    useTextName = tn;
	    // Falls back to nobody when user.name is unset, and stays nobody when no listed name
	    // matches.
	    String selected = "nobody";
	    String user = System.getProperty("user.name", selected);
	    Panel namePanel = new Panel();
	    namePanel.setLayout(new FlowLayout(FlowLayout.CENTER));
	    namePanel.add(new Label("Username:"));
	    if (!useTextName) {
		userChoice = new Choice();
		String name = pkdb.getFirstName();
		while (name != null) {
		    // preselect the entry matching the current user
		    userChoice.addItem(name);
		    if (user.equals(name)) selected = name;
		    name = pkdb.getNextName();
		}
		userChoice.select(selected);
		namePanel.add(userChoice);
	    } else { // user specified name
		nameField = new TextField(user, 20);
		namePanel.add(nameField);
	    }
	    Panel passwordPanel = new Panel();
	    passwordPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
	    passwordPanel.add(new Label("Password:"));
	    passwordField = new TextField(10);
	    passwordField.setEchoChar('*');
	    // Listening on the password field lets Enter submit without pressing OK.
	    passwordField.addKeyListener(this);
	    passwordPanel.add(passwordField);
	    Panel buttonPanel = new Panel();
	    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
	    Button okbutton = new Button("OK");
	    okbutton.addActionListener(this);
	    buttonPanel.add(okbutton);
	    Button cancelbutton = new Button("Cancel");
	    cancelbutton.addActionListener(this);
	    buttonPanel.add(cancelbutton);
	    Panel panel = new Panel();
	    panel.setLayout(new GridLayout(3,1));
	    panel.add(namePanel);
	    panel.add(passwordPanel);
	    panel.add(buttonPanel);
	    add(panel);
	    // Enabling window events routes WINDOW_CLOSING to processWindowEvent without a separate
	    // listener.
	    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
	}
	/**
	 * Commands are the button labels; any other command leaves netname and passwd untouched but
	 * still sets done and hides the frame.
	 */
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
	    synchronized (pkdb) {
		pkdb.done = true;
	    }
	    this.setVisible(false);
	}
	public void keyPressed(KeyEvent e) {
	    // check for Enter
	    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
		// Builds a synthetic OK event so Enter takes exactly the OK path.
		this.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK"));
	    }
	}
	public void keyReleased(KeyEvent e) {
	}
	public void keyTyped(KeyEvent e) {
	}
	/**
	 * Closing the window is handled like Cancel, so a waiting reader sees done with null
	 * credentials.
	 */
	protected void processWindowEvent(WindowEvent e) {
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
