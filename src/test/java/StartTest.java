/*
 * Launches the MIDlet through the emulator and checks what startApp and the GameCanvas constructor
 * build from the resources: the canvas on the display, the map size, the player and the level's
 * actors with values from the sprite table, and a Sprite for each listed type.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the MIDlet as the phone does, under the emulator with no display. Surefire gives each
 * test class its own JVM, so the game loop running here touches no other test.
 */
public class StartTest {

    @BeforeClass
    public static void startTheMidlet() {
        // Naming ARPGMIDlet makes the emulator call startApp, which sets ARPGMIDlet.game before
        // the tests read it.
        Headless.main(new String[] {"--appclassloader", "system", "ARPGMIDlet"});
    }

    @Test
    public void theMidletShowsTheLevelWithThePlayerAndItsActorsBuiltFromTheTable() {
        assertNotNull(ARPGMIDlet.game);
        // startApp has made the canvas the current displayable.
        assertSame(ARPGMIDlet.game, Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent());
        assertEquals(11, ARPGMIDlet.game.gridWidth);
        assertEquals(13, ARPGMIDlet.game.gridHeight);

        Sprite player = GameCanvas.player;
        assertEquals(0, player.typeId);
        assertEquals("Hero", player.spriteName);
        // The start comes from the level line after the 13 map rows.
        assertEquals(56, player.posX);
        assertEquals(96, player.posY);
        assertEquals(30, player.attack);
        assertNotNull(player.sheetImage);
        assertEquals(17, player.animData.frameCounts.length);

        // Each row is typeId, id, x, y, in the order of the level's actor lines.
        int[][] placed = {{21, 1, 112, 16}, {22, 2, 120, 100}, {20, 3, 8, 8}, {25, 4, 72, 160}, {26, 5, 128, 160}};
        assertEquals(placed.length, GameCanvas.heroes.length);
        for (int i = 0; i < placed.length; i++) {
            Sprite actor = GameCanvas.heroes[i];
            assertEquals(placed[i][0], actor.typeId);
            assertEquals(placed[i][1], actor.id);
            assertEquals(placed[i][2], actor.posX);
            assertEquals(placed[i][3], actor.posY);
            // A 96x128 walk sheet of 3 by 4 cells, and the table's hit points and defence.
            assertEquals(32, actor.frameWidth);
            assertEquals(32, actor.frameHeight);
            assertEquals(200, actor.hitPoints);
            assertEquals(10, actor.defense);
            // Every actor's 32x32 box lies inside the map and on no '#' tile.
            assertTrue(ARPGMIDlet.game.canEntityMove(actor));
        }
    }

    @Test
    public void everyTypeTheSpriteConstructorHandlesCanBeMade() {
        int[] types = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 15, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28};
        for (int i = 0; i < types.length; i++) {
            Sprite sprite = new Sprite(types[i], 7);
            assertEquals(GameCanvas.spriteNames[types[i]], sprite.spriteName);
            if (types[i] == 0) {
                assertNotNull(sprite.sheetImage);
            } else {
                // Type 0 draws from a sheet; the other listed types draw from frame images.
                assertNotNull("type " + types[i], sprite.frames[0]);
            }
            // Types from 20 up also load a second frame image.
            if (types[i] >= 20) {
                assertNotNull("type " + types[i], sprite.frames[1]);
            }
        }
    }
}
