/*
 * Shows the program's about text in a modal information dialog whenever an action event arrives.
 * The text is built as one HTML string, and the owner's frame is used as the dialog's parent
 * window.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

class AboutAction implements ActionListener
{
    /**
     * Read only to reach owner.frame as the dialog parent.
     */
    private final RPCInfo owner;

    AboutAction(RPCInfo owner)
    {
        super();
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae)
    {
        String caption = "About Acme RPCInfo" ;
        String dialogText = "<html>";

        dialogText += "<b>Acme RPCInfo for Java</b>";
        dialogText += "<br><br>&copy; 2001 by Acme Software Ltd";
        dialogText += "<br>Phone: (555) 555-0100";
        dialogText += "<br>Fax: (555) 555-0101";
        dialogText += "<br>Internet: www.acme.example";
        dialogText += "</html>";

        // The leading <html> makes the dialog render the markup, including the &copy; entity.
        JOptionPane.showMessageDialog(owner.frame,
                                          dialogText,
                                          caption,
                                          JOptionPane.INFORMATION_MESSAGE);
    }
}
