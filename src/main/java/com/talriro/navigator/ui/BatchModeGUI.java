/*
 * Swing panel that shows the status of a batch run. It has six caption and value rows for start
 * time, job count, processed jobs, current job, target and action, an exit button, and a progress
 * indicator along the bottom. The constructor builds the layout once and starts the progress
 * display. After that the setters only replace text, and setCurrentJob also writes a formatted
 * message to the indicator. Callers attach exit handling through the button listener methods, and
 * main shows the panel in a frame with sample values.
 */
package com.talriro.navigator.ui;

import com.talriro.jfc.utility.ProgressIndicator;
import com.talriro.utility.Localization;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public final class BatchModeGUI extends JPanel {

    private static final long serialVersionUID = 0;
    /**
     * Field initializers run in the order written, so loc must come before jbExit, which needs it
     * for the button caption.
     */
    private Localization loc = Navigator.getLocalization();

    /**
     * Value labels filled by the public setters; createMainPanel sizes them and pairs each with
     * its caption.
     */
    private JLabel jlStartDate = new JLabel();
    private JLabel jlNrOfJobs = new JLabel();
    private JLabel jlJobsProcessed = new JLabel();
    private JLabel jlCurrentJob = new JLabel();
    private JLabel jlCurrentTarget = new JLabel();
    private JLabel jlCurrentAction = new JLabel();

    private JButton jbExit = new JButton(loc.getLabel("exit"));
    private ProgressIndicator progressPanel;

    public BatchModeGUI() {

        // create the progress indicator
        progressPanel = new ProgressIndicator(true);

        // The progress display is started at the end of the constructor, so the indicator is
        // active as soon as the panel exists.
        JPanel pnButtons = new JPanel();

        pnButtons.add(jbExit);

        // create the big panel
        JPanel pnCentral = new JPanel();
        pnCentral.setLayout(new BorderLayout());
        // The rows fill the centre with the exit button below them, and the outer layout puts the
        // progress indicator under both.
        pnCentral.add(createMainPanel(), BorderLayout.CENTER);
        pnCentral.add(pnButtons, BorderLayout.SOUTH);

        // create the All Panel
        setLayout(new BorderLayout());
        add(pnCentral, BorderLayout.CENTER);
        add(progressPanel, BorderLayout.SOUTH);
        progressPanel.startProgressDisplay("");
    }

    private JPanel createMainPanel() {
        // create labels
        JLabel lbBatchStarted = new JLabel(loc.getLabel("batch.batch_started"));
        JLabel lbNumOfJobs = new JLabel(loc.getLabel("batch.nr_jobs"));
        JLabel lbJobsProcessed = new JLabel(loc.getLabel("batch.processed_jobs"));
        JLabel lbCurrentJob = new JLabel(loc.getLabel("batch.crt_job"));
        JLabel lbCurrentTarget = new JLabel(loc.getLabel("batch.crt_target"));
        JLabel lbCurrentAction = new JLabel(loc.getLabel("batch.crt_action"));

        // find out which label has the maximum width
        int maxWidth = Math.max(lbBatchStarted.getPreferredSize().width, lbNumOfJobs
                .getPreferredSize().width);
        // Running maximum over all six captions. Giving every caption this width makes all value
        // labels start at the same x position.
        maxWidth = Math.max(maxWidth, lbJobsProcessed.getPreferredSize().width);
        maxWidth = Math.max(maxWidth, lbCurrentJob.getPreferredSize().width);
        maxWidth = Math.max(maxWidth, lbCurrentTarget.getPreferredSize().width);
        maxWidth = Math.max(maxWidth, lbCurrentAction.getPreferredSize().width);

        // make all the labels as wide as the maximum
        int currHeight = lbBatchStarted.getPreferredSize().height;
        // The height comes from the first caption and is used for both columns.
        Dimension lbDim = new Dimension(maxWidth, currHeight);

        JLabel leftLabels[] = { lbBatchStarted, lbNumOfJobs, lbJobsProcessed, lbCurrentJob,
                lbCurrentTarget, lbCurrentAction };

        for (int i = 0; i < leftLabels.length; i++) {
            // Setting preferred, minimum and maximum to one size stops BoxLayout from stretching
            // or shrinking the captions on resize.
            leftLabels[i].setPreferredSize(lbDim);
            leftLabels[i].setMinimumSize(lbDim);
            leftLabels[i].setMaximumSize(lbDim);

            leftLabels[i].setHorizontalAlignment(SwingConstants.LEFT);
        }

        // Value labels may shrink to twice the caption width, prefer four times it and grow
        // without limit, so any extra width goes to the values. A widest caption of 100 pixels
        // gives a 200 minimum and a 400 preferred width.
        Dimension lbMinDim = new Dimension(2 * maxWidth, currHeight);
        Dimension lbPrefDim = new Dimension(4 * maxWidth, currHeight);
        Dimension lbMaxDim = new Dimension(Integer.MAX_VALUE, currHeight);

        JLabel rightLabels[] = { jlStartDate, jlNrOfJobs, jlJobsProcessed, jlCurrentJob,
                jlCurrentTarget, jlCurrentAction };

        for (int i = 0; i < rightLabels.length; i++) {
            rightLabels[i].setMinimumSize(lbMinDim);
            rightLabels[i].setPreferredSize(lbPrefDim);
            rightLabels[i].setMaximumSize(lbMaxDim);

            rightLabels[i].setBackground(Color.white);
            // JLabel is transparent by default, so it must be opaque for the white background to
            // be painted.
            rightLabels[i].setOpaque(true);

            rightLabels[i].setHorizontalAlignment(SwingConstants.LEFT);
        }

        // create the central panel
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createTitledBorder(loc.getLabel("batch.job_info")));
        // Rows stack top to bottom with a 10-pixel gap after each one, the last included.
        panel.add(createHorizontalPanel(lbBatchStarted, jlStartDate));
        panel.add(Box.createRigidArea(new Dimension(0, 10)));
        panel.add(createHorizontalPanel(lbNumOfJobs, jlNrOfJobs));
        panel.add(Box.createRigidArea(new Dimension(0, 10)));
        panel.add(createHorizontalPanel(lbJobsProcessed, jlJobsProcessed));
        panel.add(Box.createRigidArea(new Dimension(0, 10)));
        panel.add(createHorizontalPanel(lbCurrentJob, jlCurrentJob));
        panel.add(Box.createRigidArea(new Dimension(0, 10)));
        panel.add(createHorizontalPanel(lbCurrentTarget, jlCurrentTarget));
        panel.add(Box.createRigidArea(new Dimension(0, 10)));
        panel.add(createHorizontalPanel(lbCurrentAction, jlCurrentAction));
        panel.add(Box.createRigidArea(new Dimension(0, 10)));
        return panel;
    }

    private JPanel createHorizontalPanel(Component comp1, Component comp2) {
        JPanel panel = new JPanel();
        // Left to right: caption, 5-pixel gap, value, then a trailing 5-pixel gap.
        panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));

        panel.add(comp1);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        panel.add(comp2);
        panel.add(Box.createRigidArea(new Dimension(5, 0)));
        return panel;
    }

    public void setStartDate(String startDate) {
        jlStartDate.setText(startDate);
    }

    public void setNrOfJobs(int nr) {
        // Concatenating with an empty string turns the count into text, so 12 becomes "12".
        jlNrOfJobs.setText("" + nr);
    }

    public void setJobsProcessed(int jobsProcessed) {
        jlJobsProcessed.setText("" + jobsProcessed);
    }

    public void setCurrentJob(String job) {
        jlCurrentJob.setText(job);
        // The job also goes into the progress indicator, as the only argument of the batch.job_no
        // message.
        progressPanel.displayText(loc.getFormattedMessage("batch.job_no", new Object[] { job }));
    }

    public void setCurrentTarget(String target) {
        jlCurrentTarget.setText(target);
    }

    public void setCurrentAction(String action) {
        jlCurrentAction.setText(action);
    }

    public void addActionListenerToExitButton(ActionListener al) {
        jbExit.addActionListener(al);
    }

    public void removeActionListenerFromExitButton(ActionListener al) {
        jbExit.removeActionListener(al);
    }

    public void setProgressText(String text) {
        progressPanel.displayText(text);
        // Asks for the whole panel to be redrawn after the indicator text changes.
        repaint();
    }

    public static void main(String[] args) throws ClassNotFoundException, InstantiationException,
            IllegalAccessException, UnsupportedLookAndFeelException {
        // The checked exceptions this call can throw are passed on from main.
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        BatchModeGUI batchModeGUI = new BatchModeGUI();

        JFrame frame = new JFrame();
        frame.getContentPane().add(batchModeGUI);
        frame.setTitle("SPACE Navigator [heater](Batch mode)");
        // pack sizes the frame from the preferred sizes set in createMainPanel before the frame is
        // shown.
        frame.pack();

        frame.setVisible(true);

        batchModeGUI.setStartDate("23/10/2001 10:00:00");
        batchModeGUI.setNrOfJobs(12);
        batchModeGUI.setJobsProcessed(5);
        batchModeGUI.setCurrentJob("0110");
        batchModeGUI.setCurrentTarget("Example,Inline,"
                + "Difusion,QueryTemplate,FlashOxid,Query,FlashOxid1");
        batchModeGUI.setCurrentAction("Export");
    }
}
