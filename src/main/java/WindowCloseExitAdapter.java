/*
 * Terminates the JVM with status 0 as soon as a window it is registered on starts closing, with no
 * confirmation.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseExitAdapter extends WindowAdapter
{
    private final RPCInfo owner;

    WindowCloseExitAdapter(RPCInfo owner)
    {
        super();
        this.owner = owner;
    }

    public void windowClosing(WindowEvent wev)
    {
        System.exit(0);
    }
}
