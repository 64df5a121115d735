import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

/**
 * This is the game canvas. run drives one frame per loop while running: it first handles input for
 * screenState, then updates and repaints. Almost all state is static.
 */
public final class Game extends Canvas implements Runnable, CommandListener
{
  private static MessageCanvas gameData = new MessageCanvas();
  private static int currentSlot = 0;
  static byte screenState;
  private static int menuIndex;
  static int currentScreen;
  private static int frameCount;
  public static int barIndex = 0;
  public static int stage = 0;
  /**
   * Rows are barIndex 0..4 and columns are stage 0..2. Each value picks a row of bricks.
   */
  private static short[][] buttonLayout = new short[][]{{0, 1, 2},
                                                        {3, 4, 5},
                                                        {6, 7, 8},
                                                        {9, 10, 11},
                                                        {12, 13, 14}};

  private static boolean needsReset = false;
  static boolean frozen = false;
  public static int coins = 0;
  private static boolean debugMode;
  static Bootstrap player = new Bootstrap();
  static QuestManager inventory = new QuestManager();

  /**
   * These are fixed-size pools that stay null until initGameState fills them.
   */
  static Network[] enemies = new Network[20];
  static Achievements[] effects = new Achievements[6];
  static Bullet[] items = new Bullet[15];
  static Stats[] bullets = new Stats[20];
  static Config[] particles = new Config[6];
  static Boss[] bosses = new Boss[1];
  static Archive[] particles2 = new Archive[50];

  private static Image[] uiImages = new Image[9];
  private static SaveSlots menu = new SaveSlots();
  private static int splashFrame;
  private static int splashStep;
  private static int splashTimer;
  private static int mainMenuCursor;
  public static int cameraOffsetX;
  public static int mp;
  public static int cameraVelocity;
  private static boolean running;
  private static boolean paused;
  private static int cursor;
  private static int flashTimer;
  private static boolean menuVisible;
  private static int shakeAmp;
  private static int fadeAlpha;
  private static int attackCooldown;
  private static int loadProgress;
  private static int flagF = 2;
  public static int leftBound = 0;
  private static int rightBound = 0;
  private static int lastCommand = 0;
  private static int levelIndex = 0;
  private static boolean atEdge;
  public static Image[] effectImages = new Image[3];
  /**
   * 20 slots of 5 ints each. Column 0 is -1 when a slot is free and 0 when it is active.
   */
  private static int[][] slotStates = new int[20][5];
  private static int[] pathNodes;
  private static int aliveCount = 0;
  private static int pathNodes_count = 0;
  private static int maxSpawns;
  private static int mapIndex = 0;
  private static Image[] cursorImage = new Image[1];
  private static Image[] armorImages = new Image[2];
  private int comboCount = 0;
  private static int lifeCount;
  private static Image[] headImages = new Image[10];
  private static int focus;
  private static int pendingState;
  static int[] buffer;
  private static int bonusCount;
  private boolean active;
  private static boolean isTalking;
  private int cursorIndex;
  private String[] areaNames;
  private static int battleTimer;
  static int coins2;
  static int experience;
  static boolean gameOver;
  static Vector pendingEvents;
  static int[] stageFlags;
  private static byte gameMode;
  private boolean frameReady;
  private boolean frameDrawn;
  static int cheatCode;
  static int[] comboDamage;
  private static int[] flagsNew;
  private static int bestScore;
  private static int idleTicks;
  private static byte sceneStep;
  private static String bgmName;
  private static boolean attackReady;
  static boolean isLoaded;
  static boolean attackActive;
  static boolean dead;
  static boolean hit;
  private static boolean exitRequested;
  private static int fadeAlpha2;
  private byte battleResult;
  private boolean canMove;
  static int lastSlot;
  private static AudioManager audioManager;
  static boolean musicPlaying;

