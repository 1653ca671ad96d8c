/*
 * Checks BDialog's layout helpers. initialize sets the title, limits a width larger than the
 * screen to the screen width and centres the dialog, and adds the status bar only when the last
 * constructor flag is true. positionDialog is then checked at each corner and the centre.
 */
package com.obroren.common.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;

import org.junit.Test;

public class BDialogTest
{
    @Test(timeout = 10000)
    public void initializeFitsTheScreenAndPositionDialogPlacesCornersAndCentre() throws Exception
    {
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        BDialog dialog = new BDialog(null, false, "Wide", screen.width + 500, 120, true);
        try
        {
            dialog.initialize();
            assertEquals("Wide", dialog.getTitle());
            assertEquals(new Dimension(screen.width, 120), dialog.getSize());
            // The width is limited to the screen, so x is 0 and y centres the 120-pixel height; on
            // a 1080-pixel-high screen that is (1080 - 120) / 2 = 480.
            assertEquals(new Point(0, (screen.height - 120) / 2), dialog.getLocation());
            assertEquals(dialog.getContentPane(), dialog.statusBar.getParent());

            dialog.setSize(300, 100);
            int[][] expected = { { 0, 0 }, { screen.width - 300, 0 }, { 0, screen.height - 100 },
                { screen.width - 300, screen.height - 100 }, { (screen.width - 300) / 2, (screen.height - 100) / 2 } };
            // The loop relies on the position constants running in steps of one from top-left to
            // centre, in the same order as the rows of expected, so position - 1 picks the row.
            for (int position = BDialog.DIALOG_POSITION_TOP_LEFT; position <= BDialog.DIALOG_POSITION_CENTER; position++)
            {
                dialog.positionDialog(position);
                assertEquals(new Point(expected[position - 1][0], expected[position - 1][1]), dialog.getLocation());
            }
        }
        finally
        {
            dialog.dispose();
        }
    }

    @Test(timeout = 10000)
    public void hiddenStatusBarIsNotAddedAndStillTakesMessages() throws Exception
    {
        BDialog dialog = new BDialog(null, false, "Plain", 200, 100, false);
        dialog.initialize();
        // With the last constructor flag false the status bar is not added to the dialog, yet its
        // message calls must still work without failing.
        assertNull(dialog.statusBar.getParent());
        dialog.statusBar.displayErrorMessage("ignored");
        dialog.statusBar.clearMessage();
        dialog.dispose();
    }
}
