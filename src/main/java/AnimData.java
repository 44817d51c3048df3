import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player's animations. The data file holds unsigned bytes: frame width, frame height, the
 * number of animations, then for each animation its frame count and that many pairs of (frame
 * number, hold count). Frames are numbered across the sheet's rows, left to right.
 */
public class AnimData {
    public int frameWidth;
    public int frameHeight;
    public int[] frameCounts;
    /**
     * frameData[anim] holds frameCounts[anim] pairs of (frame number, hold count).
     */
    public int[][] frameData;

    public void load(DataInputStream in) {
        try {
            frameWidth = in.readUnsignedByte();
            frameHeight = in.readUnsignedByte();
            int count = in.readUnsignedByte();
            frameCounts = new int[count];
            frameData = new int[count][];
            for (int anim = 0; anim < count; anim++) {
                frameCounts[anim] = in.readUnsignedByte();
                frameData[anim] = new int[frameCounts[anim] * 2];
                for (int i = 0; i < frameData[anim].length; i++) {
                    frameData[anim][i] = in.readUnsignedByte();
                }
            }
            in.close();
        } catch (IOException e) {
        }
    }

    /**
     * Draws one frame of the sheet with its bottom left corner (the foot) at x, y. Every caller
     * passes 1 as mode, which selects nothing here.
     */
    public void drawFrame(Graphics g, Image sheet, int x, int y, int frame, int mode) {
        int columns = sheet.getWidth() / frameWidth;
        int top = y - frameHeight;
        g.setClip(x, top, frameWidth, frameHeight);
        g.drawImage(sheet, x - frame % columns * frameWidth, top - frame / columns * frameHeight, 0);
    }
}
