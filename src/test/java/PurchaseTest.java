import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Canvas;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.junit.After;
import org.junit.Test;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorDelegate;

public class PurchaseTest {

    private static volatile int sent = 0;
    private static volatile Thread sender = null;

    /** An sms connection that sends every message: only this test registers it, to pay. */
    private static final Object PAYING = Proxy.newProxyInstance(PurchaseTest.class.getClassLoader(),
            new Class[] {ConnectorDelegate.class, MessageConnection.class, TextMessage.class},
            (proxy, method, args) -> {
                if (method.getName().equals("send")) {
                    sent++;
                    sender = Thread.currentThread();
                }
                return method.getReturnType().isInstance(proxy) ? proxy : null;
            });

    private static void pay() {
        sent = 0;
        ImplFactory.registerGCF("sms", PAYING);
    }

    @After
    public void stopPaying() {
        ImplFactory.unregistedGCF("sms", PAYING);
        DragonCanvas.permission = 0;
    }

    /** Presses a key on the purchase screen and waits for the send it may start to end. */
    private static void press(DragonCanvas game, int keyCode) throws InterruptedException {
        game.keyPressed(keyCode);
        while (game.midlet.screen.state == 0) {
            Thread.sleep(10);
        }
        if (sender != null) {
            sender.join();
            sender = null;
        }
    }

    @Test
    public void poundWithUpgradesRaisesTheWeaponLevelAndSpendsOne() throws Exception {
        DragonCanvas game = Phone.stopped();
        DragonCanvas.upgradeCount = 2;
        game.keyPressed(Canvas.KEY_POUND);
        assertEquals(2, game.player.speed);
        assertEquals(1, DragonCanvas.upgradeCount);
        assertFalse(game.smsShowing);
    }

    @Test
    public void poundWithNoneOpensTheShopWherePaidPurchasesAddFiveOrTwelveAndStoreThem() throws Exception {
        DragonCanvas game = Phone.stopped();
        SmsPurchaseCanvas shop = game.midlet.screen;
        DragonCanvas.upgradeCount = 0;
        game.keyPressed(Canvas.KEY_POUND);
        assertTrue(game.smsShowing);
        assertEquals(1, shop.mode);
        pay();
        press(game, game.getKeyCode(Canvas.UP));
        press(game, -6);
        assertEquals(3, shop.state);
        assertEquals(5, DragonCanvas.upgradeCount);
        assertEquals(5, DragonCanvas.readRecord("SJ"));
        press(game, -7);
        assertFalse(game.smsShowing);

        DragonCanvas.upgradeCount = 0;
        game.keyPressed(Canvas.KEY_POUND);
        press(game, game.getKeyCode(Canvas.DOWN));
        press(game, -6);
        press(game, -6);
        assertEquals(12, DragonCanvas.upgradeCount);
        assertEquals(12, DragonCanvas.readRecord("SJ"));
        assertEquals(3, sent);
        press(game, -7);
        assertFalse(game.smsShowing);
    }

    @Test
    public void clearingLevelOneUnpaidOpensThePermissionWhoseFailedSendGoesBackAndCancelEndsTheGame() throws Exception {
        DragonCanvas game = Phone.stopped();
        SmsPurchaseCanvas permission = game.midlet.screen;
        Phone.killFinalBoss(game);
        game.update();
        assertTrue(game.smsShowing);
        assertEquals(0, permission.mode);
        press(game, -6);
        assertEquals(2, permission.state);
        assertEquals(0, DragonCanvas.permission);
        press(game, -7);
        assertEquals(1, permission.state);
        assertTrue(game.smsShowing);
        press(game, -7);
        assertTrue(game.smsCancelled && game.gameOver && !game.smsShowing);
        game.keyPressed(Canvas.KEY_NUM5);
        assertFalse(game.gameOver);
        assertEquals(1, game.level);
    }

    @Test
    public void aPaidPermissionIsStoredAndLevelTwoFollows() throws Exception {
        DragonCanvas game = Phone.stopped();
        Phone.killFinalBoss(game);
        game.update();
        pay();
        press(game, -6);
        press(game, -6);
        press(game, -6);
        assertEquals(3, sent);
        assertEquals(3, game.midlet.screen.state);
        assertEquals(1, DragonCanvas.permission);
        assertEquals(1, DragonCanvas.readRecord("QX"));
        press(game, -7);
        game.update();
        assertEquals(2, game.level);
    }
}
