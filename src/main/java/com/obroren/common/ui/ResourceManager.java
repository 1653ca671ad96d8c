package com.obroren.common.ui;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * <code>ResourceManager</code> gives the UI library its texts and mnemonics,
 * read from the <code>CommonStrings</code> bundle beside this class, and
 * anchors the images of the library under <code>images/</code>.
 */
public class ResourceManager
{
    private static final ResourceBundle STRINGS =
        ResourceBundle.getBundle("com.obroren.common.ui.CommonStrings");

    private ResourceManager()
    {
    }

    /**
     * Returns the text stored under the key, or the key itself when the
     * bundle has no such entry.
     */
    public static String getString(String key)
    {
        try
        {
            return STRINGS.getString(key);
        }
        catch (MissingResourceException e)
        {
            return key;
        }
    }

    /**
     * Returns the key code of the mnemonic letter stored under the key,
     * or 0 when there is none.
     */
    public static int getMnemonic(String key)
    {
        String text = getString(key);
        return text.isEmpty() ? 0 : Character.toUpperCase(text.charAt(0));
    }
}
