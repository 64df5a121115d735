import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Main canvas that holds the shared game state in static fields and draws every screen at a fixed
 * 240x320 size.
 */
public final class Game extends Canvas implements Runnable, CommandListener {
    private static MessageCanvas gameData = new MessageCanvas();
    static byte screenState;
    private static int menuState;
    static int currentScreen;
    public static int stage = 0;
    public static int leftBound = 0;
    private static short[][] buttonLayout = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {9, 10, 11}, {12, 13, 14}};
    static boolean frozen = false;
    static boolean paused = false;
    public static int coins = 0;
    private static boolean debugMode;
    static Bootstrap player = new Bootstrap();
    static QuestManager inventory = new QuestManager();
    static Network[] enemies = new Network[20];
    static Achievements[] effects = new Achievements[6];
    static Bullet[] items = new Bullet[15];
    static Stats[] bullets = new Stats[20];
    static Config[] particles = new Config[6];
    static Boss[] bosses = new Boss[1];
    static Archive[] particles2 = new Archive[50];
    private static Image[] uiImages = new Image[9];
    private static Image[] animIcons = new Image[3];
    static Strings background = new Strings();
    private static Hud dialogBox = new Hud();
    private static int menuIndex;
    public static int cameraOffsetX;
    /**
     * Proportional, plain and small font, in MIDP constants.
     */
    private static Font font = Font.getFont(64, 0, 8);
    private static boolean paused2;
    private static int cursor;
    private static int flashTimer;
    private static int[] digitWidths = new int[3];
    public static int bonusCount = 0;
    private static boolean atEdge;
    private static Image hintImage = null;
    public static Image[] effectImages = new Image[3];
    private static int maxSpawns;
    /**
     * Per-slot draw buffers filled through setSlot and sorted together: enemyAtk holds the kind
     * code, enemyHp the array index and enemyDef the depth. All three must be swapped as one row.
     */
    private static int[] enemyHp = new int[50];
    private static int[] enemyAtk = new int[50];
    private static int[] enemyDef = new int[50];
    private static int drawCount;
    private static int drawTotal;
    private static Image[] backgroundImages2 = new Image[9];
    private static int barIndex;
    private static Image[] uiImages2 = new Image[8];
    private int selectedItem = 0;
    private static Image[] cursorImage = new Image[1];
    private static Image[] bgImages = new Image[12];
    private static String[] dialogLines = null;
    private static boolean audioReady;
    private static boolean bossDefeated;
    private byte direction;
    private static int popupTimer;
    private static int blinkTimer;
    private boolean isFlashing;
    private static int[] itemPrices2;
    static String[][] equipNames;
    private static int blinkCounter;
    private int scrollIndex;
    private static int[][] mapData;
    private static int maxItems;
    private static int attackPower;
    private static int defense;
    private static int magicPower;
    private static int optionFour;
    private static int critRate;
    private static int dodgeRate;
    private static int particleFrame;
    static int bossPhase;
    private String[] comboNames;
    private static int bgmTrack;
    private static int deaths;
    static boolean hit;
    private int debuffTimer;
    private static int combatLevel;
    private static int blueTint;
    private static int[] digitOffsets;
    private static int[] digitImageIds;
    private static int digitIdx;
    private static boolean invincible;
    static int lastSlot;
    static int lastAction;

    // Steps a 0/1 value down for keys 1 and 4 and up for keys 2 and 8.
    private static int stepSelection(int value, int unusedX, int unusedY, int keyCode) {
        // The result is clamped to 0..1. Value 0 with key 2 gives 1, and value 1 with key 2 stays
        // 1. The x and y arguments are not read.
        switch (keyCode) {
            case 1:
            case 4:
                value = value > 0 ? value - 1 : 0;
                break;
            case 2:
            case 8:
                value = value <= 0 ? value + 1 : 1;
                break;
            default:
                break;
        }
        return value;
    }

    private void drawSelectMenu(Graphics graphics) {
        graphics.setFont(font);
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(uiImages2[0], 120, 160, 3);
        // The grid has six columns, with 32 px between columns and 33 px between rows. For
        // example, item 7 sits in column 1 and row 1, at (57, 131).
        graphics.drawImage(uiImages2[2], 25 + (selectedItem % 6 << 5), 98 + selectedItem / 6 * 33, 20);
        ImageUtil.drawText(graphics, new StringBuffer().append("").append(player.getCoins()).toString(), 6, 7, 35, 12, backgroundImages2[1], false);
        if (isFlashing) {
            fillTranslucentRect(graphics, 0, 0, 240, 320, 0);
            graphics.drawImage(uiImages2[3], 120, 160, 3);
            // The source cell is 30x30 in uiImages2[1], with the same six-column layout as the
            // grid.
            ImageUtil.drawImage(graphics, 0 + selectedItem % 6 * 30, 0 + selectedItem / 6 * 30, 30, 30, 52, 103, 0, uiImages2[1]);
            graphics.setClip(0, 0, 240, 320);
            graphics.setColor(15729038);
            graphics.drawString(equipNames[selectedItem][0], 135, 105, 17);
            graphics.setColor(15728897);
            graphics.drawString(equipNames[selectedItem][2], 135, 136, 17);
            graphics.setColor(127196);
            drawScrollingText(graphics, equipNames[selectedItem][1], 95, 158, true, 92, 127196);
            graphics.setColor(16439809);
            graphics.drawString(new StringBuffer().append(itemPrices2[selectedItem]).append("\u4e24\u94f6\u5b50").toString(), 135, 179, 17);
        }

        if (bossDefeated) {
            // The popup shows for 10 frames and then resets direction and the flag. In mode 3 it
            // rises 10 px per frame and switches image from frame 6 onward.
            if (++popupTimer > 10) {
                direction = 0;
                popupTimer = 0;
                bossDefeated = false;
            } else if (direction == 1) {
                graphics.drawImage(uiImages2[6], 120, 160, 3);
            } else if (direction == 2) {
                graphics.drawImage(uiImages2[7], 120, 160, 3);
            } else if (direction == 3) {
                if (popupTimer < 6) {
                    graphics.drawImage(uiImages2[4], 120, 100 - popupTimer * 10, 17);
                } else {
                    graphics.drawImage(uiImages2[5], 120, 100 - popupTimer * 10, 17);
                }
            }
        }

        drawBottomBar(graphics, 0);
    }

    // Fills the area with the color, using blinkTimer as alpha.
    private static void fillTranslucentRect(Graphics graphics, int x, int y, int width, int height, int color) {
        // Allocates width*height ints on every call, which is 76800 for a full 240x320 screen.
        int[] pixels = new int[width * height];

        for (int i = 0; i < pixels.length; i++) {
            // blinkTimer goes into the top byte as alpha and must stay in 0..255. color must fit
            // in 24 bits or it bleeds into the alpha byte. For example, blinkTimer 128 with color
            // 0 gives 0x80000000, half-transparent black.
            pixels[i] = blinkTimer << 24 | color;
        }

        graphics.drawRGB(pixels, 0, width, x, y, width, height, true);
    }

    private static int getImageWidth(Image image) {
        return image.getWidth();
    }

    private static int getImageHeight(Image image) {
        return image.getHeight();
    }

    private static boolean isAnimating(int frame) {
        // The frame argument is not read. blinkCounter wraps to 0..5, and the result is true for
        // 0..2 and false for 3..5.
        if (blinkCounter >= 6) {
            blinkCounter = 0;
        }

        return blinkCounter / 3 % 2 == 0;
    }

    // Selection sort of (key, value) pairs by key, largest first.
    private static void sortPairsDescending(int[] pairs) {
        // Keys sit at even positions and values at the following odd ones. An odd trailing element
        // is ignored, and the swap is skipped when the largest pair is already in place.
        int count = pairs.length / 2;

        for (int i = 0; i < count - 1; i++) {
            int maxIndex = i;

            for (int j = i + 1; j < count; j++) {
                if (pairs[j << 1] > pairs[maxIndex << 1]) {
                    maxIndex = j;
                }
            }

            if (maxIndex > i) {
                int key = pairs[i << 1];
                int value = pairs[(i << 1) + 1];
                pairs[i << 1] = pairs[maxIndex << 1];
                pairs[(i << 1) + 1] = pairs[(maxIndex << 1) + 1];
                pairs[maxIndex << 1] = key;
                pairs[(maxIndex << 1) + 1] = value;
            }
        }
    }

    private void drawTitle(Graphics graphics) {
        drawBackdrop(graphics);
        fillTranslucentRect(graphics, 0, 0, 240, 320, 3441555);
        graphics.drawImage(cursorImage[0], 25, 70, 20);
        ImageUtil.drawImage(graphics, 0, 0, cursorImage[0].getWidth(), cursorImage[0].getHeight(), 25 + cursorImage[0].getWidth(), 70, 1, cursorImage[0]);
    }

    private void drawBackdrop(Graphics graphics) {
        graphics.setClip(0, 0, 240, 320);
        graphics.drawImage(bgImages[1], 0, 0, 20);
        // Releases one more particle every 20 frames until all are moving.
        if (critRate < mapData.length) {
            if (++dodgeRate % 20 == 0) {
                critRate++;
            }
        } else {
            critRate = mapData.length;
            dodgeRate = 0;
        }

        int visibleCount = critRate;

        for (int i = 0; i < visibleCount; i++) {
            if (mapData[i][0] == 1) {
                mapData[i][attackPower] += mapData[i][magicPower];
                mapData[i][defense] += mapData[i][optionFour];
                // Each particle reverses its velocity once it is more than 20 px outside the
                // 240x320 screen. Because the test repeats every frame, a particle beyond the
                // bound flips each frame until it moves back in.
                if (mapData[i][attackPower] < -20 || mapData[i][attackPower] > 260) {
                    mapData[i][magicPower] = -mapData[i][magicPower];
                }

                if (mapData[i][defense] < -20 || mapData[i][defense] > 340) {
                    mapData[i][optionFour] = -mapData[i][optionFour];
                }

                int x = mapData[i][attackPower];
                int y = mapData[i][defense];
                // particleFrame is shared and stepped once per visible particle per frame, so the
                // 21-step frame cycle runs faster as more particles are released.
                if (++particleFrame > 20) {
                    particleFrame = 0;
                }

                if (particleFrame <= 5) {
                    graphics.drawImage(bgImages[8], x, y, 20);
                } else if (particleFrame <= 10) {
                    graphics.drawImage(bgImages[9], x - 3, y - 3, 20);
                } else if (particleFrame <= 15) {
                    graphics.drawImage(bgImages[10], x - 5, y - 5, 20);
                } else if (particleFrame <= 20) {
                    graphics.drawImage(bgImages[9], x - 3, y - 3, 20);
                }
            }
        }

        if (menuState == 0) {
            drawGroundTiles(graphics, 320 - bgImages[7].getHeight());
            // scrollIndex/3*3 is 0 for 0..2 and 3 for 3..5, so the two copies shift 3 px in
            // opposite directions every three frames.
            graphics.drawImage(bgImages[2], 22 + scrollIndex / 3 * 3, 280, 20);
            ImageUtil.drawImage(graphics, 0, 0, bgImages[2].getWidth(), bgImages[2].getHeight(), 175 - scrollIndex / 3 * 3, 280, 1, bgImages[2]);
            graphics.setClip(0, 0, 240, 320);
            // bgImages[0] is a strip of six equal rows. menuIndex picks the row, which is centred
            // horizontally at y=280.
            ImageUtil.drawImage(graphics, 0, menuIndex * (bgImages[0].getHeight() / 6), bgImages[0].getWidth(), bgImages[0].getHeight() / 6, 240 - bgImages[0].getWidth() >> 1, 280, 0, bgImages[0]);
            // The early return skips the reset, so scrollIndex runs 0..5 and then wraps to 0.
            if (scrollIndex < 5) {
                scrollIndex++;
                return;
            }
            scrollIndex = 0;
        }
    }

    private static void drawGroundTiles(Graphics graphics, int y) {
        for (int i = 0; i < 6; i++) {
            // Even tiles are drawn directly and odd ones through ImageUtil with transform 1. Six
            // tiles cover the 240 px width only if a tile is at least 40 px wide.
            if (i % 2 == 0) {
                graphics.drawImage(bgImages[7], i * bgImages[7].getWidth(), y, 20);
            } else {
                ImageUtil.drawImage(graphics, 0, 0, bgImages[7].getWidth(), bgImages[7].getHeight(), i * bgImages[7].getWidth(), y, 1, bgImages[7]);
            }
        }

        graphics.setClip(0, 0, 240, 320);
    }

    private static void initParticles() {
        for (int i = 0; i < mapData.length; i++) {
            // side picks the entry edge: 0 left, 1 right, 2 top, 3 bottom. The particle starts
            // maxItems px beyond that edge with a speed of 1..3 towards the screen. The sideways
            // speed from nextInt() % 3 can be -2..2.
            int side = mapData[i][0] = (ImageUtil.random.nextInt() & 0x7fffffff) % 4;
            mapData[i][0] = 1;
            switch (side) {
                case 0:
                    mapData[i][attackPower] = -maxItems;
                    mapData[i][defense] = (ImageUtil.random.nextInt() & 0x7fffffff) % 320;
                    mapData[i][magicPower] = (ImageUtil.random.nextInt() & 0x7fffffff) % 3 + 1;
                    mapData[i][optionFour] = ImageUtil.random.nextInt() % 3;
                    break;
                case 1:
                    mapData[i][attackPower] = maxItems + 240;
                    mapData[i][defense] = (ImageUtil.random.nextInt() & 0x7fffffff) % 320;
                    mapData[i][magicPower] = -((ImageUtil.random.nextInt() & 0x7fffffff) % 3 + 1);
                    mapData[i][optionFour] = ImageUtil.random.nextInt() % 3;
                    break;
                case 2:
                    mapData[i][attackPower] = (ImageUtil.random.nextInt() & 0x7fffffff) % 240;
                    mapData[i][defense] = -maxItems;
                    mapData[i][magicPower] = ImageUtil.random.nextInt() % 3;
                    mapData[i][optionFour] = (ImageUtil.random.nextInt() & 0x7fffffff) % 3 + 1;
                    break;
                case 3:
                    mapData[i][attackPower] = (ImageUtil.random.nextInt() & 0x7fffffff) % 240;
                    mapData[i][defense] = maxItems + 320;
                    mapData[i][magicPower] = ImageUtil.random.nextInt() % 3;
                    mapData[i][optionFour] = -((ImageUtil.random.nextInt() & 0x7fffffff) % 3 + 1);
                    break;
                default:
                    break;
            }

            if (mapData[i][attackPower] == 0) {
                if (mapData[i][0] != 1 && mapData[i][0] != 3) {
                    mapData[i][attackPower] = 3;
                } else {
                    mapData[i][attackPower] = -3;
                }
            }

            if (mapData[i][defense] == 0) {
                if (mapData[i][0] != 0 && mapData[i][0] != 2) {
                    mapData[i][defense] = 3;
                } else {
                    mapData[i][defense] = -3;
                }
            }
        }
    }

    private void drawGameFrame(Graphics graphics) {
        try {
            background.draw(graphics);
            if (audioReady) {
                // cursor is a divisor here, so it must be nonzero. A zero throws, and the outer
                // catch then drops the rest of the frame.
                if (paused2 && flashTimer % cursor == 0) {
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setColor(16777215);
                    graphics.fillRect(0, 0, 240, 320);
                }

                if (frozen || paused) {
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setColor(0);
                    graphics.fillRect(0, 0, 240, 320);
                }

                drawCount = 0;
                setSlot(0, player.spriteId, 0, player.zOrder);
                drawCount++;

                for (int i = 0; i < enemies.length; i++) {
                    if (enemies[i].isVisible()) {
                        setSlot(drawCount, enemies[i].spriteId, 1, enemies[i].zOrder);
                        drawCount++;
                    }
                }

                for (int i = 0; i < particles.length; i++) {
                    if (particles[i].isActive()) {
                        setSlot(drawCount, particles[i].spriteId, 2, particles[i].zOrder);
                        drawCount++;
                    }
                }

                for (int i = 0; i < bullets.length; i++) {
                    if (bullets[i].isActive()) {
                        setSlot(drawCount, bullets[i].spriteId, 4, bullets[i].zOrder);
                        drawCount++;
                    }
                }

                for (int i = 0; i < effects.length; i++) {
                    if (effects[i].isVisible()) {
                        setSlot(drawCount, effects[i].spriteId, 6, effects[i].zOrder);
                        drawCount++;
                    }
                }

                for (int i = 0; i < items.length; i++) {
                    if (items[i].isActive()) {
                        setSlot(drawCount, items[i].spriteId, 7, items[i].zOrder);
                        drawCount++;
                    }
                }

                for (int i = 0; i < particles2.length; i++) {
                    if (particles2[i].isActive()) {
                        // Kind 8 records the loop index itself rather than a spriteId, and the
                        // drawing switch below uses that value to index particles2.
                        setSlot(drawCount, i, 8, particles2[i].zOrder);
                        drawCount++;
                    }
                }

                drawTotal = drawCount;

                // Bubble sort the draw slots by depth.
                while (--drawCount != 0) {
                    for (int i = 0; i < drawCount; i++) {
                        if (enemyDef[i] >= enemyDef[i + 1]) {
                            int kind = enemyAtk[i];
                            enemyAtk[i] = enemyAtk[i + 1];
                            enemyAtk[i + 1] = kind;
                            int index = enemyHp[i];
                            enemyHp[i] = enemyHp[i + 1];
                            enemyHp[i + 1] = index;
                            int depth = enemyDef[i];
                            enemyDef[i] = enemyDef[i + 1];
                            enemyDef[i + 1] = depth;
                        }
                    }
                }

                // An exception from one sprite stops the remaining sprites for this frame, but the
                // dialog box below is still drawn.
                try {
                    for (int i = 0; i < drawTotal; i++) {
                        // Kind codes match those passed to setSlot above: 0 player, 1 enemies, 2
                        // particles, 4 bullets, 6 effects, 7 items, 8 particles2. An unknown code
                        // draws nothing.
                        switch (enemyAtk[i]) {
                            case 0:
                                player.draw(graphics);
                                break;
                            case 1:
                                if (!inventory.hasNewReward) {
                                    enemies[enemyHp[i]].draw(graphics);
                                }
                                break;
                            case 2:
                                if (!inventory.hasNewReward) {
                                    particles[enemyHp[i]].draw(graphics);
                                }
                                break;
                            case 4:
                                if (!inventory.hasNewReward) {
                                    bullets[enemyHp[i]].draw(graphics);
                                }
                                break;
                            case 6:
                                if (!frozen && !paused) {
                                    effects[enemyHp[i]].draw(graphics);
                                }
                                break;
                            case 7:
                                if (!paused2) {
                                    items[enemyHp[i]].draw(graphics);
                                }
                                break;
                            case 8:
                                if (!inventory.hasNewReward) {
                                    particles2[enemyHp[i]].draw(graphics);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dialogBox.draw(graphics);
            }

            if (!frozen && !paused) {
                Strings.drawText(graphics);
            }

            if (!audioReady) {
                return;
            }

            for (int i = 0; i < bosses.length; i++) {
                if (bosses[i].isActive()) {
                    bosses[i].draw(graphics);
                }
            }

            if (stage == 4) {
                Overlay.drawTint(graphics, 16777215);
            }

            try {
                if (player.score > 1) {
                    String scoreText = new StringBuffer().append("").append(player.score).toString();
                    ImageUtil.drawText(graphics, scoreText, 35, 32, combatLevel, blueTint, 0, uiImages[0], 2);
                    // digitOffsets holds triples of (image index, dx, dy). digitIdx stops at the
                    // last triple, which is never drawn by this branch.
                    if (digitIdx < digitOffsets.length / 3 - 1) {
                        graphics.drawImage(uiImages[digitOffsets[digitIdx * 3]], 115 + digitOffsets[digitIdx * 3 + 1], 60 + digitOffsets[digitIdx * 3 + 2], 20);
                        graphics.setClip(0, 0, 240, 320);
                        ImageUtil.drawImage(graphics, 0, 0, uiImages[digitOffsets[digitIdx * 3]].getWidth(), uiImages[digitOffsets[digitIdx * 3]].getHeight(),
                                115 + digitOffsets[digitIdx * 3 + 1] + uiImages[digitOffsets[digitIdx * 3]].getWidth(), 60 + digitOffsets[digitIdx * 3 + 2], 1,
                                uiImages[digitOffsets[digitIdx * 3]]);
                    }

                    graphics.drawImage(uiImages[digitImageIds[digitIdx]], 187, 75, 20);
                    // Advances 30 px per frame until the text would reach past x=185. With a
                    // 3-digit score, 30 + combatLevel + 105 > 185 once combatLevel exceeds 50.
                    combatLevel += 30;
                    if (30 + combatLevel + scoreText.length() * 35 > 185) {
                        combatLevel = 185;
                    }

                    graphics.drawImage(uiImages[6], 185, 130, 20);
                    int barWidth;
                    // The bar fills in proportion to a score of 1000 and is clamped to the image
                    // width. With a width of 50 and a score of 400, the bar is 400*50/1000 = 20
                    // px.
                    if ((barWidth = player.score * uiImages[7].getWidth() / 1000) > uiImages[7].getWidth()) {
                        barWidth = uiImages[7].getWidth();
                    }

                    ImageUtil.drawImage(graphics, 0, 0, barWidth, uiImages[7].getHeight(), 185, 130, 1, uiImages[7]);
                    graphics.setClip(0, 0, 240, 320);
                    if (digitIdx < digitOffsets.length / 3 - 1) {
                        digitIdx++;
                    }

                    // The 10000-coin grant happens once per run above 1000. invincible latches it
                    // until the score drops to 1 or below, which clears the latch.
                    if (player.score >= 1000 && !invincible) {
                        invincible = true;
                        player.setCoins(player.getCoins() + 10000);
                    }
                } else {
                    invincible = false;
                }
            } catch (Exception e) {
            }

            if (frozen) {
                if (bossPhase != 0) {
                    drawTitleBanner(graphics, comboNames[bossPhase]);
                }
            } else if (bossPhase == -1) {
                resetScroll();
            }

            if (!Storage.isBusy()) {
                drawHud(graphics);
            }

            if (atEdge && !Storage.isBusy()) {
                debuffTimer++;
                // Cycles 0..11, and the hint is hidden only on 0, so it disappears for one frame
                // in twelve.
                if (debuffTimer > 11) {
                    debuffTimer = 0;
                }

                if (debuffTimer % 12 != 0) {
                    graphics.drawImage(hintImage, 240 - ImageUtil.getImageWidth(hintImage), 100, 20);
                }
            }

            if (hit) {
                drawSelectMenu(graphics);
            }

            drawFade(graphics);
            if (!Storage.isBusy()) {
                drawLianjiEffect(graphics);
            }

            if (lastSlot >= 0) {
                drawStatusBar(graphics, player.posX - cameraOffsetX, 160, lastSlot);
            }

            if (lastAction >= 0) {
                drawStatusBar(graphics, 80, 160, lastAction);
            }

            // Only the first active quest among slots 0, 2, 4 and 6 shows a counter. Levels are
            // shown one-based on both sides.
            if (inventory.questStates[0] == 1 && !Storage.isBusy()) {
                graphics.setColor(65535);
                graphics.drawString(new StringBuffer().append("\u6740\u6b7b\u654c\u4eba\u6570\u91cf:").append(QuestManager.progress).append("/").append(QuestManager.lastValue).toString(), 5, 80, 20);
            } else if (inventory.questStates[2] == 1 && !Storage.isBusy()) {
                graphics.setColor(65535);
                graphics.drawString(new StringBuffer().append("\u83e9\u63d0\u6811\u79cd\u5b50:").append(QuestManager.progress).append("/").append(QuestManager.lastValue).toString(), 5, 80, 20);
            } else if (inventory.questStates[4] == 1 && !Storage.isBusy()) {
                graphics.setColor(65535);
                graphics.drawString(new StringBuffer().append("\u63d0\u5347\u7b49\u7ea7:").append(player.level + 1).append("/").append(QuestManager.lastValue + 1).toString(), 5, 80, 20);
            } else if (inventory.questStates[6] == 1 && !Storage.isBusy()) {
                graphics.setColor(65535);
                graphics.drawString(new StringBuffer().append("\u63d0\u5347\u7b49\u7ea7:").append(player.level + 1).append("/").append(QuestManager.lastValue + 1).toString(), 5, 80, 20);
            }
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("gameDefaultDraw error =").append(e).toString());
        }
    }

    public static void drawAnimatedIcon(Graphics graphics, int x, int y) {
        // Advances the icon frame on every fourth call, cycling 0, 1, 2.
        if (++deaths > 3) {
            deaths = 0;
            if (bgmTrack < 2) {
                bgmTrack++;
            } else {
                bgmTrack = 0;
            }
        }

        graphics.drawImage(animIcons[bgmTrack], x, y, 20);
        // The second copy is drawn right after the first through transform 1, and the clip is
        // reset afterwards.
        ImageUtil.drawImage(graphics, 0, 0, animIcons[bgmTrack].getWidth(), animIcons[bgmTrack].getHeight(), x + animIcons[bgmTrack].getWidth(), y, 1, animIcons[bgmTrack]);
        graphics.setClip(0, 0, 240, 320);
    }

    public static void loadEffectImages() {
        for (int i = 0; i < effectImages.length; i++) {
            // Only empty slots are loaded, so repeat calls keep the images already loaded.
            if (effectImages[i] == null) {
                effectImages[i] = ImageUtil.loadImage(new StringBuffer().append("/effects/L").append(i).append(".png").toString());
            }
        }
    }
}
