import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game extends Canvas implements Runnable, CommandListener {
    private static boolean gameRunning = false;
    private static MessageCanvas gameData = new MessageCanvas();
    static byte screenState;
    /** 当前屏幕ID（4：游戏结束，6：试玩结束）。 */
    static int currentScreen;
    /** 菜单子页面。 */
    private static int subState;
    public static int barIndex = 0;
    public static int stage = 0;
    private static short[][] buttonLayout = new short[][] {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {9, 10, 11}, {12, 13, 14}};
    private static short[] rowOffsets = new short[] {0, 3, 6, 9, 12};
    public static int[] baseValues = {0, 0, 0, 100, 10, 20, 150, 100, 100, 200, 30, 30, 30, 30, 30};
    static boolean frozen = false;
    public static int coins = 0;
    private static boolean debugMode;
    static Bootstrap player = new Bootstrap();
    static QuestManager inventory = new QuestManager();
    static Network[] enemies = new Network[20];
    static Achievements[] effects = new Achievements[6];
    static Stats[] bullets = new Stats[20];
    static Config[] particles = new Config[6];
    static Boss[] bosses = new Boss[1];
    static Archive[] particles2 = new Archive[50];
    private static Image[] uiImages = new Image[9];
    static Indicator hud2 = new Indicator();
    private static int menuIndex;
    public static int cameraOffsetX;
    public static int cameraVelocity;
    private static boolean running;
    private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private static long lastTickTime;
    private static boolean paused2;
    private static int shakeAmp;
    private static int fadeAlpha;
    public static int leftBound = 0;
    private static int levelIndex = 0;
    private static Image[] iconImages = new Image[3];
    
    // 敌人生成槽状态
    private static int[][] slotStates = new int[20][5];
    private static int[] pathNodes;
    private static int aliveCount = 0;
    private static int cursorY = 0;
    private static int maxSpawns;
    private static int[] enemyHp = new int[50];
    private static int drawCount;
    private static Image[] backgroundImages2 = new Image[9];
    private static int arrowX;
    private static int countdown;
    private static int countdownStep;
    private static int countdownStepDefault = 4;
    private static Image[] bgImages = new Image[12];
    private static Image[] menuImages = new Image[6];
    private static Image[] headImages = new Image[10];
    private static Command backCommand;
    private int[][] statValues;
    private int[][] animFrames;
    private static int bonusCount;
    private int[][] areaPositions;
    private int cameraShake;
    private int animFrame;
    private byte facing;
    private byte gravity;
    private String[] statNames;
    private int[] hpBars;
    static int[] comboDamage;
    private static int[] flagsArray;
    private static int bestScore;
    private static int idleTicks;
    private static byte difficulty;
    private static String bgmName;
    private static int hitCount2;
    private int animFrame2;
    private static boolean exitRequested;
    private int baseY;
    private int bleedTimer;
    private int buffTimer;
    static int lastAction;

    private void updateState() {
        switch (currentScreen) {
            case 0:
                if (Storage.isLoaded()) {
                    Renderer.update(this);
                    Strings.load();
                    Engine.tick();
                    if (lastAction < 0) {
                        Storage.reset();
                    }
                    this.updateShake();
                    this.updateVibration();
                    this.updateCameraScroll(player.positionX);
                    
                    // Unlike the loop further down, this pass updates every particles2 entry
                    // without checking isActive.
                    for (int i2 = 0; i2 < particles2.length; ++i2) {
                        particles2[i2].update();
                    }
                    for (int i2 = 0; i2 < particles.length; ++i2) {
                        if (!particles[i2].isActive()) continue;
                        particles[i2].update();
                    }
                    for (int i2 = 0; i2 < bullets.length; ++i2) {
                        if (!bullets[i2].isActive()) continue;
                        bullets[i2].update();
                    }
                } else {
                    try {
                        if (Network.pendingSpawn) {
                            // The guard keeps barIndex + 1 inside the five chapters when unlocking
                            // the next chapter's entry.
                            flagsArray[barIndex] = -1;
                            if (barIndex < 4) {
                                comboDamage[barIndex + 1] = 1;
                            }
                            Network.pendingSpawn = false;
                        }
                        // A slot in slotStates is free while field 0 is -1 and active while it is
                        // 0. Field 1 is the spawn mode, field 2 the enemies left to spawn, field 3
                        // the spawn point index, and field 4 the enemy pool index it owns
                        // (negative means none). A flag of -1 for this chapter stops all spawning
                        // here and in the loop below.
                        if (flagsArray[barIndex] != -1) {
                            // 刷怪点进入视野后占用一个空闲的生成槽
                            for (int i2 = 0; i2 < Network.spawnData.length / Network.spawnStride; ++i2) {
                                boolean alreadyQueued;
                                // A spawn point triggers once its x (field 9 of its spawnData
                                // record) falls within the 240-pixel screen plus one frame of
                                // scroll. For example, cameraOffsetX 400 and cameraVelocity -6
                                // admit points at x up to 646. A nonzero pathNodes entry means the
                                // point was already used, so each point fires at most once.
                                if (cameraOffsetX + 240 + Math.abs(cameraVelocity) < Network.spawnData[i2 * Network.spawnStride + 9] || exitRequested || pathNodes[i2] != 0) continue;
                                int spawnPoint = i2;
                                alreadyQueued = false;
                                // Skip a point that a slot already holds, so two slots never feed
                                // from the same point.
                                for (int i3 = 0; i3 < slotStates.length; ++i3) {
                                    if (slotStates[i3][3] != spawnPoint) continue;
                                    alreadyQueued = true;
                                    break;
                                }
                                if (alreadyQueued) continue;
                                for (int i3 = 0; i3 < slotStates.length; ++i3) {
                                    if (slotStates[i3][0] != -1) continue;
                                    pathNodes[spawnPoint] = 1;
                                    slotStates[i3][3] = spawnPoint;
                                    // The spawnData mode (field 2) applies only while a quest is
                                    // active. Otherwise every slot runs as mode 1, which spawns a
                                    // limited count.
                                    if (inventory.hasActiveQuest()) {
                                        slotStates[i3][1] = Network.spawnData[spawnPoint * Network.spawnStride + 2];
                                    } else {
                                        slotStates[i3][1] = 1;
                                    }
                                    slotStates[i3][2] = Network.spawnData[spawnPoint * Network.spawnStride + 3];
                                    slotStates[i3][0] = 0;
                                    break;
                                }
                            }
                        }
                        for (int i2 = 0; i2 < slotStates.length; ++i2) {
                            if (flagsArray[barIndex] == -1 || slotStates[i2][0] != 0) continue;
                            int slot = i2;
                            // Both modes keep one enemy alive per slot and spawn the next only
                            // after the previous one goes inactive. If the enemy pool is full, the
                            // slot simply retries next frame. Mode 1 counts down field 2 and frees
                            // the slot at zero. Mode 2 decrements only on its first spawn and is
                            // never freed here.
                            switch (slotStates[slot][1]) {
                                case 1: {
                                    if (slotStates[slot][2] > 0) {
                                        int enemyIndex;
                                        if (slotStates[slot][4] < 0) {
                                            if ((enemyIndex = findFreeIndex(enemies)) < 0) break;
                                            slotStates[slot][4] = enemyIndex;
                                            Game.spawnEnemy(enemyIndex, slotStates[slot][3]);
                                            --slotStates[slot][2];
                                            break;
                                        }
                                        if (enemies[slotStates[slot][4]].isActive() || (enemyIndex = findFreeIndex(enemies)) < 0) break;
                                        slotStates[slot][4] = enemyIndex;
                                        Game.spawnEnemy(enemyIndex, slotStates[slot][3]);
                                        --slotStates[slot][2];
                                        break;
                                    }
                                    slotStates[slot][0] = -1;
                                    slotStates[slot][4] = -1;
                                    break;
                                }
                                case 2: {
                                    int enemyIndex;
                                    if (slotStates[slot][4] < 0) {
                                        if ((enemyIndex = findFreeIndex(enemies)) < 0) break;
                                        slotStates[slot][4] = enemyIndex;
                                        Game.spawnEnemy(enemyIndex, slotStates[slot][3]);
                                        --slotStates[slot][2];
                                        break;
                                    }
                                    if (enemies[slotStates[slot][4]].isActive() || (enemyIndex = findFreeIndex(enemies)) < 0) break;
                                    slotStates[slot][4] = enemyIndex;
                                    Game.spawnEnemy(enemyIndex, slotStates[slot][3]);
                                    break;
                                }
                            }
                        }
                    }
                    catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    Renderer.update(this);
                    Strings.load();
                    // Freezing stops the player, enemies, effects, particles and bullets, but the
                    // particles2 pool still updates.
                    if (!frozen) {
                        player.update();
                    }
                    // Each wave entry is 5 ints: trigger distance, type, x, y, param. difficulty
                    // is the cursor to the next entry. All entries whose distance has been reached
                    // fire in the same frame, and the loop stops at the first one not reached, so
                    // entries must be in ascending distance order. An entry that finds no free
                    // effect slot is still consumed.
                    if (Achievements.waveData[barIndex][stage] != null) {
                        int waveCount = Achievements.waveData[barIndex][stage].length / 5;
                        if (difficulty < waveCount) {
                            do {
                                if (player.distance < Achievements.waveData[barIndex][stage][difficulty * 5]) break;
                                int effectIndex = findFreeIndex(effects);
                                if (effectIndex != -1) {
                                    int effectType = Achievements.waveData[barIndex][stage][difficulty * 5 + 1];
                                    int effectX = Achievements.waveData[barIndex][stage][difficulty * 5 + 2];
                                    int effectY = Achievements.waveData[barIndex][stage][difficulty * 5 + 3];
                                    int effectParam = Achievements.waveData[barIndex][stage][difficulty * 5 + 4];
                                    effects[effectIndex].spawn(effectIndex, effectType, 0, effectX, effectY, effectParam);
                                }
                            } while (++difficulty < waveCount);
                        }
                    }
                    for (int i2 = 0; i2 < enemies.length; ++i2) {
                        if (!enemies[i2].isActive() || frozen) continue;
                        enemies[i2].tick();
                    }
                    for (int i2 = 0; i2 < effects.length; ++i2) {
                        if (!effects[i2].isActive() || frozen) continue;
                        effects[i2].tick();
                    }
                    for (int i2 = 0; i2 < particles.length; ++i2) {
                        if (!particles[i2].isActive() || frozen) continue;
                        particles[i2].update();
                    }
                    for (int i2 = 0; i2 < bullets.length; ++i2) {
                        if (!bullets[i2].isActive() || frozen) continue;
                        bullets[i2].update();
                    }
                    for (int i2 = 0; i2 < particles2.length; ++i2) {
                        if (!particles2[i2].isActive()) continue;
                        particles2[i2].update();
                    }
                    // The live enemy count is rebuilt every frame, and the boss and chapter-end
                    // checks below read it.
                    int activeEnemies = 0;
                    for (int i2 = 0; i2 < enemies.length; ++i2) {
                        if (!enemies[i2].isActive()) continue;
                        ++activeEnemies;
                    }
                    aliveCount = activeEnemies;
                    Engine.tick();
                    this.updateCameraScroll(player.positionX);
                    // Bosses appear only with no live enemies, no active spawn slot, and cursorY
                    // at or past maxSpawns. Each entry of the selected table row is 5 ints (kind,
                    // x, y, setting, option). bestScore is used as the cursor and goes back to 0
                    // once the row is spent. With a single boss slot, entries after the first find
                    // no free slot while a boss is active.
                    if (aliveCount <= 0 && !Game.hasActiveSlot() && cursorY >= maxSpawns) {
                        int bossEntries = Boss.spawnTable[barIndex][Boss.spawnIndex[barIndex][Strings.languageIndex]].length / 5;
                        if (bestScore < bossEntries) {
                            do {
                                int bossIndex;
                                if ((bossIndex = findFreeIndex(bosses)) != -1) {
                                    int bossKind = Boss.spawnTable[barIndex][Boss.spawnIndex[barIndex][Strings.languageIndex]][bestScore * 5];
                                    int bossPosX = Boss.spawnTable[barIndex][Boss.spawnIndex[barIndex][Strings.languageIndex]][bestScore * 5 + 1];
                                    int bossPosY = Boss.spawnTable[barIndex][Boss.spawnIndex[barIndex][Strings.languageIndex]][bestScore * 5 + 2];
                                    int bossSetting = Boss.spawnTable[barIndex][Boss.spawnIndex[barIndex][Strings.languageIndex]][bestScore * 5 + 3];
                                    int bossOption = Boss.spawnTable[barIndex][Boss.spawnIndex[barIndex][Strings.languageIndex]][bestScore * 5 + 4];
                                    bosses[bossIndex].spawn(bossKind, bossPosX, bossPosY, bossSetting, bossOption);
                                }
                            } while (++bestScore < bossEntries);
                            bestScore = 0;
                        }
                    }
                    // 每个章节最后一关的编号
                    final int[] finalStages = new int[]{2, 5, 8, 11, 14};
                    // buttonLayout maps chapter and stage to a level number, 3 per chapter. For
                    // example, chapter 2 stage 2 gives 8, which equals finalStages[2]. The
                    // end-of-chapter step waits until 50 frames have been counted with the chapter
                    // flag at -1 and no enemies alive.
                    if (buttonLayout[barIndex][stage] == finalStages[barIndex] && aliveCount <= 0 && flagsArray[barIndex] == -1) {
                        if (idleTicks >= 50) {
                            // Only the last level (14) leads to phase 3. Earlier chapter ends go
                            // to phase 6, and only once player.canUse is set.
                            if (buttonLayout[barIndex][stage] != finalStages[4]) {
                                if (player.itemSlot >= 0) {
                                    player.pendingUse = true;
                                }
                                if (player.canUse) {
                                    setPhase(6);
                                }
                            } else {
                                Game.setPhase(3);
                            }
                        }
                        ++idleTicks;
                    }
                    for (int i2 = 0; i2 < bosses.length; ++i2) {
                        if (!bosses[i2].isDefeated()) continue;
                        // A defeated boss's dropType is the next stage. -1 means the chapter is
                        // finished, so play moves to stage 0 of the next chapter.
                        if ((stage = bosses[i2].dropType) == -1) {
                            stage = 0;
                            ++barIndex;
                        }
                        this.resetZoom();
                        player.comboCount = 0;
                        this.animFrame = 0;
                        player.canUse = false;
                        Network.pendingSpawn = false;
                        Game.setPhase(0);
                        Game.changeState((byte)4);
                        Refresher.refresh();
                        bosses[i2].reset();
                    }
                    this.updateShake();
                    this.updateVibration();
                    // The game-over menu opens only when the player is dead and coins has gone
                    // below zero.
                    if (!player.isAlive() && coins < 0) {
                        MenuState.cursor = 0;
                        gameData.open((byte)2);
                    }
                    Indicator hud2 = Game.hud2;
                    if (player.getHealth() == player.getMaxHealth()) {
                        hud2.flags[0] = true;
                    } else {
                        hud2.flags[0] = false;
                    }
                    if (player.hurt) {
                        hud2.flags[1] = true;
                    }
                    // The hurt indicator stays on for 41 frames after the last hit and is then
                    // cleared.
                    if (hud2.flags[1]) {
                        ++hud2.blinkTimer;
                        if (hud2.blinkTimer > 40) {
                            hud2.blinkTimer = 0;
                            hud2.flags[1] = false;
                        }
                    }
                }
                break;
            case 3: {
                // countdown - countdownStep grows by 4 each frame. The scene changes once it
                // reaches arrowX, and only after more than 10 seconds since lastTickTime.
                countdownStep -= countdownStepDefault;
                if (countdown - countdownStep >= arrowX && System.currentTimeMillis() - lastTickTime > 10000L) {
                    Game.changeState((byte)3);
                    Game.startScene(0);
                    clearBuf();
                }
                break;
            }
            case 6:
                this.updateZoom();
                // The "试玩结束" frame counter runs only after the zoom radius has reached 70. The
                // text appears once it passes 30.
                if (this.baseY == 70) {
                    ++this.animFrame;
                } else {
                    this.animFrame = 0;
                }
                break;
            case 4:
                // The game-over circle grows 30 pixels per frame and is capped at 340.
                this.cameraShake += 30;
                if (this.cameraShake >= 340) {
                    this.cameraShake = 340;
                }
                break;
        }
    }

    private void renderScreen(Graphics g) {
        switch (currentScreen) {
            case 0: {
                this.drawScreen(g);
                break;
            }
            case 7: {
                this.drawScreen(g);
                g.setFont(font);
                int panelY = 320 - bgImages[7].getHeight();
                drawTextBox(g, panelY);
                // Places the text two font lines above the bottom edge.
                int textY = 320 - (font.getHeight() << 1) + 1;
                drawWrappedText(g, bgmName, 4, textY, 2, 230, 0, 0, 16749277);
                if (hitCount2 >= 0) {
                    // Portraits 0 and 3 sit on the left. Every other portrait is right-aligned,
                    // and each is drawn with its bottom on the top of the text panel.
                    if (hitCount2 != 3 && hitCount2 != 0) {
                        g.drawImage(headImages[hitCount2], 240 - headImages[hitCount2].getWidth(), panelY, 36);
                    } else {
                        g.drawImage(headImages[hitCount2], 0, panelY, 36);
                    }
                }
                g.setClip(0, 0, 240, 320);
                // 两帧交替的提示图标
                ImageUtil.drawRegion(g, this.animFrame2 % 2 * backgroundImages2[8].getWidth() / 2, 0, backgroundImages2[8].getWidth() / 2, backgroundImages2[8].getHeight(), (240 - backgroundImages2[8].getWidth()) / 2, 260, 0, backgroundImages2[8]);
                ++this.animFrame2;
                break;
            }
            case 4: {
                g.setClip(0, 0, 240, 320);
                g.setColor(0);
                // The circle is centred on the 240x320 screen with diameter 80 + cameraShake.
                // Starting from 0, the text shows after 2 frames (60 > 50) and the soft keys after
                // 11 frames (330 > 300).
                g.fillArc(120 - (80 + this.cameraShake) / 2, 160 - (80 + this.cameraShake) / 2, 80 + this.cameraShake, 80 + this.cameraShake, 0, 360);
                if (this.cameraShake > 50) {
                    g.setColor(16711680);
                    g.setFont(font);
                    g.drawString("游戏结束", 120, 110, 17);
                    if (this.cameraShake > 300) {
                        drawSoftKeys(g, "再来一次", "返回", 16777215);
                    }
                }
                effects[5].draw(g);
                break;
            }
            case 6: {
                // Draws the circle buffer as a square of side 2 * baseY at (bleedTimer,
                // buffTimer). The four rectangles below black out everything above, left of, below
                // and right of that square.
                g.drawRGB(Game.createCircleBuffer(this.baseY), 0, this.baseY << 1, this.bleedTimer, this.buffTimer, this.baseY << 1, this.baseY << 1, true);
                g.setColor(0);
                g.fillRect(0, 0, 240, this.buffTimer);
                g.fillRect(0, 0, this.bleedTimer, 320);
                g.fillRect(0, this.buffTimer + (this.baseY << 1), 240, 320);
                g.fillRect(this.bleedTimer + (this.baseY << 1), 0, 240, 320);
                if (this.animFrame > 30) {
                    g.setColor(268434432);
                    g.drawString("试玩结束", 120, 40, 17);
                    Game.drawBottomBar(g, 2);
                }
                break;
            }
            case 2: {
                this.drawScreen(g);
                switch (subState) {
                    case 0: {
                        g.setClip(0, 0, 240, 320);
                        // Vertical centring, evaluated as (320 - height) >> 1. For example, a
                        // height of 200 gives 60.
                        int n5 = 320 - menuImages[0].getHeight() >> 1;
                        menuImages[0].getWidth();
                        g.drawImage(menuImages[0], 21, n5, 20);
                        // menuImages[2] holds five icons side by side, drawn 40 pixels apart from
                        // x 25. The highlight from menuImages[1] is drawn at 21 + menuIndex * 40
                        // over the selected one.
                        for (int i2 = 0; i2 < 5; ++i2) {
                            ImageUtil.drawRegion(g, i2 * menuImages[2].getWidth() / 5, 0, Game.getImageWidth(menuImages[2]) / 5, Game.getImageHeight(menuImages[1]), 25 + i2 * 40, n5 + 40 + 3, 0, menuImages[2]);
                        }
                        ImageUtil.drawRegion(g, menuIndex * Game.getImageWidth(menuImages[1]) / 5, 0, Game.getImageWidth(menuImages[1]) / 5, Game.getImageHeight(menuImages[1]), 21 + menuIndex * 40, n5, 0, menuImages[1]);
                        Game.drawBottomBar(g, 0);
                        break;
                    }
                    case 1: {
                        this.drawDialogFrame(g);
                        g.setClip(0, 0, 240, 320);
                        g.setFont(font);
                        g.setColor(16776192);
                        // Each stat occupies row i, at y = gravity + hpBars[2] + i * hpBars[3].
                        // Stats 1 and 7 show as percentages, stats 3 and 4 as current/max, and the
                        // rest as plain values.
                        for (int i2 = 0; i2 < statNames.length; ++i2) {
                            if (i2 < 3) {
                                if (i2 == 1) {
                                    g.drawString(statNames[i2] + ":" + statValues[i2][0] + "%", facing + hpBars[1], gravity + hpBars[2] + i2 * hpBars[3], 20);
                                    continue;
                                }
                                g.drawString(statNames[i2] + ":" + statValues[i2][0], facing + hpBars[1], gravity + hpBars[2] + i2 * hpBars[3], 20);
                                continue;
                            }
                            if (i2 == 3 || i2 == 4) {
                                g.drawString(statNames[i2] + ":" + statValues[i2][0] + "/" + statValues[i2][1], facing + hpBars[1], gravity + hpBars[2] + i2 * hpBars[3], 20);
                                continue;
                            }
                            if (i2 == 7) {
                                g.drawString(statNames[i2] + ":" + statValues[i2][0] + "%", facing + hpBars[1], gravity + hpBars[2] + i2 * hpBars[3], 20);
                                continue;
                            }
                            g.drawString(statNames[i2] + ":" + statValues[i2][0], facing + hpBars[1], gravity + hpBars[2] + i2 * hpBars[3], 20);
                        }
                        Game.drawBottomBar(g, 2);
                        break;
                    }
                    case 2: {
                        this.drawItemDetail(g);
                        break;
                    }
                    case 3: {
                        this.drawItemList(g);
                        break;
                    }
                    case 4: {
                        this.drawDialogFrame(g);
                        g.setFont(font);
                        g.setColor(16776192);
                        g.drawString("当前任务:", 120, gravity + 10, 17);
                        g.drawString(QuestManager.statusText, 120, gravity + 30, 17);
                        // Progress turns to the first colour once the target is met. Levels are
                        // shown plus one on both sides, so level 0 reads as 1.
                        if (inventory.questStates[0] == 1) {
                            if (QuestManager.progress >= QuestManager.lastValue) {
                                g.setColor(65535);
                            } else {
                                g.setColor(16384000);
                            }
                            g.drawString("杀死敌人数量:" + QuestManager.progress + "/" + QuestManager.lastValue, 120, gravity + 50, 17);
                        } else if (inventory.questStates[2] == 1) {
                            if (QuestManager.progress >= QuestManager.lastValue) {
                                g.setColor(65535);
                            } else {
                                g.setColor(16384000);
                            }
                            g.drawString("菩提树种子:" + QuestManager.progress + "/" + QuestManager.lastValue, 120, gravity + 50, 17);
                        } else if (inventory.questStates[4] == 1) {
                            if (player.level >= QuestManager.lastValue) {
                                g.setColor(65535);
                            } else {
                                g.setColor(16384000);
                            }
                            g.drawString("提升等级:" + (player.level + 1) + "/" + (QuestManager.lastValue + 1), 120, gravity + 50, 17);
                        } else if (inventory.questStates[6] == 1) {
                            if (player.level >= QuestManager.lastValue) {
                                g.setColor(65535);
                            } else {
                                g.setColor(16384000);
                            }
                            g.drawString("提升等级:" + (player.level + 1) + "/" + (QuestManager.lastValue + 1), 120, gravity + 50, 17);
                        }
                        Game.drawBottomBar(g, 2);
                        break;
                    }
                    case 5: {
                        this.drawMainMenu(g);
                        break;
                    }
                    case 7: {
                        this.drawSoundSettings(g);
                        break;
                    }
                    case 8: {
                        this.drawItemList2(g);
                        break;
                    }
                    case 9: {
                        // Falls into case 6, which draws nothing more.
                        this.drawConfirmDialog(g);
                    }
                    case 6: {
                        break;
                    }
                }
                break;
            }
            case 3: {
                this.drawVictory(g);
                break;
            }
        }
    }
}
