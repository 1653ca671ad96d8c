/*
 * Pairs a JCalendar with a one-item combo box that shows the chosen date in long form. Clicking
 * the combo box toggles a modal dialog holding the calendar just below it. Listeners of one type
 * sit on both the calendar and the combo box: each "calendar" property change rewrites the combo
 * item through setDateComboBoxText and, when the day of month changed, disposes the dialog. The
 * dialog is created on the first click and reused afterwards. initDateComboBox makes sure the
 * JCalendar's Calendar is non-null before getDate or getCalendar read it.
 */
package com.obroren.common.ui.util;

import com.obroren.common.ui.components.BComboBox;
import com.obroren.common.ui.components.BPopupComboBox;
import com.toedter.calendar.JCalendar;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.plaf.metal.MetalComboBoxButton;

public class BCalendarControl {
	private final JCalendar m_calendar = new JCalendar();
	/**
	 * The listener handed in here forwards each click it receives to handleMouseEvent.
	 */
	private final BPopupComboBox cb = new BPopupComboBox(
			new PopupCalendarMouseListener());
	/**
	 * Null until the first click; handleMouseEvent then creates it once and keeps it.
	 */
	private JDialog dlg;

	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"MM/dd/yyyy");

	/**
	 * Combo box text pattern: full month name, two-digit day, a comma and space, then a four-digit
	 * year.
	 */
	private static final SimpleDateFormat LONG_DATE_FORMAT = new SimpleDateFormat(
			"MMMM dd,' 'yyyy");

	public BCalendarControl(Component obj) {
		initDateComboBox();
		m_calendar.getYearChooser().setStartYear(2000);
		m_calendar.getYearChooser().setEndYear(3000);
	}

	public Calendar getCalendar() {
		return m_calendar.getCalendar();
	}

	public Date getDate() {
		return m_calendar.getCalendar().getTime();
	}

	/**
	 * Wraps the date in a new Calendar from Calendar.getInstance, so the JCalendar does not share
	 * the caller's object.
	 */
	public void setDate(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		m_calendar.setCalendar(c);
	}

	public JComboBox getUI() {
		return cb;
	}

	public void setEnabled(boolean b) {
		cb.setEnabled(b);
	}

	private void initDateComboBox() {
		m_calendar.addMouseListener(new ModifyDateMouseListener());
		m_calendar.addPropertyChangeListener(new LocalPropertyChangeListener(m_calendar, cb));

		cb.addPropertyChangeListener(new LocalPropertyChangeListener(m_calendar, cb));

		// init m_calendar
		if (m_calendar.getCalendar() == null) {
			// Guarantees a Calendar so the getTime call below, and later reads in getDate, have a
			// value on first use.
			m_calendar.setCalendar(Calendar.getInstance());
		}

		setDateComboBoxText(m_calendar.getCalendar().getTime());
	}

	/**
	 * Keeps the combo box at exactly one item: the current date as formatted by dateChanged.
	 */
	private void setDateComboBoxText(Date date) {
		if (cb.getItemCount() > 0)
			cb.removeAllItems();
		cb.addItem(dateChanged(date));
		cb.repaint();
	}

	protected String dateChanged(Date date) {
		return BCalendarControl.LONG_DATE_FORMAT.format(date);
	}

	// Toggles the calendar dialog below the combo box.
	protected void handleMouseEvent(MouseEvent e) {
		Object o = e.getSource();
		// Clicks on a disabled arrow button are ignored, so a disabled control cannot open the
		// calendar.
		if (o instanceof MetalComboBoxButton) {
			if (!((MetalComboBoxButton) o).isEnabled())
				return;
		}

		if (this.dlg == null) {
			// create dialog box
			Window parentWindow = (Window) ((JComponent) e.getComponent()).getTopLevelAncestor();
			// Application-modal, so setVisible(true) below blocks until the dialog is hidden or
			// disposed.
			this.dlg = new JDialog(parentWindow, "Calendar", Dialog.ModalityType.APPLICATION_MODAL);
			this.dlg.setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		}

		// put m_calendar into the dialog and refresh the combo box text
		this.dlg.getContentPane().add(m_calendar);
		setDateComboBoxText(m_calendar.getCalendar().getTime());

		this.cb.hidePopup();
		// only show up JDialog if m_calendar is hidden
		if (this.dlg.isShowing()) {
			// A click while the dialog is open hides it; otherwise the else branch opens it.
			this.dlg.pack();
			this.dlg.setVisible(false);
		} else {
			// Places the dialog at the combo box's left edge, 5 pixels below its bottom; a combo
			// box at (100, 200) with height 24 puts it at (100, 229).
			Point loc = this.cb.getLocationOnScreen();
			Dimension d = this.cb.getSize();
			Point dlocation = new Point(loc.x, (int) (loc.y + d.getHeight() + 5));
			this.dlg.setLocation(dlocation);
			this.dlg.pack();
			this.dlg.setVisible(true);
		}
	}

	/**
	 * Acts only on "calendar" events. Picking a different day of month, for example the 3rd to the
	 * 17th, disposes the dialog, while an event that keeps the same day number leaves it open.
	 */
	private class LocalPropertyChangeListener implements PropertyChangeListener {
		JCalendar calendar = null;
		BComboBox dateComboBox = null;

		LocalPropertyChangeListener(JCalendar jc, BComboBox b) {
			calendar = jc;
			dateComboBox = b;
		}

		public void propertyChange(PropertyChangeEvent evt) {
			String propertyName = evt.getPropertyName();
			if (propertyName.equals("calendar")) {
				Calendar oldCal = (Calendar) evt.getOldValue();
				Calendar newCal = (Calendar) evt.getNewValue();

				if (dateComboBox.getItemCount() > 0)
					dateComboBox.removeAllItems();
				setDateComboBoxText(m_calendar.getCalendar().getTime());

				if (BCalendarControl.this.dlg != null) {
					if (oldCal.get(Calendar.DAY_OF_MONTH) != newCal
							.get(Calendar.DAY_OF_MONTH)) {
						BCalendarControl.this.dlg.dispose();
					}
				}
			}
		}
	}

	private class PopupCalendarMouseListener extends MouseAdapter {

		@Override
		public void mouseClicked(MouseEvent e) {
			handleMouseEvent(e);
		}

	}

	private class ModifyDateMouseListener extends MouseAdapter {
		/**
		 * One text area per listener, filled with the short form and added to the combo box on
		 * every press and click.
		 */
		private final JTextArea dateArea = new JTextArea();

		@Override
		public void mouseClicked(MouseEvent e) {
			handleMouseEvent(e);
		}

		void handleMouseEvent(MouseEvent e) {
			dateArea.setText(DATE_FORMAT.format(m_calendar.getCalendar().getTime()));
			cb.add(dateArea, null);
		}

		@Override
		public void mousePressed(MouseEvent e) {
			handleMouseEvent(e);
		}

	}

	/**
	 * Standalone demo: applies the look and feel, shows the control inside a confirm dialog, then
	 * exits.
	 */
	public static void main(String args[]) {
		try {
			javax.swing.UIManager
					.setLookAndFeel(new com.brilatra.common.laf.CommonLookAndFeel());
		} catch (javax.swing.UnsupportedLookAndFeelException e) {
			e.printStackTrace();
		}

		JOptionPane.showConfirmDialog(null, new BCalendarControl(null).getUI());
		System.exit(0);
	}
}
