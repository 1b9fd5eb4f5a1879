/*
 * Holds the shared state of a game drawn on a Nokia full-screen canvas, plus the routines that
 * load level records and spawn enemies from them. loadResource reads a resource into a byte array.
 * It then builds a table in resourceIndex of where each record starts, treating each byte of value
 * 57 as the end of a record. readByte uses that table to fetch one field of a record from
 * resourceData. updateEntities reads the type of the record at stageIndex and, through
 * spawnEntity, fills the first free enemy slot with that type's size, stats and boss flags. The
 * two share slotIndex as the slot cursor. The remaining methods are small helpers for player
 * movement, move timing and comparisons.
 */
import com.nokia.mid.ui.FullCanvas;

import java.io.InputStream;

/**
 * The class is abstract, and nothing in it allocates player, enemies or resourceIndex, so a
 * subclass must create them before the spawn and load methods run.
 */
abstract class GameCanvas extends FullCanvas {

    static public int frameTick = 0;

    public boolean paused = false;
    public boolean gameOver = false;

    static public int levelCounter = 0;

    public int mode = 0;

    public final static short[] recordCounts = { 176, 155, 157 };

    public final short[] anchorX = {
        934, 
        980, 
        1050
    };

    public final short[] anchorY = {
        670, 
        710, 
        800
    };
    
    public final short[] spriteIds = {
        61, 
        62, 
        60
    };

