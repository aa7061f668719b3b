package com.talriro.navigator.abstractions;

import com.talriro.jfc.utility.CamTableModel;
import com.talriro.jfc.utility.CamTableViewPanel;
import com.talriro.jfc.utility.ICamTableEntry;
import com.talriro.navigator.ui.Navigator;
import com.talriro.utility.CamVector;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Dialogs that show the errors found when reverting, in a table.
 */
public class RevertErrorDialog {

    /**
     * Callback that displays the current {@link CamVector} of errors 
     * from checkAllForRevert and optionally add a line stating an exception happened.
     * Shows a dialog with ok and cancel button.
     *
     * @param parent the parent
     * @param errorVector the error vector
     * @param exception true, if revert threw exception
     * @return int value of JOptionPane (ok_cancel); CANCEL_OPTION if there are no errors
     */
    public static int displayErrorOptions (Component parent, CamVector<ICamTableEntry> errorVector, boolean exception) {
        // Null or empty input shows nothing and returns CANCEL_OPTION, so callers cannot tell "no
        // errors" apart from a user cancel.
        if (errorVector == null || errorVector.size() == 0) {
            return JOptionPane.CANCEL_OPTION;
        }
        // create the table that displays the error vector
        CamTableModel<ICamTableEntry> model = new CamTableModel<ICamTableEntry>(errorVector);
        // The first entry becomes the model prototype, which is why the empty case has to return
        // before this line.
        model.setPrototype(errorVector.elementAt(0));
        CamTableViewPanel<ICamTableEntry> ctvp = new CamTableViewPanel<ICamTableEntry>(model, "", JTable.AUTO_RESIZE_OFF);
        ctvp.setPreferredSize(new Dimension(700, 150)); // is a bit larger for maybe too long column-text
        ctvp.getTableView().setUseToolTips(true);
        // Without an exception, an empty string keeps the array at the same length and the
        // remaining lines in the same positions.
        Object [] objs = {Navigator.getLocalization().getMessage("revert_error1"),
        		ctvp,
        		exception ? Navigator.getLocalization().getMessage("revert_error2") : "",
        		Navigator.getLocalization().getMessage("revert_error3"),
        		Navigator.getLocalization().getMessage("revert_error4")};
        // Returns OK_OPTION or CANCEL_OPTION, or CLOSED_OPTION when the dialog is closed from the
        // window frame.
        return JOptionPane.showConfirmDialog(parent, objs, 
        		Navigator.getLocalization().getMessage("revert_error_title"),
        		JOptionPane.OK_CANCEL_OPTION,
        		JOptionPane.PLAIN_MESSAGE);    	
    }
    
    /**
     * Callback that only displays the error vector.
     *
     * @param parent the parent
     * @param errorVector the error vector
     */
    public static void displayErrorMessage (Component parent, CamVector<ICamTableEntry> errorVector) {
        // Null or empty input shows no dialog at all.
        if (errorVector == null || errorVector.size() == 0) {
        	return;
        }
        // create the table that displays the error vector
        CamTableModel<ICamTableEntry> model = new CamTableModel<ICamTableEntry>(errorVector);
        model.setPrototype(errorVector.elementAt(0));
        CamTableViewPanel<ICamTableEntry> ctvp = new CamTableViewPanel<ICamTableEntry>(model, "", JTable.AUTO_RESIZE_OFF);
        ctvp.setPreferredSize(new Dimension(700, 150)); // is a bit larger for maybe too long column-text
        ctvp.getTableView().setUseToolTips(true);
        Object [] objs = {Navigator.getLocalization().getMessage("revert_error1"), ctvp};
        JOptionPane.showMessageDialog(parent, objs, 
        		Navigator.getLocalization().getMessage("revert_error_title"),
        		JOptionPane.PLAIN_MESSAGE);
    } 
}
