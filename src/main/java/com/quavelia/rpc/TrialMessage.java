/*
 * Builds a frame of five centered rows for a Trial: four message labels and an Ok button. It ends
 * Trial.show's wait by setting tr.done under tr's lock and hiding itself. Clicking Ok, pressing
 * Enter on the focused button and closing the window all take that path, and the frame is disposed
 * by Trial.show, not here.
 */
package com.quavelia.rpc;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.FlowLayout;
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
class TrialMessage
    extends Frame
    implements ActionListener, KeyListener {

    /**
     * This is the Trial whose done flag the frame sets; Trial.show polls that flag under the same
     * lock.
     */
    Trial tr;

    /** Construct a TrialMessage */
    public TrialMessage (Trial in_tr) {
        super("Example RPC for Java");
        tr = in_tr;

        Panel p1, p2, p3, p4, p5, pall;

        p1 = new Panel();
        p1.setLayout( new FlowLayout(FlowLayout.CENTER)  );
        p1.add( new Label( "You are using a demo/unlicensed version of the" ) );

        p2 = new Panel();
        p2.setLayout( new FlowLayout(FlowLayout.CENTER)  );
        p2.add(new Label ("Example ONC RPC/XDR Toolkit for Java." ));

        p3 = new Panel();
        p3.setLayout( new FlowLayout(FlowLayout.CENTER)  );
        p3.add(new Label ("If you would like to purchase Example RPC for Java, please"  ));

        p4 = new Panel();
        p4.setLayout( new FlowLayout(FlowLayout.CENTER)  );
        p4.add( new Label( "contact Example Sales at (555) 010-0100 or sales@rpcvendor.example." ) );

        p5 = new Panel();
        p5.setLayout( new FlowLayout(FlowLayout.CENTER) );
        Button b = new Button("Ok");
        // The button is both the action and the key listener target, so a click or Enter on it
        // ends the wait.
        b.addActionListener(this);
        b.addKeyListener(this);
        p5.add(b);

        pall = new Panel();
        // There is one grid row per panel: four message lines, then the button row.
        pall.setLayout ( new GridLayout( 5, 1) );
        pall.add(p1);
        pall.add(p2);
        pall.add(p3);
        pall.add(p4);
        pall.add(p5);
        add(pall);

        /* receive window events */
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    }

    public void actionPerformed(ActionEvent e) {
        e.getActionCommand();
        // Locking tr matches the synchronized read in Trial.show, so the polling thread sees the
        // new value.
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
