package com.obroren.common.ui.components;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * <code>BProgressWindow</code> is a small window, owned by a dialog, that
 * shows a message and a progress bar while the dialog is busy. Its methods
 * may be called off the event dispatch thread.
 */
public class BProgressWindow extends JDialog
{
    //Should be with all classes that extend a swing component
    private static final long serialVersionUID = 1L;

    private final JProgressBar progressBar = new JProgressBar();

    private final JLabel activityLabel = new JLabel(" ");

    /**
     * @param message text shown above the bar.
     * @param title window title.
     * @param owner the busy window.
     * @param limit whether the bar counts up to a maximum (else indeterminate).
     */
    public BProgressWindow(String message, String title, Window owner, boolean limit)
    {
        super(owner, title);
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        panel.add(activityLabel, BorderLayout.SOUTH);
        setContentPane(panel);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        progressBar.setIndeterminate(!limit);
        progressBar.setStringPainted(limit);
        pack();
        setLocationRelativeTo(owner);
    }

    /** Shows the window with a running indeterminate bar. */
    public void startIndeterminate()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                progressBar.setIndeterminate(true);
                setVisible(true);
            }
        });
    }

    /** Ends the progress and hides the window. */
    public void stop()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                progressBar.setIndeterminate(false);
                dispose();
            }
        });
    }

    public void setIndeterminate(boolean indeterminate)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                progressBar.setIndeterminate(indeterminate);
                progressBar.setStringPainted(!indeterminate);
            }
        });
    }

    public void setMaximum(int maximum)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                progressBar.setMaximum(maximum);
                progressBar.setValue(0);
            }
        });
    }

    /** Shows the step now being done. */
    public void setActivity(String activity)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                activityLabel.setText(activity);
            }
        });
    }

    /** Advances the bar by one step. */
    public void increaseProgress()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                progressBar.setValue(progressBar.getValue() + 1);
            }
        });
    }
}
