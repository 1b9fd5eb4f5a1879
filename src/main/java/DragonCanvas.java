import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * The game screen. One loop thread ticks the game; while smsShowing the purchase screen of the
 * midlet is painted instead and takes the keys.
 */
public class DragonCanvas extends GameCanvas implements Runnable {

    public static int upgradeCount = 0;
    public static int permission = 0;

    public boolean smsShowing = false;
    public boolean smsCancelled = false;

    final Midlet midlet;
    private Thread loop = null;

    public DragonCanvas(Midlet midlet) {
        this.midlet = midlet;
        permission = readRecord("QX");
        upgradeCount = readRecord("SJ");
    }

    /** Reads the int that the first record of the store holds; no store gives 0. */
    private static int readRecord(String name) {
        try {
            RecordStore store = RecordStore.openRecordStore(name, false);
            int value = new DataInputStream(new ByteArrayInputStream(store.getRecord(1))).readInt();
            store.closeRecordStore();
            return value;
        } catch (Exception e) {
            return 0;
        }
    }

    /** Starts the loop thread, or lets the paused one go on. */
    public void resume() {
        paused = false;
        if (loop == null) {
            loop = new Thread(this);
            loop.start();
        }
    }

    public void pause() {
        paused = true;
    }

    public void onSmsCancelled() {
        gameOver = true;
    }

    public void run() {
        while (true) {
            if (!paused) {
                frameTick++;
                repaint();
                serviceRepaints();
            }
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
            }
        }
    }

    protected void paint(Graphics g) {
        if (smsShowing) {
            midlet.screen.paint(g);
            return;
        }
        g.setColor(0x000030);
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    protected void keyPressed(int keyCode) {
        if (smsShowing) {
            midlet.screen.handleKey(keyCode);
        }
    }
}
