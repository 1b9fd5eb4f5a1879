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
    /** Set with gameOver when level 3 is cleared. */
    public boolean won = false;

    final Midlet midlet;
    private Thread loop = null;

    public DragonCanvas(Midlet midlet) {
        this.midlet = midlet;
        permission = readRecord("QX");
        upgradeCount = readRecord("SJ");
        player = new UnitState();
        player.halfWidth = 8;
        player.halfHeight = 8;
        enemies = new UnitState[25];
        for (int i = 0; i < enemies.length; i++) {
            enemies[i] = new UnitState();
        }
        bullets = new UnitState[12];
        for (int i = 0; i < bullets.length; i++) {
            bullets[i] = new UnitState();
        }
        newGame();
    }

    /** Reads the int that the first record of the store holds; no store gives 0. */
    static int readRecord(String name) {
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
                if (!smsShowing && !gameOver) {
                    update();
                }
                repaint();
                serviceRepaints();
            }
            try {
                Thread.sleep(60);
            } catch (InterruptedException e) {
            }
        }
    }

    final void newGame() {
        score = 0;
        lives = 3;
        player.speed = 1;
        won = false;
        smsCancelled = false;
        startLevel(1);
        gameOver = false;
    }

    /** Loads level n's records and puts the player below the screen to fly in. */
    final void startLevel(int n) {
        level = n;
        resourceData = new byte[levelSizes[n - 1]];
        resourceIndex = new short[recordCounts[n - 1] + 1];
        loadResource("/level" + n + ".bin", resourceData);
        stageIndex = 0;
        tickCounter = 0;
        bossIndex = -1;
        bossStageReached = false;
        finalStageReached = false;
        animating = false;
        for (int i = 0; i < enemies.length; i++) {
            enemies[i].reset();
        }
        for (int i = 0; i < bullets.length; i++) {
            bullets[i].reset();
        }
        targetX = (short) (getWidth() / 2);
        targetY = (short) (getHeight() - 30);
        player.restart(targetX, getHeight() + 20);
        hasLanded = false;
    }

    /** Where the run of the current level starts in stageDelays. */
    final int runStart() {
        int start = 0;
        for (int i = 0; i < level - 1; i++) {
            start += recordCounts[i] + 1;
        }
        return start;
    }

    final void update() {
        if (finalStageReached && bossIndex < 0) {
            levelClear();
            return;
        }
        if (bossIndex < 0) {
            tickCounter++;
        }
        while (stageDelays[runStart() + stageIndex] <= tickCounter) {
            updateEntities();
            stageIndex++;
        }
        movePlayer();
        moveBullets();
        for (int i = 0; i < enemies.length; i++) {
            UnitState enemy = enemies[i];
            if (!enemy.active) {
                continue;
            }
            // A boss stops once wholly on the screen
            if (!enemy.paused || enemy.posY < enemy.halfHeight) {
                enemy.posY += readByte(enemy.speed, 2);
            }
            if (enemy.posY - enemy.halfHeight > getHeight()) {
                enemy.reset();
            } else if (isSolidType(enemy.type) && !animating && !player.dead
                    && absDiff(enemy.posX, player.posX) < enemy.halfWidth + player.halfWidth
                    && absDiff(enemy.posY, player.posY) < enemy.halfHeight + player.halfHeight) {
                lives--;
                if (lives > 0) {
                    animating = true;
                    animTick = 0;
                } else {
                    player.dead = true;
                }
            }
        }
        if (animating && ++animTick > 40) {
            animating = false;
        }
        if (player.dead && ++player.frames > 13) {
            gameOver = true;
        }
    }

    private void movePlayer() {
        if (!hasLanded) {
            moveTowardTarget(targetX, targetY);
            hasLanded = absDiff(player.posX, targetX) < 4 && absDiff(player.posY, targetY) < 4;
            return;
        }
        if (!canMove()) {
            return;
        }
        if (leftHeld && player.posX > 0) {
            player.posX -= 4;
        }
        if (rightHeld && player.posX < getWidth()) {
            player.posX += 4;
        }
        if (upHeld && player.posY > 0) {
            player.posY -= 4;
        }
        if (downHeld && player.posY < getHeight()) {
            player.posY += 4;
        }
        if (player.cooldown > 0) {
            player.cooldown--;
        } else if (fireHeld) {
            for (int i = 0; i < bullets.length; i++) {
                if (!bullets[i].active) {
                    bullets[i].start(player.posX, player.posY - player.halfHeight);
                    player.cooldown = 2;
                    break;
                }
            }
        }
    }

    /** Bullets fly up; one inside an enemy's box takes player.speed from its lives. */
    private void moveBullets() {
        for (int b = 0; b < bullets.length; b++) {
            UnitState bullet = bullets[b];
            if (!bullet.active) {
                continue;
            }
            bullet.posY -= 8;
            if (bullet.posY < 0) {
                bullet.reset();
                continue;
            }
            for (int i = 0; i < enemies.length; i++) {
                UnitState enemy = enemies[i];
                if (enemy.active && absDiff(bullet.posX, enemy.posX) < enemy.halfWidth
                        && absDiff(bullet.posY, enemy.posY) < enemy.halfHeight) {
                    bullet.reset();
                    enemy.lives -= player.speed;
                    if (enemy.lives <= 0) {
                        score += enemy.points;
                        enemy.reset();
                        if (i == bossIndex) {
                            bossIndex = -1;
                        }
                    }
                    break;
                }
            }
        }
    }

    /** The final boss is dead: go on to the next level, open the permission purchase, or win. */
    private void levelClear() {
        if (level == 3) {
            won = true;
            gameOver = true;
        } else if (level == 1 && permission != 1) {
            openPurchase(0);
        } else {
            startLevel(level + 1);
        }
    }

    private void openPurchase(int mode) {
        midlet.screen.mode = mode;
        midlet.screen.state = 1;
        midlet.screen.count = 1;
        smsShowing = true;
    }

    protected void paint(Graphics g) {
        if (smsShowing) {
            midlet.screen.paint(g);
            return;
        }
        g.setColor(0x000030);
        g.fillRect(0, 0, getWidth(), getHeight());
        for (int i = 0; i < enemies.length; i++) {
            UnitState enemy = enemies[i];
            if (enemy.active) {
                g.setColor(enemy.paused ? 0xff40ff : 0xff4040);
                g.fillRect(enemy.posX - enemy.halfWidth, enemy.posY - enemy.halfHeight, enemy.halfWidth * 2, enemy.halfHeight * 2);
            }
        }
        g.setColor(0xffff00);
        for (int i = 0; i < bullets.length; i++) {
            if (bullets[i].active) {
                g.fillRect(bullets[i].posX - 1, bullets[i].posY - 3, 3, 6);
            }
        }
        if (!animating || animTick % 4 < 2) {
            g.setColor(player.dead ? 0x808080 : 0x40ff40);
            g.fillRect(player.posX - player.halfWidth, player.posY - player.halfHeight, player.halfWidth * 2, player.halfHeight * 2);
        }
        g.setColor(0xffffff);
        g.drawString("分数:" + score + " 生命:" + lives, 2, 2, Graphics.TOP | Graphics.LEFT);
        g.drawString("武器:" + player.speed + " 升级:" + upgradeCount, 2, 18, Graphics.TOP | Graphics.LEFT);
        if (gameOver) {
            g.drawString(won ? "恭喜通关!" : "游戏结束", getWidth() / 2, getHeight() / 2, Graphics.TOP | Graphics.HCENTER);
        }
    }

    protected void keyPressed(int keyCode) {
        if (smsShowing) {
            midlet.screen.handleKey(keyCode);
        } else if (gameOver) {
            newGame();
        } else if (keyCode == KEY_POUND) {
            if (upgradeCount > 0) {
                upgradeCount--;
                player.speed++;
            } else {
                openPurchase(1);
            }
        } else {
            setHeld(keyCode, true);
        }
    }

    protected void keyReleased(int keyCode) {
        setHeld(keyCode, false);
    }

    private void setHeld(int keyCode, boolean held) {
        int action = getGameAction(keyCode);
        if (action == LEFT || keyCode == KEY_NUM4) {
            leftHeld = held;
        } else if (action == RIGHT || keyCode == KEY_NUM6) {
            rightHeld = held;
        } else if (action == UP || keyCode == KEY_NUM2) {
            upHeld = held;
        } else if (action == DOWN || keyCode == KEY_NUM8) {
            downHeld = held;
        } else if (action == FIRE || keyCode == KEY_NUM5) {
            fireHeld = held;
        }
    }
}