    public final short[] barX = {
        1900, 
        1870, 
        2015
    };
    public final short[] barY = {
        1629, 
        1631, 
        1900
    };
    public final short[] rowHeights = {
        140, 
        140, 
        145
    };
    /**
     * The values form three runs, each ending with 3000, after which the next run starts again at
     * a small value: 15, then 40, then 40.
     */
    public final static short[] stageDelays = {
        15, 
        30, 
        45, 
        60, 
        80, 
        100, 
        120, 
        130, 
        170, 
        170, 
        180, 
        210, 
        220, 
        230, 
        250, 
        260, 
        260, 
        280, 
        290, 
        292, 
        294, 
        320, 
        322, 
        324, 
        340, 
        340, 
        340, 
        340, 
        350, 
        352, 
        354, 
        380, 
        382, 
        384, 
        400, 
        400, 
        400, 
        400, 
        410, 
        412, 
        414, 
        440, 
        442, 
        444, 
        470, 
        472, 
        474, 
        500, 
        502, 
        504, 
        530, 
        540, 
        550, 
        560, 
        570, 
        580, 
        585, 
        610, 
        615, 
        620, 
        670, 
        710, 
        712, 
        714, 
        740, 
        742, 
        744, 
        744, 
        790, 
        800, 
        805, 
        806, 
        840, 
        850, 
        855, 
        865, 
        870, 
        885, 
        900, 
        915, 
        950, 
        950, 
        950, 
        950, 
        950, 
        985, 
        985, 
        985, 
        985, 
        985, 
        1030, 
        1032, 
        1034, 
        1060, 
        1062, 
        1064, 
        1090, 
        1092, 
        1094, 
        1120, 
        1122, 
        1124, 
        1130, 
        1130, 
        1130, 
        1130, 
        1130, 
        1160, 
        1160, 
        1160, 
        1160, 
        1160, 
        1160, 
        1200, 
        1200, 
        1200, 
        1200, 
        1200, 
        1290, 
        1293, 
        1293, 
        1296, 
        1296, 
        1299, 
        1299, 
        1350, 
        1353, 
        1353, 
        1356, 
        1356, 
        1359, 
        1359, 
        1410, 
        1413, 
        1413, 
        1416, 
        1416, 
        1419, 
        1419, 
        1570, 
        1630, 
        1632, 
        1634, 
        1670, 
        1672, 
        1674, 
        1680, 
        1680, 
        1680, 
        1680, 
        1680, 
        1730, 
        1730, 
        1730, 
        1730, 
        1730, 
        1760, 
        1763, 
        1763, 
        1766, 
        1766, 
        1769, 
        1769, 
        1810, 
        1812, 
        1814, 
        1840, 
        1842, 
        1844, 
        1860, 
        1863, 
        1863, 
        1866, 
        1866, 
        1869, 
        1869, 
        3000, 
        40, 
        65, 
        65, 
        120, 
        140, 
        160, 
        220, 
        220, 
        250, 
        260, 
        280, 
        280, 
        300, 
        300, 
        330, 
        330, 
        330, 
        330, 
        380, 
        384, 
        394, 
        404, 
        414, 
        430, 
        435, 
        440, 
        440, 
        440, 
        445, 
        450, 
        455, 
        460, 
        460, 
        460, 
        480, 
        480, 
        510, 
        515, 
        520, 
        525, 
        530, 
        535, 
        540, 
        540, 
        540, 
        545, 
        550, 
        555, 
        560, 
        565, 
        570, 
        575, 
        580, 
        585, 
        590, 
        595, 
        600, 
        605, 
        670, 
        670, 
        670, 
        670, 
        760, 
        790, 
        800, 
        800, 
        820, 
        820, 
        860, 
        863, 
        863, 
        866, 
        866, 
        940, 
        940, 
        970, 
        970, 
        990, 
        990, 
        1080, 
        1085, 
        1090, 
        1095, 
        1100, 
        1105, 
        1110, 
        1115, 
        1120, 
        1125, 
        1130, 
        1135, 
        1155, 
        1155, 
        1185, 
        1185, 
        1200, 
        1200, 
        1200, 
        1220, 
        1223, 
        1223, 
        1226, 
        1226, 
        1240, 
        1243, 
        1243, 
        1246, 
        1246, 
        1270, 
        1275, 
        1280, 
        1285, 
        1290, 
        1295, 
        1300, 
        1300, 
        1305, 
        1310, 
        1315, 
        1320, 
        1325, 
        1330, 
        1335, 
        1340, 
        1345, 
        1350, 
        1355, 
        1360, 
        1365, 
        1370, 
        1370, 
        1370, 
        1390, 
        1390, 
        1400, 
        1400, 
        1550, 
        1550, 
        1550, 
        1550, 
        1640, 
        1690, 
        1730, 
        1730, 
        1800, 
        1805, 
        1810, 
        1815, 
        1820, 
        1825, 
        1850, 
        1853, 
        1853, 
        1856, 
        1856, 
        3000, 
        40, 
        40, 
        40, 
        40, 
        60, 
        65, 
        65, 
        70, 
        90, 
        90, 
        90, 
        140, 
        145, 
        170, 
        170, 
        175, 
        175, 
        180, 
        180, 
        180, 
        185, 
        185, 
        189, 
        220, 
        230, 
        240, 
        250, 
        290, 
        300, 
        310, 
        330, 
        350, 
        350, 
        350, 
        350, 
        400, 
        400, 
        420, 
        420, 
        440, 
        440, 
        475, 
        475, 
        475, 
        475, 
        475, 
        495, 
        495, 
        495, 
        495, 
        515, 
        515, 
        515, 
        515, 
        515, 
        600, 
        600, 
        620, 
        620, 
        780, 
        810, 
        810, 
        850, 
        850, 
        850, 
        850, 
        880, 
        880, 
        900, 
        900, 
        920, 
        940, 
        960, 
        1000, 
        1003, 
        1003, 
        1006, 
        1006, 
        1140, 
        1143, 
        1143, 
        1146, 
        1146, 
        1150, 
        1159, 
        1170, 
        1188, 
        1200, 
        1225, 
        1240, 
        1242, 
        1259, 
        1266, 
        1278, 
        1280, 
        1280, 
        1285, 
        1285, 
        1290, 
        1290, 
        1350, 
        1350, 
        1370, 
        1370, 
        1390, 
        1390, 
        1400, 
        1400, 
        1400, 
        1410, 
        1410, 
        1420, 
        1420, 
        1420, 
        1430, 
        1430, 
        1450, 
        1450, 
        1450, 
        1480, 
        1480, 
        1480, 
        1520, 
        1520, 
        1520, 
        1525, 
        1525, 
        1545, 
        1545, 
        1565, 
        1565, 
        1600, 
        1600, 
        1600, 
        1630, 
        1630, 
        1650, 
        1650, 
        1786, 
        1786, 
        1821, 
        1821, 
        1828, 
        1828, 
        1890, 
        1910, 
        1910, 
        1960, 
        1960, 
        1960, 
        1990, 
        1990, 
        2000, 
        2005, 
        2005, 
        2010, 
        2010, 
        3000
    };

