package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

/**
 * The image handling util class which contains some method to load and
 * manipulate images
 */
public final class ImageUtil {

    /**
     * Loads an image with the given resource and returns it if it was
     * loaded successfully. Otherwise it returns <code>null</code>.
     * @param resource the resource of the image which should be loaded
     * @return the loaded image instance or <code>null</code> if the
     *         load was unsuccessful
     */
    public static Image loadImage(String resource) {
        Image image = null;
        
        try {
            image = Image.createImage(resource);
        } catch (IOException ex) {
            // Only IOException is caught here, and its message goes to LogForm.
            LogForm.logMessage(ex.toString());
        }
        
        return image;
    }
    
    /**
     * Stores the pixel colors in the image into an array and returns it.
     * @param image the image instance of which pixel colors should be
     *              returned
     * @return the pixel color array
     */
    private static int[] getPixels(Image image) {
        int imgW = image.getWidth();
        int imgH = image.getHeight();
        int[] pixels = new int[imgW * imgH];
        
        // The scan length equals the width, so rows are packed with no padding.
        image.getRGB(pixels, 0, imgW, 0, 0, imgW, imgH);
        return pixels;
    }
    
    /**
     * Creates an RGB image with the given pixels and width, height
     * parameters.
     * @param pixels the int array that contains the pixels of the image
     * @param w the width of the image which should be produced
     * @param h the height of the image which should be produced
     * @return the image created
     */
    private static Image createRgbImage(int[] pixels, int w, int h) {
        return Image.createRGBImage(pixels, w, h, true);
    }
    
    /**
     * Scales up or down an image with the given parameters using a
     * selected interpolation method out of nearest neighbour and average.
     * 
     * @param original  the original image to produce the scaled one.
     * @param width     the produced image width dimension.
     * @param height    the produced image height dimension.
     * @param type      0 - nearest neighbour, otherwise - average
     *                  interpolation
     * @return          the scaled image
     */
    public static Image scaleImage(Image original, int width, int height, 
	    int type) {
        int i = 0;
        int[] colorArray;
        int oWidth;
        int oHeight;

        oWidth = original.getWidth();
        oHeight = original.getHeight();
        // Both output buffers are packed row by row, so an index is w + h * width.
        colorArray = new int[width * height];
        
        int[] oPixels = getPixels(original);
            
        if (type == 0) {
            for (int h = 0; (h < height); h++) {
                for (int w = 0; (w < width); w++) {
                    // Output (w, h) takes source pixel ((w * oWidth) / width, (h * oHeight) /
                    // height). Integer division keeps both indices below the source size.
                    colorArray[i++] = 
                        oPixels[((w * oWidth) / width) 
                        + (((h * oHeight) / height) * oWidth)];
                }
            }
        } else {
            // Ratios are fixed point scaled by 8192, giving source pixels per output pixel.
            // Example: scaling 16 pixels to 32 gives xr = 4096, so output column 3 starts at
            // source column (3 * 4096) >> 13 = 1.
            int xr = (oWidth << 13) / width;
            int yr = (oHeight << 13) / height;
            int w = 0;
            int h = 0;
            int xs;
            int xe;
            int ys;
            int ye;
            int pixel;
            int colors = 0;
            int a;
            int r;
            int g;
            int b;
            a = 0; 
            r = 0;
            g = 0; 
            b = 0;
            // The intermediate buffer already has the new width but keeps the original height. The
            // second pass then scales it vertically.
            int[] colorArray2 = new int[width * oHeight];
            i = 0;
            // horizontal pass into colorArray2, then vertical pass into colorArray
            for (h = 0; (h < oHeight); h++) {
                for (w = 0; (w < width); w++) {
                    a = 0; 
                    r = 0;
                    g = 0; 
                    b = 0;
                    colors = 0;
                    xs = (w * xr) >> 13;
                    xe = ((w + 1) * xr) >> 13;
                    // Averages the source run from xs through xe inclusive. The do loop reads at
                    // least one pixel, so colors is never zero in the division.
                    do {
                        pixel = oPixels[xs++ + h * oWidth];
                        a += (pixel & 0xff000000) >> 24;
                        r += (pixel & 0xff0000) >> 16;
                        g += (pixel & 0xff00) >> 8;
                        b += (pixel & 0xff);
                        colors++;
                    } while ((xs <= xe) 
                        && ((xs + h * oWidth) < oPixels.length));
                    pixel = ((a / colors) << 24) | ((r / colors) << 16)
                        | ((g / colors) << 8) | (b / colors);
                    colorArray2[i++] = pixel;
                }
            }
            for (w = 0; (w < width); w++) {
                for (h = 0; (h < height); h++) {
                    a = 0; 
                    r = 0;
                    g = 0; 
                    b = 0;
                    colors = 0;
                    ys = (h * yr) >> 13;
                    ye = ((h + 1) * yr) >> 13;
                    do {
                        pixel = colorArray2[w + ys++ * width];
                        a += (pixel & 0xff000000) >> 24;
                        r += (pixel & 0xff0000) >> 16;
                        g += (pixel & 0xff00) >> 8;
                        b += (pixel & 0xff);
                        colors++;
                    } while ((ys <= ye) 
                        && ((w + ys * width) < (colorArray2.length)));
                    a /= colors;
                    a = (a > 255) ? 255 : a;
                    r /= colors;
                    r = (r > 255) ? 255 : r;
                    g /= colors;
                    g = (g > 255) ? 255 : g;
                    b /= colors;
                    b = (b > 255)?255 : b;
                    pixel = (a << 24) | (r << 16) | (g << 8) | b;
                    colorArray[w + h * width] = pixel;
                }
            }
       }
       
       // Alpha processing is on, so transparent source pixels stay transparent.
       return createRgbImage(colorArray, width, height);
    }
    
}
