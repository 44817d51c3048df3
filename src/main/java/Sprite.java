/*
 * Builds and animates one game entity whose numbers come from a 16-bit table in GameCanvas.sprData
 * and whose pictures come from bundled PNG resources; for several types the images are cached in
 * GameCanvas statics and shared by every sprite of that type. The constructor reads the type's
 * table entry, loads images by typeId, derives the size of one sheet cell and finishes with reset;
 * setState can later swap the player's animation set. draw is meant to run once per frame and both
 * paints and advances the per-sprite counters, so every duration below is counted in draws, and
 * several effects end by calling changeAction or by clearing flags in GameCanvas. changeAction,
 * moveByPad and nudge move the sprite, while hitsAttack and containsPoint test a point against its
 * hit box or its cell.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All fields are public, so any code can change them; draw and changeAction assume that frames,
 * tileRows, tileCols and frameWidth/frameHeight still match typeId.
 */
public class Sprite {

    public int typeId;

    public int id;

    public String spriteName;

    /**
     * Values 1 to 8 are set through setPose; 5 to 8 also pick the player's animation row and,
     * through poseCode - 5, the sheet row drawn for other types.
     */
    public byte poseCode;

    public int velocityX;

    public int velocityY;

    public int hitBoxW;

    public int posX;

    public int posY;

    public int frameWidth;

    public int frameHeight;

    /**
     * Set to true by reset; nothing in this class reads it.
     */
    public boolean isActive;

    /**
     * Set to true by draw each time the player's animation wraps back to frame 0; nothing here
     * clears it.
     */
    public boolean animDone;
    /**
     * Counts down by one per draw while above 0; both the player branch and the branch for typeId
     * 20 and above show the heart icon during the countdown.
     */
    public int flashTimer;
    public int lastHitPower;
    public boolean visible = true;

    /**
     * For every type but the player, changeAction copies actionState here; reset sets it to 0.
     */
    public byte state;

    /**
     * Sheet for the player only, passed to animData.drawFrame; setState replaces it together with
     * animData.
     */
    public Image sheetImage;

    /**
     * Index 0 holds the main sheet; types 20 to 28 also keep a second sheet at index 1. For
     * several types these entries are the same Image objects held in GameCanvas, so they are
     * shared between sprites.
     */
    public Image[] frames;

    /**
     * Selects the behaviour of draw and, for most non-player types, the index into frames; changed
     * through changeAction.
     */
    public byte actionState = 0;
    /**
     * Column counter for animated sheets; for typeId 20 and above draw adds one per draw.
     * changeAction compares it with subFrameTick before accepting a change.
     */
    public int frameTick;

    public int animFrame;
    /**
     * One counter shared by the blackout sequence and the alert sequence in the player branch of
     * draw; each sequence sets it back to 0 when it ends.
     */
    public int hitTimer;
    /**
     * While above 0, draw shows one column of GameCanvas.slashImage and counts it down.
     */
    public int slashTimer;
    /**
     * Moved by moveByPad and checked there against the caller's bounds; offsetYBase is the
     * matching vertical offset.
     */
    public int offsetXBase;
    public int offsetYBase;
    /**
     * When true draw returns at once; the death effects in draw set it when they finish.
     */
    public boolean skipDraw;
    /**
     * hitBoxX and hitBoxY are offsets from posX/posY, used with hitBoxW and hitBoxH by hitsAttack;
     * changeAction adds accelX and accelY to them.
     */
    public int hitBoxX;
    public int hitBoxY;
    public int hitBoxH;
    /**
     * Counts draws for the short overlays of actions 1, 3 and 4; the player starts at 100.
     */
    public int hitCounter;
    public int stepCount;
    public int effectCounter;
    public int accelX;
    public int accelY;
    /**
     * Read cursor into GameCanvas.sprData; only the constructor uses it, through readShort.
     */
    public int dataPos;
    /**
     * Divider counter for sheet animation in draw, and also the value that frameTick must exceed
     * before changeAction accepts a new action.
     */
    public int subFrameTick;
    /**
     * Column used when drawing types 1, 2 and 7; changeAction sets it to 0.
     */
    public int sliceIndex;
    public int animTick;
    public int animIndex;
    /**
     * tileRows and tileCols are the number of rows and columns in the sheet; draw uses them as
     * modulus and the constructor divides by them.
     */
    public int tileRows;
    public int tileCols;
    /**
     * Step size for moveByPad and nudge, read from the table but replaced with 2 for the player.
     */
    public int moveSpeed;
    public int hitPoints;
    public int nextRandomC;
    public int experience;
    public int nextRandomJ;
    public int nextRandomB;
    public int nextRandomD;
    public int nextRandomF;
    public int attack;
    public int defense;
    public int nextRandomI;
    public int spareValue;

    public String label = "";
    public String extraText;
    public String infoText;

    /**
     * Two values set together with the pose in setPose and setPoseMirrored.
     */
    public byte[] comboBytes = new byte[2];

    /**
     * Player animation table: for each animation row it holds pairs of frame id and hold count,
     * plus frameCounts for the number of pairs.
     */
    public AnimData animData;
    /**
     * Resource name with a leading slash, built from GameCanvas.imageNames; the constructor
     * appends ".png" for the types that load by this name.
     */
    public String resourcePath;
    public int layerIndex;

