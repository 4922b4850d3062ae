/*
 * Shows a TrialMessage frame and blocks the caller, polling done under this object's lock and
 * yielding, until the frame sets it; then it disposes the frame and returns true.
 */
package com.quavelia.rpc;

import java.awt.Frame;
import java.awt.Point;

class Trial {
    boolean done;

    public Trial() {
        done = false;
    }

    public boolean show() {
	done = false;

        Frame f = new TrialMessage(this);
	f.pack();
	f.setLocation(new Point(100, 100));
	f.setVisible(true);

	boolean current_done = done;
	while (!current_done) {
	    synchronized(this) {
		current_done = done;
	    }
	    Thread.yield();
	}

	f.dispose();

	return true;

    }


}
