/*
 * Builds a frame of seven centered rows for a Violation: a bold heading, five more message lines
 * and an Ok button. It ends Violation.show's wait by setting tr.done under tr's lock and hiding
 * itself. Clicking Ok, pressing Enter on the focused button and closing the window all take that
 * same path. The frame is only hidden here, and Violation.show disposes it once it sees done.
 */
package com.quavelia.rpc;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;

/**
 * This class presents a licensing message
 */
class ViolationMessage
    extends Frame
    implements ActionListener, KeyListener {

    /**
     * This is the Violation whose done flag the frame sets; Violation.show polls that flag while
     * holding the same object's lock.
     */
    Violation tr;

    /** Construct a ViolationMessage */
    public ViolationMessage (Violation in_tr) {
        super("Example ONC RPC/XDR for Java");
        tr = in_tr;

        Panel p1, p2, p3, p4, p5, p6, p7;

        p1 = new Panel();
        p1.setLayout( new FlowLayout(FlowLayout.CENTER)  );
        // Only the first row gets the bold 14-point font, which sets it apart as the heading.
        p1.setFont(new Font("SansSerif", Font.BOLD, 14));

        p1.add( new Label( "It seems there is a Licensing Violation." ) );

        p2 = new Panel();
        p2.setLayout( new FlowLayout(FlowLayout.CENTER)  );
        p2.add(new Label ("If you think this message is an error, please"  ));

        p3 = new Panel();
        p3.setLayout( new FlowLayout(FlowLayout.CENTER)  );
	p3.add( new Label( "check your CLASSPATH settings as suggested" ) );

        p4 = new Panel();
        p4.setLayout( new FlowLayout(FlowLayout.CENTER)  );
	p4.add( new Label( "in the documentation.  If the problem further persists," ) );


	p5 = new Panel();
	p5.setLayout( new FlowLayout(FlowLayout.CENTER)  );
	p5.add( new Label( "Please Contact:" ) );

	p6 = new Panel();
	p6.setLayout( new FlowLayout(FlowLayout.CENTER)  );
	p6.add( new Label( "Sales at (555) 010-0100 or sales@rpcvendor.example." ) );

        p7 = new Panel();
        p7.setLayout( new FlowLayout(FlowLayout.CENTER) );
        Button b = new Button("Ok");
        b.addActionListener(this);
        // The button is both the action and the key listener target, so a click or Enter on it
        // ends the wait.
        b.addKeyListener(this);
        p7.add(b);

        Panel pall = new Panel();
        // There is one grid row per panel: six message lines, then the button row.
        pall.setLayout ( new GridLayout( 7, 1) );
        pall.add(p1);
        pall.add(p2);
        pall.add(p3);
        pall.add(p4);
        pall.add(p5);
        pall.add(p6);
        pall.add(p7);
        add(pall);

        /* receive window events */
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }

    public void actionPerformed(ActionEvent e) {
        e.getActionCommand();
        // Locking tr matches the synchronized read in Violation.show, so the polling thread sees
        // the new value.
        synchronized(tr) {
            tr.done = true;
        }
        setVisible(false);
    }

    public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
            // Enter becomes a synthetic Ok action, so both inputs share one path.
            actionPerformed(new ActionEvent(this,ActionEvent.ACTION_PERFORMED,"Ok"));
        }
    }

    public void keyReleased(KeyEvent e) {}

    public void keyTyped(KeyEvent e) {}

    /**
     * We override the processWindowEvent method of Frame to provide our own
     * window closing handling.
     */
    protected void processWindowEvent(WindowEvent e) {
        // WINDOW_CLOSING reaches this method only because the constructor enabled window events.
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            synchronized(tr) {
                tr.done = true;
            }
            setVisible(false);
        } else {
            // Other window events keep Frame's default handling.
            super.processWindowEvent(e);
        }
    }

}
