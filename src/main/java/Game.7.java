import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One canvas for every game state. gameState picks what paint draws: 0 splash, 1 title, 2 intro, 3
 * menus, 4 playing, 6 paused, 7 loading. Most fields are static, so every instance shares them.
 */
public final class Game extends Canvas implements Runnable, CommandListener {
    private static boolean started = false;
    private static WorldState world = new WorldState();
    private static int currentSlot = 0;
    static byte gameState;
    private static int menuState;
    static int playState;
    public static int level = 0;
    /**
     * groupStarts[i] must equal the first index in itemGroups[i]. Items 0 to 14 each have their
     * value in itemValues at the same index.
     */
    private static short[][] itemGroups = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {9, 10, 11}, {12, 13, 14}};
    private static short[] groupStarts = {0, 3, 6, 9, 12};
    public static int[] itemValues = {0, 0, 0, 100, 10, 20, 150, 100, 100, 200, 30, 30, 30, 30, 30};
    static boolean loaded = false;
    private static boolean running;
    static PlayerData playerData = new PlayerData();
    private static Image[] commonImages = new Image[9];
    private static SaveSlots menu = new SaveSlots();
    private Refresher hud = new Refresher(this);
    private static int pressedKey;
    private static int heldKeys;
    private static int latchedKeys;
    private static boolean dirty;
    /**
     * Proportional face, plain style, small size.
     */
    private static Font font = Font.getFont(64, 0, 8);
    private static long splashStartTime;
    private static int frameTick;
    private static boolean shown;
    private static int timer;
    private static int loadProgress;
    private static Image[] mapImages = new Image[3];
    private static Image[] mapButtonImages = new Image[2];
    private static int volume = 0;
    private static Image logoImage = null;
    private static Image[] menuImages = new Image[12];
    private static Image[] titleImages = new Image[7];
    private static Image[] dialogImages = new Image[6];
    private static Image[] labelImages = new Image[6];
    private static String[] helpLines = null;
    private int page = 0;
    private static int pageCount;
    private static String[] aboutLines = null;
    private int[][] titleFrames;
    private static int helpTick;
    private int bouncePhase;
    private int titleTick;
    private int soundOption;
    private static int linesPerPage;
    private static int selectedNode;
    private int[][] nodes;
    private int arrowOffset;
    private byte panelX;
    private byte panelY;
    private static int scrollLength;
    private static int scrollOffsetA;
    private static int scrollOffsetB;
    private static int scrollSwap;
    private static int scrollPos;
    private int menuIndex;
    private String[] menuItems;
    private int confirmIndex;
    private static byte stateBeforePause;
    private boolean keyIdle;
    private boolean zeroKeyToggle;
    private static boolean fading;
    private static boolean fadeActive;
    private static int fadeAlpha;
    private byte transitionType;
    private boolean fadeInDone;
    private boolean fadeOutDone;
    static boolean musicEnabled;

    // Draws text; if it is wider than maxWidth it is clipped and scrolled as a marquee.
    private static void drawScrollingText(final Graphics graphics, final String text, final int x, final int y, final boolean scroll, final int maxWidth, final int color) {
        graphics.setColor(color);
        final int stringWidth = Game.font.stringWidth(text);
        if (stringWidth > maxWidth) {
            // Clip is 10 px narrower than maxWidth and 20 px high. Two copies are drawn at
            // scrollOffsetA and scrollOffsetB, shifted left by scrollPos. When scrollPos reaches
            // scrollLength it resets and the offsets swap. This scroll state is static and shared
            // by every caller.
            graphics.setClip(x, y, maxWidth - 10, 20);
            if (scroll) {
                Game.scrollSwap = Game.scrollOffsetA;
                if (++Game.scrollPos >= Game.scrollLength) {
                    Game.scrollPos = 0;
                    Game.scrollSwap = Game.scrollOffsetA;
                    Game.scrollOffsetA = Game.scrollOffsetB;
                    Game.scrollOffsetB = Game.scrollSwap;
                }
            }
            graphics.drawString(text, x - Game.scrollPos + Game.scrollOffsetA, y, 20);
            graphics.drawString(text, x - Game.scrollPos + Game.scrollOffsetB, y, 20);
        }
        else {
            graphics.drawString(text, x, y, 20);
        }
        // The full-screen clip is restored for short text too.
        graphics.setClip(0, 0, 240, 320);
    }

    private void drawMenu(final Graphics graphics) {
        this.drawPanel(graphics);
        // The button image is drawn twice side by side, so the pair is centred on x 120; rows are
        // 28 px apart.
        final int left = 120 - Game.dialogImages[3].getWidth();
        final int top = this.panelY + 47;
        for (int i = 0; i < this.menuItems.length; ++i) {
            if (i == this.menuIndex) {
                graphics.drawImage(Game.dialogImages[4], left, top + i * 28, 20);
                ImageUtil.drawRegion(graphics, 0, 0, Game.dialogImages[4].getWidth(), Game.dialogImages[4].getHeight(), left + Game.dialogImages[4].getWidth(), top + i * 28, 1, Game.dialogImages[4]);
                // labelImages[0] holds four stacked labels, one per row index, so at most four
                // items fit.
                ImageUtil.drawRegion(graphics, 0, i * (Game.labelImages[0].getHeight() / 4), Game.labelImages[0].getWidth(), Game.labelImages[0].getHeight() / 4, left + 18, top + i * 28 + 5, 0, Game.labelImages[0]);
            }
            else {
                graphics.drawImage(Game.dialogImages[3], left, top + i * 28, 20);
                ImageUtil.drawRegion(graphics, 0, 0, Game.dialogImages[3].getWidth(), Game.dialogImages[3].getHeight(), left + Game.dialogImages[3].getWidth(), top + i * 28, 1, Game.dialogImages[3]);
                graphics.setClip(0, 0, 240, 320);
                ImageUtil.drawRegion(graphics, 0, i * (Game.labelImages[0].getHeight() / 4), Game.labelImages[0].getWidth(), Game.labelImages[0].getHeight() / 4, left + 18, top + i * 28 + 5, 0, Game.labelImages[0]);
            }
        }
        graphics.drawImage(Game.dialogImages[5], left + 72, top + this.menuIndex * 28 + 12, 20);
    }

    private void updatePaging() {
        if (isKeyJustPressed(1)) {
            // Page stays within 0 to pageCount - 1; key 8192 leaves to screen 5.
            this.page = ((this.page != 0) ? (this.page - 1) : 0);
        }
        else if (isKeyJustPressed(2)) {
            this.page = ((this.page != Game.pageCount - 1) ? (this.page + 1) : (Game.pageCount - 1));
        }
        else if (isKeyJustPressed(8192)) {
            this.goToScreen(5);
        }
    }

    private void drawHelp(final Graphics graphics) {
        this.drawPanel(graphics);
        graphics.setFont(Game.font);
        graphics.setColor(16776192);
        for (int i = 0; i < Game.linesPerPage; ++i) {
            // Page p starts at line p * linesPerPage, and the check skips slots past the end. For
            // example, 25 lines at 10 per page leave page 2 with five.
            if (i + this.page * Game.linesPerPage <= Game.helpLines.length - 1) {
                graphics.drawString(Game.helpLines[i + this.page * Game.linesPerPage], this.panelX + 10, this.panelY + 10 + i * 20, 20);
            }
        }
    }

    private void updateSoundSettings() {
        if (isKeyJustPressed(1)) {
            // Up selects option 0 with volume 100, down option 1 with volume 0. The slot is
            // cleared or set only when the volume changes from the other value, but setSlotValue
            // is always called.
            this.soundOption = 0;
            if (Game.volume == 0) {
                Game.menu.clearSlot(Game.currentSlot);
            }
            Game.volume = 100;
            Game.menu.setSlotValue(Game.currentSlot, Game.volume);
        }
        else if (isKeyJustPressed(2)) {
            this.soundOption = 1;
            if (Game.volume == 100) {
                Game.menu.setSlot(Game.currentSlot, true);
            }
            Game.volume = 0;
            Game.menu.setSlotValue(Game.currentSlot, Game.volume);
        }
        else if (isKeyJustPressed(8192)) {
            this.goToScreen(5);
        }
    }

    private void drawSoundSettings(final Graphics graphics) {
        this.drawPanel(graphics);
        graphics.setFont(Game.font);
        graphics.setColor(16776192);
        graphics.drawString("音乐设置", 120, this.panelY + 10, 17);
        for (int i = 0; i < 2; ++i) {
            // menuImages[4] holds two stacked rows, one per option, and menuImages[5] the
            // highlighted rows, picked by soundOption. (240 - w) >> 1 centres horizontally; for
            // example, w = 100 gives x = 70.
            ImageUtil.drawRegion(graphics, 0, i * Game.menuImages[4].getHeight() / 2, Game.menuImages[4].getWidth(), Game.menuImages[4].getHeight() / 2, 240 - Game.menuImages[4].getWidth() >> 1, 125 + i * 52, 0, Game.menuImages[4]);
        }
        ImageUtil.drawRegion(graphics, 0, this.soundOption * Game.menuImages[5].getHeight() / 2, Game.menuImages[5].getWidth(), Game.menuImages[5].getHeight() / 2, 240 - Game.menuImages[4].getWidth() >> 1, 125 + this.soundOption * 52, 0, Game.menuImages[5]);
        graphics.drawImage(Game.dialogImages[5], (240 - Game.menuImages[5].getWidth() >> 1) + 30, 130 + this.soundOption * 52, 20);
    }

    private void updateConfirmExit() {
        if (isKeyJustPressed(1)) {
            this.confirmIndex = stepTowardZero(this.confirmIndex, 0, 1, 1);
        }
        else if (isKeyJustPressed(2)) {
            this.confirmIndex = stepTowardZero(this.confirmIndex, 0, 1, 2);
        }
        else if (isKeyJustPressed(16) || isKeyJustPressed(4096)) {
            // Index 0 is the first entry, "是" (yes): the task ends and menu state 3 is entered.
            // "否" returns to screen 0.
            if (this.confirmIndex == 0) {
                resetFlags();
                switchScreen(0);
                changeState((byte)3);
            }
            else {
                this.goToScreen(0);
            }
        }
        else if (isKeyJustPressed(8192)) {
            this.goToScreen(5);
        }
    }

    private void drawConfirmExit(final Graphics graphics) {
        graphics.drawImage(Game.dialogImages[0], 120, 160, 3);
        final String[] array = { "是", "否" };
        graphics.setFont(Game.font);
        graphics.setColor(5590571);
        graphics.drawString("结束当前任务?", 120, 70, 17);
        for (int i = 0; i < array.length; ++i) {
            graphics.drawString(array[i], 120, 104 + i * 20, 17);
        }
        // Cursor rows are 20 px apart, matching the options drawn from y 104.
        graphics.drawImage(Game.dialogImages[1], 55, 104 + this.confirmIndex * 20, 20);
        graphics.drawString("右软键返回菜单", 120, 167, 17);
    }

    protected final void hideNotify() {
        System.out.println(new StringBuffer().append("menuState = ").append(Game.menuState).toString());
        // Skipped when already paused, so stateBeforePause is never overwritten with 6. Nothing
        // happens while menuState is 0.
        if (Game.gameState != 6 && Game.menuState != 0) {
            for (int i = 0; i < Game.menu.slotFlags.length; ++i) {
                if (Game.menu.slotFlags[i]) {
                    Game.menu.setSlot(i, false);
                }
            }
            if (Game.gameState == 4 && Game.playState == 0) {
                startScreen(5);
                AudioManager.stopMusic();
            }
            // The prior state must be stored before changeState moves to pause state 6.
            Game.stateBeforePause = Game.gameState;
            changeState((byte)6);
        }
    }

    protected final void showNotify() {
        if (Game.menu.slotFlags[Game.currentSlot]) {
            Game.menu.clearSlot(Game.currentSlot);
        }
        // Only playState 5 while playing restarts screen 0; music resumes only when musicEnabled.
        if (Game.gameState == 4 && Game.playState == 5) {
            startScreen(0);
            if (Game.musicEnabled) {
                AudioManager.playMusic();
            }
        }
    }

    /**
     * Consumes the press: the first check that matches clears it. Within one update only one
     * branch of an if/else-if chain can react, and a later check for the same key sees false.
     */
    public static boolean isKeyJustPressed(final int key) {
        if (Game.pressedKey == key) {
            Game.pressedKey = 0;
            return true;
        }
        return false;
    }

    public static boolean isKeyHeld(final int key) {
        return (Game.heldKeys & key) != 0x0;
    }

    public static boolean isAnyKeyPressed() {
        return Game.pressedKey != 0;
    }

    protected final void keyPressed(final int keyCode) {
        try {
            final int keyBit = this.mapKeyCode(keyCode);
            // pressedKey holds only the latest press, for isKeyJustPressed. heldKeys keeps a bit
            // per key until its release. latchedKeys is never cleared here.
            Game.pressedKey = keyBit;
            Game.latchedKeys |= keyBit;
            Game.heldKeys |= keyBit;
            // Key 0 reports bit 32 and also flips zeroKeyToggle on every press.
            if (keyCode == 48) {
                this.zeroKeyToggle = !this.zeroKeyToggle;
            }
            this.keyIdle = false;
        }
        catch (Exception ex) {
            System.out.println(new StringBuffer().append("keypressed ex  = ").append(ex).toString());
        }
    }

    protected final void keyReleased(final int keyCode) {
        try {
            final int keyBit = this.mapKeyCode(keyCode);
            Game.heldKeys &= ~keyBit;
            // Any release clears the pending press, even when another key was released. A press
            // not consumed before its key comes up is lost.
            Game.pressedKey = 0;
        }
        catch (Exception ex) {}
    }

    // Maps a device key code to the game's key bit mask.
    private int mapKeyCode(final int keyCode) {
        // Digit codes are tested before getGameAction, so keys 2, 8, 4, 6 and 5 always give bits
        // 1, 2, 4, 8 and 16. The negative soft key codes differ between devices, so each bit has
        // two codes.
        if (keyCode == 53) {
            return 16;
        }
        if (keyCode == 48) {
            return 32;
        }
        if (keyCode == -6 || keyCode == -21) {
            return 4096;
        }
        if (keyCode == -7 || keyCode == -22) {
            return 8192;
        }
        if (keyCode == 50) {
            return 1;
        }
        if (keyCode == 56) {
            return 2;
        }
        if (keyCode == 52) {
            return 4;
        }
        if (keyCode == 54) {
            return 8;
        }
        if (keyCode == 49) {
            return 64;
        }
        if (keyCode == 51) {
            return 128;
        }
        if (keyCode == 55) {
            return 256;
        }
        if (keyCode == 57) {
            return 512;
        }
        if (keyCode == 42) {
            return 1024;
        }
        if (keyCode == 35) {
            return 2048;
        }
        // Fallback: UP, DOWN, LEFT, RIGHT and FIRE give the same bits as the digit keys. Any other
        // key yields 0, and storing 0 in pressedKey drops a press not yet consumed.
        switch (this.getGameAction(keyCode)) {
            case 6: {
                return 2;
            }
            case 8: {
                return 16;
            }
            case 2: {
                return 4;
            }
            case 5: {
                return 8;
            }
            case 1: {
                return 1;
            }
            default: {
                return 0;
            }
        }
    }

    protected final void paint(final Graphics graphics) {
        switch (Game.gameState) {
            case 1: {
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                ++this.titleTick;
                // Each titleFrames row lasts 3 ticks. For example, 4 rows make titleTick run 0 to
                // 11 and show row titleTick / 3. bouncePhase flips every third tick.
                if (this.titleTick >= 3 * this.titleFrames.length) {
                    this.titleTick = 0;
                }
                if (this.titleTick % 3 == 0) {
                    if (this.bouncePhase <= 0) {
                        ++this.bouncePhase;
                    }
                    else {
                        this.bouncePhase = 0;
                    }
                }
                // Offsets alternate -3 and +3 px by glyph index plus bouncePhase, so neighbouring
                // glyphs bounce in opposite directions.
                final int[] array = { -3, 3 };
                // Six 14 px columns from titleImages[0], placed 15 px apart; the last glyph is 21
                // px wide.
                for (int i = 0; i < 6; ++i) {
                    if (i == 5) {
                        ImageUtil.drawRegion(graphics, i * 14, 0, 21, 14, i * 15 + (240 - Game.titleImages[0].getWidth() >> 1), array[(i + this.bouncePhase) % 2] + 106 + 10, 0, Game.titleImages[0]);
                    }
                    else {
                        ImageUtil.drawRegion(graphics, i * 14, 0, 14, 14, i * 15 + (240 - Game.titleImages[0].getWidth() >> 1), array[(i + this.bouncePhase) % 2] + 106 + 10, 0, Game.titleImages[0]);
                    }
                }
                if (this.titleTick < 3 * this.titleFrames.length) {
                    // A titleFrames row is image index, x offset, y offset and the glyph column
                    // whose position and bounce it follows.
                    graphics.drawImage(Game.titleImages[this.titleFrames[this.titleTick / 3][0]], this.titleFrames[this.titleTick / 3][1] + this.titleFrames[this.titleTick / 3][3] * 15 + (240 - Game.titleImages[0].getWidth() >> 1), array[(this.titleFrames[this.titleTick / 3][3] + this.bouncePhase) % 2] + 106 + 10 + this.titleFrames[this.titleTick / 3][2], 20);
                }
                graphics.setClip(0, 0, 240, 320);
                graphics.drawImage(Game.titleImages[1], 2, 320 - Game.titleImages[1].getHeight() - 2, 20);
                graphics.drawImage(Game.titleImages[2], 240 - Game.titleImages[2].getWidth() - 2, 320 - Game.titleImages[1].getHeight() - 2, 20);
                break;
            }
            case 0: {
                graphics.setColor(16777215);
                graphics.fillRect(0, 0, 240, 320);
                // Logo shows for 2000 ms after splashStartTime. The first paint after that only
                // clears to white and switches to state 1.
                if (System.currentTimeMillis() - Game.splashStartTime < 2000L) {
                    graphics.drawImage(Game.logoImage, 120, 160, 3);
                    break;
                }
                changeState((byte)1);
                break;
            }
            case 2: {
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(16776192);
                graphics.drawString("INTRO!", 120, 40, 17);
                break;
            }
            case 3: {
                switch (Game.menuState) {
                    case 12: {
                        graphics.setClip(0, 0, 240, 320);
                        graphics.drawImage(Game.mapImages[0], 0, 0, 20);
                        // mapButtonImages hold five stacked rows, row j for node j, so nodes may
                        // have at most five entries. nodes[j] is centre x, top y and width.
                        for (int j = 0; j < this.nodes.length; ++j) {
                            if (j == Game.selectedNode) {
                                ImageUtil.drawRegion(graphics, 0, j * Game.mapButtonImages[1].getHeight() / 5, Game.mapButtonImages[1].getWidth(), Game.mapButtonImages[1].getHeight() / 5, this.nodes[j][0] - (this.nodes[j][2] >> 1), this.nodes[j][1], 0, Game.mapButtonImages[1]);
                            }
                            else {
                                ImageUtil.drawRegion(graphics, 0, j * Game.mapButtonImages[0].getHeight() / 5, Game.mapButtonImages[0].getWidth(), Game.mapButtonImages[0].getHeight() / 5, this.nodes[j][0] - (this.nodes[j][2] >> 1), this.nodes[j][1], 0, Game.mapButtonImages[0]);
                            }
                        }
                        graphics.drawImage(Game.mapImages[2], this.nodes[Game.selectedNode][0], this.nodes[Game.selectedNode][1] - Game.mapImages[2].getHeight() - 5 + this.arrowOffset, 17);
                        // Arrow bobs one pixel, alternating every frame.
                        if (this.arrowOffset == 0) {
                            ++this.arrowOffset;
                        }
                        else {
                            --this.arrowOffset;
                        }
                        this.drawSoftKeys(graphics, 0);
                        break;
                    }
                    case 0: {
                        this.drawScreen(graphics);
                        break;
                    }
                    case 5: {
                        this.drawTitle(graphics);
                        graphics.setFont(Game.font);
                        graphics.setColor(0);
                        for (int k = 0; k < Game.aboutLines.length; ++k) {
                            graphics.drawString(Game.aboutLines[k], 120, 85 + k * Game.font.getHeight(), 17);
                        }
                        this.drawSoftKeys(graphics, 2);
                        break;
                    }
                    case 4: {
                        this.drawTitle(graphics);
                        graphics.setFont(Game.font);
                        for (int l = 0; l < Game.linesPerPage; ++l) {
                            if (l + this.page * Game.linesPerPage <= Game.helpLines.length - 1) {
                                // White text, then black one pixel down and right, makes a shadow.
                                graphics.setColor(16777215);
                                graphics.drawString(Game.helpLines[l + this.page * Game.linesPerPage], 35, 80 + l * 20, 20);
                                graphics.setColor(0);
                                graphics.drawString(Game.helpLines[l + this.page * Game.linesPerPage], 36, 81 + l * 20, 20);
                            }
                        }
                        if (isBlinkOn(3)) {
                            // Arrows appear only where a previous or next page exists.
                            if (this.page > 0) {
                                drawArrow(graphics, 120, 60, 0, 13943916);
                            }
                            if (this.page != Game.pageCount - 1) {
                                drawArrow(graphics, 120, 280, 1, 13943916);
                            }
                        }
                        ++Game.helpTick;
                        this.drawSoftKeys(graphics, 2);
                        break;
                    }
                    case 3: {
                        this.drawTitle(graphics);
                        for (int n5 = 0; n5 < 2; ++n5) {
                            ImageUtil.drawRegion(graphics, 0, n5 * Game.menuImages[4].getHeight() / 2, Game.menuImages[4].getWidth(), Game.menuImages[4].getHeight() / 2, 240 - Game.menuImages[4].getWidth() >> 1, 138 + n5 * 26, 0, Game.menuImages[4]);
                        }
                        ImageUtil.drawRegion(graphics, 0, this.soundOption * Game.menuImages[5].getHeight() / 2, Game.menuImages[5].getWidth(), Game.menuImages[5].getHeight() / 2, 240 - Game.menuImages[5].getWidth() >> 1, 138 + this.soundOption * 26, 0, Game.menuImages[5]);
                        graphics.drawImage(Game.menuImages[11], 140, 138 + this.soundOption * 26, 20);
                        this.drawSoftKeys(graphics, 2);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                break;
            }
            case 4: {
                this.drawPlaying(graphics);
                break;
            }
            case 7: {
                if (CleanupTask.taskType == 3) {
                    try {
                        graphics.setColor(0);
                        graphics.fillRect(0, 0, 240, 320);
                        graphics.setFont(Game.font);
                        graphics.setColor(16777215);
                        // loadProgress runs 0 to 200 here. The bar grows 1.2 px per step, so 200
                        // fills all 240 px, and the label is half the value. For example, 100
                        // gives a 120 px bar and "50%".
                        graphics.fillRect(0, 280, 1200 * Game.loadProgress / 1000, 5);
                        graphics.setClip(0, 0, 240, 320);
                        graphics.drawString(new StringBuffer().append(100 * Game.loadProgress / 200).append("%").toString(), 120, 255, 17);
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    break;
                }
                drawLoading(graphics);
                break;
            }
            case 6: {
                graphics.setClip(0, 0, 240, 320);
                graphics.setColor(0);
                graphics.fillRect(0, 0, 240, 320);
                graphics.setColor(16776192);
                graphics.drawString("暂停中，按任意键继续", 120, 160, 17);
                break;
            }
        }
        // frameTick takes values 0 to 1000 and then jumps back to 0; readers through getFrameTick
        // see that wrap.
        if (++Game.frameTick > 1000) {
            Game.frameTick = 0;
        }
        this.hud.draw(graphics);
        if (Game.fadeActive) {
            // Fade drops 25 alpha per painted frame. The overlay is still drawn on the frame that
            // reaches 0, so starting from 250 it lasts ten frames.
            if ((Game.fadeAlpha -= 25) <= 0) {
                Game.fading = false;
                Game.fadeActive = false;
                Game.fadeAlpha = 0;
            }
            graphics.setClip(0, 0, 240, 320);
            graphics.drawRGB(getFadeBuffer(), 0, 240, 0, 0, 240, 320, true);
        }
        final byte transition = this.transitionType;
        // Clip is reset so the transitions cover the whole 240x320 screen, whatever the state
        // drawing left set.
        graphics.setClip(0, 0, 240, 320);
        if (!this.fadeInDone) {
            this.drawFadeIn(graphics, 0, 0, 240, 320, transition);
        }
        if (!this.fadeOutDone) {
            this.drawFadeOut(graphics, 0, 0, 240, 320);
        }
        graphics.setClip(0, 0, 240, 320);
    }

    public static int getFrameTick() {
        return Game.frameTick;
    }
}
