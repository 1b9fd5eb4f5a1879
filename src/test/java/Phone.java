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
}