    public String playerName = null;
    public String saveKey = null;
    public boolean soundOn = false;
    public boolean vibrateOn = false;
    public boolean loading = false;
    public boolean needsRedraw = false;
    public int maxDistance = 2000;
    public int score = 0;
    public short lives = 0;
    public short speedX;
    public int[] hitCounts;
    public int hitTotal;
    public boolean bossActive = false;

    public short wave = 0;

    public short comboCount = 0;

    public boolean fireHeld = false;
    public boolean jumpHeld = false;
    public boolean leftHeld = false;
    public boolean rightHeld = false;
    public boolean upHeld = false;
    public boolean downHeld = false;

    public boolean fireLocked = false;
    public int pauseTimer = 0;
    public boolean menuOpen = false;

    public short cursorX;
    public short cursorY = 0;


    public boolean introShown = false;

    public short timerSeconds = 0;

    public boolean fadeOut = false;
    public boolean fadeIn = false;

    public int level;
    public short mapOffsetX = 0;
    public short mapHeight;
    public short mapOffsetY = 0;

    public boolean scrolling = false;

    public boolean shaking = false;

    public boolean flashing = false;


    public short difficulty = 1;

    public int multiplier = 1;

    public boolean hasMusic;

    public boolean trailing = false;

    public boolean boosted = false;


    public short shieldLevel = 0;

    public short targetX;
    public short targetY;

    public boolean dead = false;
    public boolean exploding = false;

    public boolean blinking = false;

    /**
     * Shared slot cursor into enemies. updateEntities leaves it at the slot it filled, or at 25
     * when every slot is active. spawnEntity writes to whichever slot it names.
     */
    public short slotIndex;
    public int[] xTable;
    public int[] yTable;
    public short itemCount;

    public short itemMax;
    public short itemKind;
    /**
     * Index of the record that updateEntities reads. Neither updateEntities nor spawnEntity
     * assigns it, and spawnEntity copies it into the new enemy's speed.
     */
    public short stageIndex = 0;
    public short spawnX;
    public short spawnY;

    public short spawnDelay;

    public short bulletSpeed;
    public short bulletCount;

    public int cellSize;
    public int tickCounter = 0;
    public short healthPoints = 0;
    public short energy;
    public short ammo;
    public short coins;
    public int bonusTimer = 0;

    public boolean showHud = false;
    public boolean showMenu = false;
    public boolean showDialog = false;
    /**
     * Read by spawnEntity (speed, for lives scaling), moveTowardTarget (posX and posY) and canMove
     * (dead and frames).
     */
    public UnitState player = null;
    /**
     * updateEntities reads active on slots 0 upward until it finds a free one, so every slot it
     * reaches, up to index 24, must be non-null.
     */
    public UnitState[] enemies = null;
    public UnitState[] bullets = null;
    public UnitState[] items = null;
    public UnitState[] effects = null;

    public short pressure = 0;

    public short charge;

    public boolean invulnerable = false;
    /**
     * canMove tests this value modulo 8 while animating is set.
     */
    public short animTick = 0;

    public boolean animating = false;

    public short offsetX;
    public short offsetY;
    public short clipX;
    public short clipY;
    public short clipW;
    public short clipH;

    public int screenWidth;
    public int screenHeight;

    public int viewX;
    public int viewY;

    public int worldX;
    public int worldY;

    public boolean bossStageReached = false;
    public boolean finalStageReached = false;

    /**
     * Slot of the latest enemy of type 26, 27, 15, 18, 5 or 6 spawned by updateEntities.
     */
    public short bossIndex;
    public int lastSpawnX;
    public int lastSpawnY;
    public boolean soundReady = false;
    public boolean musicReady = false;

    public int hitX;
    public int hitY;
    public boolean hasLanded = false;

    public short gravity;
    public boolean onGround;

    public UnitState[] decor = null;
    public short wallHeight;
    public boolean wallHit = false;
    public short wallWidth;

    public boolean stuck = false;
    /**
     * This class reads only byte 2. Zero or nonzero chooses between the two lives scales in
     * spawnEntity.
     */
    public byte[] buffer = new byte[4];
    public short cameraX;
    public short cameraY;
    public short moveSpeed;
    public short fallSpeed;

    public short jumpPower;
    public short turnCount;
    public short stepCount;
    /**
     * Holds five values and their negatives in mixed order, so all ten sum to 0.
     */
    public final short[] waveOffsets = {
        -19, 
        9, 
        25, 
        -25, 
        14, 
        19, 
        -9, 
        -3, 
        3, 
        -14
    };
    
