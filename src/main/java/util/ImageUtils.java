package util;

import com.lormelor.android.models.Image;

import java.util.ArrayList;

/**
 * Picks the version of a picture to load for a width in pixels.
 */
public abstract class ImageUtils {

    /**
     * The narrowest version at least as wide as asked, or the widest one when none is; null when
     * there are no versions.
     */
    public static Image getImageForWidth(ArrayList<Image> versions, int width) {
        Image best = null;
        if (versions == null) return null;
        for (Image image : versions) {
            if (best == null
                    || (best.getWidth() < width ? image.getWidth() > best.getWidth()
                    : image.getWidth() >= width && image.getWidth() < best.getWidth())) {
                best = image;
            }
        }
        return best;
    }
}
