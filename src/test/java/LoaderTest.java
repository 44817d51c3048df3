/*
 * Checks the loaders against real resources under a headless emulator: ImageLoader picking one PNG
 * out of a stream of several, AnimData reading the animation files, and drawFrame choosing a cell
 * of the sheet and clipping to it. Each test builds its own objects, so no state passes between
 * them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

public class LoaderTest {

    @BeforeClass
    public static void setUpTheEmulatorsDevice() {
        // The emulator gives the lcdui Image and Graphics calls a device. No MIDlet is named here,
        // so no game is started.
        Headless.main(new String[] {"--appclassloader", "system"});
    }

    private static ImageLoader loader(String path) {
        // Mode 1 and a 176x220 screen are the values callers pass; ImageLoader keeps only the
        // stream.
        return new ImageLoader(1, LoaderTest.class.getResourceAsStream(path), 176, 220);
    }

    @Test
    public void imageLoaderGivesEachImageOfAStreamAndFailsPastTheLast() throws IOException {
        Image walk = loader("/npc0.png").load(0);
        // A fresh loader is needed because load closes its stream. Index 1 makes load read the
        // first PNG through its IEND chunk, skip it, and return the second.
        Image attack = loader("/npc0.png").load(1);
        assertEquals(96, walk.getWidth());
        assertEquals(64, attack.getWidth());
        assertEquals(128, attack.getHeight());
        try {
            // The stream ends after its one image, so reading a second signature makes readFully
            // throw an EOFException, which is an IOException.
            loader("/zhuzi.png").load(1);
            fail("a file of one image has no second");
        } catch (IOException expected) {
        }
        try {
            // getResourceAsStream gives null for a missing resource, and load turns that into an
            // IOException before it reads anything.
            loader("/missing.png").load(0);
            fail("a missing resource gives no image");
        } catch (IOException expected) {
        }
    }

    @Test
    public void everyAnimationIsAsLongAsTheOthers() {
        String[] files = {"/zy.dat", "/zy1.dat", "/zy2.dat"};
        for (int f = 0; f < files.length; f++) {
            AnimData anim = new AnimData();
            anim.load(new DataInputStream(LoaderTest.class.getResourceAsStream(files[f])));
            assertEquals(17, anim.frameData.length);
            for (int i = 0; i < anim.frameData.length; i++) {
                assertEquals(anim.frameCounts[0], anim.frameCounts[i]);
                // Each frame takes two bytes: its frame number and its hold count.
                assertEquals(anim.frameCounts[i] * 2, anim.frameData[i].length);
            }
        }
    }

    @Test
    public void drawFrameDrawsThatCellOfTheSheetWithItsFootAtThePoint() {
        AnimData anim = new AnimData();
        anim.load(new DataInputStream(LoaderTest.class.getResourceAsStream("/zy.dat")));
        // A sheet of 2 by 2 cells of the data's frame size, each its own colour.
        int w = anim.frameWidth;
        int h = anim.frameHeight;
        Image sheet = Image.createImage(2 * w, 2 * h);
        Graphics s = sheet.getGraphics();
        int[] colours = {0xFF0000, 0x00FF00, 0x0000FF, 0xFFFF00};
        for (int i = 0; i < 4; i++) {
            s.setColor(colours[i]);
            s.fillRect(i % 2 * w, i / 2 * h, w, h);
        }
        Image screen = Image.createImage(100, 100);
        // On a sheet two cells wide, frame 3 is column 3 % 2 = 1 and row 3 / 2 = 1, the yellow
        // cell. With its foot at (10, 60), its top is at 60 - h.
        anim.drawFrame(screen.getGraphics(), sheet, 10, 60, 3, 1);
        assertEquals(0xFFFF00, pixel(screen, 10, 60 - h));
        assertEquals(0xFFFF00, pixel(screen, 10 + w - 1, 59));
        // Nothing of the sheet beside or below the frame.
        assertEquals(0xFFFFFF, pixel(screen, 10 + w, 59));
        assertEquals(0xFFFFFF, pixel(screen, 10, 60));
    }

    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // The mask drops the alpha byte so colours compare as plain RGB.
        return rgb[0] & 0xFFFFFF;
    }
}
