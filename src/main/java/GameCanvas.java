import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Loads the sprite table, the shared images and the level, and runs the game: paint draws one
 * frame and keyPressed takes the player's keys.
 */
public class GameCanvas extends Canvas implements Runnable {

    public static Sprite player;
    public static Sprite[] heroes;
    public static Random random;
    public static int[] achievementFlags;

    /**
     * The sprite table: from byte 2 on, one record of 14 big-endian shorts per typeId.
     */
    public static byte[] sprData;
    public static int entryStride = 28;
    /**
     * Each sprite's name and image name, by typeId.
     */
    public static String[] spriteNames;
    public static String[] imageNames;
    public static Menu activeDialog;
    public static Menu dialogScript;

    public static int screenWidth;
    public static int screenHeight;
    public static boolean flashOn;
    public static boolean blackoutOn;
    public static int attackCount;
    public static int alertTimer;

    // Images shared by every sprite of one type; the first sprite of the type loads them.
    public static Image overlayImage;
    public static Image cardImage;
    public static Image pillarImage;
    public static Image[] npc0Frames;
    public static Image[] npc1Frames;
    public static Image[] npc2Frames;
    public static Image[] npc3Frames;
    public static Image[] npc4Frames;
    public static Image[] npc5Frames;
    public static Image[] npc6Frames;
    public static Image[] npc7Frames;
    public static Image[] npc8Frames;

    // Images the draw code reads, loaded here.
    public static Image heartIcon;
    public static Image[] effectFrames2 = new Image[4];
    public static Image alertRedImage;
    public static Image alertBlueImage;
    public static Image slashImage;
    public static Image boxIcon;
    public static Image coinIcon;
    public static Image deathImage;
    public static Image death20Image;
    public static Image strikeImage;
    public static Image arrowIcon;
    /**
     * The player's attack: a strip of three equal cells.
     */
    public static Image attackStrip;

    private static String[] storyLines;
    private static String[] missionLines;
    /**
     * The story line showing over the game until the next key press, or null.
     */
    public static String storyMessage;
    public static int mission;

    /**
     * The map's size in 16-pixel tiles, across and down.
     */
    public int gridWidth;
    public int gridHeight;
    /**
     * One string a row of tiles; '#' blocks.
     */
    private String[] mapRows;
    /**
     * The attacks that are running.
     */
    public Vector effects = new Vector();

    private volatile Thread loop;

    public GameCanvas() throws IOException {
        setFullScreenMode(true);
        screenWidth = getWidth();
        screenHeight = getHeight();
        random = new Random();
        achievementFlags = new int[5];
        storyMessage = null;
        mission = 0;
        storyLines = readLines("/story.txt");
        missionLines = readLines("/missions.txt");

        DataInputStream table = new DataInputStream(getClass().getResourceAsStream("/spr.dat"));
        int records = table.readUnsignedShort();
        sprData = new byte[2 + records * entryStride];
        table.readFully(sprData, 2, records * entryStride);
        table.close();
        String[] names = readLines("/sprites.txt");
        spriteNames = new String[names.length];
        imageNames = new String[names.length];
        for (int i = 0; i < names.length; i++) {
            int space = names[i].indexOf(' ');
            imageNames[i] = names[i].substring(0, space);
            spriteNames[i] = names[i].substring(space + 1);
        }

        heartIcon = loadImage("/heart.png");
        for (int i = 0; i < effectFrames2.length; i++) {
            effectFrames2[i] = loadImage("/blackout" + i + ".png");
        }
        alertRedImage = loadImage("/alertred.png");
        alertBlueImage = loadImage("/alertblue.png");
        slashImage = loadImage("/slash.png");
        boxIcon = loadImage("/box.png");
        coinIcon = loadImage("/coin.png");
        deathImage = loadImage("/death.png");
        death20Image = loadImage("/death20.png");
        strikeImage = loadImage("/strike.png");
        arrowIcon = loadImage("/arrow.png");
        attackStrip = loadImage("/effect.png");

        // The level: its size, its rows of tiles, the player's start, then one actor a line.
        String[] level = readLines("/level.txt");
        int[] size = numbers(level[0]);
        gridWidth = size[0];
        gridHeight = size[1];
        mapRows = new String[gridHeight];
        System.arraycopy(level, 1, mapRows, 0, gridHeight);
        int[] start = numbers(level[1 + gridHeight]);
        player = new Sprite(0, 0);
        // moveByPad bounds the offsets, which step with posX (offsetYBase) and posY (offsetXBase).
        player.posX = player.offsetYBase = start[0];
        player.posY = player.offsetXBase = start[1];
        heroes = new Sprite[level.length - 2 - gridHeight];
        for (int i = 0; i < heroes.length; i++) {
            // typeId, id, x, y
            int[] actor = numbers(level[2 + gridHeight + i]);
            heroes[i] = new Sprite(actor[0], actor[1]);
            heroes[i].posX = actor[2];
            heroes[i].posY = actor[3];
        }
    }

    private Image loadImage(String path) throws IOException {
        return new ImageLoader(1, getClass().getResourceAsStream(path), screenWidth, screenHeight).load(0);
    }

