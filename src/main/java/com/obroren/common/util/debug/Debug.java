/*
 * Static debugging helpers, all gated by one global flag. The print overloads, the hex dump,
 * stack-trace output and named timers write to standard output only while the flag is on.
 * addTrigger attaches a DebugListener so that a control-modified popup trigger opens a
 * DebugPopupMenu, whose single item flips the flag through setDebug. setDebug then walks the
 * listeners map, under the same classLock that guards registration, so every menu's label follows
 * the new state. Timers live in a synchronized map keyed by name: startTimer fills it and
 * stopTimer empties it, printing the elapsed time through convertTimeFromMillis.
 */
package com.obroren.common.util.debug;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class Debug implements Serializable {

    private static boolean debug = false;

    /**
     * Maps each registered component to its single DebugListener; touched only inside classLock.
     */
    private static final Map listeners = new HashMap();

    private static final String classLock = "lock";

    /**
     * Timer name to start time in milliseconds; a second startTimer with the same name replaces
     * the earlier start.
     */
    private static final Map timers = Collections.synchronizedMap(new HashMap());

    /**
     * Registers a mouse listener on the component that offers a popup menu
     * for toggling debug trace.
     * 
     * @param component
     *            java.awt.Component
     */
    public static void addTrigger(Component component) {
        synchronized (classLock) {
            if (component == null) {
                return;
            }

            // A component that is already registered is left alone, so repeated calls never stack
            // listeners.
            if (listeners.get(component) != null) {
                return;
            }
            DebugListener listener = new DebugListener();
            component.addMouseListener(listener);
            listeners.put(component, listener);
        }
    }

    /**
     * Removes the debug mouse listener from the component.
     * 
     * @param component
     *            java.awt.Component
     */
    public static void removeTrigger(Component component) {
        synchronized (classLock) {
            if (component == null) {
                return;
            }

            DebugListener listener = (DebugListener) listeners.get(component);
            if (listener != null) {
                component.removeMouseListener(listener);
                listeners.remove(component);
            }
        }
    }

    /**
     * Starts specified timer; after calling stopTimer() method, a time-used
     * value will be printed.
     */
    public static void startTimer(String timerName) {
        if (timerName == null) {
            return;
        }

        long start = System.currentTimeMillis();
        // The start line prints only when debug is on, but the start time is recorded either way.
        print(timerName + " starts(ms): " + start);
        timers.put(timerName, new Long(start));
    }

    /**
     * Stops specified timer; a time-used value will be printed in console.
     * 
     */
    public static void stopTimer(String timerName) {
        if (timerName == null) {
            return;
        }

        long end = System.currentTimeMillis();
        // Removing the entry pairs each start with one stop; a stop with no matching start prints
        // nothing.
        Long startValue = (Long) timers.remove(timerName);
        if (startValue != null) {
            print(timerName + " stops(ms): " + end + " used time: " + convertTimeFromMillis(end - startValue.longValue()));
        }
    }

    public static void print(String identifier, Object msg) {
        if (identifier == null || msg == null) {
            return;
        }
        print("[" + identifier + "]" + msg.toString());
    }

    public static void print(String identifier, byte[] buffer) {
        if (identifier == null || buffer == null) {
            return;
        }
        print("[" + identifier + "]");
        printBuffer(buffer);
    }

    /**
     * Numbers print back to back with no separator, so {1, 23} with identifier id prints [id]123.
     */
    public static void print(String identifier, int[] number) {
        if (!debug) {
            return;
        }

        if (identifier == null || number == null) {
            return;
        }
        System.out.print("[" + identifier + "]");
        for (int i = 0; i < number.length; i++) {
            System.out.print(number[i]);
        }
        System.out.println();
    }

    public static void print(Object owner, Object msg) {
        print(owner.getClass().getName(), msg);
    }

    public static void print(Object msg) {
        if (!debug) {
            return;
        }
        if (msg == null) {
            return;
        }
        System.out.println(msg.toString());
    }

    /**
     * Prints out contents of specified <code>buffer</code>
     * 
     */
    public static void print(byte[] buffer) {
        printBuffer(buffer, buffer.length);
    }

    /**
     * Prints out byte stream.
     * 
     */
    public static void printBuffer(byte[] buffer) {
        printBuffer(buffer, buffer.length);
    }

    /**
     * Prints a hex dump of the first length bytes, 16 per row: an 8-digit hex offset, each byte as
     * two hex digits, then an ASCII column in brackets. Bytes 32 to 127 show as characters and the
     * rest as dots; bytes above 127 are negative in Java, so they always show as dots.
     */
    public static void printBuffer(byte[] buffer, int length) {
        if (!debug) {
            return;
        }
        print("Print byte buffer (length=" + length + "):\n");
        // Sixteen spaces, one slot per column of the current row, each overwritten as its byte
        // prints.
        StringBuffer asciiPrint = new StringBuffer("                ");
        System.out.print("; 00000000: ");
        for (int i = 0; i < length; i++) {
            // At every multiple of 16 after the first byte, the finished ASCII column is flushed
            // and the new offset printed. The column is then blanked, so a short last row shows no
            // characters left over from the row before.
            if (i % 16 == 0 && i != 0) {
                System.out.println("[" + asciiPrint + "]");
                System.out.print("; ");
                hexPrint(i, 8);
                System.out.print(": ");

                for (int j = 0; j < 16; j++)
                    // initialize ascii print for next row
                    asciiPrint.setCharAt(j, ' ');
            }

            hexPrint(buffer[i], 2);
            System.out.print(" ");
            if (buffer[i] >= 32 && buffer[i] <= 127)
                asciiPrint.setCharAt(i % 16, (char) buffer[i]);
            else
                asciiPrint.setCharAt(i % 16, '.');
        }

        // Pads a short last row with three spaces per missing byte so its ASCII column lines up.
        // For length 20, 4 bytes fall on the last row and 36 spaces are added; length 0 pads a
        // whole empty row.
        if ((length % 16) != 0 || length == 0) {
            // fill the rest of buffer
            for (int i = 0; i < (16 - (length % 16)); i++)
                System.out.print("   ");
        }
        System.out.println("[" + asciiPrint + "]");
    }

    /**
     * Prints the lowest places hex digits of data, most significant first, shifting 4 bits per
     * digit and masking. Higher digits are dropped, so hexPrint(0x1234, 2) prints 34, and a byte
     * of -1 prints FF.
     */
    public static void hexPrint(int data, int places) {
        String hexList = new String("0123456789ABCDEF");
        for (int i = places - 1; i >= 0; i--) {
            System.out.print(hexList.charAt((data >> i * 4) & 0xF));
        }
    }

    /**
     * Prints out the trace of the throwable object, if debug is enabled.
     */
    public static void printTrace(Throwable e) {
        if (!debug) {
            return;
        }
        // Exceptions get their stack trace on standard error; other throwables, such as Errors,
        // print only their toString.
        if (e instanceof Exception) {
            e.printStackTrace();
        } else {
            print(e.toString());
        }
    }

    public static void setDebug(boolean deb) {
        synchronized (classLock) {
            if (debug == deb) {
                // Debug status not changed
                return;
            }

            debug = deb;

            // Written straight to System.out rather than through print, which would suppress the
            // message when debug is being turned off.
            System.out.println(debug ? "Enable debug trace" : "Disable debug trace");
            // Update all registered listeners
            for (Iterator iter = listeners.entrySet().iterator(); iter.hasNext();) {
                Map.Entry element = (Map.Entry) iter.next();
                DebugListener listener = (DebugListener) element.getValue();
                if (listener != null) {
                    listener.debugChanged();
                }
            }
        }
    }

    public static boolean isDebugEnabled() {
        synchronized (classLock) {
            return debug;
        }
    }

    /**
     * Formats a duration as hours, minutes, seconds and milliseconds.
     * 
     * @param millis
     *            long
     */
    public static String convertTimeFromMillis(long millis) {
        // Splits the duration into units and starts the text at the largest non-zero unit, keeping
        // any zero units after it. For example, 3723456 gives "1h 2m 3s 456ms " and 3600000 gives
        // "1h 0m 0s 0ms ", while 0 returns an empty string.
        StringBuffer sb = new StringBuffer();
        long milliseconds = millis % 1000;
        long seconds = millis / 1000;

        // Convert seconds into minutes and/or hours
        long minutes = seconds / 60;
        seconds = seconds % 60;
        long hours = minutes / 60;
        minutes = minutes % 60;

        if (hours > 0) {
            sb.append(hours + "h ");
        }

        if (sb.length() > 0 || minutes > 0) {
            sb.append(minutes + "m ");
        }

        if (sb.length() > 0 || seconds > 0) {
            sb.append(seconds + "s ");
        }

        if (sb.length() > 0 || milliseconds > 0) {
            sb.append(milliseconds + "ms ");
        }
        return sb.toString();
    }

    /**
     * Shows the debug popup menu on control + popup trigger.
     * 
     */
    static class DebugListener extends MouseAdapter {
        final DebugPopupMenu popup;

        DebugListener() {
            super();
            popup = new DebugPopupMenu();
        }

        /**
         * Notifies <code>this</code> when debug property has been changed.
         * 
         */
        public void debugChanged() {
            popup.debugChanged();
        }

        public void mousePressed(MouseEvent event) {
            // Echoes every event while debug is on.
            Debug.print(event);
            if (event.isControlDown() && event.isPopupTrigger()) {
                popup.show(event.getComponent(), event.getX(), event.getY());
                event.consume();
            }
        }

        /**
         * Popup triggers arrive on press on some platforms and on release on others, so both go
         * through the same check.
         */
        public void mouseReleased(MouseEvent event) {
            mousePressed(event);
        }
    }

    /**
     * Popup menu with a single item toggling debug trace.
     * 
     */
    static class DebugPopupMenu extends JPopupMenu {
        JMenuItem debugMenu;

        DebugPopupMenu() {
            super();
            debugMenu = new JMenuItem(!debug ? "Enable debug trace" : "Disable debug trace");
            debugMenu.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // setDebug then relabels this item, along with every other registered menu,
                    // through debugChanged.
                    Debug.setDebug(!debug);
                }
            });
            add(debugMenu);
        }

        public void debugChanged() {
            debugMenu.setText(!debug ? "Enable debug trace" : "Disable debug trace");
            validate();
        }
    }

}
