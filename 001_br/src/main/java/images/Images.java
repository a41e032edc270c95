/*
 * Loads an application icon from the classpath through one shared instance and returns it scaled
 * down.
 */
package images;

import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class Images {
    /**
     * Created eagerly at class load, so getInstance needs no locking.
     */
    private static  Images images = new Images();


    private Images() {
    }

    public static Images getInstance() {
        return images;
    }

    public Image getImageApp() {
        String url = "/images/computeridIco.jpg";
        // The leading slash resolves the path from the classpath root, not from this package.
        URL logo = getClass().getResource(url);
        ImageIcon icono = new ImageIcon(logo);
        Image img = icono.getImage();
        // The icon is always rescaled to 12x12 pixels.
        img = img.getScaledInstance(12, 12, Image.SCALE_DEFAULT);

        return img;
    }
}
