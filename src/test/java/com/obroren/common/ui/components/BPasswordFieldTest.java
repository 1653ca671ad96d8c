/*
 * Types "s3cret" into a shown password field as key-typed events. It then checks that getPassword
 * returns the real text, while the accessible text at index 0 is the echo character, which differs
 * from 's'.
 */
package com.obroren.common.ui.components;

import static org.junit.Assert.*;

import java.awt.event.KeyEvent;

import javax.accessibility.AccessibleText;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class BPasswordFieldTest {

    @Test(timeout = 10000)
    public void typedTextIsKeptButShownHidden() throws Exception {
        BPasswordField field = new BPasswordField();
        JFrame frame = new JFrame();
        try {
            SwingUtilities.invokeAndWait(() -> {
                frame.add(field);
                frame.pack();
                frame.setVisible(true);
            });
            SwingUtilities.invokeAndWait(() -> {
                // Key-typed events with VK_UNDEFINED carry the characters that the field inserts,
                // and they are sent on the event thread.
                for (char c : "s3cret".toCharArray())
                    field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
                            KeyEvent.VK_UNDEFINED, c));
            });
            assertEquals("s3cret", new String(field.getPassword()));
            AccessibleText shown = field.getAccessibleContext().getAccessibleText();
            String echo = String.valueOf(field.getEchoChar());
            assertNotEquals("s", echo);
            assertEquals(echo, shown.getAtIndex(AccessibleText.CHARACTER, 0));
        } finally {
            // The frame is disposed in finally, so a failed assertion does not leave the window
            // open.
            SwingUtilities.invokeAndWait(() -> frame.dispose());
        }
    }
}