    public Sprite(int typeId, int id) {
        this.id = id;
        this.typeId = typeId;
        this.spriteName = GameCanvas.spriteNames[typeId];
        // The type's entry starts at 2 + typeId * entryStride. It takes 14 consecutive big-endian
        // 16-bit reads, 28 bytes, so entryStride must be at least 28 for entries not to overlap.
        this.dataPos = 2 + (typeId * GameCanvas.entryStride);
        // The first value of the entry is read only to move dataPos past it.
        this.readShort();

        this.nextRandomJ = this.readShort();
        // The chained assignment gives hitPoints and nextRandomB the same starting value; the next
        // two lines pair their fields the same way.
        this.hitPoints = this.nextRandomB = this.readShort();
        this.nextRandomC = this.nextRandomD = this.readShort();
        this.experience = this.nextRandomF = this.readShort();
        // Only the player starts with hitCounter at 100; other types start at 0.
        if (typeId == 0) {
            this.hitCounter = 100;
        }
        // tileRows and tileCols are divisors further down in the constructor and moduli in draw,
        // so a table value of 0 for a type that reaches that code throws ArithmeticException.
        this.tileRows = this.readShort();
        this.tileCols = this.readShort();
        this.moveSpeed = this.readShort();
        this.attack = this.readShort();
        this.defense = this.readShort();
        this.hitBoxX = this.readShort();
        this.hitBoxY = this.readShort();
        this.hitBoxW = this.readShort();
        this.hitBoxH = this.readShort();

        // Types 1 to 11 and 19 load resourcePath + ".png"; the player, type 15 and types 20 to 28
        // use fixed file names instead.
        resourcePath = "/" + GameCanvas.imageNames[typeId];

        this.skipDraw = false;

        layerIndex = 0;
        Menu menu;
        if (GameCanvas.activeDialog != null && GameCanvas.activeDialog.indexOfName(resourcePath + ".png") >= 0) {
            menu = GameCanvas.activeDialog;
        } else {
            menu = GameCanvas.dialogScript;
        }

        // Types with no case here leave frames null, and the size step after the switch then reads
        // frames[0].
        switch (typeId) {
            case 0:
                animData = new AnimData();
                // Loads the player's frame table from /zy.dat before the sheet, the same pair that
                // setState(4) loads.
                DataInputStream in1 = new DataInputStream(this.getClass().getResourceAsStream("/zy.dat"));
                this.animData.load(in1);
                try {
                    // An IOException is swallowed, leaving sheetImage null, and draw passes that
                    // value on to animData.drawFrame.
                    ImageLoader loader1 = new ImageLoader(1, this.getClass().getResourceAsStream("/man0.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                    this.sheetImage = loader1.load(0);
                } catch (IOException e) {
                }
                stepCount = 1;
                // These values replace the table's moveSpeed and reset the animation to the first
                // frame of row 0.
                moveSpeed = 2;
                animIndex = 0;
                animTick = 0;
                animFrame = 0;
                // frameWidth 25 set here is replaced by 17 after the switch, because the player
                // check there runs for typeId 0 too; frameHeight stays 38.
                frameWidth = 25;
                frameHeight = 38;

                break;
            case 1:
                this.frames = new Image[1];
                // The image is loaded only while the GameCanvas cache is null, so the first sprite
                // of this type pays for the load and later ones reuse the same Image. If the load
                // fails the cache stays null and the next construction tries again.
                if (GameCanvas.overlayImage == null) {
                    try {
                        ImageLoader imageLoader = new ImageLoader(1, this.getClass().getResourceAsStream(resourcePath + ".png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.overlayImage = imageLoader.load(0);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameCanvas.overlayImage;
                break;
            case 2:
                this.frames = new Image[1];
                if (GameCanvas.cardImage == null) {
                    try {
                        ImageLoader loader = new ImageLoader(1, this.getClass().getResourceAsStream(resourcePath + ".png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.cardImage = loader.load(0);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameCanvas.cardImage;

                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 19:
                // These types are not cached, so every sprite of them loads its own copy of the
                // image.
                this.frames = new Image[1];
                try {
                    ImageLoader loader = new ImageLoader(1, this.getClass().getResourceAsStream(resourcePath + ".png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                    this.frames[0] = loader.load(0);
                } catch (IOException e) {
                }
                break;
            case 15:
                this.frames = new Image[1];
                // Same load-once cache as types 1 and 2, but from the fixed file /zhuzi.png.
                if (GameCanvas.pillarImage == null) {
                    try {
                        ImageLoader loader = new ImageLoader(1, this.getClass().getResourceAsStream("/zhuzi.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.pillarImage = loader.load(0);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameCanvas.pillarImage;

                break;
            case 20:
                this.frames = new Image[2];
                // The two-entry array is stored in GameCanvas before the try, so if loading
                // throws, the cache is no longer null and later sprites of this type receive null
                // entries without another attempt.
                if (GameCanvas.npc0Frames == null) {
                    GameCanvas.npc0Frames = new Image[2];
                    try {
                        ImageLoader loader = new ImageLoader(1, this.getClass().getResourceAsStream("/npc0.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.npc0Frames[0] = loader.load(0);
                        // The second image comes from load(1) on a fresh loader over a new stream
                        // of the same file, because the first loader has already consumed its
                        // stream.
                        ImageLoader loader2 = new ImageLoader(1, this.getClass().getResourceAsStream("/npc0.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.npc0Frames[1] = loader2.load(1);
                    } catch (IOException e) {
                    }
                }

                // Both entries are copied into this sprite's own array, so the sheets are shared
                // but the array is not.
                this.frames[0] = GameCanvas.npc0Frames[0];
                this.frames[1] = GameCanvas.npc0Frames[1];
                break;

            case 21:
                this.frames = new Image[2];
                if (GameCanvas.npc1Frames == null) {
                    GameCanvas.npc1Frames = new Image[2];
                    try {
                        ImageLoader loader = new ImageLoader(1, this.getClass().getResourceAsStream("/npc1.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.npc1Frames[0] = loader.load(0);
                        ImageLoader loader2 = new ImageLoader(1, this.getClass().getResourceAsStream("/npc1.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.npc1Frames[1] = loader2.load(1);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameCanvas.npc1Frames[0];
                this.frames[1] = GameCanvas.npc1Frames[1];
                break;
            case 22: {
                this.frames = new Image[2];
                if (GameCanvas.npc2Frames == null) {
                    GameCanvas.npc2Frames = new Image[2];
                    try {
                        ImageLoader loader = new ImageLoader(1, this.getClass().getResourceAsStream("/npc2.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.npc2Frames[0] = loader.load(0);
                        ImageLoader loader2 = new ImageLoader(1, this.getClass().getResourceAsStream("/npc2.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.npc2Frames[1] = loader2.load(1);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameCanvas.npc2Frames[0];
                this.frames[1] = GameCanvas.npc2Frames[1];
                break;
            }
            case 23: {
                this.frames = new Image[2];
                if (GameCanvas.npc3Frames == null) {
                    GameCanvas.npc3Frames = new Image[2];
                    try {
                        ImageLoader loader = new ImageLoader(1, this.getClass().getResourceAsStream("/npc3.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.npc3Frames[0] = loader.load(0);
                        ImageLoader loader2 = new ImageLoader(1, this.getClass().getResourceAsStream("/npc3.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.npc3Frames[1] = loader2.load(1);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameCanvas.npc3Frames[0];
                this.frames[1] = GameCanvas.npc3Frames[1];
                break;
            }
            case 24: {
                this.frames = new Image[2];
                if (GameCanvas.npc4Frames == null) {
                    GameCanvas.npc4Frames = new Image[2];
                    try {
                        ImageLoader loader = new ImageLoader(1, this.getClass().getResourceAsStream("/npc4.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.npc4Frames[0] = loader.load(0);
                        ImageLoader loader2 = new ImageLoader(1, this.getClass().getResourceAsStream("/npc4.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.npc4Frames[1] = loader2.load(1);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameCanvas.npc4Frames[0];
                this.frames[1] = GameCanvas.npc4Frames[1];
                break;
            }
            case 25: {
                this.frames = new Image[2];
                if (GameCanvas.npc5Frames == null) {
                    GameCanvas.npc5Frames = new Image[2];
                    try {
                        ImageLoader loader = new ImageLoader(1, this.getClass().getResourceAsStream("/npc5.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.npc5Frames[0] = loader.load(0);
                        ImageLoader loader2 = new ImageLoader(1, this.getClass().getResourceAsStream("/npc5.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.npc5Frames[1] = loader2.load(1);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameCanvas.npc5Frames[0];
                this.frames[1] = GameCanvas.npc5Frames[1];
                break;
            }
            case 26: {
                this.frames = new Image[2];
                if (GameCanvas.npc6Frames == null) {
                    GameCanvas.npc6Frames = new Image[2];
                    try {
                        ImageLoader loader = new ImageLoader(1, this.getClass().getResourceAsStream("/npc6.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.npc6Frames[0] = loader.load(0);
                        ImageLoader loader2 = new ImageLoader(1, this.getClass().getResourceAsStream("/npc6.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.npc6Frames[1] = loader2.load(1);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameCanvas.npc6Frames[0];
                this.frames[1] = GameCanvas.npc6Frames[1];
                break;
            }
            case 27:
                this.frames = new Image[2];
                if (GameCanvas.npc7Frames == null) {
                    GameCanvas.npc7Frames = new Image[2];
                    try {
                        ImageLoader loader = new ImageLoader(1, this.getClass().getResourceAsStream("/npc7.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.npc7Frames[0] = loader.load(0);
                        ImageLoader loader2 = new ImageLoader(1, this.getClass().getResourceAsStream("/npc7.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.npc7Frames[1] = loader2.load(1);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameCanvas.npc7Frames[0];
                this.frames[1] = GameCanvas.npc7Frames[1];
                break;
            case 28:
            {
                this.frames = new Image[2];
                if (GameCanvas.npc8Frames == null) {
                    GameCanvas.npc8Frames = new Image[2];
                    try {
                        ImageLoader loader = new ImageLoader(1, this.getClass().getResourceAsStream("/npc8.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.npc8Frames[0] = loader.load(0);
                        ImageLoader loader2 = new ImageLoader(1, this.getClass().getResourceAsStream("/npc8.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                        GameCanvas.npc8Frames[1] = loader2.load(1);
                    } catch (IOException e) {
                    }
                }
                this.frames[0] = GameCanvas.npc8Frames[0];
                this.frames[1] = GameCanvas.npc8Frames[1];
            }
            break;
        }
        // Cell size is the sheet size divided by the grid, with integer division: a 96 by 128
        // sheet with tileCols 3 and tileRows 4 gives 32 by 32 cells. Type 6 gets a 1 by 1 cell,
        // which is what containsPoint then uses.
        if (this.typeId == 0) {
            frameWidth = 17;
            frameHeight = 38;
        } else if (this.typeId == 6) {
            frameWidth = 1;
            frameHeight = 1;
        } else {
            this.frameWidth = this.frames[0].getWidth() / this.tileCols;
            this.frameHeight = this.frames[0].getHeight() / this.tileRows;
        }
        // reset runs last, so the pose, position and action set there override anything the switch
        // left behind.
        this.reset();

    }

    /**
     * Replaces the player's frame table and sheet: 4 loads /zy.dat with /man0.png, 5 loads
     * /zy1.dat with /man1.png, 6 loads /zy2.dat with /man2.png; other values do nothing. The state
     * field itself is not changed. Each branch restarts the animation at row 0, frame 0, which
     * draw then indexes into the new table.
     */
    public void setState(byte state) {
        if (state == 4) {
            InputStream inputStream = this.getClass().getResourceAsStream("/zy.dat");
            DataInputStream in = new DataInputStream(inputStream);
            this.animData = new AnimData();
            this.animData.load(in);
            try {
                ImageLoader loader = new ImageLoader(1, this.getClass().getResourceAsStream("/man0.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                this.sheetImage = loader.load(0);
            } catch (IOException e) {
            }
            moveSpeed = 2;
            animIndex = 0;
            animTick = 0;
            animFrame = 0;
            in = null;
            inputStream = null;
            // Asks the VM to collect the previous table and sheet now that nothing here refers to
            // them.
            System.gc();
        } else if (state == 5) {
            InputStream inputStream = this.getClass().getResourceAsStream("/zy1.dat");
            DataInputStream in = new DataInputStream(inputStream);
            this.animData = new AnimData();
            this.animData.load(in);
            try {
                ImageLoader loader = new ImageLoader(1, this.getClass().getResourceAsStream("/man1.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                this.sheetImage = loader.load(0);
            } catch (IOException e) {
            }
            in = null;
            inputStream = null;
            System.gc();
            moveSpeed = 2;
            animIndex = 0;
            animTick = 0;
            animFrame = 0;
        } else if (state == 6) {
            InputStream inputStream = this.getClass().getResourceAsStream("/zy2.dat");
            DataInputStream in = new DataInputStream(inputStream);
            this.animData = new AnimData();
            this.animData.load(in);
            try {
                ImageLoader loader = new ImageLoader(1, this.getClass().getResourceAsStream("/man2.png"), GameCanvas.screenWidth, GameCanvas.screenHeight);
                this.sheetImage = loader.load(0);
            } catch (IOException e) {
            }
            in = null;
            inputStream = null;
            System.gc();
            moveSpeed = 2;
            animIndex = 0;
            animTick = 0;
            animFrame = 0;
        }
    }

    // Reads an unsigned big-endian 16-bit value from the sprite table.
    private int readShort() {
        // Masking with 0xFF stops sign extension: without it a stored byte 0xFF would become -1
        // instead of 255.
        int b1 = (GameCanvas.sprData[this.dataPos] & 0xFF);
        this.dataPos++;
        int b2 = (GameCanvas.sprData[this.dataPos] & 0xFF);
        this.dataPos++;
        // Bytes 0x01 and 0x2C give (1 << 8) | 44 = 300; results range from 0 to 65535.
        return (b1 << 8) | b2;
    }

    /**
     * Puts the sprite at offset and position 0, facing pose 5, in action 0 and active. Velocity,
     * acceleration, timers and hitBox values are left unchanged.
     */
    public void reset() {
        this.offsetXBase = this.offsetYBase = 0;
        this.posY = this.posX = 0;
        // setPose(5) also sets comboBytes to {2, 4} and animIndex to 6.
        this.setPose(5);
        this.actionState = 0;
        this.state = 0;
        this.isActive = true;
    }

    /**
     * Paints the sprite at its position plus the view offset and advances its counters, so calling
     * it more than once per frame speeds up every effect. Each branch sets its own clip and some
     * branches leave it set when they return.
     */
    public void draw(Graphics g, int viewX, int viewY) {

        if (this.skipDraw) {
            return;
        }
        // Screen coordinates are the sprite position shifted by the view offset passed in.
        int x = this.posX + viewX;
        int y = this.posY + viewY;
        if (this.typeId == 0) {
            // The clip set here limits the heart icon; the branches below each set their own clip
            // before drawing.
            g.setClip(x, y, 28, 28);
            // flashTimer drops by one per draw. Above 3 the icon is drawn at x; for the last steps
            // it is drawn shifted left by half its width. When a flash ends, flashOn is left
            // false.
            if (this.flashTimer>0) {
                GameCanvas.flashOn = true;
                this.flashTimer--;
                if (this.flashTimer > 3) {
                    g.drawImage(GameCanvas.heartIcon, x, y, 0);
                } else {
                    g.drawImage(GameCanvas.heartIcon, x - GameCanvas.heartIcon.getWidth() / 2, y, 0);
                    GameCanvas.flashOn = false;
                }
            }
            // The first value of the current pair is the frame id passed to drawFrame; frameHeight
            // is added to y before the call.
            this.animData.drawFrame(g, this.sheetImage, x, y + this.frameHeight, this.animData.frameData[this.animIndex][this.animFrame * 2], 1);
            // While GameCanvas.flashOn is set, the frame is drawn a second time on draws where
            // flashTimer is even.
            if (GameCanvas.flashOn && this.flashTimer % 2 == 0) {
                this.animData.drawFrame(g, this.sheetImage, x, y + this.frameHeight, this.animData.frameData[this.animIndex][this.animFrame * 2], 1);
            }
            // Animation advances only while GameCanvas.blackoutOn is false; during a blackout the
            // frame stays put and the pose-specific sequence below plays instead.
            if (!GameCanvas.blackoutOn) {
                // The second value of the pair is the hold count: each frame stays for hold + 1
                // draws. With hold 2, animTick goes 0 to 1 to 2 and on the third draw resets to 0
                // and moves to the next frame.
                if (this.animTick < this.animData.frameData[this.animIndex][this.animFrame * 2 + 1]) {
                    this.animTick++;
                } else {
                    this.animTick = 0;
                    this.animFrame++;
                    // When the frame index reaches frameCounts for the row it wraps to 0, so the
                    // animation loops and animDone is raised once per loop.
                    if (this.animFrame >= this.animData.frameCounts[this.animIndex]) {
                        this.animFrame = 0;
                        this.animDone = true;
                    }
                }
            }else{
                // Only poses 5 to 8 have a sequence here; with any other pose nothing is drawn and
                // hitTimer does not move.
                if (this.poseCode==5) {
                    g.setClip(x + 28 - 63, y + 6 - 61, 126, 122);
                    // hitTimer is increased before it is tested, so its first value here is 1.
                    // Draw 1 shows effectFrames2[0], draws 2-3 show [1], 4-5 show [2], 6-7 show
                    // [1], 8-9 show [2] and 10-11 show [3]; each later image is placed at its own
                    // offset from the 126 by 122 area.
                    this.hitTimer++;
                    if (this.hitTimer < 2) {
                        g.drawImage(GameCanvas.effectFrames2[0], x + 28 - 63, y + 6 - 61, 0);
                    } else {
                        if (this.hitTimer < 4) {
                            g.drawImage(GameCanvas.effectFrames2[1], x + 28 - 63+7, y + 6 - 61+12, 0);
                        } else {
                            if (this.hitTimer < 6) {
                                g.drawImage(GameCanvas.effectFrames2[2], x + 28 - 63+49, y + 6 - 61+29, 0);
                            } else {
                                if (this.hitTimer < 8) {
                                    g.drawImage(GameCanvas.effectFrames2[1], x + 28 - 63+7, y + 6 - 61+12, 0);
                                } else {
                                    if (this.hitTimer < 10) {
                                        g.drawImage(GameCanvas.effectFrames2[2], x + 28 - 63+49, y + 6 - 61+29, 0);
                                    } else {
                                        if (this.hitTimer < 12) {
                                            g.drawImage(GameCanvas.effectFrames2[3], x + 28 - 63+41, y + 6 - 61+28, 0);
                                        } else {
                                            // On the twelfth draw nothing is drawn, the blackout
                                            // ends, the shared hitTimer returns to 0 and
                                            // GameCanvas.attackCount is set to -8.
                                            GameCanvas.blackoutOn = false;
                                            this.hitTimer = 0;
                                            GameCanvas.attackCount = -8;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }else if (this.poseCode==7) {
                    // Same sequence and timing as pose 5, with the area anchored 6 pixels higher.
                    g.setClip(x + 28 - 63, y - 61, 126, 122);
                    this.hitTimer++;
                    if (this.hitTimer < 2) {
                        g.drawImage(GameCanvas.effectFrames2[0], x + 28 - 63, y - 61, 0);
                    } else {
                        if (this.hitTimer < 4) {
                            g.drawImage(GameCanvas.effectFrames2[1], x + 28 - 63+7, y - 61+12, 0);
                        } else {
                            if (this.hitTimer < 6) {
                                g.drawImage(GameCanvas.effectFrames2[2], x + 28 - 63+49, y  - 61+29, 0);
                            } else {
                                if (this.hitTimer < 8) {
                                    g.drawImage(GameCanvas.effectFrames2[1], x + 28 - 63+7, y - 61+12, 0);
                                } else {
                                    if (this.hitTimer < 10) {
                                        g.drawImage(GameCanvas.effectFrames2[2], x + 28 - 63+49, y  - 61+29, 0);
                                    } else {
                                        if (this.hitTimer < 12) {
                                            g.drawImage(GameCanvas.effectFrames2[3], x + 28 - 63+41, y  - 61+28, 0);
                                        } else {
                                            GameCanvas.blackoutOn = false;
                                            this.hitTimer = 0;
                                            GameCanvas.attackCount = -8;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }else if (this.poseCode==8) {
                    // Same sequence with the area anchored 48 pixels further left than for pose 5.
                    g.setClip(x -20- 63, y - 61, 126, 122);
                    this.hitTimer++;
                    if (this.hitTimer < 2) {
                        g.drawImage(GameCanvas.effectFrames2[0], x -20- 63, y - 61, 0);
                    } else {
                        if (this.hitTimer < 4) {
                            g.drawImage(GameCanvas.effectFrames2[1], x -20- 63+7, y - 61+12, 0);
                        } else {
                            if (this.hitTimer < 6) {
                                g.drawImage(GameCanvas.effectFrames2[2], x -20- 63+49, y  - 61+29, 0);
                            } else {
                                if (this.hitTimer < 8) {
                                    g.drawImage(GameCanvas.effectFrames2[1], x -20- 63+7, y - 61+12, 0);
                                } else {
                                    if (this.hitTimer < 10) {
                                        g.drawImage(GameCanvas.effectFrames2[2], x -20- 63+49, y  - 61+29, 0);
                                    } else {
                                        if (this.hitTimer < 12) {
                                            g.drawImage(GameCanvas.effectFrames2[3], x -20- 63+41, y  - 61+28, 0);
                                        } else {
                                            GameCanvas.blackoutOn = false;
                                            this.hitTimer = 0;
                                            GameCanvas.attackCount = -8;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }else if (this.poseCode==6) {
                    // Same sequence, but the clip is anchored at y + 6 - 61 while the images are
                    // drawn 3 pixels lower, at y + 9 - 61.
                    g.setClip(x -23- 63, y+6 - 61, 126, 122);
                    this.hitTimer++;
                    if (this.hitTimer < 2) {
                        g.drawImage(GameCanvas.effectFrames2[0], x -23- 63, y+9 - 61, 0);
                    } else {
                        if (this.hitTimer < 4) {
                            g.drawImage(GameCanvas.effectFrames2[1], x -23- 63+7, y+9 - 61+12, 0);
                        } else {
                            if (this.hitTimer < 6) {
                                g.drawImage(GameCanvas.effectFrames2[2], x -23- 63+49, y+9  - 61+29, 0);
                            } else {
                                if (this.hitTimer < 8) {
                                    g.drawImage(GameCanvas.effectFrames2[1], x -23- 63+7, y+9 - 61+12, 0);
                                } else {
                                    if (this.hitTimer < 10) {
                                        g.drawImage(GameCanvas.effectFrames2[2], x -23- 63+49, y+9  - 61+29, 0);
                                    } else {
                                        if (this.hitTimer < 12) {
                                            g.drawImage(GameCanvas.effectFrames2[3], x -23- 63+41, y+9  - 61+28, 0);
                                        } else {
                                            GameCanvas.blackoutOn = false;
                                            this.hitTimer = 0;
                                            GameCanvas.attackCount = -8;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // This runs after the blackout block in the same draw and advances the same hitTimer,
            // so if both are active the counter moves twice per draw.
            if (GameCanvas.alertTimer == 1) {
                g.setClip(x, y, 25, 33);
                // Draws 1, 2 and 3 show the three columns of the red strip, each a third of the
                // image width apart: a 75-pixel strip gives offsets 0, 25 and 50. On draw 4
                // nothing is drawn and alertTimer and hitTimer return to 0.
                this.hitTimer++;
                if (this.hitTimer < 2) {
                    g.drawImage(GameCanvas.alertRedImage, x, y, 0);
                } else {
                    if (this.hitTimer < 3) {
                        g.drawImage(GameCanvas.alertRedImage, x - GameCanvas.alertRedImage.getWidth() / 3, y, 0);
                    } else {
                        if (this.hitTimer < 4) {
                            g.drawImage(GameCanvas.alertRedImage, x - GameCanvas.alertRedImage.getWidth() / 3 * 2, y, 0);
                        } else {
                            GameCanvas.alertTimer = 0;
                            hitTimer = 0;
                        }
                    }
                }
            } else if(GameCanvas.alertTimer == 4){
                g.setClip(x, y, 25, 33);
                hitTimer++;
                if (hitTimer < 2) {
                    g.drawImage(GameCanvas.alertBlueImage, x, y, 0);
                } else {
                    if (hitTimer < 3) {
                        g.drawImage(GameCanvas.alertBlueImage, x - GameCanvas.alertBlueImage.getWidth() / 3, y, 0);
                    } else {
                        if (hitTimer < 4) {
                            g.drawImage(GameCanvas.alertBlueImage, x - GameCanvas.alertBlueImage.getWidth() / 3 * 2, y, 0);
                        } else {
                            GameCanvas.alertTimer = 0;
                            hitTimer = 0;
                        }
                    }
                }
            }
            // The slash strip is cut into 25-pixel columns and the column shown is |slashTimer -
            // 7|: a slashTimer of 10 or of 4 both show column 3, and 7 shows column 0. The anchor
            // depends on poseCode 5 to 8; other poses draw nothing but still count down.
            if (this.slashTimer > 0) {
                if (this.poseCode == 5) {
                    g.setClip(x + 2, y + 31 - this.frameHeight, 25, 37);
                    g.drawImage(GameCanvas.slashImage, x + 2 - Math.abs(this.slashTimer - 7) * 25, y + 31 - this.frameHeight, 0);
                } else {
                    if (this.poseCode == 7) {
                        g.setClip(x + 5, y + 26 - this.frameHeight, 25, 37);
                        g.drawImage(GameCanvas.slashImage, x + 5 - Math.abs(this.slashTimer - 7) * 25, y + 26 - this.frameHeight, 0);
                    } else {
                        if (this.poseCode == 8) {
                            g.setClip(x - 15, y + 23 - this.frameHeight, 25, 37);
                            g.drawImage(GameCanvas.slashImage, x - 15 - Math.abs(this.slashTimer - 7) * 25, y + 23 - this.frameHeight, 0);
                        } else {
                            if (this.poseCode == 6) {
                                g.setClip(x - 11, y + 34 - this.frameHeight, 25, 37);
                                g.drawImage(GameCanvas.slashImage, x - 11 - Math.abs(this.slashTimer - 7) * 25, y + 34 - this.frameHeight, 0);
                            }
                        }
                    }
                }

                // When the count reaches 1 it is set to 0 and then decremented, so after the last
                // slash draw slashTimer is -1 and the block stays off until it is set above 0
                // again.
                if (this.slashTimer == 1) {
                    this.slashTimer = 0;
                }
                this.slashTimer--;
            }
        } else if ((this.typeId == 1) || (this.typeId == 2) || (this.typeId == 7)) {
            // Types 1, 2 and 7 have a single sheet, so actionState must be 0 for them. The column
            // is sliceIndex % tileCols and the row (poseCode - 5) % tileRows: poseCode 7 with
            // tileRows 4 gives row 2, shifted up by 2 * frameHeight.
            g.setClip(x, y, this.frameWidth, this.frameHeight);
            g.drawImage(this.frames[this.actionState], x - this.sliceIndex % this.tileCols * this.frameWidth, y - (this.poseCode - 5) % this.tileRows * this.frameHeight, 0);
        } else if ((this.typeId == 3) || (this.typeId == 4) || (this.typeId == 5) || (this.typeId == 8)) {
            g.setClip(x, y, this.frameWidth, this.frameHeight);
            // The column follows frameTick, which advances once every nine draws: subFrameTick
            // runs up to 9, is reset, and frameTick goes up by one, so a 3-column sheet loops
            // every 27 draws.
            g.drawImage(this.frames[this.actionState], x - this.frameTick % this.tileCols * this.frameWidth, y - (this.poseCode - 5) % this.tileRows * this.frameHeight, 0);
            this.subFrameTick++;
            if (this.subFrameTick > 8) {
                this.subFrameTick = 0;
                this.frameTick++;
            }
        } else if (this.typeId == 6) {
            // Type 6 draws its whole image in a fixed 62 by 90 clip, independent of the 1 by 1
            // cell set in the constructor.
            g.setClip(x, y, 62, 90);
            g.drawImage(this.frames[0], x, y, 0);
        } else if ((typeId == 9) || (typeId == 10)) {
            g.setClip(x, y, this.frameWidth, this.frameHeight);
            // Same as types 3, 4, 5 and 8, but frameTick advances every three draws.
            g.drawImage(this.frames[this.actionState], x - this.frameTick % this.tileCols * this.frameWidth, y - (this.poseCode - 5) % this.tileRows * this.frameHeight, 0);
            this.subFrameTick++;
            if (this.subFrameTick > 2) {
                this.subFrameTick = 0;
                this.frameTick++;
            }
        } else if ((typeId == 11) || (typeId == 15)) {
            // Types 11 and 15 always show the top-left cell of their sheet.
            g.setClip(x, y, this.frameWidth, this.frameHeight);
            g.drawImage(this.frames[0], x, y, 0);
        } else if (this.typeId == 19) {
            g.setClip(x, y, this.frameWidth, this.frameHeight);
            // The column alternates between 0 and 1 with actionState, always on the top row.
            g.drawImage(this.frames[0], x - this.actionState % 2 * this.frameWidth, y, 0);
        } else if (this.typeId >= 20) {

            g.setClip(x, y, this.frameWidth, this.frameHeight);
            // Same heart countdown as the player, without touching GameCanvas.flashOn.
            if (this.flashTimer>0) {
                this.flashTimer--;
                if (this.flashTimer > 3) {
                    g.drawImage(GameCanvas.heartIcon, x, y, 0);
                } else {
                    g.drawImage(GameCanvas.heartIcon, x - GameCanvas.heartIcon.getWidth() / 2, y, 0);
                }
            }
            // frameTick rises on every draw for these types, which is what lets changeAction
            // accept a new action once at least one draw has passed after action 0.
            this.frameTick++;
            if (this.actionState == 0) {
                // Idle cycle of 12 draws counted by animFrame: draws 1-2 show column 0, 3-5 column
                // 1, 6-8 column 0, 9-11 column 2, and draw 12 shows column 0 and restarts the
                // count.
                this.animFrame++;
                if (this.animFrame < 3) {
                    g.drawImage(this.frames[this.actionState], x, y - (this.poseCode - 5) % this.tileRows * this.frameHeight, 0);
                } else {
                    if (this.animFrame < 6) {
                        g.drawImage(this.frames[this.actionState], x - this.frameWidth, y - (this.poseCode - 5) % this.tileRows * this.frameHeight, 0);
                    } else {
                        if (this.animFrame < 9) {
                            g.drawImage(this.frames[this.actionState], x, y - (this.poseCode - 5) % this.tileRows * this.frameHeight, 0);
                        } else {
                            if (this.animFrame < 12) {
                                g.drawImage(this.frames[this.actionState], x - 2 * this.frameWidth, y - (this.poseCode - 5) % this.tileRows * this.frameHeight, 0);
                            } else {
                                g.drawImage(this.frames[this.actionState], x, y - (this.poseCode - 5) % this.tileRows * this.frameHeight, 0);
                                this.animFrame = 0;
                            }
                        }
                    }
                }
            } else {
                if (this.actionState == 2) {
                    // Action 2 uses the second sheet: draws 1-5 show column 0, draws 6-11 column
                    // 1, and draw 12 shows column 1 once more and asks changeAction for action 0.
                    this.animFrame++;
                    if (this.animFrame < 6) {
                        g.drawImage(this.frames[1], x, y - (this.poseCode - 5) % this.tileRows * this.frameHeight, 0);
                    } else {
                        if (this.animFrame < 12) {
                            g.drawImage(this.frames[1], x - this.frameWidth, y - (this.poseCode - 5) % this.tileRows * this.frameHeight, 0);
                        } else {
                            g.drawImage(this.frames[1], x - this.frameWidth, y - (this.poseCode - 5) % this.tileRows * this.frameHeight, 0);
                            // changeAction may refuse the change; animFrame is reset to 0 here
                            // either way.
                            this.changeAction((byte) 0);
                            this.animFrame = 0;
                        }
                    }
                } else {
                    if (this.actionState == 5) {
                        // For 39 draws the body is drawn from the first sheet with a three-column
                        // arrowIcon overlay cycling on animTick % 3; the clip is then set to a
                        // fixed 176 by 208 area. On draw 40 the body is drawn once more and action
                        // 0 is requested.
                        this.animTick++;
                        if (this.animTick < 40) {
                            g.drawImage(this.frames[0], x, y - (this.poseCode - 5) % this.tileRows * this.frameHeight, 0);
                            g.setClip(x - 2, y - 2, GameCanvas.arrowIcon.getWidth() / 3, GameCanvas.arrowIcon.getHeight());
                            // The expression groups as ((animTick % 3) * width) / 3, so with a
                            // 30-pixel icon the offsets are 0, 10 and 20 before the extra 2-pixel
                            // shift.
                            g.drawImage(GameCanvas.arrowIcon, x - animTick % 3 * GameCanvas.arrowIcon.getWidth() / 3 - 2, y - 2, 0);
                            g.setClip(0, 0, 176, 208);
                        } else {
                            g.drawImage(this.frames[0], x, y - (this.poseCode - 5) % this.tileRows * this.frameHeight, 0);
                            this.changeAction((byte) 0);
                            this.animTick = 0;
                        }
                    } else if (this.actionState == 4) {
                        // For typeId 20 action 4 draws nothing and hitCounter does not move, so
                        // the sprite stays in action 4 until something else changes it. Other
                        // types show strikeImage instead of their body on even counts 2, 4, 6 and
                        // 8 and request action 0 on count 10.
                        if (typeId != 20) {
                            this.hitCounter++;
                            if (this.hitCounter < 10) {
                                if (this.hitCounter % 2 == 0) {
                                    g.setClip(x, y, GameCanvas.strikeImage.getWidth(), GameCanvas.strikeImage.getHeight());
                                    g.drawImage(GameCanvas.strikeImage, x, y, 0);
                                }
                            } else {
                                this.changeAction((byte) 0);
                                this.hitCounter = 0;
                            }
                        }
                    } else {
                        if (this.actionState == 1) {
                            // The box icon replaces the body for counts 1 to 19; count 20 requests
                            // action 0 and clears hitCounter.
                            this.hitCounter++;
                            if (this.hitCounter < 20) {
                                g.setClip(x, y, GameCanvas.boxIcon.getWidth(), GameCanvas.boxIcon.getHeight());
                                g.drawImage(GameCanvas.boxIcon, x, y, 0);
                            } else {
                                this.changeAction((byte) 0);
                                this.hitCounter = 0;
                            }
                        } else {
                            if (this.actionState == 3) {
                                // Same blinking rule as action 4, with coinIcon, and the same
                                // standstill for typeId 20.
                                if (typeId != 20) {
                                    this.hitCounter++;
                                    if (this.hitCounter < 10) {
                                        if (this.hitCounter % 2 == 0) {
                                            g.setClip(x, y, GameCanvas.coinIcon.getWidth(), GameCanvas.coinIcon.getHeight());
                                            g.drawImage(GameCanvas.coinIcon, x, y, 0);
                                        }
                                    } else {
                                        this.changeAction((byte) 0);
                                        this.hitCounter = 0;
                                    }
                                }
                            } else {
                                if (this.actionState == 6) {
                                    if (typeId != 20) {
                                        // No clip is set for the death strip, so the one set above
                                        // applies, using the cell that changeAction sized to one
                                        // sixth of deathImage. Counts 1-4 show column 0, 5-7
                                        // column 1, 8-11 column 2, 12-13 column 3, 14-15 column 4
                                        // and 16-57 column 5.
                                        effectCounter++;
                                        if (effectCounter < 5) {
                                            g.drawImage(GameCanvas.deathImage, x, y, 0);
                                        } else {
                                            if (effectCounter < 8) {
                                                g.drawImage(GameCanvas.deathImage, x - GameCanvas.deathImage.getWidth() / 6, y, 0);
                                            } else {
                                                if (effectCounter < 12) {
                                                    g.drawImage(GameCanvas.deathImage, x - 2 * GameCanvas.deathImage.getWidth() / 6, y, 0);
                                                } else {
                                                    if (effectCounter < 14) {
                                                        g.drawImage(GameCanvas.deathImage, x - 3 * GameCanvas.deathImage.getWidth() / 6, y, 0);
                                                    } else {
                                                        if (effectCounter < 16) {
                                                            g.drawImage(GameCanvas.deathImage, x - 4 * GameCanvas.deathImage.getWidth() / 6, y, 0);
                                                        } else {
                                                            if (effectCounter < 58) {
                                                                g.drawImage(GameCanvas.deathImage, x - 5 * GameCanvas.deathImage.getWidth() / 6, y, 0);
                                                            } else {
                                                                // Counts 58 to 67 show column 5 only on multiples of
                                                                // 3 (60, 63 and 66); count 68 hides the sprite for
                                                                // good through skipDraw.
                                                                if (effectCounter < 68) {
                                                                    if (effectCounter % 3 == 0) {
                                                                        g.drawImage(GameCanvas.deathImage, x - 5 * GameCanvas.deathImage.getWidth() / 6, y, 0);
                                                                    }
                                                                } else {
                                                                    effectCounter = 0;
                                                                    this.skipDraw = true;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {
                                        // typeId 20 uses death20Image, split into four columns:
                                        // counts 1-2 show column 0, then three counts each for
                                        // columns 1 to 3, and count 12 hides the sprite.
                                        effectCounter++;
                                        if (effectCounter < 3) {
                                            g.drawImage(GameCanvas.death20Image, x, y, 0);
                                        } else {
                                            if (effectCounter < 6) {
                                                g.drawImage(GameCanvas.death20Image, x - GameCanvas.death20Image.getWidth() / 4, y, 0);
                                            } else {
                                                if (effectCounter < 9) {
                                                    g.drawImage(GameCanvas.death20Image, x - 2 * GameCanvas.death20Image.getWidth() / 4, y, 0);
                                                } else {
                                                    if (effectCounter < 12) {
                                                        g.drawImage(GameCanvas.death20Image, x - 3 * GameCanvas.death20Image.getWidth() / 4, y, 0);
                                                    } else {
                                                        effectCounter = 0;
                                                        this.skipDraw = true;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * A new action is accepted only when frameTick is greater than subFrameTick, or for the
     * player. Right after action 0 both are 0, so a second change is refused until draw has
     * advanced frameTick.
     */
    public void changeAction(byte action) {
        if ((this.frameTick > this.subFrameTick) || (this.typeId == 0)) {
            this.actionState = action;
            switch (this.actionState) {
                case 0:
                    this.subFrameTick = this.frameTick = 0;
                    // Each accepted return to action 0 reverses velocity and acceleration, and the
                    // lines after the switch then apply them: velocityX 3 becomes -3 and posX
                    // moves by -3.
                    this.velocityX = -this.velocityX;
                    this.velocityY = -this.velocityY;
                    this.accelX = -this.accelX;
                    this.accelY = -this.accelY;
                    if (this.typeId == 8) {
                        this.sliceIndex = 0;
                        // Type 8 goes back to three columns and every other type to two, whatever
                        // the table gave, the player included.
                        this.tileCols = 3;
                    } else {
                        this.sliceIndex = 0;
                        this.tileCols = 2;
                    }
                    break;
                case 2:
                    if (this.typeId >= 20) {
                        this.sliceIndex = 0;
                        this.tileCols = 2;
                        // For typeId 20 and above, subFrameTick is set to 2, so the next change
                        // needs frameTick above 2.
                        this.subFrameTick = this.tileCols;
                    }
                    break;
            }
            // Velocity and acceleration are applied once for every accepted change, whatever the
            // action; accelX and accelY move the hit box, not the position.
            this.posX += this.velocityX;
            this.posY += this.velocityY;
            this.hitBoxX += this.accelX;
            this.hitBoxY += this.accelY;
            if (this.typeId != 0) {
                if (this.actionState == 2) {
                    // Action 2 reads frames[1], which only types 20 to 28 fill; that sheet is
                    // taken as two columns by four rows.
                    this.frameWidth = this.frames[1].getWidth() >> 1;
                    this.frameHeight = this.frames[1].getHeight() >> 2;
                } else if (this.actionState == 6) {
                    this.frameWidth = GameCanvas.deathImage.getWidth() / 6;
                    this.frameHeight = GameCanvas.deathImage.getHeight();
                } else {
                    // Every other action takes the main sheet as three columns by four rows, so
                    // frameWidth and frameHeight follow the action rather than the table's
                    // tileRows and tileCols.
                    this.frameWidth = this.frames[0].getWidth() / 3;
                    this.frameHeight = this.frames[0].getHeight() >> 2;
                }
                this.state = this.actionState;
            }
        }
    }

    /**
     * Codes 1 and 2 move offsetXBase by moveSpeed, and codes 3 and 4 move offsetYBase by twice
     * that; other codes do nothing. The bound is checked before the step, so the offset can pass
     * it by less than one step: with maxx 10, offset 9 and moveSpeed 2 it ends at 11. The
     * parameter order is miny, minx, maxy, maxx.
     */
    public void moveByPad(int code, int miny, int minx, int maxy, int maxx) {
        switch (code) {
            case 1:
                if (this.offsetXBase < maxx) {
                    this.offsetXBase += moveSpeed;
                    // Each move is copied onto the position through nudge, which uses the crossed
                    // axis: code 1 moves offsetXBase and posY.
                    this.nudge(code);
                }
                break;
            case 2:
                if (this.offsetXBase > minx) {
                    this.offsetXBase -= moveSpeed;
                    this.nudge(code);
                }
                break;
            case 3:
                if (this.offsetYBase < maxy) {
                    this.offsetYBase += 2 * moveSpeed;
                    this.nudge(code);
                }
                break;
            case 4:
                if (this.offsetYBase > miny) {
                    this.offsetYBase -= 2 * moveSpeed;
                    this.nudge(code);
                }
                break;
        }
    }

    /**
     * Codes 1 and 2 move posY by moveSpeed and codes 3 and 4 move posX by twice that; other codes
     * do nothing.
     */
    public void nudge(int code) {
        switch (code) {
            case 1:
                posY += moveSpeed;
                break;
            case 2:
                posY -= moveSpeed;
                break;
            case 3:
                posX += 2 * moveSpeed;
                break;
            case 4:
                posX -= 2 * moveSpeed;
                break;
        }
    }

    /**
     * Inclusive test against the hit box at the sprite's position: with posX 10, hitBoxX 4 and
     * hitBoxW 8, attackX 14 to 22 counts, so the box covers hitBoxW + 1 pixels on each axis.
     */
    public boolean hitsAttack(int attackX, int attackY) {
        if ((attackX >= this.posX + this.hitBoxX) && (attackY >= this.posY + this.hitBoxY) && (attackX <= this.posX + this.hitBoxX + this.hitBoxW) && (attackY <= this.posY + hitBoxY + this.hitBoxH)) {
            return true;
        }
        return false;
    }

    /**
     * Same inclusive test against the whole cell, frameWidth by frameHeight from posX/posY; it
     * follows the cell size last set by the constructor or changeAction.
     */
    public boolean containsPoint(int px, int py) {
        if ((px >= this.posX) && (py >= this.posY) && (px <= this.posX + this.frameWidth) && (py <= this.posY + frameHeight)) {
            return true;
        }
        return false;
    }

    /**
     * Poses 1 to 4 change only poseCode and leave comboBytes and animIndex as they were; poses 5
     * to 8 also pick animation row 6, 16, 1 or 11 for the player. Other values change nothing, and
     * animFrame and animTick are not reset.
     */
    public void setPose(int pose) {
        switch (pose) {
            case 1:
                this.poseCode = 1;
                break;
            case 2:
                this.poseCode = 2;
                break;
            case 3:
                this.poseCode = 3;
                break;
            case 4:
                this.poseCode = 4;
                break;
            case 5:
                this.poseCode = 5;
                this.comboBytes[0] = 2;
                this.comboBytes[1] = 4;
                this.animIndex = 6;
                break;
            case 6:
                this.poseCode = 6;
                this.comboBytes[0] = 2;
                this.comboBytes[1] = 3;
                this.animIndex = 16;
                break;
            case 7:
                this.poseCode = 7;
                this.comboBytes[0] = 1;
                this.comboBytes[1] = 4;
                this.animIndex = 1;
                break;
            case 8:
                this.poseCode = 8;
                this.comboBytes[0] = 1;
                this.comboBytes[1] = 3;
                this.animIndex = 11;
                break;
        }
    }

    /**
     * Swaps 1 with 2, 3 with 4, 5 with 8 and 6 with 7. For 5 to 8, comboBytes are then rewritten
     * with the values of the requested pose, not the mirrored one: setPoseMirrored(5) ends with
     * poseCode 8 and animIndex 11 but comboBytes {2, 4}.
     */
    public void setPoseMirrored(int pose) {
        switch (pose) {
            case 1:
                this.setPose(2);
                break;
            case 2:
                this.setPose(1);
                break;
            case 3:
                this.setPose(4);
                break;
            case 4:
                this.setPose(3);
                break;
            case 5:
                this.setPose(8);
                this.comboBytes[0] = 2;
                this.comboBytes[1] = 4;
                break;
            case 6:
                this.setPose(7);
                this.comboBytes[0] = 2;
                this.comboBytes[1] = 3;
                break;
            case 7:
                this.setPose(6);
                this.comboBytes[0] = 1;
                this.comboBytes[1] = 4;
                break;
            case 8:
                this.setPose(5);
                this.comboBytes[0] = 1;
                this.comboBytes[1] = 3;
                break;
        }
    }
}
