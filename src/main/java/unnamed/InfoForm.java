/*
 * Form showing an optional icon on its own line above a block of text; the donation form passes a
 * null icon.
 */
package unnamed;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

public final class InfoForm extends Form {
    public ImageItem iconItem;

    public InfoForm(String title, Image icon, String text) {
        super(title);
        
        iconItem = new ImageItem(null, icon, ImageItem.LAYOUT_LEFT | ImageItem.LAYOUT_NEWLINE_AFTER, null);
        append(iconItem);
        append(text);
    }
}
