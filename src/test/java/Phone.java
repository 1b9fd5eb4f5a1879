import org.microemu.app.Headless;

/** Starts the real Midlet once per JVM under MicroEmulator's Headless and hands out its game. */
final class Phone {

    private static boolean started = false;

    static synchronized DragonCanvas game() throws InterruptedException {
        if (!started) {
            started = true;
            new Thread(() -> Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Midlet"})).start();
        }
        while (Midlet.display == null || !(Midlet.display.getCurrent() instanceof DragonCanvas)) {
            Thread.sleep(20);
        }
        return (DragonCanvas) Midlet.display.getCurrent();
    }

    /** The shown game with its loop paused and a new game begun, for a test that ticks it by hand. */
    static DragonCanvas stopped() throws InterruptedException {
        DragonCanvas game = game();
        game.pause();
        Thread.sleep(150);
        game.smsShowing = false;
        game.newGame();
        return game;
    }

    /** Spawns the final boss of the level that is played and shoots it dead. */
    static void killFinalBoss(DragonCanvas game) {
        game.stageIndex = (short) (GameCanvas.recordCounts[game.level - 1] - 1);
        game.tickCounter = GameCanvas.stageDelays[game.runStart() + game.stageIndex] - 1;
        game.update();
        UnitState boss = game.enemies[game.bossIndex];
        while (boss.posY < boss.halfHeight) {
            game.update();
        }
        boss.lives = 1;
        game.bullets[0].start(boss.posX, boss.posY + 8);
        game.update();
    }
}
