import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * The MIDlet the phone starts: it makes the game's canvas once, shows it and runs its loop.
 */
public class ARPGMIDlet extends MIDlet {

    public static GameCanvas game;

    protected void startApp() throws MIDletStateChangeException {
        if (game == null) {
            try {
                game = new GameCanvas();
            } catch (IOException e) {
                throw new MIDletStateChangeException(e.toString());
            }
        }
        Display.getDisplay(this).setCurrent(game);
        game.start();
    }

    protected void pauseApp() {
        game.stop();
    }

    protected void destroyApp(boolean unconditional) {
        game.stop();
    }
}
