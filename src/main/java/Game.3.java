import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Main canvas of the game. currentScreen selects the top-level screen, subState selects the panel
 * inside the pause menu (screen 2), and handleInput dispatches key presses by both. Most state is
 * static, so only one Game instance is expected.
 */
public final class Game
    extends Canvas
    implements Runnable, CommandListener {
    private static MessageCanvas messageCanvas = new MessageCanvas();
    static byte screenState;

    private static int menuState;

    static int currentScreen;
    private static int subState;

    public static int barIndex = 0;
    public static int stage = 0;
    static boolean paused = false;
    static Bootstrap player = new Bootstrap();

    static QuestManager inventory = new QuestManager();
    static Achievements[] effects = new Achievements[6];
    private static Image[] uiImages = new Image[9];
    private static int comboC;
    private static int menuIndex;

    public static int cameraOffsetX;

    public static int mp;
    private static boolean running;
    /**
     * Proportional face, plain style, small size. Every splitText width below is measured with
     * this font.
     */
    private static Font font = Font.getFont(64, 0, 8);
    private static long lastTickTime;

    private static boolean paused2;
    private static int fadeLevel;
    private static int tipIndex;
    private static int flagH;
    private static String supportLine = "  示例游戏工作室客服电话：010-55550123";
    private static int[] digitWidths = new int[3];
    public static int leftBound = 0;
    private static int rightBound = 0;

    private static int lastCommand = 0;

    public static Image[] loadImages = new Image[4];
    private static Image[] backgroundImages = new Image[3];

    private static int[] pathNodes;

    private static int cursorY = 0;

    private static int maxSpawns;

    private static int drawCount;
    private static int drawTotal;
    private static int arrowX;
    private static int scrollLimit;
    private static int countdown;
    private static String[] epilogueText;

    private int hitStop = 0;
    private static Image[] bgImages = new Image[12];
    private static Image[] animImages = new Image[7];
    private static String[] dialogLines = null;
    private static int lifeCount;
    private static String[] menuLabels = null;
    private static String[] descriptionLines = null;
    private static boolean audioReady;
    private static Command okCommand;
    private static Command backCommand;
    private static TextField nameField;
    private static Form optionForm;
    private static String saveName;
    private static Vector messageQueue;
    static String[] itemNames;
    static int[] itemPrices;
    private int[][] statValues;
    private int[][] detailValues;
    private static int pendingState;
    private static String lastText;
    static int delay;
    static int[] dirX;
    static int[] buffer;
    private static boolean bossDefeated;
    private byte direction;
    private static int bonusCount;
    private boolean isFlashing;
    private static int[] itemPrices2;
    private static int[] itemIds;
    static int[] equipBonus;
    static int questFlag;
    private static int fightRound;
    private static int battleTimer;
    private int[][] areaPositions;
    static int coins2;
    static int experience;
    static boolean gameOver;
    private String[] statNames;
    private static int currentTab;
    private static String[] eventNames;
    private int lightLevel;
    static int[] comboDamage;
    private static int[] flagsArray;

    private static String bgmName;
    static boolean isLoaded;
    static boolean hit;
    static int lastSlot;
    static int lastAction;
    static boolean musicPlaying;

    /**
     * Prepares data for a pause-menu panel, then records it in subState. Setup runs before the
     * assignment, so the setup code still sees the previous subState.
     */
    private void enterSubState(int newState) {
        int value = newState;
        Game game = this;
        switch (value) {
            case 1:
                {
                    Game gameRef = game;
                    // Each row holds a current value and a maximum. A maximum of -1 marks a stat
                    // that has no maximum. statNames needs at least 8 entries for rows 0 to 7.
                    game.statValues = new int[gameRef.statNames.length][2];
                    Bootstrap levelOwner;
                    // The level is shown one-based.
                    gameRef.statValues[0][0] = (levelOwner = player).level + 1;
                    gameRef.statValues[0][1] = -1;
                    Bootstrap expOwner;
                    Bootstrap maxExpOwner;
                    // Experience is shown as a whole percent of maxExp, truncated. For example, 30
                    // of 120 gives 25. maxExp must not be zero, or the division throws
                    // ArithmeticException.
                    gameRef.statValues[1][0] = (expOwner = player).exp * 100 / (maxExpOwner = player).maxExp;
                    gameRef.statValues[1][1] = -1;
                    gameRef.statValues[2][0] = player.getGold();
                    gameRef.statValues[2][1] = -1;
                    gameRef.statValues[3][0] = player.getHp();
                    gameRef.statValues[3][1] = player.getMaxHp();
                    gameRef.statValues[4][0] = player.getMp();
                    gameRef.statValues[4][1] = player.getMaxMp();
                    gameRef.statValues[5][0] = player.getAttack();
                    gameRef.statValues[5][1] = -1;
                    gameRef.statValues[6][0] = player.getDefense();
                    gameRef.statValues[6][1] = -1;
                    gameRef.statValues[7][0] = player.getAgility();
                    gameRef.statValues[7][1] = -1;
                }
                break;
            case 2:
                currentTab = 0;
                descriptionLines = splitText(eventNames[currentTab], font, 160);
                break;
            case 5:
                game.lightLevel = 0;
                break;
            default:
                if (newState == 8) {
                    fightRound = 9;
                    loadStrings(1);
                    // Pages of 9 lines, rounded up. For example, 20 lines give 3 pages and 18
                    // lines give 2.
                    if ( (dialogLines = splitText(storyText, font, 150)).length % fightRound == 0) {
                        lifeCount = dialogLines.length / fightRound;
                    }
                    else {
                        lifeCount = dialogLines.length / fightRound + 1;
                    }
                }
                else if (newState == 7) {
                    // These two images are loaded only if absent. setMenuState(12) clears every
                    // background slot except 0 and 7, so they load again on the next visit.
                    if (bgImages[4] == null) {
                        bgImages[4] = ImageUtil.loadImage("/mainmenu/4.png");
                    }
                    if (bgImages[5] == null) {
                        bgImages[5] = ImageUtil.loadImage("/mainmenu/5.png");
                    }
                }
                break;
        }
        // Assigned last, after the panel data exists.
        subState = newState;
    }

    public static void setMenuState(int stateValue) {
        int value = stateValue;
        switch (stateValue) {
            case 4:
                loadStrings(1);
                fightRound = 9;
                // Same page rule as the story panel, 9 lines per page rounded up, but wrapped at
                // 175 pixels instead of 150.
                if ( (dialogLines = splitText(storyText, font, 175)).length % fightRound == 0) {
                    lifeCount = dialogLines.length / fightRound;
                }
                else {
                    lifeCount = dialogLines.length / fightRound + 1;
                }
                break;
            case 5:
                menuLabels = splitText(supportLine, font, 185);
                break;
            case 12:
                Engine.reset();
                // keep only the first and the eighth background image
                for (int i = 0; i < bgImages.length; i++) {
                    if (i != 0 && i != 7) {
                        bgImages[i] = null;
                    }
                }
                // A later match overwrites an earlier one, so battleTimer ends at the last index
                // holding 1. It keeps its old value if no entry is 1.
                for (int i = 0; i < comboDamage.length; i++) {
                    if (comboDamage[i] == 1) {
                        battleTimer = i;
                    }
                }
                // focus takes battleTimer only after the scan has set it.
                focus = battleTimer;
                player.setMp(player.getMaxMp());
                coins2 = 0;
                experience = 0;
                gameOver = false;
                for (int i = 0; i < flagsArray.length; i++) {
                    flagsArray[i] = 0;
                }
                // Called after the image slots are cleared, so the scene starts from slots 0 and 7
                // only.
                loadSceneImages();
                break;
        }
        menuState = stateValue;
    }

    /**
     * Runs the entry setup for a screen, then records it in currentScreen. Setup code still sees
     * the screen being left.
     */
    public static void setCurrentScreen(int screenValue) {
        int value = screenValue;
        switch (screenValue) {
            case 0:
                audioReady = true;
                break;
            case 2:
                musicPlaying = false;
                // Music stops whenever the pause menu opens. audioReady stays false until screen 0
                // is entered again.
                AudioManager.stop();
                audioReady = false;
                break;
            case 3:
                {
                    barIndex = 6;
                    battleTimer = 6;
                    loadStrings(2);
                    loadStrings(0);
                    Font localFont = font;
                    lastTickTime = System.currentTimeMillis();
                    // The epilogue is wrapped at 220 pixels.
                    epilogueText = splitText(prologueText, localFont, 220);
                    scrollLimit = 300;
                    countdown = 300;
                    // Total scroll height is two line heights per line, plus three extra lines.
                    // For example, a 16-pixel font and 10 lines give 32 * 13 = 416.
                    arrowX = (localFont.getHeight() << 1) * (epilogueText.length + 3);
                    // The first four scores fill slots 0 to 3 in order. After that, each new score
                    // overwrites slot 4 before the sort, so equipBonus needs at least 5 entries.
                    if (questFlag < 4) {
                        equipBonus[questFlag] = player.score;
                        ++questFlag;
                    }
                    else {
                        equipBonus[questFlag] = player.score;
                    }
                    sortPairsDescending(equipBonus);
                    break;
                }
            case 4:
                effects[5].spawn(5, 5, 0, cameraOffsetX + 120, mp + 180, 0);
                lastTickTime = System.currentTimeMillis();
                inventory.reset();
                break;
            case 6:
                {
                    Bootstrap playerRef;
                    (playerRef = player).stageCounter = 0;
                    stage = 0;
                    // barIndex and battleTimer always advance together here.
                    ++barIndex;
                    ++battleTimer;
                    break;
                }
            case 7:
                startDialog(0, null);
                break;
            case 8:
                {
                    stage = 0;
                    for (int i = 0; i < flagsArray.length; i++) {
                        flagsArray[i] = 0;
                    }
                    // The name is limited to 3 characters, with no input constraints.
                    nameField = new TextField("", "", 3, 0);
                    optionForm = new Form("请输入姓名");
                    // Command types OK and BACK. This canvas is the listener, so commandAction
                    // receives both.
                    okCommand = new Command("确定", 4, 0);
                    backCommand = new Command("返回", 2, 1);
                    optionForm.addCommand(okCommand);
                    optionForm.addCommand(backCommand);
                    optionForm.setCommandListener(MyMIDlet.canvas);
                    optionForm.append(nameField);
                    // The form replaces the canvas until OK or Back switches back.
                    Display.getDisplay(MyMIDlet.midlet).setCurrent(optionForm);
                    break;
                }
            case 12:
                Engine.reset();
                loadSceneImages();
                for (int i = 0; i < comboDamage.length; i++) {
                    if (comboDamage[i] == 1) {
                        battleTimer = i;
                    }
                }
                player.setMp(player.getMaxMp());
                focus = battleTimer;
                coins2 = 0;
                experience = 0;
                gameOver = false;
                break;
        }
        currentScreen = screenValue;
    }

    private static int focus;

    /**
     * Handles only the name form. Both OK and Back go through setCurrentScreen(3), which also
     * records player.score into equipBonus.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (((Object) displayable).equals(optionForm)) {
            if (command == okCommand) {
                char[] chars = new char[nameField.size()];
                nameField.getChars(chars);
                saveName = new String(chars).trim();
                // While fewer than 5 entries exist, the name is appended. The old names are copied
                // into messageQueue, the new one is added, and the whole list is copied back into
                // a larger itemNames.
                if (questFlag <= 4) {
                    if (itemNames != null) {
                        for (int i = 0; i < itemNames.length; ++i) {
                            if (!itemNames[i].equals(null)) {
                                messageQueue.addElement(itemNames[i]);
                            }
                        }
                    }
                    messageQueue.addElement(saveName);
                    itemNames = new String[messageQueue.size()];
                    messageQueue.copyInto(itemNames);
                    // The queue must be empty again, or the next entry would duplicate these
                    // names.
                    messageQueue.removeAllElements();
                    // Scores sit at even indices: entry n is at index 2n. Entry 4 is at index 8,
                    // the lowest place after the descending sort.
                    itemPrices[questFlag << 1] = player.score;
                    ++questFlag;
                }
                else if (itemPrices[8] < player.score) {
                    // table is full: replace the entry referenced by slot 9
                    itemNames[itemPrices[9]] = saveName;
                    // A full table accepts a new score only if it beats the lowest one.
                    itemPrices[8] = player.score;
                }
                // Sorted before saving, so the stored table is always in descending order.
                sortPairsDescending(itemPrices);
                Refresher.saveHighScores();
                setCurrentScreen(3);
                Display.getDisplay(MyMIDlet.midlet).setCurrent(MyMIDlet.canvas);
            }
            // Back leaves without storing the name or the score in the table.
            if (command == backCommand) {
                setCurrentScreen(3);
                Display.getDisplay(MyMIDlet.midlet).setCurrent(MyMIDlet.canvas);
            }
        }
    }

    /**
     * Draws for a 240x320 screen. pendingState 0 shows a static image with text. pendingState 1
     * shows the animated progress screen. Any other value draws only the background fill.
     */
    private static void drawLoadingScreen(Graphics g) {
        try {
            g.setColor(14606542);
            g.fillRect(0, 0, 240, 320);
            g.setFont(font);
            g.setColor(0);
            if (pendingState == 0) {
                g.drawImage(loadImages[2], 0, 0, 20);
                // Anchor 20 is TOP|LEFT. Anchor 17, used below, is TOP|HCENTER.
                drawDialogText(g, bgmName, 18, 20, 10, 215, 10, 0, 16773120);
                return;
            }
            if (pendingState == 1) {
                // delay advances 2 per frame. It is both the animation clock and the sprite's x
                // position, so the sprite moves right 2 pixels per frame. Each frame of the 6-step
                // dirX cycle shows for one frame.
                delay += 2;
                g.drawImage(loadImages[2], 0, 0, 20);
                // The sprite sheet is three columns wide. dirX picks the column.
                ImageUtil.drawRegion(g,
                            0 + dirX[delay / 2 % 6] * loadImages[3].getWidth() /
                            3, 0, loadImages[3].getWidth() / 3,
                            loadImages[3].getHeight(), delay, 50, 0,
                            loadImages[3]);
                // progress bar width scaled by fadeLevel out of 200
                int width = ImageUtil.imageWidth(loadImages[0]) * 1000 / 200 *
                    fadeLevel / 1000;
                // Despite the name, this is the x offset that centres the bar horizontally.
                int height = (240 - loadImages[0].getWidth()) / 2;
                ImageUtil.drawRegion(g, 0, 0, width, loadImages[0].getHeight(), height,
                            280, 0, loadImages[0]);
                // The clip is reset to the full screen before the text, so the percentage and the
                // tip are drawn uncut.
                g.setClip(0, 0, 240, 320);
                // fadeLevel 200 reads as 100%.
                g.drawString( (fadeLevel * 100) / 200 + "%", 120, 255, 17);
                g.drawImage(loadImages[1], 120, 20, 17);
                ++flagH;
                // A new random tip is picked every 21 frames.
                if (flagH > 20) {
                    flagH = 0;
                    tipIndex = ImageUtil.random(tipTexts.length);
                }
                g.drawString(tipTexts[tipIndex], 120, 100, 17);
            }
            return;
        }
        catch (Exception ex) {
            Exception e = ex;
            ex.printStackTrace();
            return;
        }
    }

    private void handleInput() {
        Game game = this;
        switch (currentScreen) {
            case 0:
                game = this;
                // Quick-use key: consumes one of the first stocked items in slots 6 to 11 as type
                // 1. It does nothing while dead or while Storage is active. Only one item is used
                // per press.
                if (isKeyJustPressed(1024) && !Storage.isActive()) {
                    if (player.life > 0) {
                        for (int i = 6; i < 12; ++i) {
                            if (buffer[i] > 0) {
                                --buffer[i];
                                player.applyItem(1, itemIds[i]);
                                break;
                            }
                        }
                    }
                }
                // Same as above for slots 0 to 5, as type 0.
                if (isKeyJustPressed(2048) && !Storage.isActive()) {
                    if (player.life > 0) {
                        for (int j = 0; j < 6; ++j) {
                            if (buffer[j] > 0) {
                                --buffer[j];
                                player.applyItem(0, itemIds[j]);
                                break;
                            }
                        }
                    }
                }
                // Shop mode. hitStop is the cursor over 36 slots in rows of six, and buffer holds
                // how many times each slot was bought.
                if (hit) {
                    // shop: cursor over 36 slots, six per row
                    Game gameRef = game;
                    int hitValue;
                    // Slots 30 to 35 can be bought once. All other slots can be bought up to 99
                    // times.
                    if (game.hitStop > 29) {
                        hitValue = 1;
                    }
                    else {
                        hitValue = 99;
                    }
                    if (isKeyJustPressed(4)) {
                        // Moving is locked while a purchase awaits confirmation. Left and right
                        // stop at 0 and 35 and do not wrap.
                        if (!gameRef.isFlashing) {
                            int next;
                            if (gameRef.hitStop != 0) {
                                gameRef.hitStop = next = gameRef.hitStop - 1;
                            }
                            else {
                                next = 0;
                            }
                            gameRef.hitStop = next;
                        }
                    }
                    else if (isKeyJustPressed(8)) {
                        if (!gameRef.isFlashing) {
                            int i4;
                            if (gameRef.hitStop != 35) {
                                gameRef.hitStop = i4 = gameRef.hitStop + 1;
                            }
                            else {
                                i4 = 35;
                            }
                            gameRef.hitStop = i4;
                        }
                    }
                    else if (isKeyJustPressed(1)) {
                        if (!gameRef.isFlashing) {
                            // Up and down move a whole row. A move that would leave 0 to 35 is
                            // undone.
                            gameRef.hitStop -= 6;
                            if (gameRef.hitStop < 0) {
                                gameRef.hitStop = gameRef.hitStop + 6;
                            }
                        }
                    }
                    else if (isKeyJustPressed(2)) {
                        if (!gameRef.isFlashing) {
                            gameRef.hitStop += 6;
                            if (gameRef.hitStop > 35) {
                                gameRef.hitStop = gameRef.hitStop - 6;
                            }
                        }
                    }
                    else if (! (isKeyJustPressed(16) || isKeyJustPressed(4096))) {
                        // Back cancels a pending confirmation. With none pending, it closes the
                        // shop.
                        if (isKeyJustPressed(8192)) {
                            if (!gameRef.isFlashing) {
                                bossDefeated = false;
                                hit = false;
                                bonusCount = 0;
                            }
                            else {
                                gameRef.isFlashing = false;
                            }
                        }
                    }
                    else if (!gameRef.isFlashing) {
                        gameRef.isFlashing = true;
                    }
                    else if (gameRef.isFlashing) {
                        // The gold check comes before the limit check. direction records the
                        // outcome: 1 means not enough gold, 3 means bought, 2 means the limit was
                        // reached.
                        if (player.getGold() - itemPrices2[gameRef.hitStop] < 0) {
                            bossDefeated = true;
                            bonusCount = 0;
                            gameRef.direction = 1;
                        }
                        else if (buffer[gameRef.hitStop] < hitValue) {
                            bossDefeated = true;
                            bonusCount = 0;
                            gameRef.direction = 3;
                            new StringBuffer().append("您已经买过").append(buffer[
                                gameRef.hitStop] + 1).append("次了！").toString();
                            ++buffer[gameRef.hitStop];
                            player.setGold(player.getGold() -
                                            itemPrices2[gameRef.hitStop]);
                            gameRef.refreshShopItems();
                            Refresher.saveShop();
                            // Slots 24 to 29 grant 1 to 6 levels. For example, slot 26 grants 3.
                            if (gameRef.hitStop > 23 && gameRef.hitStop < 30) {
                                int levels = gameRef.hitStop - 23;
                                Bootstrap target = player;
                                int newLevel = player.getLevel() + levels;
                                Bootstrap alias = target;
                                target.level = newLevel;
                                player.addLevels(levels);
                            }
                            else if (gameRef.hitStop > 11 &&
                                     gameRef.hitStop < 24) {
                                int itemType;
                                if (gameRef.hitStop < 18) {
                                    itemType = 2;
                                }
                                else {
                                    itemType = 3;
                                }
                                player.applyItem(itemType, itemIds[gameRef.hitStop]);
                            }
                        }
                        else {
                            bossDefeated = true;
                            bonusCount = 0;
                            gameRef.direction = 2;
                        }
                    }
                }
                else if (Storage.isActive()) {
                    // While Storage is active, only the key matching lastAction advances it.
                    // Actions 5, 7 and 9 map to key masks 16, 256 and 512. Any other action gives
                    // mask 0. Setting lastAction to -1 makes each prompt take exactly one press.
                    if (lastAction >= 0) {
                        int i = 0;
                        if (lastAction == 5) {
                            i = 16;
                        }
                        else if (lastAction == 7) {
                            i = 256;
                        }
                        else if (lastAction == 9) {
                            i = 512;
                        }
                        if (isKeyJustPressed(i)) {
                            ++Storage.step;
                            lastAction = -1;
                        }
                    }
                }
                else {
                    if (isLoaded) {
                        lastSlot = 0;
                        // Key 32 opens the shop once isLoaded is set.
                        if (isKeyJustPressed(32)) {
                            lastSlot = -1;
                            hit = true;
                            isLoaded = false;
                        }
                    }
                    else {
                        lastSlot = -1;
                    }
                    // Walks right 4 pixels per frame until the player is 30 pixels past leftBound.
                    if (player.entering) {
                        Bootstrap walker;
                        (walker = player).setFacing(1, true);
                        walker.move(4, 0, 0);
                        walker.setAction(1);
                        if (walker.x > leftBound + 30) {
                            walker.entering = false;
                        }
                    }
                    else if (player.autoWalking) {
                        Bootstrap bootstrap = player;
                        int i = 1;
                        int i2 = 1;
                        int i3 = 0;
                        int i4 = 0;
                        // Target point: the horizontal screen centre, and the vertical middle of
                        // the Strings area.
                        int i5 = Strings.getTop() +
                            (Strings.getHeight() >> 1);
                        if (bootstrap.autoStep == 0) {
                            // Within 10 pixels on both axes counts as arrived. Until then the
                            // player steps 2 pixels per frame toward the target.
                            if (Math.abs(bootstrap.y - i5) <= 10 &&
                                Math.abs(bootstrap.x - cameraOffsetX -
                                         120) <= 10) {
                                ++bootstrap.autoStep;
                            }
                            else {
                                if (bootstrap.x - cameraOffsetX - 120 > 0) {
                                    i2 = 0;
                                }
                                else {
                                    i2 = 1;
                                }
                                i3 = 2;
                                i = 1;
                                if (bootstrap.y - i5 > 0) {
                                    i4 = -2;
                                }
                                else {
                                    i4 = 2;
                                }
                            }
                        }
                        else if (bootstrap.autoStep == 1) {
                            i2 = 1;
                            i = 23;
                        }
                        bootstrap.setFacing(i2, true);
                        bootstrap.move(i3, 0, i4);
                        bootstrap.setAction(i);
                    }
                    else {
                        if (!MessageCanvas.isFlagSet(3)) {
                            if (isKeyJustPressed(256) ||
                                isKeyJustPressed(512)) {
                                messageCanvas.setFlag( (byte) 3);
                            }
                        }
                        Bootstrap bootstrap;
                        // One movement direction per frame, with up taking priority. Vertical
                        // moves are 5 pixels and horizontal moves are 6.
                        switch ( (bootstrap = player).state) {
                            case 0:
                                bootstrap.updateIdle();
                                break;
                            case 1:
                                {
                                    Bootstrap bootstrap2 = bootstrap;
                                    if (isKeyHeld(1)) {
                                        bootstrap2.move(0, 0, -5);
                                    }
                                    else if (isKeyHeld(2)) {
                                        bootstrap2.move(0, 0, 5);
                                    }
                                    else if (isKeyHeld(4)) {
                                        bootstrap2.move(-6, 0, 0);
                                        bootstrap2.setFacing(0, true);
                                    }
                                    else if (isKeyHeld(8)) {
                                        bootstrap2.move(6, 0, 0);
                                        bootstrap2.setFacing(1, true);
                                    }
                                    else {
                                        bootstrap2.setState(0);
                                    }
                                    // Fire starts the combo. Each of states 6 to 9 advances to the
                                    // next action (7, 8, 9, then 27) only on a fresh press, and
                                    // resets comboTimer.
                                    if (isKeyJustPressed(16)) {
                                        bootstrap2.setState(6);
                                    }
                                    break;
                                }
                            case 6:
                                if (isKeyJustPressed(16)) {
                                    bootstrap.comboTimer = 0;
                                    bootstrap.move(6, 0, 0);
                                    bootstrap.setAction(7);
                                }
                                break;
                            case 7:
                                if (isKeyJustPressed(16)) {
                                    bootstrap.comboTimer = 0;
                                    bootstrap.setAction(8);
                                }
                                break;
                            case 8:
                                if (isKeyJustPressed(16)) {
                                    bootstrap.comboTimer = 0;
                                    bootstrap.setAction(9);
                                }
                                break;
                            case 9:
                                if (isKeyJustPressed(16)) {
                                    bootstrap.comboTimer = 0;
                                    bootstrap.setAction(27);
                                }
                                break;
                            case 10:
                                bootstrap.updateStunned();
                                break;
                            case 12:
                                if (isKeyJustPressed(16)) {
                                    bootstrap.setState(13);
                                }
                                else if (isKeyJustPressed(32)) {}
                                break;
                            case 14:
                                if (isKeyHeld(1)) {
                                    bootstrap.move(0, 0, -5);
                                }
                                else if (isKeyHeld(2)) {
                                    bootstrap.move(0, 0, 5);
                                }
                                else if (isKeyHeld(4)) {
                                    bootstrap.move(-6, 0, 0);
                                    bootstrap.setFacing(0, true);
                                }
                                else if (isKeyHeld(8)) {
                                    bootstrap.move(6, 0, 0);
                                    bootstrap.setFacing(1, true);
                                }
                                // Release fires only when charge exceeds 10. Otherwise the press
                                // is ignored.
                                if (isKeyJustPressed(512)) {
                                    if (bootstrap.charge > 10) {
                                        lastSlot = -1;
                                        bootstrap.chargeTimer = 0;
                                        bootstrap.comboTimer = 0;
                                        bootstrap.charging = false;
                                        bootstrap.setAction(0);
                                        bootstrap.setState(25);
                                    }
                                }
                                // lastSlot 9 marks a full charge for as long as charge stays above
                                // 10.
                                if (bootstrap.charge > 10) {
                                    lastSlot = 9;
                                }
                                break;
                        }
                    }
                }
                // Key 4096 opens the pause menu, except while Storage is active.
                if (!Storage.isActive()) {
                    if (isKeyJustPressed(4096)) {
                        setCurrentScreen(2);
                        game.enterSubState(0);
                    }
                    return;
                }
                return;
            case 1:
                return;
            case 2:
                switch (subState) {
                    case 0:
                        Game gameRef = game;
                        if (isKeyJustPressed(1) || isKeyJustPressed(4)) {
                            // Five entries that wrap at both ends.
                            menuIndex = menuIndex > 0 ? menuIndex - 1 : 4;
                        }
                        else if (isKeyJustPressed(2) || isKeyJustPressed(8)) {
                            menuIndex = menuIndex < 4 ? menuIndex + 1 : 0;
                        }
                        else if (isKeyJustPressed(16) ||
                                 isKeyJustPressed(4096)) {
                            // Menu entry n opens panel n + 1.
                            switch (menuIndex) {
                                case 0:
                                    gameRef.enterSubState(1);
                                    break;
                                case 1:
                                    gameRef.enterSubState(2);
                                    break;
                                case 2:
                                    gameRef.enterSubState(3);
                                    break;
                                case 3:
                                    gameRef.enterSubState(4);
                                    break;
                                case 4:
                                    gameRef.enterSubState(5);
                                    break;
                            }
                        }
                        else if (isKeyJustPressed(8192)) {
                            setCurrentScreen(0);
                        }
                        return;
                    case 1:
                        gameRef = game;
                        if (isKeyJustPressed(8192)) {
                            gameRef.enterSubState(0);
                        }
                        return;
                    case 2:
                        game.updateEventList();
                        return;
                    case 3:
                        game.updateInventoryMenu();
                        return;
                    case 4:
                        game.updateSkillMenu();
                        return;
                    case 5:
                        game.updateOptionsMenu();
                        return;
                    case 6:
                        return;
                    case 7:
                        game.updateMainMenuPanel();
                        return;
                    case 8:
                        game.updateStoryPage();
                        return;
                    case 9:
                        game.updateConfirmPanel();
                        return;
                }
                return;
            case 3:
                updateScoreScreen();
                return;
            case 4:
                updateStageClear();
                return;
            case 6:
                updateStageTransition();
                return;
            case 7:
                if (isKeyJustPressed(16)) {
                    closeDialog();
                }
                return;
        }
    }
}