    private static String[] readLines(String path) throws IOException {
        InputStream in = GameCanvas.class.getResourceAsStream(path);
        if (in == null) {
            throw new IOException(path);
        }
        Reader reader = new InputStreamReader(in, "UTF-8");
        Vector lines = new Vector();
        StringBuffer line = new StringBuffer();
        int c;
        while ((c = reader.read()) != -1) {
            if (c == '\n') {
                lines.addElement(line.toString());
                line.setLength(0);
            } else if (c != '\r') {
                line.append((char) c);
            }
        }
        reader.close();
        if (line.length() > 0) {
            lines.addElement(line.toString());
        }
        String[] result = new String[lines.size()];
        lines.copyInto(result);
        return result;
    }

    // The numbers of a line, one space between each two.
    private static int[] numbers(String line) {
        int count = 1;
        for (int i = line.indexOf(' '); i >= 0; i = line.indexOf(' ', i + 1)) {
            count++;
        }
        int[] values = new int[count];
        int from = 0;
        for (int i = 0; i < count; i++) {
            int end = line.indexOf(' ', from);
            if (end < 0) {
                end = line.length();
            }
            values[i] = Integer.parseInt(line.substring(from, end));
            from = end + 1;
        }
        return values;
    }

    public static void showStoryMessage(int line) {
        storyMessage = storyLines[line];
    }

    public static void setMission(int number) {
        mission = number;
    }

    /**
     * True when s's box lies inside the map and on no blocking tile.
     */
    public boolean canEntityMove(Sprite s) {
        int right = s.posX + s.frameWidth;
        int bottom = s.posY + s.frameHeight;
        if (s.posX < 0 || s.posY < 0 || right > gridWidth * 16 || bottom > gridHeight * 16) {
            return false;
        }
        for (int row = s.posY / 16; row <= (bottom - 1) / 16; row++) {
            for (int column = s.posX / 16; column <= (right - 1) / 16; column++) {
                if (blocks(column, row)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean blocks(int column, int row) {
        return mapRows[row].charAt(column) == '#';
    }

    public void grantKillReward(Sprite a) {
        player.experience += a.experience;
    }

    public void start() {
        loop = new Thread(this);
        loop.start();
    }

    public void stop() {
        loop = null;
    }

    /**
     * Repaints about 12 times a second until stop.
     */
    public void run() {
        Thread me = Thread.currentThread();
        while (loop == me) {
            repaint();
            serviceRepaints();
            try {
                Thread.sleep(83);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0x204020);
        g.fillRect(0, 0, screenWidth, screenHeight);
        g.setColor(0x808080);
        for (int row = 0; row < gridHeight; row++) {
            for (int column = 0; column < gridWidth; column++) {
                if (blocks(column, row)) {
                    g.fillRect(column * 16, row * 16, 16, 16);
                }
            }
        }
        for (int i = 0; i < heroes.length; i++) {
            heroes[i].draw(g, 0, 0);
        }
        player.draw(g, 0, 0);
        for (int i = 0; i < effects.size(); i++) {
            AttackEffect effect = (AttackEffect) effects.elementAt(i);
            effect.draw(g, 0, 0);
            for (int j = 0; j < heroes.length; j++) {
                if (heroes[j].actionState != 6 && !heroes[j].skipDraw) {
                    effect.hitActor(heroes[j]);
                }
            }
            effect.update();
            if (effect.finished) {
                effects.removeElementAt(i--);
            }
        }
        g.setClip(0, 0, screenWidth, screenHeight);
        g.setColor(0xFFFFFF);
        g.drawString(missionLines[mission], 2, 2, Graphics.TOP | Graphics.LEFT);
        if (storyMessage != null) {
            g.drawString(storyMessage, 2, screenHeight - 2, Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    protected void keyPressed(int keyCode) {
        storyMessage = null;
        int action = getGameAction(keyCode);
        if (action == FIRE) {
            player.slashTimer = 13;
            effects.addElement(new AttackEffect(attackStrip, player.posX, player.posY, player.attack, 0, player.id));
            return;
        }
        // The map is seen at an angle and every pose walks a diagonal: pose 5 up and left, 6 up and
        // right, 7 down and left, 8 down and right.
        int pose = action == UP ? 6 : action == RIGHT ? 8 : action == DOWN ? 7 : action == LEFT ? 5 : 0;
        if (pose != 0) {
            player.setPose(pose);
            walk(player.comboBytes[0]);
            walk(player.comboBytes[1]);
        }
    }

    // One step of the player on a pad code, undone where canEntityMove rejects it.
    private void walk(int code) {
        int x = player.posX;
        int y = player.posY;
        int offsetX = player.offsetXBase;
        int offsetY = player.offsetYBase;
        // Codes 3 and 4 step posX and offsetYBase, within miny and maxy; codes 1 and 2 step posY
        // and offsetXBase, within minx and maxx.
        player.moveByPad(code, 0, 0, gridWidth * 16 - player.frameWidth, gridHeight * 16 - player.frameHeight);
        if (!canEntityMove(player)) {
            player.posX = x;
            player.posY = y;
            player.offsetXBase = offsetX;
            player.offsetYBase = offsetY;
        }
    }
}