    /**
     * Static, so every canvas instance shares the same loaded bytes. readByte reads only from this
     * array.
     */
    public static byte[] resourceData = null;
    /**
     * Entry i is the byte offset where record i starts, and readByte adds a field offset to it.
     * loadResource fills it but never allocates it.
     */
    protected short[] resourceIndex = null;
    /**
     * Indexed by level - 1 in loadResource, where it bounds the scan for record markers.
     */
    final static public int[] levelSizes = {
        2865, 
        2640, 
        2766
    };
    /**
     * Set only while loadResource is reading, then closed and cleared.
     */
    InputStream resourceStream = null;

    /**
     * Fills at most one enemy per call: the loop stops at the first inactive slot, and every
     * branch of the switch, default included, returns. If all 25 slots are active, nothing is read
     * and slotIndex ends at 25. Neither this method nor spawnEntity assigns stageIndex.
     */
    public final void updateEntities() {
        // slotIndex is a field rather than a local because spawnEntity reads it to know which slot
        // to fill.
        for (slotIndex = 0; slotIndex < 25; slotIndex++) {
            if (!enemies[slotIndex].active) {
                // Offset 3 of the record is the type. The byte is signed, so a stored value above
                // 127 arrives negative and falls to default.
                enemies[slotIndex].type = readByte(stageIndex, 3);
                // The type must be set before spawnEntity runs, because its lives scaling checks
                // enemies[slotIndex].type. Each case passes halfWidth, halfHeight, maxHealth,
                // lives, score and points.
                switch (enemies[slotIndex].type) {
                    case 12:
                        spawnEntity(12, 27, 2, 7, 0, 2700);
                        // Only types 12, 23, 51 and 24 set kind to 0 after spawning. The other
                        // cases do not assign kind here.
                        enemies[slotIndex].kind = 0;
                        return;
                    case 25:
                    case 13:
                    case 14:
                        // Types 25, 13 and 14 share one set of stats.
                        spawnEntity(11, 8, 5, 3, 4, 1930);
                        return;
                    case 23:
                    case 51:
                        spawnEntity(10, 5, 5, 4, 6, 3930);
                        enemies[slotIndex].kind = 0;
                        return;
                    case 24:
                        spawnEntity(8, 8, 5, 5, 6, 3240);
                        enemies[slotIndex].kind = 0;
                        return;
                    case 11:
                        spawnEntity(7, 10, 2, 5, 0, 2350);
                        return;
                    case 20:
                        spawnEntity(5, 5, 0, 4, 0, 3000);
                        return;
                    case 21:
                        spawnEntity(8, 9, 2, 8, 0, 3350);
                        return;
                    case 22:
                        spawnEntity(8, 9, 2, 10, 0, 3700);
                        return;
                    case 10:
                        spawnEntity(5, 17, 5, 3, 0, 2000);
                        return;
                    case 1:
                        spawnEntity(8, 8, 1, 3, 0, 1850);
                        return;
                    case 7:
                    case 2:
                        spawnEntity(8, 7, 1, 3, 0, 2200);
                        return;
                    case 3:
                    case 8:
                        spawnEntity(10, 5, 5, 3, 2, 2430);
                        return;
                    case 4:
                        spawnEntity(10, 5, 6, 3, 3, 2740);
                        return;
                    case 0:
                        spawnEntity(6, 7, 1, 3, 0, 1500);
                        return;
                    case 26:
                        // Types 26, 15 and 5 set bossStageReached, and types 27, 18 and 6 set
                        // finalStageReached. Each of these six records its slot in bossIndex and
                        // spawns paused. Only type 26 also resets stepCount.
                        spawnEntity(23, 20, 3, 176, 6, 34000);
                        enemies[slotIndex].paused = true;
                        bossIndex = slotIndex;
                        stepCount = 0;
                        bossStageReached = true;
                        return;
                    case 27:
                        spawnEntity(26, 20, 3, 352, 0, 75000);
                        enemies[slotIndex].paused = true;
                        bossIndex = slotIndex;
                        finalStageReached = true;
                        return;
                    case 15:
                        spawnEntity(7, 18, 2, 154, 0, 29000);
                        enemies[slotIndex].paused = true;
                        bossIndex = slotIndex;
                        bossStageReached = true;
                        return;
                    case 18:
                        spawnEntity(8, 35, 2, 154, 0, 60000);
                        enemies[slotIndex].paused = true;
                        bossIndex = slotIndex;
                        finalStageReached = true;
                        return;
                    case 19:
                        // Types 19, 16, 17 and 28 spawn paused without touching the boss flags or
                        // bossIndex. Types 19, 16 and 17 get lives 10000, which becomes 15000 when
                        // buffer[2] is nonzero, and type 19 also clears gauge.
                        spawnEntity(8, 8, 2, 10000, 0, 20000);
                        enemies[slotIndex].paused = true;
                        enemies[slotIndex].gauge = 0;
                        return;
                    case 16:
                        spawnEntity(7, 7, 2, 10000, 0, 5000);
                        enemies[slotIndex].paused = true;
                        return;
                    case 17:
                        spawnEntity(6, 6, 2, 10000, 0, 7000);
                        enemies[slotIndex].paused = true;
                        return;
                    case 28:
                        spawnEntity(6, 6, 0, 110, 0, 10000);
                        enemies[slotIndex].paused = true;
                        return;
                    case 5:
                        spawnEntity(12, 12, 2, 120, 0, 24000);
                        enemies[slotIndex].paused = true;
                        bossStageReached = true;
                        bossIndex = slotIndex;
                        return;
                    case 6:
                        spawnEntity(10, 18, 3, 180, 5, 50000);
                        enemies[slotIndex].paused = true;
                        finalStageReached = true;
                        bossIndex = slotIndex;
                        return;
                    // Spawns nothing and still ends the call, though the slot's type field has
                    // already been overwritten by the byte just read.
                    default:
                        return;
                }
            }
        }
    }

