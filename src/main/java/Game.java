import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;

/**
 * Canvas that is also the Runnable game loop and the command listener. Almost all state is static,
 * so it is shared by every instance and is not reset by creating a new Game.
 */
public final class Game extends Canvas implements Runnable, CommandListener {
    private static boolean started = false;
    private static Profile profile = new Profile();
    private static int screenState = 0;
    /**
     * A byte, so a game mode must lie in -128 to 127.
     */
    static byte gameMode;
    private boolean threadRunning = false;
    private static int menuIndex;
    static int level;
    private static int tick;
    /**
     * money and score are plain ints, so adding past Integer.MAX_VALUE wraps them to a negative
     * value.
     */
    public static int money = 0;
    public static int score = 0;
    /**
     * Five groups of three consecutive indices covering 0 to 14, e.g. group 2 is {6, 7, 8}.
     */
    private static short[][] frameGroups = {{0, 1, 2}, {3, 4, 5}, {6, 7, 8}, {9, 10, 11}, {12, 13, 14}};
    /**
     * Holds the first index of each group in frameGroups, so groupStarts[i] must equal
     * frameGroups[i][0]. Change both arrays together.
     */
    private static short[] groupStarts = {0, 3, 6, 9, 12};
    /**
     * Fifteen entries. Entries 0 to 2 are zero, so those indices cost nothing. The array is public
     * and not final, so any class can change a price.
     */
    public static int[] prices = {0, 0, 0, 100, 10, 20, 150, 100, 100, 200, 30, 30, 30, 30, 30};
    private static boolean paused = false;
    static boolean soundOn = false;
    static boolean vibrateOn = false;
    public static int stageIndex = 0;
    private static boolean keyLocked;
    static Hero hero = new Hero();
    static Stage stage = new Stage();
    static TileMap tileMap = new TileMap();
    /**
     * The object pools below have fixed capacities, e.g. at most 20 enemies and 50 particles at
     * once. Every slot starts as null until it is filled.
     */
    static Enemy[] enemies = new Enemy[20];
    static Npc[] npcs = new Npc[6];
    static Effect[] effects = new Effect[15];
    static Bullet[] bullets = new Bullet[20];
    static Item[] items = new Item[6];
    static Boss[] bosses = new Boss[1];
    static Particle[] particles = new Particle[50];
    private static Image[] heroImages = new Image[9];
    public static Image[] softKeyImages = new Image[2];
    private static Image[] arrowImages = new Image[4];
    private static Image[] barImages = new Image[3];
    static Sound sound = new Sound();
    private static Shop shop = new Shop();
    /**
     * Ticker receives this while fields are still being initialised, before the constructor body
     * runs, so it must not rely on anything the constructor sets or on fields declared below this
     * one.
     */
    private Ticker ticker = new Ticker(this);
    static Menu menu = new Menu();
    private static Dialog dialog = new Dialog();
    private static int viewX;
    private static int viewY;
    private static int viewWidth;
    private static int viewHeight;
    public static int screenWidth;
    public static int screenHeight;
    public static int keyCode;
    private static boolean loading;
    /**
     * In MIDP, 64, 0 and 8 are FACE_PROPORTIONAL, STYLE_PLAIN and SIZE_SMALL.
     */
    private static Font smallFont = Font.getFont(64, 0, 8);
    private static long lastFrameTime;
    private static int loadProgress;
    private static boolean showTip;
    private static int tipIndex;
    private static int tipTimer;
    private static boolean scrolling;
    private static int scrollOffset;
    private static int textLine;
    private static int textPage;
    private static int cursor;
    private static int lineGap = 2;
    private static int selectedItem;
    private static int selectedSkill;
    /**
     * Five entries, so tipIndex must stay within 0 to 4.
     */
    private static String[] tips = {"\u6e38\u620f\u4e2d\u6309*\u952e\u4f7f\u7528\u836f\u54c1",
            "\u6e38\u620f\u4e2d\u6309*\u952e\u4f7f\u7528\u836f\u54c1", "\u6309\u4e24\u6b214\u952e\u5411\u5de6\u8dd1",
            "\u6309\u4e24\u6b216\u952e\u5411\u53f3\u8dd1",
            "\u5728\u8dd1\u52a8\u4e2d\u63095\u952e\u4e3a\u8dd1\u52a8\u653b\u51fb"};
    private static String helpText = "\u725b\u9b54\u738b\u8c03\u620f\u674e\u9756\u4e49\u5973\uff0c\u88ab\u674e\u9756\u6349\u53bb\u53d7\u5c3d\u6298\u78e8\uff0c\u94c1\u6247\u516c\u4e3b\u95ef\u8fc7\u91cd\u91cd\u963b\u62e6\u6551\u592b\u7684\u6545\u4e8b\u5c31\u8fd9\u4e48\u5f00\u59cb\u4e86\u3002\n1\uff1a\u5728\u6e38\u620f\u573a\u666f\u4e2d\uff0c\u4f7f\u7528\u4e0a\u4e0b\u5de6\u53f3\u952e\u62162\u30014\u30016\u30018\u3001\u952e\u63a7\u5236\u4e3b\u89d2\u8d70\u52a8\uff0c\u786e\u5b9a\u952e\u62165\u952e\u76d8\u5bf9\u8bdd\uff0c#\u952e\u5403\u52a0\u8840\u836f\u54c1 *\u952e\u5403\u6012\u6c14\u836f\u54c1\uff0c7\u53f7\u952e\u548c9\u53f7\u952e\u4f7f\u7528\u6280\u80fd\u30021\u53f7\u952e\u4e3a\u5de6\u4e0a\u8df3\uff0c3\u53f7\u952e\u4e3a\u53f3\u4e0a\u8df3\u3002\u9760\u8fd1\u5546\u5e97\u65f6\u63090\u952e\u8fdb\u5165\u5546\u5e97\u3002\u5de6\u8f6f\u952e\u6253\u5f00\u4eba\u7269\u72b6\u6001\u83dc\u5355\uff0c\u53f3\u8f6f\u952e\u8fd4\u56de\u4e0a\u7ea7\u83dc\u5355\u6216\u53d6\u6d88\u64cd\u4f5c\u3002\n2\uff1a\u5546\u5e97:\u5728\u5546\u5e97\u4e2d\u53ef\u4ee5\u4e70\u5230\u6062\u590d\u836f\u54c1\uff0c\u653b\u51fb\u63d0\u5347\uff0c\u9632\u5fa1\u63d0\u5347\uff0c\u7b49\u7ea7\u63d0\u5347\u4e0e\u5404\u79cd\u5c5e\u6027\u5b9d\u7269\u3002";
    private static String contactText = "  \u793a\u4f8b\u6e38\u620f\u516c\u53f8\u5ba2\u670d\u7535\u8bdd\uff1a000-00000000";
    private static int[] keyHistory = new int[3];
    public static int gameState = 0;
    private static int blinkTimer = 0;
    private static int shakeTimer = 0;
    private static int fadeStep = 0;
    private static boolean fading;
    private static Image logoImage = null;
    public static Image[] numberImages = new Image[4];
    private static Image[] frameImages = new Image[3];
    private static Image[] titleImages = new Image[2];
    public static Image[] iconImages = new Image[3];
    /**
     * One row per level. Each row starts at 0 and rises, but rows differ in length: rows 0, 1 and
     * 14 have two entries, the others three, e.g. row 2 is {0, 300, 813}. Check the row length
     * before reading index 2.
     */
    private static final int[][] levelBounds = {{0, 800}, {0, 800}, {0, 300, 813}, {0, 400, 800}, {0, 300, 600}, {0, 300, 660},
            {0, 400, 800}, {0, 300, 600}, {0, 300, 660}, {0, 400, 816}, {0, 300, 816}, {0, 300, 816}, {0, 300, 786},
            {0, 300, 768}, {0, 500}, {0, 300, 810}, {0, 300, 810}, {0, 300, 810}, {0, 300, 813}, {0, 300, 912},
            {0, 300, 862}, {0, 300, 928}, {0, 200, 546}};
    /**
     * Twenty rows of five ints, all zero until filled.
     */
    private static int[][] spawnTable = new int[20][5];
    private static int[] mapData;
    private static int spawnIndex = 0;
    private static int spawnTimer = 0;
    private static int spawnCount;
    /**
     * dropX, dropY and dropType are parallel arrays: entry i of each describes the same drop.
     * dropCount counts the used entries and must stay within 50.
     */
    private static int[] dropX = new int[50];
    private static int[] dropY = new int[50];
    private static int[] dropType = new int[50];
    private static int dropCount;
    private static int comboCount;
    private static Image[] skillImages = new Image[9];
    private static int comboTimer;
    private static int hitCount;
    private static int killCount;
    /**
     * Static, so the count carries over to any new Game instance unless it is reset.
     */
    private static int lives = 4;
    private static String endingText = "\u540e\u8bdd\u7ecf\u94c1\u6247\u516c\u4e3b\u8fd9\u4e48\u4e00\u95f9\uff0c\u5929\u754c\u9707\u60ca\uff0c\u7389\u7687\u5927\u5e1d\u8981\u60e9\u7f5a\u94c1\u6247\u516c\u4e3b\uff0c\u89c2\u97f3\u83e9\u8428\u51fa\u6765\u6c42\u60c5\u3002\u624d\u5316\u89e3\u4e86\u94c1\u6247\u516c\u4e3b\u7684\u707e\u96be\u3002\u4e3a\u4e86\u60e9\u7f5a\u5979\uff0c\u628a\u5979\u53d1\u914d\u5230\u706b\u7130\u5c71\uff0c\u770b\u7ba1\u516b\u767e\u91cc\u706b\u7130\u5c71\u3002";
    /**
     * Null until the ending text has been split into lines.
     */
    private static String[] endingLines;
    private static Image[] menuImages = new Image[8];
    /**
     * Per instance, unlike the static menuFrame, so it restarts at 0 for each new Game.
     */
    private int frameCounter = 0;
    private static int menuFrame = 0;
    private static Image backgroundImage = null;
    private static Image[] cursorImages = new Image[1];
    private static Image[] itemImages = new Image[12];
    private static Image[] panelImages = new Image[7];
    private static Image[] buttonImages = new Image[2];
    private static Image[] statusImages = new Image[6];
    private static Image[] effectImages = new Image[3];
    private static Image[] shopImages = new Image[6];
    /**
     * Null until the help text has been split into lines.
     */
    private static String[] helpLines = null;
    private int helpScroll = 0;
    private static int helpPage;
    private static String[] dialogLines = null;
    private static String[] itemDescriptions = null;
    private static Image[] digitImages = new Image[10];
    static Image[] hpBarImages = new Image[2];
    private static int dialogIndex;
    private static boolean dialogShown;
    private static Command okCommand;
    private static Command backCommand;
    private static TextField inputField;
    private static Form inputForm;
    private static String inputText;
    private static Vector messageQueue;
    static String[] itemNames;
    static int[] itemCounts;
    private int[][] hitBoxes;
    private int[][] attackBoxes;
    private static int shopCursor;
    private static String promptText;
    static int skillCount;
    static int[] skillLevels;
    private static int skillCursor;
    static int[] equipment;
    private static boolean confirmShown;
    private byte direction;
    private static int confirmCursor;
    private static int confirmChoice;
    private boolean repaintNeeded;
    private static int[] pathX;
    private static int[] pathY;
    static String[][] dialogTexts;
    private static int dialogPage;
    static int[] questFlags;
    static int questStep;
    private boolean keyReleased;
    private int holdTime;
    private static int[][] tileData;
    private static int mapColumns;
    private static int mapRows;
    private static int mapOffsetX;
    private static int mapOffsetY;
    private static int tileWidth;
    private static int tileHeight;
    private static int cameraX;
    private static int cameraY;
    private static int cameraTargetX;
    private static int cameraTargetY;
    private int shakeX;
    private int shakeY;
    private static boolean bossActive;
    private int bossTimer;
    private static int bossIndex;
    private String[] menuItems;
    private static int menuCursor;
    private int[][] menuRects;
    private int menuScroll;
    static int exp;
    private String[] statusLines;
    private static int statusCursor;
    private static int statusPage;
    private static Image mapImage;
    static boolean victory;
    private static int victoryTimer;
    private static int defeatTimer;
    private int flashTimer;
    static int hp;
    static int maxHp;
    static int rage;
    static boolean rageFull;
    private int rageTimer;
    private int potionCount;
    private String[] shopLines;
    private int shopPage;
    private int shopScroll;
    private boolean shopOpen;
    private byte buyIndex;
    private byte buyCount;
    private String[] optionLabels;
    private int[] optionValues;
    private static int optionCursor;
    private static String[] aboutLines;
    static Vector eventQueue;
    private static int aboutScroll;
    private static int aboutPage;
    static int[] attributes;
    private static int attackPower;
    private static int defense;
    private static int speed;
    private static int jumpPower;
    private static int critRate;
    private int runTimer;
    private String[] storyLines;
    private int storyScroll;
    private static byte storyState;
    private boolean storyDone;
    private boolean skipStory;
    static int saveSlot;
    static int[] saveData;
    private static int[] recordData;
    private static int recordCursor;
    private static int recordCount;
    private static byte loadStep;
    private static int[][][] animFrames;
    private static int animIndex;
    private static String titleText;
    private static String subtitleText;
    private static int textX;
    private static int textY;
    private static int textWidth;
    private static int textHeight;
    private static boolean textScrolling;
    private static int textSpeed;
    private static String[] wrappedLines;
    private static int lineCount;
    private static boolean waitingKey;
    static boolean upPressed;
    static boolean downPressed;
    static boolean leftPressed;
    static boolean rightPressed;
    private int lastKey;
    private static boolean doubleTapLeft;
    private static boolean doubleTapRight;
    private static int doubleTapTimer;
    private int touchX;
    private int touchY;
    private int dragX;
    private int dragY;
    private static int effectTimer;
    private static int effectFrame;
    private static int[] starX;
    private static int[] starY;
    private static int starCount;
    private static boolean rainActive;
    private static int rainTimer;
    private static int[] rainSpeed;
    private byte pauseCursor;
    private boolean pauseShown;
    private boolean exitConfirm;
    private int exitCursor;
    private int exitTimer;
    private int messageTimer;
    private int messageY;
    static int gold;
    static int gems;
    private static Loader loader;
    static boolean exitRequested;
}
