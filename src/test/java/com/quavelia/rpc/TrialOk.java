package com.quavelia.rpc;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.ActionEvent;

/**
 * Test helper: presses the Ok button of every trial dialog that shows up,
 * as a user at the display would.
 */
public class TrialOk extends Thread {
    static TrialOk presser;

    /** Starts the presser once per JVM. */
    public static synchronized void start_pressing() {
        if (presser == null) {
            presser = new TrialOk();
            presser.setDaemon(true);
            presser.start();
        }
    }

    public void run() {
        while (true) {
            for (Frame f : Frame.getFrames()) {
                if (f instanceof TrialMessage && f.isShowing()) press(f);
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    static void press(Container c) {
        for (Component comp : c.getComponents()) {
            if (comp instanceof Button && "Ok".equals(((Button) comp).getLabel())) {
                EventQueue.invokeLater(() -> comp.dispatchEvent(
                    new ActionEvent(comp, ActionEvent.ACTION_PERFORMED, "Ok")));
            } else if (comp instanceof Container) {
                press((Container) comp);
            }
        }
    }
}
