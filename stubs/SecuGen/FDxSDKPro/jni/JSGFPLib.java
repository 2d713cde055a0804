// Stand-in for the SecuGen FDx SDK Pro (the fingerprint reader's JNI SDK), which no registry
// serves. No reader is attached: the finger on the reader is the grayscale PNG file named by the
// system property secugen.finger, read anew at each capture, and quality, NFIQ and the minutiae
// count are computed from its pixels. The reader answers on the port named by the system property
// secugen.port, or on any port when it is unset.
package SecuGen.FDxSDKPro.jni;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class JSGFPLib {

    private static final long NONE = SGFDxErrorCode.SGFDX_ERROR_NONE;
    // This stand-in's own error codes.
    private static final long ERROR_NO_DEVICE = 1L;
    private static final long ERROR_NO_IMAGE = 2L;

    private int width;
    private int height;

    public long Init(long deviceName) {
        return NONE;
    }

    public long OpenDevice(long port) {
        String attached = System.getProperty("secugen.port");
        if (attached != null && Long.parseLong(attached) != port) {
            return ERROR_NO_DEVICE;
        }
        return read() != null ? NONE : ERROR_NO_DEVICE;
    }

    public long SetLedOn(boolean on) {
        return NONE;
    }

    public long CloseDevice() {
        return NONE;
    }

    public long Close() {
        return NONE;
    }

    public long GetDeviceInfo(SGDeviceInfoParam info) {
        BufferedImage image = read();
        if (image == null) {
            return ERROR_NO_DEVICE;
        }
        width = info.imageWidth = image.getWidth();
        height = info.imageHeight = image.getHeight();
        return NONE;
    }

    /** Copies the gray pixels of the finger now on the reader into buffer. */
    public long GetImageEx(byte[] buffer, long timeout, long window, long quality) {
        // Unlike the SecuGen SDK, whose GetImageEx waits up to timeout for a finger of at least
        // the given quality, this stub ignores timeout, window and quality and returns at once
        // with whatever the image file holds.
        BufferedImage image = read();
        if (image == null || image.getWidth() != width || image.getHeight() != height) {
            return ERROR_NO_IMAGE;
        }
        int[] gray = image.getRaster().getSamples(0, 0, width, height, 0, (int[]) null);
        for (int i = 0; i < gray.length; i++) {
            buffer[i] = (byte) gray[i];
        }
        return NONE;
    }

    /** Quality from 0 to 100: twice the standard deviation of the gray levels, so a blank image gives 0. */
    public long GetImageQuality(int width, int height, byte[] image, int[] quality) {
        double mean = mean(image, width * height);
        double sum = 0;
        for (int i = 0; i < width * height; i++) {
            double d = (image[i] & 0xff) - mean;
            sum += d * d;
        }
        quality[0] = (int) Math.min(100, Math.round(2 * Math.sqrt(sum / (width * height))));
        return NONE;
    }

    /** NFIQ from 1 (best) to 5 (worst), one step for every 20 points of quality below 100. */
    public long ComputeNFIQ(byte[] image, int width, int height) {
        int[] quality = new int[1];
        GetImageQuality(width, height, image, quality);
        return Math.min(5, 1 + (100 - quality[0]) / 20);
    }

    /** The template holds the minutiae count: the ridges crossed along the middle row and column. */
    public long CreateTemplate(SGFingerInfo fingerInfo, byte[] image, byte[] template) {
        // Only template[0] and template[1] are written, holding a count of ridge crossings, and
        // fingerInfo is ignored; the SecuGen SDK writes a full minutiae template there.
        double mean = mean(image, width * height);
        int count = ridges(image, mean, (height / 2) * width, 1, width)
                + ridges(image, mean, width / 2, width, height);
        template[0] = (byte) (count >> 8);
        template[1] = (byte) count;
        return NONE;
    }

    public long GetNumOfMinutiae(short type, byte[] template, int[] count) {
        count[0] = ((template[0] & 0xff) << 8) | (template[1] & 0xff);
        return NONE;
    }

    /** Counts the steps from lighter than the mean to darker, along length pixels from start. */
    private static int ridges(byte[] image, double mean, int start, int step, int length) {
        int count = 0;
        for (int i = 1; i < length; i++) {
            int p = start + i * step;
            if ((image[p - step] & 0xff) >= mean && (image[p] & 0xff) < mean) {
                count++;
            }
        }
        return count;
    }

    private static double mean(byte[] image, int size) {
        long sum = 0;
        for (int i = 0; i < size; i++) {
            sum += image[i] & 0xff;
        }
        return (double) sum / size;
    }

    private static BufferedImage read() {
        String path = System.getProperty("secugen.finger");
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return ImageIO.read(new File(path));
        } catch (IOException ex) {
            return null;
        }
    }
}
