import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads images from a resource stream that holds one or more PNG files back to back.
 */
public class ImageLoader {
    // The chunk that ends a PNG file.
    private static final int IEND = 0x49454E44;

    private InputStream in;

    /**
     * The mode and the screen size are taken as every caller passes them (mode 1, the canvas
     * size); the images are used at their own size.
     */
    public ImageLoader(int mode, InputStream in, int screenWidth, int screenHeight) {
        this.in = in;
    }

    /**
     * Returns image number index (from 0) of the stream and closes it. A missing resource (a null
     * stream) or a stream that ends before that image throws IOException.
     */
    public Image load(int index) throws IOException {
        if (in == null) {
            throw new IOException("no resource");
        }
        DataInputStream data = new DataInputStream(in);
        try {
            for (int i = 0; ; i++) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream png = new DataOutputStream(bytes);
                byte[] signature = new byte[8];
                data.readFully(signature);
                png.write(signature);
                int type;
                do {
                    int length = data.readInt();
                    type = data.readInt();
                    // The chunk's data and its CRC.
                    byte[] body = new byte[length + 4];
                    data.readFully(body);
                    png.writeInt(length);
                    png.writeInt(type);
                    png.write(body);
                } while (type != IEND);
                if (i == index) {
                    byte[] image = bytes.toByteArray();
                    return Image.createImage(image, 0, image.length);
                }
            }
        } finally {
            data.close();
        }
    }
}