    /**
     * Returns true for exactly the types that updateEntities spawns with a nonzero score argument:
     * for example 3 and 8 with 2, and 6 with 5.
     */
    static public boolean isSolidType(int type) {
        switch (type) {
            case 28:
            case 27:
            case 22:
            case 21:
            case 20:
            case 19:
            case 18:
            case 17:
            case 16:
            case 15:
            case 12:
            case 11:
            case 10:
            case 7:
            case 5:
            case 2:
            case 1:
            case 0:
                return false;
            case 51:
            case 26:
            case 25:
            case 24:
            case 23:
            case 14:
            case 13:
            case 8:
            case 6:
            case 4:
            case 3:
                return true;
        }
        // Reached for any value outside both groups, such as 9 or a negative byte, which gives
        // false.
        return false;
    }

    /**
     * Fills the enemy in the current slot from record stageIndex. points is stored divided by
     * 100, so 2700 becomes points 27.
     */
    private void spawnEntity(int halfWidth, int halfHeight, int maxHealth, int lives, int score, int points) {
        // x is the record's offset 0 plus 64, and y is offset 1. Since readByte is signed, x
        // ranges from -64 to 191 and y from -128 to 127.
        enemies[slotIndex].start(readByte(stageIndex, 0) + 64, readByte(stageIndex, 1));
        enemies[slotIndex].ammo = readByte(stageIndex, 4);
        // speed receives the record index itself, not a byte read from the record.
        enemies[slotIndex].speed = stageIndex;
        enemies[slotIndex].halfWidth = halfWidth;
        enemies[slotIndex].halfHeight = halfHeight;
        enemies[slotIndex].maxHealth = maxHealth;
        enemies[slotIndex].score = score;
        enemies[slotIndex].points = points / 100;
        // Lives scale with buffer[2] and, for types 20-24 and 51, with the player's speed
        if (buffer[2] == 0) {
            if (enemies[slotIndex].type == 20 || enemies[slotIndex].type == 21 || enemies[slotIndex].type == 22 || enemies[slotIndex].type == 23 || enemies[slotIndex].type == 51 || enemies[slotIndex].type == 24) {
                if (player.speed < 3) {
                    enemies[slotIndex].lives = lives;
                } else if (player.speed < 6) {
                    // Multiplying before dividing keeps the fraction: lives 3 gives 9 / 2 = 4,
                    // whereas 3 / 2 * 3 would give 3.
                    enemies[slotIndex].lives = lives * 3 / 2;
                } else {
                    enemies[slotIndex].lives = lives * 2;
                }
            } else {
                enemies[slotIndex].lives = lives;
            }
        } else if (enemies[slotIndex].type == 20 || enemies[slotIndex].type == 21 || enemies[slotIndex].type == 22 || enemies[slotIndex].type == 23 || enemies[slotIndex].type == 51 || enemies[slotIndex].type == 24) {
            if (player.speed < 3) {
                enemies[slotIndex].lives = lives * 3 / 2;
            } else if (player.speed < 6) {
                // For example, type 21 (lives 9) with player.speed 4 gets 9 * 9 / 4 = 20.
                enemies[slotIndex].lives = lives * 9 / 4;
            } else {
                // At every speed band the nonzero scale is 1.5 times the zero one: 1 against 1.5,
                // 1.5 against 2.25, and 2 against 3.
                enemies[slotIndex].lives = lives * 3;
            }
        } else {
            // Types outside the speed-scaled group, bosses included, get 3/2 of their base, so
            // type 26's 176 becomes 264.
            enemies[slotIndex].lives = lives * 3 / 2;
        }
    }