  // Keeps the camera inside the bounds of the current section and follows the player.
  private static void updateCameraScroll(int brushType) {
      int targetX = cameraOffsetX;
      int targetY = mp;
      cameraVelocity = 0;
      // While enemies are alive or a slot is active, the camera is held inside the bricks section
      // containing cameraOffsetX, between entries i and i+1. If no section contains it, the
      // previous bounds stay. Otherwise the whole map is open and atEdge is set.
      if (aliveCount > 0 || hasActiveSlot()) {
          // buttonLayout[barIndex][stage] picks the bricks row, so barIndex must stay 0..4 and
          // stage 0..2.
          for (int i = 0; i < bricks[buttonLayout[barIndex][stage]].length; i++) {
              if (i + 1 < bricks[buttonLayout[barIndex][stage]].length &&
                      cameraOffsetX >= bricks[buttonLayout[barIndex][stage]][i] &&
                      cameraOffsetX < bricks[buttonLayout[barIndex][stage]][i + 1]) {
                  leftBound = bricks[buttonLayout[barIndex][stage]][i];
                  rightBound = bricks[buttonLayout[barIndex][stage]][i + 1];
              }
          }
          atEdge = false;
      } else {
          leftBound = 0;
          rightBound = LevelMap.getWidth();
          atEdge = true;
      }
      // When the player is dead, the camera drifts 4 per frame toward the turnDir side once the
      // player is within 150 of that edge. When alive, the margin is 120 and the step is
      // brushType, whose sign alone sets the direction.
      if (player.isDead()) {
          if (player.turnDir == 0) {
              if (player.posX - cameraOffsetX < 150) {
                  cameraVelocity = -4;
                  targetX -= 4;
              }
          } else if (cameraOffsetX + 240 - player.posX < 150) {
              cameraVelocity = 4;
              targetX += 4;
          }
      } else {
          if (player.direction == 0) {
              if (player.posX - cameraOffsetX < 120) {
                  cameraVelocity = brushType;
                  targetX += brushType;
              }
          } else if (cameraOffsetX + 240 - player.posX < 120) {
              cameraVelocity = brushType;
              targetX += brushType;
          }
      }
      // Section bounds are applied first and map bounds after them, so the map bounds win. For
      // example, rightBound 800 allows a largest offset of 560, since the camera spans 240.
      if (targetX <= leftBound) {
          targetX = leftBound;
          cameraVelocity = 0;
      } else if (targetX >= rightBound - 240) {
          targetX = rightBound - 240;
          cameraVelocity = 0;
      }
      cameraOffsetX = targetX;
      // mp is written back unchanged; updateVibration is what moves it.
      mp = targetY;
      if (cameraOffsetX < 0) {
          cameraOffsetX = 0;
          cameraVelocity = 0;
      } else if (cameraOffsetX + 240 > LevelMap.getWidth()) {
          cameraOffsetX = LevelMap.getWidth() - 240;
          cameraVelocity = 0;
      }
  }

  public static boolean canScrollBy(int pos, int step) {
      boolean z2 = true;
      // A zero step always passes, and landing exactly on a bound is allowed.
      if (step > 0) {
          int i6 = pos + step;
          if (i6 > rightBound) {
              z2 = false;
          }
      } else if (step < 0) {
          int i7 = pos + step;
          if (i7 < leftBound) {
              z2 = false;
          }
      }
      return z2;
  }

  public static boolean isXVisible(int checkX) {
      // lastCommand and levelIndex are overwritten here as scratch values. Both ends count as
      // visible: with view x 100 and width 240, positions 100 through 340 pass.
      lastCommand = LevelMap.getViewX();
      levelIndex = lastCommand + LevelMap.getViewWidth();
      boolean z2 = false;
      if (checkX >= lastCommand && checkX <= levelIndex) {
        z2 = true;
      }

      return z2;
  }

