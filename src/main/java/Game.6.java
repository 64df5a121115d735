import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Game extends Canvas implements Runnable, CommandListener 
{
    private static boolean GameRuning = false;
    private static MessageCanvas mc = new MessageCanvas();
    static byte GameState;
    static int GamePlayState;
    private static int GameFrameMS;
    public static int cav = 0;
    public static int worldindex = 0;
    public static int joinlev = 0;
    static Bootstrap role_me = new Bootstrap();
    static QuestManager gta = new QuestManager();
    private static Image[] gameIconA = new Image[9];
    private static int beginTimed;
    private static boolean baoIf;
    /**
     * MIDP constants for proportional face, plain style, small size.
     */
    private static Font Font4xc = Font.getFont(64, 0, 8);
    private static boolean baoPause;
    private static int menulog;
    private static int totalTime;
    private static int[] mapsizeYj = new int[3];
    private static int[] mosterAtyp = new int[50];
    private static int[] mosterBttp = new int[50];
    private static int[] mosterDfyp = new int[50];
    private static int mosterTy;
    private static Image[] gameIconB = new Image[9];
    private static int jiangvi_dh;
    private static int next_dh;
    private static int cookie_dh;
    private static String[] help_text;
    private static Image[] gameIconC = new Image[8];
    private int GameWaiti = 0;
    private static Image[] gameIconD = new Image[2];
    private static Image[] gameIconE = new Image[6];
    private static Image[] gameIconF = new Image[3];
    private static Image[] gameIconG = new Image[6];
    private static String[] PropDesc = null;
    private static int suoluo;
    static int[] mystyp;
    private static int propIndex;
    private static int[] proings;
    /**
     * Rows by item id: column 0 name, 1 effect text, 2 page title in the item grid.
     */
    static String[][] stateName;
    private static Image gameIconH;
    static boolean GameFade;
    private static int GameFadeChuChong;
    private static int getMs;
    private int mpdh_chuchong;
    static int mfCur;
    static int mfCurSecond;
    static int MfMs;
    static boolean wi_time;
    private int sxcJdt;
    private int setFov;
    private String[] hpmpmz;
    private int moveXMS;
    private int moveRun;
    private boolean moveMS;
    private byte moveFj;
    private byte moveUD;
    private static int moveground;
    private static String[] baoshuo;
    /**
     * Unlocked property ids as decimal strings, in unlock order.
     */
    static Vector property_List;
    private static int moku;
    private static int r1;
    static int[] save_record;
    private static int shengji_dh;
    private static int baotx;
    private static int textScrollWait;
    private int huanming;

    private static void drawGameFade(Graphics imagegra) 
    {
        if (GameFade) 
        {
            // When the counter runs out the fade stops and the counter is reloaded with getMs, the
            // value at which the strips sit flush with the edges.
            if (GameFadeChuChong <= 0) 
            {
                GameFade = false;
                GameFadeChuChong = getMs;
                return;
            }
            // the gradient strip is built once and drawn along all four screen edges
            if (gameIconH == null) 
            {
                int nrgb[] = new int[6400];
                for (int aci = 0; aci < 320; aci++) 
                {
                    if (aci == 0) 
                    {
                        for (int rp = 0; rp < getMs; rp++) 
                        {
                            // Alpha falls from 255 at the inner edge toward 0 while the colour
                            // stays red 197; with getMs = 20, pixel 10 gets alpha 255 - 127 = 128
                            // and pixel 19 gets 13.
                            nrgb[rp + (aci * 20)] = ((255 - (rp * 255 / getMs)) & 0xff) << 24 | ((197 - (rp * 0 / getMs)) & 0xff) << 16 | ((0 - (rp * 0 / getMs)) & 0xff) << 8 | (0 - (rp * 0 / getMs)) & 0xff;
                        }
                    } else 
                    {
                        // Each later row repeats the first 20 pixels of row 0, stored at a stride
                        // of getMs to match the image width; the 6400-entry buffer is 20 x 320.
                        System.arraycopy(nrgb, 0, nrgb, aci * getMs, 20);
                    }
                }
                // The cached image keeps the getMs width of its first build; a later change to
                // getMs does not rebuild it.
                gameIconH = Image.createRGBImage(nrgb, getMs, 320, true);
            }
            imagegra.setClip(0, 0, 240, 320);
            // Transforms 0, 2, 5 and 7 are the MIDP Sprite codes for none, mirror, rotate 90 and
            // mirror-rotate 90, so one vertical strip serves the left, right, top and bottom
            // edges; as the counter drops the strips slide outward.
            imagegra.drawRegion(gameIconH, 0, 0, getMs, 320, 0, GameFadeChuChong - getMs, 0, 0);
            imagegra.drawRegion(gameIconH, 0, 0, getMs, 320, 2, 240 - GameFadeChuChong, 0, 0);
            imagegra.drawRegion(gameIconH, 0, 0, getMs, 320, 5, 0, GameFadeChuChong - getMs, 0);
            imagegra.drawRegion(gameIconH, 0, 0, getMs, 320, 7, 0, 320 - GameFadeChuChong, 0);
            GameFadeChuChong--;
        }
    }

    private static void drawSoftKeys(Graphics graphics, String leftText, String rightText, int color) 
    {
        graphics.setFont(Font4xc);
        graphics.setClip(0, 0, 240, 320);
        if (leftText != null) 
        {
            graphics.setColor(0);
            // A black copy one pixel right and down shadows the white text; anchor 36 is
            // BOTTOM|LEFT, 40 is BOTTOM|RIGHT.
            graphics.drawString(leftText, 5 + 1, 320 - 4, 36);
            graphics.setColor(16777215);
            graphics.drawString(leftText, 5, 320 - 5, 36);
        }
        if (rightText != null) 
        {
            graphics.setColor(0);
            graphics.drawString(rightText, 240 - 5 + 1, 320 - 4, 40);
            graphics.setColor(16777215);
            graphics.drawString(rightText, 240 - 5, 320 - 5, 40);
        }
    }

    private static void drawBottomBar(Graphics imagegra, int wo) 
    {
        imagegra.setClip(0, 0, 240, 320);
        switch (wo) 
        {
            case 0:
                imagegra.drawImage(gameIconD[0], 0, 320 - gameIconD[0].getHeight(), 20);
                // falls through: case 0 draws both corners
            case 2:
                imagegra.drawImage(gameIconD[1], 240 - gameIconD[1].getWidth(), 320 - gameIconD[0].getHeight(), 20);
                break;
            case 1:
                imagegra.drawImage(gameIconD[0], 0, 320 - gameIconD[0].getHeight(), 20);
                break;
        }
    }

    private void drawHud(Graphics graphics) 
    {
        // step marker printed if drawing fails
        int textValue = 0;
        try 
        {
            graphics.setClip(0, 0, 240, 320);
            graphics.drawImage(gameIconB[4], 0, 320, 36);
            graphics.drawImage(gameIconB[0], 0, 0, 20);
            // Bar width is proportional to the stat: 50 of 100 HP gives 50 * 63 / 100 = 31 of 63
            // pixels. A zero maximum throws ArithmeticException, which the catch reports with the
            // marker.
            ImageUtil.drawRegion(graphics, 0, 0, (role_me.getHp() * 63) / role_me.getMaxHp(), 6, 91, 17, 0, gameIconB[3]);
            textValue = 3;
            ImageUtil.drawRegion(graphics, 0, 6, (role_me.getMp() * 53) / role_me.getMaxMp(), 6, 91, 33, 0, gameIconB[3]);
            if (role_me.getMp() == role_me.getMaxMp()) 
            {
                // While MP is full the counter cycles 1..4 and the white overlay shows only on the
                // frame where it is 1, a flash every fourth frame.
                mpdh_chuchong++;
                graphics.setColor(0xffffff);
                if (mpdh_chuchong < 2) 
                {
                    graphics.fillRect(91, 33, 53, 6);
                }
                if (mpdh_chuchong >= 4) 
                {
                    mpdh_chuchong = 0;
                }
            }
            textValue = 1;
            ImageUtil.drawRegion(graphics, 0, 12, role_me.mpCur * 32 / role_me.mpMax, 9, 91, 49, 0, gameIconB[3]);
            graphics.setClip(0, 0, 240, 320);
            graphics.setFont(Font4xc);
            graphics.setColor(0xff0000);
            ImageUtil.drawText(graphics, "" + role_me.getGold(), 6, 7, 111, 3, gameIconB[1], false);
            ImageUtil.drawText(graphics, "" + (1 + role_me.level), 6, 7, 106, 50, gameIconB[1], true);
            graphics.drawImage(gameIconB[2], 120, 320 - gameIconB[2].getHeight(), 17);
            if (wi_time) 
            {
                int xlen = 227;
                // Elapsed width; the orange fill drawn is xlen minus this, so the bar empties as
                // time passes: mfCur 50 of MfMs 100 gives 113, leaving 114 pixels.
                sxcJdt = (xlen * mfCur) / MfMs;
                if (cav == 2) 
                {
                    // setFov is refreshed only in mode 2, the only mode that draws the second bar.
                    setFov = (xlen * mfCurSecond) / MfMs;
                }
                // Clamping to the full width keeps the remaining fill at zero rather than negative
                // once either timer reaches MfMs.
                if (mfCur >= MfMs || mfCurSecond >= MfMs) 
                {
                    sxcJdt = xlen;
                    setFov = xlen;
                }
                graphics.setColor(16776192);
                graphics.drawString(hpmpmz[cav], 5, 320 - 60, 20);
                graphics.setColor(16768392);
                graphics.drawRect(5, 320 - 40, xlen + 3, 7);
                graphics.setColor(327680);
                graphics.drawRect(6, 320 - 39, xlen + 1, 5);
                graphics.setColor(11602688);
                graphics.fillRect(7, 320 - 38, xlen, 4);
                graphics.setColor(14519347);
                graphics.fillRect(7, 320 - 38, xlen - sxcJdt, 4);
                if (cav == 2) 
                {
                    graphics.setColor(16776192);
                    graphics.drawString(hpmpmz[0], 5, 320 - 90, 20);
                    graphics.setColor(16768392);
                    graphics.drawRect(5, 320 - 70, xlen + 3, 7);
                    graphics.setColor(327680);
                    graphics.drawRect(6, 320 - 69, xlen + 1, 5);
                    graphics.setColor(11602688);
                    graphics.fillRect(7, 320 - 68, xlen, 4);
                    graphics.setColor(14519347);
                    graphics.fillRect(7, 320 - 68, xlen - setFov, 4);
                }
            }
        } catch (Exception e) 
        {
            System.out.println("starerror =" + e + "debug=" + textValue);
        }
    }

    private static void setSlot(int slot, int level, int type, int value) 
    {
        // slot must be 0..49; the three arrays are parallel.
        mosterAtyp[slot] = level;
        mosterBttp[slot] = type;
        mosterDfyp[slot] = value;
    }

    private void returnToMenu() 
    {
        // Key 8192 leaves the page; dropping help_text lets its strings be collected.
        if (gameIsKeyClear(8192)) 
        {
            setScreen(0);
            changeState((byte) 3);
            help_text = null;
            System.gc();
        }
    }

    private void drawVictory(Graphics g) 
    {
        Font Font4 = Font4xc;
        g.setClip(0, 0, 240, 320);
        g.setColor(0x000000);
        g.fillRect(0, 0, 240, 320);
        g.setFont(Font4);
        g.setColor(0xffffff);
        g.drawString("游戏胜利", 240 / 2, 3, 17);
        String[] storyVecc = help_text;
        g.setClip(0, 0 + 30, 240, 320 - 40);
        g.setColor(0xffffff);
        for (int aci = 0; aci < storyVecc.length; aci++) 
        {
            // Lines are two font heights apart; cookie_dh is the offset of the first line, and the
            // clip from y 30 to 310 hides lines under the title and over the soft keys.
            g.drawString(storyVecc[aci], 10, cookie_dh + aci * (Font4.getHeight() << 1), 20);
        }
        drawSoftKeys(g, null, "返回", 0xffffff);
    }

    private static void clearMessages() 
    {
        help_text = null;
        System.gc();
    }

    private void handleMainKeys() 
    {
        if (gameIsKeyClear(8192)) 
        {
            Refresher.refresh();
            reset0();
            reset1();
            gta.clear();
            changeState((byte) 3);
            setScreen(0);
            joinlev = 0;
            moveXMS = 0;
        } else if (gameIsKeyClear(4096)) 
        {
            QuestManager.progress = 0;
            worldindex = 0;
            changeState((byte) 3);
            setScreen(12);
            joinlev = 0;
            moveXMS = 0;
            role_me.setHp(100);
        }
    }

    private void handleDetailExit() 
    {
        if (moveRun > 10) 
        {
            wi_time = false;
            setScreen(12);
            changeState((byte) 3);
        }
    }

    private void handleInventoryKeys() 
    {
        if (gameIsKeyClear(4)) 
        {
            if (moveMS) 
            {
                // suoluo is a cell 0..11 in a grid 4 wide and 3 high; left and right stop at the
                // ends instead of wrapping.
                suoluo = suoluo != 0 ? --suoluo : 0;
            } else 
            {
                // Outside selection mode, left and right flip between pages 0 and 1 and re-wrap
                // that page's text to 170 pixels.
                moveground = moveground != 0 ? --moveground : 1;
                PropDesc = splitText(baoshuo[moveground], Font4xc, 170);
            }
        } else if (gameIsKeyClear(8)) 
        {
            if (moveMS) 
            {
                suoluo = suoluo != 11 ? ++suoluo : 11;
            } else 
            {
                moveground = moveground != 1 ? ++moveground : 0;
                PropDesc = splitText(baoshuo[moveground], Font4xc, 170);
            }
        } else if (gameIsKeyClear(1)) 
        {
            // Up and down move one row of 4; a move that would leave 0..11 is undone.
            if (moveMS && (suoluo -= 4) < 0) 
            {
                suoluo += 4;
            }
        } else if (gameIsKeyClear(2)) 
        {
            if (moveMS && (suoluo += 4) > 11) 
            {
                suoluo -= 4;
            }
        } else if (gameIsKeyClear(16) || gameIsKeyClear(4096)) 
        {
            // The first press enters selection mode; later presses use up one of the selected item
            // if any is left.
            if (!moveMS) 
            {
                moveMS = true;
            } else if ((mystyp[suoluo + (moveground * 12)]) > 0) 
            {
                // Item index is cell plus 12 per page, so mystyp, proings and stateName need at
                // least 24 entries.
                mystyp[suoluo + (moveground * 12)] -= 1;
                int num = 0;
                // Cells 0..5 pass slot 0 to addEquipment, cells 6..11 pass slot 1.
                if (suoluo <= 5) 
                {
                    num = 0;
                } else if (suoluo <= 11 && suoluo > 5) 
                {
                    num = 1;
                }
                role_me.addEquipment(num, proings[suoluo + (moveground * 12)]);
            }
        } else if (gameIsKeyClear(8192)) 
        {
            openPage(0);
        }
    }

    private void handleTabKeys() 
    {
        if (gameIsKeyClear(1)) 
        {
            // These counters are cleared whenever the selection moves or the page closes.
            shengji_dh = 0;
            baotx = 0;
            textScrollWait = 0;
            // moku is the cursor row 0..3 inside a window of four items and r1 is the first
            // visible item; moving above the top row scrolls the window instead.
            if (--moku < 0) 
            {
                moku = 0;
                if (r1 > 0) 
                {
                    r1 -= 1;
                    return;
                }
            }
        } else if (gameIsKeyClear(2)) 
        {
            shengji_dh = 0;
            baotx = 0;
            textScrollWait = 0;
            moku += 1;
            // With fewer than four items the cursor stops on the last one.
            if (property_List.size() < 4) 
            {
                if (moku > property_List.size() - 1) 
                {
                    moku = (property_List.size() - 1);
                }
            }
            // Below the bottom row the window scrolls while items remain under it: with 6 items r1
            // stops at 2.
            if (moku > 3) 
            {
                moku = 3;
                if (r1 + 4 < property_List.size()) 
                {
                    r1 += 1;
                    return;
                }
            }
        } else if (gameIsKeyClear(8192)) 
        {
            shengji_dh = 0;
            baotx = 0;
            textScrollWait = 0;
            openPage(0);
        }
    }

    private void handleCancelKey() 
    {
        if (gameIsKeyClear(8192)) 
        {
            openPage(0);
        }
    }

    private void handleMenuNavigation() 
    {
        if (gameIsKeyClear(1) || gameIsKeyClear(4)) 
        {
            // huanming picks one of four entries and wraps at both ends.
            if (huanming > 0) 
            {
                huanming -= 1;
            } else 
            {
                huanming = 3;
            }
        } else if (gameIsKeyClear(2) || gameIsKeyClear(8)) 
        {
            if (huanming < 3) 
            {
                huanming += 1;
            } else 
            {
                huanming = 0;
            }
        } else if (gameIsKeyClear(16) || gameIsKeyClear(4096)) 
        {
            switch (huanming) 
            {
                case 0:
                    openMenu(0);
                    return;
                case 1:
                    openPage(7);
                    return;
                case 2:
                    openPage(8);
                    return;
                case 3:
                    // Entry 3 clears progress and quests and returns to screen 0.
                    Refresher.refresh();
                    reset1();
                    gta.clear();
                    setScreen(0);
                    changeState((byte) 3);
                    break;
            }

        } else if (gameIsKeyClear(8192)) 
        {
            openPage(0);
        }
    }

    private void drawPanel(Graphics g) 
    {
        g.setClip(0, 0, 240, 320);
        // The panel is gameIconF[0] drawn four times as quadrants, so it is twice that image wide
        // and high; moveFj and moveUD are its top-left corner.
        g.drawImage(gameIconF[2], moveFj + (gameIconF[0].getWidth() << 1) - (gameIconF[2].getWidth()) - 5, moveUD + (gameIconF[0].getHeight() << 1) - (gameIconF[2].getHeight()) - 3, 20);
        g.drawImage(gameIconF[0], moveFj, moveUD, 20);
        ImageUtil.drawRegion(g, 0, 0, gameIconF[0].getWidth(), gameIconF[0].getHeight(), moveFj + gameIconF[0].getWidth(), moveUD, 1, gameIconF[0]);
        ImageUtil.drawRegion(g, 0, 0, gameIconF[0].getWidth(), gameIconF[0].getHeight(), moveFj, moveUD + gameIconF[0].getHeight(), 2, gameIconF[0]);
        ImageUtil.drawRegion(g, 0, 0, gameIconF[0].getWidth(), gameIconF[0].getHeight(), moveFj + gameIconF[0].getWidth(), moveUD + gameIconF[0].getHeight(), 3, gameIconF[0]);
        g.drawImage(gameIconF[1], moveFj - 5, moveUD - (gameIconF[1].getHeight()), 20);
        // gameIconE[2] is a strip of five equal frames; beginTimed picks one and must stay 0..4.
        ImageUtil.drawRegion(g, (beginTimed * (gameIconE[2].getWidth()) / 5), 0, (gameIconE[2].getWidth()) / 5, gameIconE[1].getHeight(), 18 + moveFj, moveUD - 18, 0, gameIconE[2]);
        g.setClip(0, 0, 240, 320);
    }

    private void drawItemDetail(Graphics g) 
    {
        drawPanel(g);
        g.setFont(Font4xc);
        g.setColor(16776192);
        g.drawString(stateName[suoluo + (moveground * 12)][2], 120, moveUD + 5, 17);
        int xaa = moveFj + 11;
        int yaa = moveUD + 31;
        for (int ca = 0; ca < 12; ca++) 
        {
            // Sheet gameIconC[1] holds 6 icons of 30 pixels per row and two rows per page; the
            // grid shows 4 per row, 40 pixels apart, with rows 32 apart. Cell 5 on page 1 comes
            // from (150, 60) and lands at (xaa + 40, yaa + 32).
            ImageUtil.drawRegion(g, 0 + ca % 6 * 30, moveground * 60 + ca / 6 * 30, 30, 30, xaa + ca % 4 * 40, yaa + (ca / 4 << 5), 0, gameIconC[1]);
        }
        // These redraw a 70-pixel band across the panel's lower part as the background of the text
        // block.
        ImageUtil.drawRegion(g, 3, 0, gameIconF[0].getWidth() - 3, 70, moveFj + 3, moveUD + (gameIconF[0].getHeight() << 1) - 73, 0, gameIconF[0]);
        ImageUtil.drawRegion(g, 3, 0, gameIconF[0].getWidth() - 3, 70, moveFj + gameIconF[0].getWidth(), moveUD + (gameIconF[0].getHeight() << 1) - 73, 0, gameIconF[0]);
        g.setClip(0, 0, 240, 320);
        if (moveMS) 
        {
            g.drawImage(gameIconE[5], xaa + ((suoluo % 4) * 40) + 30 / 2, yaa + ((suoluo / 4) << 5) + 30 / 2, 20);
            g.setColor(16777215);
            // Text lines start 73 pixels above the panel bottom and are 17 pixels apart.
            g.drawString("名称：" + stateName[suoluo + (moveground * 12)][0], moveFj + 6, moveUD + (gameIconF[0].getHeight() << 1) - 73 + 3, 20);
            g.drawString("数量：" + mystyp[suoluo + (moveground * 12)], moveFj + 6, moveUD + (gameIconF[0].getHeight() << 1) - 73 + 3 + 17, 20);
            g.drawString("作用：" + stateName[suoluo + (moveground * 12)][1], moveFj + 6, moveUD + (gameIconF[0].getHeight() << 1) - 73 + 3 + 34, 20);
        } else 
        {
            g.setColor(16777215);
            for (int aci = 0; aci < PropDesc.length; aci++) 
            {
                g.drawString(PropDesc[aci], moveFj + 6, moveUD + (gameIconF[0].getHeight() << 1) - 73 + 3 + aci * 17, 20);
            }
        }
        drawBottomBar(g, 0);
    }

    private void checkUnlocks() 
    {
        // Values of GameWaiti from 30 up are property ids; each id enters property_List once, as a
        // decimal string, so its bonus is applied only once.
        if (GameWaiti > 29) 
        {
            for (int ens = 0; ens < property_List.size(); ens++) 
            {
                int jnum = Integer.parseInt((String) property_List.elementAt(ens));
                if (jnum == GameWaiti) 
                {
                    return;
                }
            }
            property_List.addElement("" + GameWaiti);
            System.out.println("addElement " + GameWaiti);
            int kcz = GameWaiti;
            // save_record is indexed by id - 30; the id's entry is set to 2 before the bonus reads
            // it, so id 30 adds 2 * 250 = 500 max HP and id 35 adds 200 to both max HP and max MP.
            save_record[kcz - 30] = 0x2;
            switch (kcz) {
                case 30:
                    role_me.setMaxHp(role_me.getMaxHp() + (save_record[0] * 250));
                    break;
                case 32:
                    role_me.setMaxMp(role_me.getMaxMp() + (save_record[0] * 200));
                    break;
                case 35:
                    role_me.setMaxHp(role_me.getMaxHp() + (save_record[5] * 100));
                    role_me.setMaxMp(role_me.getMaxMp() + (save_record[5] * 100));
                    break;
                default:
                    break;
            }

        }
    }

    private void drawItemList(Graphics graphics) 
    {
        // step marker printed if drawing fails
        int textValue = 0;
        try 
        {
            int xaa = moveFj + 7;
            int yaa = moveUD + 34;
            drawPanel(graphics);
            graphics.setFont(Font4xc);
            textValue = 2;
            if (property_List.size() > 0) 
            {
                textValue = 6;
                int pyysize = property_List.size() < 4 ? property_List.size() : 4;
                textValue = 11;
                for (int aci = 0; aci < pyysize; aci++) 
                {
                    textValue = 1;
                    int xl = Integer.parseInt((String) property_List.elementAt(r1 + aci));
                    // The id is also the icon's position in the sheet, 6 per row: id 31 is column
                    // 1, row 5, taken from (30, 150).
                    ImageUtil.drawRegion(graphics, xl % 6 * 30, xl / 6 * 30, 30, 30, xaa, yaa + aci * 34, 0, gameIconC[1]);
                    graphics.setClip(0, 0, 240, 320);
                    graphics.setColor(2824969);
                    graphics.fillRect(xaa + 30 + 5, yaa + aci * 34, 115, 30);
                    if (aci == moku) 
                    {
                        graphics.setColor(16776192);
                        if (property_List.size() == 0) 
                        {
                            graphics.drawString("宝物", 120, moveUD + 5, 17);
                        } else 
                        {
                            graphics.drawString(stateName[xl][0], 120, moveUD + 5, 17);
                        }
                        drawScrollingText(graphics, stateName[xl][1], xaa + 30 + 5 + 10, yaa + 5 + aci * 34, true, 105, 0xeb0716);
                    } else 
                    {
                        drawScrollingText(graphics, stateName[xl][1], xaa + 30 + 5 + 10, yaa + 5 + aci * 34, false, 105, 0xeb0716);
                    }
                    textValue = 3;
                    graphics.setColor(16704023);
                    graphics.drawRect(xaa, yaa + aci * 34, 30, 30);
                    graphics.drawRect(xaa + 30 + 5, yaa + aci * 34, 115, 30);
                }
                graphics.setColor(257246);
                graphics.drawRect(xaa, yaa + moku * 34, 30, 30);
                graphics.drawRect(xaa + 30 + 5, yaa + moku * 34, 115, 30);
                graphics.drawImage(gameIconE[5], xaa + 8, yaa + 15 + moku * 34, 20);
                // At the first item only the right arrow shows, at the last only the transformed
                // copy on the left, and both in between.
                if (moku + r1 != 0) 
                {
                    if (moku + r1 == property_List.size() - 1) 
                    {
                        ImageUtil.drawRegion(graphics, 0, 0, gameIconG[4].getWidth(), gameIconG[4].getHeight(), xaa + 80 - 10, yaa + 136 + 10, 2, gameIconG[4]);
                    } else 
                    {
                        graphics.drawImage(gameIconG[4], xaa + 80 + 2, yaa + 136 + 10, 20);
                        ImageUtil.drawRegion(graphics, 0, 0, gameIconG[4].getWidth(), gameIconG[4].getHeight(), xaa + 80 - 10, yaa + 136 + 10, 2, gameIconG[4]);
                    }
                } else 
                {
                    graphics.drawImage(gameIconG[4], xaa + 80 + 2, yaa + 136 + 10, 20);
                }
            }
            textValue = 99;
            int jindu = r1 + moku;
            int gnum = property_List.size();
            // gnum is at least 1 and the division runs only for more than one item, so a list of
            // zero or one item leaves the thumb at the top.
            if (gnum <= 0) 
            {
                gnum = 1;
            }
            int xx = xaa + 154;
            int yy = yaa;
            int w = 5;
            int h = 132;
            graphics.setColor(2824969);
            graphics.fillRect(xx, yy, w, h);
            graphics.setColor(16704023);
            graphics.drawRect(xx, yy, w, h);
            int ofy = 0;
            if (gnum > 1) 
            {
                // The 20-pixel thumb travels the 132-pixel track minus its own height, 112 pixels;
                // scaling by 1000 and back gives the same integer result. Item 4 of 10 puts it 4 *
                // 112 / 9 = 49 pixels down.
                ofy = ((jindu * 112 * 1000 / (gnum - 1)) / 1000);
            }
            graphics.setColor(2824969);
            graphics.fillRect(xx, yy + ofy, w, 20);
            graphics.setColor(16704023);
            graphics.drawRect(xx, yy + ofy, w, 20);
            graphics.drawRect(xx + 2, yy + 2 + ofy, w - 4, 20 - 4);
            drawBottomBar(graphics, 2);
        } catch (Exception e) 
        {
            System.out.println("GameMenuRoleBaoDraw " + e + " bug " + textValue);
        }
    }


}