    /**
     * Only the player moves, and x and y are in the same units as posX and posY. A step happens
     * only when the axis is at least 4 away, so it never carries the position past the target:
     * from 5 away it lands 1 short.
     */
    public final void moveTowardTarget(int x, int y) {
        // Moves one axis per call, by 4 units, with y before x. An axis within 3 units of the
        // target is left alone. For example, posY 10 toward y 20 becomes 14, and x moves only once
        // y is within 3.
        if (player.posY >= y + 4) {
            player.posY -= 4;
        } else if (player.posY <= y - 4) {
            player.posY += 4;
        } else if (player.posX >= x + 4) {
            player.posX -= 4;
        } else if (player.posX <= x - 4) {
            player.posX += 4;
        }
    }

    /**
     * A dead player with frames over 13 is refused first, whatever animating says. While
     * animating, 2 of every 8 animTick values refuse: 8 and 9 give false, and 10 through 15 give
     * true. A negative animTick leaves a remainder of 0 or below, so it always refuses.
     */
    public final boolean canMove() {
        if (player.dead && player.frames > 13) {
            return false;
        }
        if (!animating) {
            return true;
        }
        if (animTick % 8 < 2) {
            return false;
        }
        return true;
    }

    /**
     * Picks the branch that keeps the result non-negative: absDiff(3, 10) takes the second branch
     * and gives 7.
     */
    static public int absDiff(int a, int b) {
        return (a >= b) ? a - b : b - a;
    }

    /**
     * Fills data from the named classpath resource, then builds the record start table from that
     * data. level must be 1 to 3 to index levelSizes, and resourceIndex needs room for one entry
     * per marker plus one. Any exception, including the null stream a missing resource yields, is
     * caught and ignored, so a failed load can leave data and resourceIndex partly filled.
     */
    protected final void loadResource(String name, byte[] data) {
        // k counts table entries written. It starts at 1 because entry 0 is set to 0 below.
        int k = 1;
        resourceStream = getClass().getResourceAsStream(name);
        try {
            // A stream may hand the file over in pieces: read until it ends or data is full
            for (int n = 0, r; n < data.length && (r = resourceStream.read(data, n, data.length - n)) > 0; n += r) {
            }
            // The first record starts at the beginning of the data, before any marker.
            resourceIndex[0] = 0;
            // Each byte 57 ends a record; store where the next one starts
            for (int j = 0; j < levelSizes[level - 1] - 1; j++) {
                // A marker at index 10, for example, stores 11 as the start of the next record.
                // For level 1 the scan covers indices 0 to 2863, so it never stores an offset
                // equal to the level size.
                if (data[j] == 57) {
                    resourceIndex[k++] = (short) (j + 1);
                }
            }
            // Reached only when reading and scanning finish without an exception.
            resourceStream.close();
            resourceStream = null;
        } catch (Exception e) {

        }
    }

    /**
     * Reads the byte at offset inside record index. Callers use offsets 0 to 4.
     * The result is signed, in -128..127.
     */
    public final int readByte(int index, int offset) {
        // Adds the record's start offset to offset: if record 2 starts at 11, offset 3 reads
        // resourceData[14]. It reads the static resourceData, not the array passed to
        // loadResource, so the two must hold the same bytes for the offsets to line up.
        return resourceData[resourceIndex[index] + offset];
    }
}