  public final void run() {
    while (running) {
      // The frame body runs only while frameReady or frameDrawn is still false.
      if (!this.frameReady || !this.frameDrawn) {
        try {
          long now = System.currentTimeMillis();

          switch (screenState) {
            case 1:
              // 4096 and 16 are handled as the same confirm key here and in the main menu.
              if (isKeyJustPressed(4096) || isKeyJustPressed(16))
              {
                menu.clearSlot(currentSlot);
                mapIndex = 100;
                menu.select(currentSlot, mapIndex);
                cursorIndex = 0;
                new CleanupTask().launch((byte) 3);
                screenState = 7;
                pendingState = 1;
              } else if (isKeyJustPressed(8192)) {
                cursorIndex = 1;
                menu.select(currentSlot, currentSlot);
                mapIndex = 0;
                new CleanupTask().launch((byte) 3);
                screenState = 7;
                pendingState = 1;
              }
              break;
            case 2:
              if (hasKeyPressed()) {
                splashFrame = 0;
                splashStep = 0;
                splashTimer = 0;
                changeState((byte) 3);
                canMove = false;
                battleResult = 0;
              }
              break;
            case 3:
              switch (menuIndex) {
                case 0:
                  if (isKeyJustPressed(4)) {
                    --mainMenuCursor;
                    if (mainMenuCursor < 0) {
                      // The cursor wraps over the six entries 0..5.
                      mainMenuCursor = 5;
                    }
                  } else if (isKeyJustPressed(8)) {
                    ++mainMenuCursor;
                    if (mainMenuCursor > 5) {
                      mainMenuCursor = 0;
                    }
                  } else if (isKeyJustPressed(4096)
                          || isKeyJustPressed(16)) {
                    switch (mainMenuCursor) {
                      case 0:
                        canMove = false;
                        resetGame();
                        pendingEvents.removeAllElements();
                        battleResult = 12;
                        for (int i = 0; i < comboDamage.length; ++i) {
                          comboDamage[i] = 0;
                        }

                        // Only the first entry starts unlocked. In case 12, battleTimer follows
                        // focus only onto entries whose comboDamage is 1.
                        comboDamage[0] = 1;

                        for (int i = 0; i < inventory.questStates.length; ++i) {
                          inventory.questStates[i] = 0;
                        }
                        break;
                      case 1:
                        // Continue
                        active = Interactable.load();
                        Interactable.reset();
                        Interactable.refresh();
                        this.resetZoom();
                        resetFlags();
                        // Setting debugMode to true makes initGameState keep the loaded player
                        // stats instead of applying defaults.
                        debugMode = true;
                        needsReset = false;
                        stage = 0;
                        player.setWidth(player.getSpeed());
                        coins2 = 0;
                        experience = 0;
                        gameOver = false;
                        inventory.refreshCurrent();
                        if (active) {
                          if (coins <= 1) {
                            coins = 0;
                          }

                          loadScreen(0);
                          changeState((byte) 4);
                        }
                        break;
                      case 2:
                        this.canMove = false;
                        this.battleResult = 3;
                        break;
                      case 3:
                        canMove = false;
                        battleResult = 4;
                        break;
                      case 4:
                        canMove = false;
                        battleResult = 5;
                        break;
                      case 5:
                        // This ends the run loop, and the MIDlet is finished once the loop exits.
                        running = false;
                        break;
                      default:
                        break;
                    }
                  }
                  break;
                case 3:
                  if (isKeyJustPressed(8192)) {
                    canMove = false;
                    battleResult = 0;
                  } else if (isKeyJustPressed(1)) {
                    cursorIndex = 0;
                    if (mapIndex == 0) {
                      menu.clearSlot(currentSlot);
                    }

                    mapIndex = 100;
                    menu.select(currentSlot, mapIndex);
                  } else if (isKeyJustPressed(2)) {
                    cursorIndex = 1;
                    if (mapIndex == 100) {
                      menu.setSlotFlag(currentSlot, true);
                    }

                    mapIndex = 0;
                    menu.select(currentSlot, mapIndex);
                  }
                  break;
                case 4:
                  if (isKeyJustPressed(1)) {
                    if (comboCount == 0) {
                      comboCount = 0;
                    } else {
                      --comboCount;
                    }
                  } else if (isKeyJustPressed(2)) {
                    // comboCount stays within 0..lifeCount-1.
                    if (comboCount == lifeCount - 1) {
                      comboCount = lifeCount - 1;
                    } else {
                      ++comboCount;
                    }
                  } else if (isKeyJustPressed(8192)) {
                    canMove = false;
                    battleResult = 0;
                  }
                  break;
                case 5:
                  if (isKeyJustPressed(8192)) {
                    canMove = false;
                    battleResult = 0;
                  }
                  break;
                case 12:
                  if (isKeyJustPressed(4)) {
                    // Focus wraps over areaNames. battleTimer follows it only onto unlocked
                    // entries, so confirm uses the last unlocked entry passed.
                    focus = focus == 0
                            ? this.areaNames.length - 1
                            : focus - 1;
                    if (comboDamage[focus] == 1) {
                      battleTimer = focus;
                    }
                  } else if (isKeyJustPressed(8)) {
                    focus = focus == this.areaNames.length - 1
                            ? 0
                            : focus + 1;
                    if (comboDamage[focus] == 1) {
                      battleTimer = focus;
                    }
                  } else if (isKeyJustPressed(4096)
                          || isKeyJustPressed(16)) {
                    // Without flag 1, only a sound plays and the screen stays.
                    if (!MessageCanvas.isFlagSet(1)) {
                      gameData.playSound((byte) 1);
                    } else {
                      // barIndex indexes buttonLayout rows, so battleTimer must be 0..4.
                      barIndex = battleTimer;
                      if (barIndex == 0) {
                        Storage.save(0);
                      }
                      if (barIndex == 1){
                        if (MessageCanvas.isFlagSet(1)) {
                          inventory.advance(0, 4);
                        } else{
                          gameData.playSound((byte) 1);
                        }
                      }
                      if (barIndex == 2) {
                        inventory.advance(2, 3);
                      }

                      if (barIndex == 3) {
                        inventory.advance(4, 4);
                      }

                      if (barIndex == 4) {
                        inventory.advance(6, 3);
                      }

                      loadScreen(0);
                      changeState((byte) 4);
                    }
                  } else if (isKeyJustPressed(8192)) {
                    enterScreen(0);
                    changeState((byte) 3);
                  }
                  break;
                default:
                  break;
              }
              break;
            case 4:
              this.updateScene();
              break;
            case 6:
              if (hasKeyPressed()) {
                screenState = gameMode;
                if (menu.occupied[currentSlot]) {
                  menu.clearSlot(currentSlot);
                }

                if (screenState == 4 && currentScreen == 5) {
                  loadScreen(0);
                  if (musicPlaying) {
                    AudioManager.stop();
                  }
                }

                keyReleased(-1);
              }
              break;
            default:
              break;
          }

          switch (screenState) {
            case 4:
              this.updateState();
              break;
            case 7:
              if (pendingState == 1) {
                try {
                  System.gc();

                  // While the cleanup task runs, flagF stays 2, so the bar creeps up by 2 and,
                  // once capped, drops from 200 to 198 and climbs again, hovering just under full.
                  // Once the task is done, flagF grows by 2 each frame. Starting from 0, the bar
                  // then accelerates through 2, 6, 12, 20, and so on (n(n+1)), and reaches the 200
                  // cap on the 14th frame.
                  loadProgress += flagF;
                  if (!CleanupTask.running) {
                    flagF += 2;
                  }

                  if (loadProgress >= 200) {
                    loadProgress = 200;
                    if (!CleanupTask.running) {
                      // The full bar is painted and held for half a second before the state
                      // switch, so it is actually seen.
                      repaint();
                      serviceRepaints();

                      try {
                        Thread.sleep(500L);
                      } catch (InterruptedException e) {
                        e.printStackTrace();
                      }
                      // A failing state switch is only logged, so the reset below still runs and
                      // the loader cannot stay stuck at 200.
                      try {
                        setState(CleanupTask.taskType);
                      } catch (Exception e) {
                        e.printStackTrace();
                      }

                      // Every task type except 3 starts the fade-out.
                      if (CleanupTask.taskType != 3) {
                        exitRequested = true;
                        fadeAlpha2 = 255;
                      }

                      resetDialog();
                      bgmName = null;
                      loadProgress = 0;
                      // flagF returns to 2 so the next load starts slowly again.
                      flagF = 2;
                    } else {
                      loadProgress -= flagF;
                    }
                  }

                  System.gc();
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
              break;
            default:
              break;
          }
          repaint();
          serviceRepaints();

          // Frame pacing: aim for about 80 ms per frame.
          now = System.currentTimeMillis() - now;
          Thread.yield();

          if (now < 80L) {
            // For example, a frame whose work takes 30 ms sleeps 50 ms plus cheatCode. An overrun
            // frame still sleeps 1 ms so other threads get time.
            Thread.sleep(80L - now + cheatCode);
          } else {
            Thread.sleep(1L);
          }

        } catch (Exception e) {
          e.printStackTrace();
        }
        // This is set even when the frame threw, because an exception inside a frame is only
        // logged and the loop goes on.
        this.frameReady = true;
      }
    }
    ((MyMIDlet)MyMIDlet.instance).finish();
  }

  private static void resetFlags() {
    attackReady = false;
    isLoaded = false;
    hit = false;
    player.attackTimer = 0;
    // -1 marks no slot.
    lastSlot = -1;
    currentScreen = 0;

    if (audioManager != null) {
      AudioManager.reset();
    }

    for(int i = 0; i < headImages.length; ++i) {
      if (headImages[i] != null) {
        headImages[i] = null;
      }
    }
  }

  private static void resetGame() {
    int i = 0;
    debugMode = false;

    barIndex = 0;
    stage = i;
    battleTimer = 0;
    coins = 0;
    QuestManager.progress = i;

    // flagsNew is cleared to 0, but stageFlags is reset to 1.
    for (; i < flagsNew.length; ++i) {
      flagsNew[i] = 0;
    }

    for (i = 0; i < stageFlags.length; ++i) {
      stageFlags[i] = 1;
    }

    for (i = 0; i < buffer.length; ++i) {
      buffer[i] = 0;
    }
    resetFlags();
    if (audioManager != null) {
      AudioManager.pause();
      AudioManager.stop();
    }
  }

  public static void startShake(int id) {
    paused = true;
    cursor = 1;
    flashTimer = 0;
  }

  private static void updateShake() {
    if (paused) {
      flashTimer++;
      // With cursor 1, the pause lasts three updates: flashTimer goes 1, 2, 3 and then clears.
      if (flashTimer > 2 * cursor) {
        flashTimer = 0;
        paused = false;
      }
    }
  }

  public static final void startShakeWave(int h, int cycles) {
    shakeAmp = h;
    fadeAlpha = cycles;
    menuVisible = true;
    attackCooldown = 0;
  }

  private static void updateVibration() {
    if (menuVisible) {
      if (isTalking) {
        // This vibrates for 50 ms on every update of the wave while isTalking is set.
        Display.getDisplay(MyMIDlet.instance).vibrate(50);
      }

      // Each update, mp rises by h and then falls back. Starting from 0 with h = 3 and 4 cycles,
      // it goes 3, 0, 3, 0 and is then reset to 0.
      if (fadeAlpha > 0) {
        --fadeAlpha;
        mp += shakeAmp;
        shakeAmp = -shakeAmp;
      } else {
        menuVisible = false;
        mp = 0;
      }
    }
  }

  static void clearSlotStates() {
    for (int i = 0; i < slotStates.length; ++i) {
      // Only column 0 is cleared. A -1 there marks the slot free, and hasActiveSlot reads only
      // that column.
      if (slotStates[i][0] >= 0) {
        slotStates[i][0] = -1;
      }
    }
  }

  static void refreshEnemies(boolean resetAI) {
    for (int i = 0; i < enemies.length; ++i) {
      if (enemies[i].isActive()) {
        if (resetAI) {
          enemies[i].setDirection(0);
        }
        // Each active enemy gets the player's current position and turnDir. The enemies must
        // already have been created by initGameState.
        int[] params = {player.posX, player.posY, player.posZ, player.turnDir, 1, 1, 0, 0, 0};
        enemies[i].setParams(params);
        enemies[i].setVisible(true);
        enemies[i].setAnim(4);
      }
    }

  }

  private static boolean hasActiveSlot() {
    for (int i = 0; i < slotStates.length; ++i) {
      // A 0 in column 0 marks an active slot.
      if (slotStates[i][0] == 0) {
        return true;
      }
    }
    return false;
  }

  static int findFreeIndex(DisplayHost[] arr) {
    for (int i = 0; i < arr.length; ++i) {
      // An id of -1 marks a free entry, and -1 is returned when none is free. Every entry must be
      // non-null.
      if (((DisplayHost) arr[i]).id == -1) {
        return i;
      }
    }
    return -1;
  }

  private static void spawnEnemy(int slot, int spawnIdx) {
    int cols = Network.columns;
    int startX = 0;
    short behavior = 0;
    short walkDir = 0;
    int startDirection = 0;

    // Each spawnData row holds Network.columns values: 0 is the id, 1 the spawn mode, 4 x, 5
    // behavior, 6 walk direction, 7 damage and 8 max HP.
    switch (Network.spawnData[spawnIdx * cols + 1]) {
      case 0:
        enemies[slot].state = 4;
        // Modes 0 and 1 place the enemy just off the left or right edge of the 240-wide view,
        // offset by halfWidth. An unknown mode leaves startX at 0.
        startX = cameraOffsetX - enemies[slot].halfWidth;
        behavior = Network.spawnData[spawnIdx * cols + 5];
        walkDir = Network.spawnData[spawnIdx * cols + 6];
        break;
      case 1:
        enemies[slot].state = 4;
        startX = cameraOffsetX + 240 + enemies[slot].halfWidth;
        behavior = Network.spawnData[spawnIdx * cols + 5];
        walkDir = Network.spawnData[spawnIdx * cols + 6];
        break;
      case 2:
        enemies[slot].state = 4;
        startDirection = 0;
        startX = Network.spawnData[spawnIdx * cols + 4];
        behavior = -200;
        walkDir = Network.spawnData[spawnIdx * cols + 6];
        break;
      case 3:
        enemies[slot].state = 0;
        startX = Network.spawnData[spawnIdx * cols + 4];
        behavior = Network.spawnData[spawnIdx * cols + 5];
        walkDir = Network.spawnData[spawnIdx * cols + 6];
        break;
      case 4:
        enemies[slot].state = 4;
        startX = Network.spawnData[spawnIdx * cols + 4];
        behavior = 0;
        walkDir = Network.spawnData[spawnIdx * cols + 6];
        break;
      case 5:
        enemies[slot].state = 2;
        startX = Network.spawnData[spawnIdx * cols + 4];
        behavior = -250;
        walkDir = Network.spawnData[spawnIdx * cols + 6];
        break;
      default:
        break;
    }

    // startDirection becomes 1 whenever the spawn is left of the player, whatever the mode set.
    if (startX < player.posX) {
      startDirection = 1;
    }

    int surfaceFlags = 20;
    short enemyID = Network.spawnData[spawnIdx * cols];
    short dmg = Network.spawnData[spawnIdx * cols + 7];
    short maxHp = Network.spawnData[spawnIdx * cols + 8];

    enemies[slot].init(
            slot,
            enemyID,
            surfaceFlags,
            startX,
            behavior,
            walkDir,
            startDirection,
            dmg,
            maxHp
    );

    pathNodes_count++;
  }

  public static void decrementPending() {
    // coins stops at -1, since a call at 0 still decrements.
    if (coins >= 0) {
      coins--;
    }

  }

  public static void placeHero(int targetX, int direction, int posY)
  {
    player.setHp(player.getMaxHp());
    // The position is set before refreshEnemies so the enemies receive the new coordinates.
    player.setPosition(0, 0, 20, targetX, 0, posY, 1);
    refreshEnemies(false);
  }

  private static void initGameState() {
    int i = 0;
    sceneStep = 0;
    bestScore = 0;
    attackReady = false;
    isLoaded = false;
    attackActive = false;
    dead = false;
    hit = false;
    frozen = false;
    cameraOffsetX = 0;
    mp = 0;
    // There is one pathNodes entry per spawnData row, and maxSpawns is that row count.
    pathNodes = new int[Network.spawnData.length / Network.columns];
    maxSpawns = pathNodes.length;
    pathNodes_count = 0;

    // Every slot column starts at -1, so hasActiveSlot stays false until a slot is set to 0.
    for (i = 0; i < slotStates.length; ++i) {
      for (int j = 0; j < slotStates[i].length; ++j) {
        slotStates[i][j] = -1;
      }
    }

    // Player defaults apply only while debugMode is false. resetGame leaves it false, and the main
    // menu's continue entry sets it true.
    if (!debugMode) {
        debugMode = true;
        Bootstrap pl;
        (pl = player).setMaxHp(100);
        pl.setHp(pl.getMaxHp());
        pl.setSpeed(200);
        pl.maxSpeed = 200;
        pl.setWidth(0);
        pl.setHeight(100);
        pl.setJump(10);
        pl.setGravity(1);
        pl.setDefense(0);
        pl.ammo = 0;
        pl.kills = 0;
        pl.score = 0;
        pl.lives = 0;
    }
    player.ground = 350;
    player.setPosition(0, 0, 0, -28, 0, 245, 1);
    player.grounded = true;

    for (i = 0; i < enemies.length; ++i) {
      enemies[i] = new Network();
    }

    for (i = 0; i < particles.length; ++i) {
      particles[i] = new Config();
    }

    for (i = 0; i < effects.length; ++i) {
      effects[i] = new Achievements();
    }

    for (i = 0; i < items.length; ++i) {
      items[i] = new Bullet();
    }

    for (i = 0; i < bullets.length; ++i) {
      bullets[i] = new Stats();
    }

    for (i = 0; i < effects.length; ++i) {
      effects[i] = new Achievements();
    }

    for (i = 0; i < bosses.length; ++i) {
      bosses[i] = new Boss();
    }

    for (i = 0; i < particles2.length; ++i) {
      particles2[i] = new Archive();
    }

    if (barIndex == 4) {
      Overlay.show(60);
    }

    idleTicks = 0;
    System.gc();
  }

  private static void loadMenuImages() {
    for (int i = 0; i < cursorImage.length; ++i) {
      // Only missing images are loaded, so repeated calls do no work.
      if (cursorImage[i] == null) {
        cursorImage[i] = ImageUtil.load("/mainmenu/3.png");
      }
    }
  }

  private static void loadButtonImages() {
    for (int i = 0; i < armorImages.length; ++i) {
      if (armorImages[i] == null) {
        armorImages[i] = ImageUtil.load("/button/" + i + ".png");
      }
    }

  }
}
