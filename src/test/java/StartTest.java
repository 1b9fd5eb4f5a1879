import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

import org.junit.Test;

public class StartTest {

    private static void store(String name, int value) throws Exception {
        try {
            RecordStore.deleteRecordStore(name);
        } catch (RecordStoreNotFoundException e) {
        }
        RecordStore store = RecordStore.openRecordStore(name, true);
        byte[] record = {0, 0, 0, (byte) value};
        store.addRecord(record, 0, record.length);
        store.closeRecordStore();
    }

    private static int loopThreads() {
        int count = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("DragonCanvas") && frame.getMethodName().equals("run")) {
                    count++;
                }
            }
        }
        return count;
    }

    @Test
    public void startShowsTheGameWhoseLoopTicks() throws Exception {
        DragonCanvas game = Phone.game();
        game.midlet.startApp();
        int tick = GameCanvas.frameTick;
        Thread.sleep(400);
        assertTrue(GameCanvas.frameTick > tick);
    }

    @Test
    public void pauseStopsTheTicksAndStartAppGoesOnWithTheSameGameOnOneLoop() throws Exception {
        DragonCanvas game = Phone.game();
        game.midlet.pauseApp();
        Thread.sleep(150);
        int tick = GameCanvas.frameTick;
        Thread.sleep(300);
        assertEquals(tick, GameCanvas.frameTick);
        game.midlet.startApp();
        Thread.sleep(300);
        assertTrue(GameCanvas.frameTick > tick);
        assertSame(game, Midlet.display.getCurrent());
        assertEquals(1, loopThreads());
    }

    @Test
    public void startReadsPermissionAndUpgradesFromTheirStoresAndBeginsLevelOne() throws Exception {
        Midlet midlet = Phone.game().midlet;
        store("QX", 1);
        store("SJ", 7);
        DragonCanvas game = new DragonCanvas(midlet);
        assertEquals(1, DragonCanvas.permission);
        assertEquals(7, DragonCanvas.upgradeCount);
        assertEquals(1, game.level);
        RecordStore.deleteRecordStore("QX");
        RecordStore.deleteRecordStore("SJ");
        new DragonCanvas(midlet);
        assertEquals(0, DragonCanvas.permission);
        assertEquals(0, DragonCanvas.upgradeCount);
    }

    @Test
    public void destroyAppKeepsTheUpgradesForTheNextStart() throws Exception {
        Midlet midlet = Phone.game().midlet;
        DragonCanvas.upgradeCount = 4;
        midlet.destroyApp(false);
        DragonCanvas.upgradeCount = 0;
        new DragonCanvas(midlet);
        assertEquals(4, DragonCanvas.upgradeCount);
    }
}
