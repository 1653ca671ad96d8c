package com.obroren.common.ui.resource;

import com.obroren.common.ui.ResourceManager;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Gives the icons of the UI library by their path under the library's <code>images/</code>
 * folder (beside {@link ResourceManager}).
 */
public class CommonImageManager {

    private static final CommonImageManager INSTANCE = new CommonImageManager();

    private CommonImageManager() {
    }

    public static CommonImageManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the icon of the image at the path, or null when there is no such image.
     */
    public Icon getIcon(String path) {
        URL url = ResourceManager.class.getResource("images/" + path);
        return url == null ? null : new ImageIcon(url);
    }
}
