import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.app.Headless;

/**
 * Plays the real level through the canvas: keyPressed for the keys, paint for each frame.
 */
public class GameTest {

    private GameCanvas game;
    private Graphics screen;
    private Sprite player;

    @BeforeClass
    public static void setUpTheEmulatorsDevice() {
        Headless.main(new String[] {"--appclassloader", "system"});
    }

    @Before
    public void makeTheGame() throws IOException {
        // As ARPGMIDlet.startApp does, without the loop thread.
        ARPGMIDlet.game = game = new GameCanvas();
        screen = Image.createImage(GameCanvas.screenWidth, GameCanvas.screenHeight).getGraphics();
        player = GameCanvas.player;
    }

    private void press(int gameAction) {
        game.keyPressed(game.getKeyCode(gameAction));
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            game.paint(screen);
        }
    }

    private void place(Sprite sprite, int x, int y) {
        sprite.posX = sprite.offsetYBase = x;
        sprite.posY = sprite.offsetXBase = y;
    }

    @Test
    public void eachDirectionKeyTurnsThePlayerAndWalksItsDiagonal() {
        // key, pose, step across, step down
        int[][] keys = {{Canvas.UP, 6, 4, -2}, {Canvas.RIGHT, 8, 4, 2}, {Canvas.DOWN, 7, -4, 2}, {Canvas.LEFT, 5, -4, -2}};
        for (int i = 0; i < keys.length; i++) {
            place(player, 56, 96);
            press(keys[i][0]);
            assertEquals(keys[i][1], player.poseCode);
            assertEquals(56 + keys[i][2], player.posX);
            assertEquals(96 + keys[i][3], player.posY);
        }
    }

    @Test
    public void wallsAndTheMapsEdgeHoldThePlayer() {
        // Just below the wall of row 3: the step up is undone, the step right is taken.
        place(player, 70, 64);
        press(Canvas.UP);
        assertEquals(74, player.posX);
        assertEquals(64, player.posY);
        // At the left edge: the step left is refused, the step up is taken.
        place(player, 0, 100);
        press(Canvas.LEFT);
        assertEquals(0, player.posX);
        assertEquals(98, player.posY);
        // Short of the bottom edge by less than a step: the step over it is undone.
        place(player, 100, 13 * 16 - player.frameHeight - 1);
        press(Canvas.DOWN);
        assertEquals(96, player.posX);
        assertEquals(13 * 16 - player.frameHeight - 1, player.posY);
    }

    @Test
    public void fireSwingsAndItsEffectHitsAnAdjacentEnemyThenIsDropped() {
        Sprite enemy = GameCanvas.heroes[1];
        place(enemy, player.posX + player.frameWidth, player.posY);
        int hitPoints = enemy.hitPoints;
        press(Canvas.FIRE);
        assertEquals(13, player.slashTimer);
        assertEquals(1, game.effects.size());
        frames(1);
        assertEquals(hitPoints - (player.attack - enemy.defense), enemy.hitPoints);
        assertEquals(1, enemy.actionState);
        assertEquals(player.attack, enemy.lastHitPower);
        // Its particles finish on their 7th update; the effect ends on the update after that.
        frames(6);
        assertEquals(1, game.effects.size());
        frames(1);
        assertEquals(0, game.effects.size());
        // The particle that hit hits no more while the effect lasts.
        assertEquals(hitPoints - (player.attack - enemy.defense), enemy.hitPoints);
    }

    @Test
    public void hitsEnoughKillAnEnemyAndTheFirstType22KillTellsTheStoryOnce() {
        GameCanvas.heroes[2].actionState = 4;
        for (int round = 0; round < 2; round++) {
            Sprite enemy = GameCanvas.heroes[1] = new Sprite(22, 9);
            place(enemy, player.posX + player.frameWidth, player.posY);
            enemy.hitPoints = 30;
            int reward = player.experience;
            // Each swing hits once: 30, 10, then below 0.
            press(Canvas.FIRE);
            frames(2);
            assertEquals(10, enemy.hitPoints);
            press(Canvas.FIRE);
            frames(1);
            assertEquals(6, enemy.actionState);
            assertEquals(0, enemy.hitPoints);
            assertEquals(1, GameCanvas.achievementFlags[0]);
            if (round == 0) {
                assertEquals("Story line 7", GameCanvas.storyMessage);
                press(Canvas.LEFT);
            }
            assertNull(GameCanvas.storyMessage);
            // The death strip plays out; the effect, still running, hits the dead enemy no more.
            frames(80);
            assertTrue(enemy.skipDraw);
            assertEquals(0, game.effects.size());
            assertEquals(reward + enemy.experience, player.experience);
        }
    }

    private static void hit(Sprite actor, int power, int kind) {
        new AttackEffect(GameCanvas.attackStrip, actor.posX, actor.posY, power, kind, 0).hitActor(actor);
    }

    @Test
    public void aHitDoesPowerLessDefenseOrAtLeastTenToNineteen() {
        Sprite enemy = GameCanvas.heroes[0];
        enemy.hitPoints = 50;
        hit(enemy, enemy.defense + 1, 0);
        assertEquals(49, enemy.hitPoints);
        for (int i = 0; i < 20; i++) {
            enemy.hitPoints = 50;
            hit(enemy, enemy.defense, 0);
            assertTrue(enemy.hitPoints >= 50 - 19 && enemy.hitPoints <= 50 - 10);
        }
    }

    @Test
    public void aWallUndoesThePushBack() {
        Sprite open = GameCanvas.heroes[1];
        Sprite underWall = GameCanvas.heroes[0];
        place(open, 120, 100);
        place(underWall, 64, 16);
        underWall.hitPoints = 50;
        // Kind 2 pushes 15 pixels down; the wall of row 3 starts at 48.
        hit(open, 30, 2);
        hit(underWall, 30, 2);
        assertEquals(115, open.posY);
        assertEquals(16, underWall.posY);
        assertEquals(30, underWall.hitPoints);
    }

    private static void kill(int typeId) {
        Sprite actor = new Sprite(typeId, 9);
        actor.posX = actor.posY = 40;
        actor.hitPoints = 1;
        hit(actor, 30, 0);
    }

    @Test
    public void theKillsOf25And26CountOnlyInTheirOrder() {
        int[] flags = GameCanvas.achievementFlags;
        GameCanvas.heroes[2].actionState = 11;
        kill(25);
        assertEquals(0, flags[1]);
        flags[0] = 1;
        kill(25);
        assertEquals(1, flags[1]);
        assertEquals("Story line 9", GameCanvas.storyMessage);

        GameCanvas.heroes[2].actionState = 12;
        kill(26);
        assertEquals(0, flags[4]);
        assertEquals(0, GameCanvas.mission);
        flags[3] = 1;
        kill(26);
        assertEquals(1, flags[4]);
        assertEquals("Story line 11", GameCanvas.storyMessage);
        assertEquals(5, GameCanvas.mission);
    }
}
