/*
 * Full-screen 240x320 canvas that walks the user through sending messages for one kind of session
 * at a time, and keeps one completion flag per kind in a record store. startSession resets the
 * sent count, records kind and builds a GameSession; onSessionUpdate maps the session state to a
 * screen id, and paint draws that screen, splitting its text into lines again on every repaint.
 * keyPressed handles codes -6 and -7, which sit under the bottom-left and bottom-right labels, and
 * -1 and -2 for scrolling on each screen. Those keys start SendTask or RetryTask, change screen,
 * or hand the display back to the main canvas. loadFlags and saveFlags read and write the flags as
 * eight booleans in record 1.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class MessageCanvas extends Canvas implements Runnable {

	/**
	 * 画面id<br>
	 * 0 发送中;1 发送提示;27 重试或返回;29 已取消发送;30 发送完成后的文本<br>
	 */
	private byte screen = 1;
	/**
	 * 消息界面的文本
	 */
	private String[] lines;
	/**
	 * Line count from the most recent splitLines call; the drawing loops stop at it and at
	 * linesPerPage.
	 */
	private int lineCount;

	// 文本滚动时不断变多的偏移值
	private byte scrollOffset = 0;
	// 每屏行数
	private byte linesPerPage = 10;

	private Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN,
			Font.SIZE_SMALL);

	static {
		// Runs once when the class is first loaded, before any canvas is constructed.
		new Bootstrap();
	}

	// 为true时startSession直接切换到本画面
	static boolean switchPending = false;
	// 页面，目的是激活哪个操作
	public static byte kind = 0;
	private GameSession session;
	/**
	 * One flag per kind, indexed by kind; its length of eight is also the record layout shared by
	 * saveFlags and loadFlags.
	 */
	private static boolean[] flags=new boolean[8];
    public MessageCanvas() {
        setFullScreenMode(true);
    }

    /**
     * 重绘方法，根据screen参数配合不同方法
     * @param g 画布
     */
    public final void paint(Graphics g) {
        g.setFont(this.font);
        switch(this.screen) {
        case 0:
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.setColor(0xffffff);
            g.drawString("发送中,请稍后...", 120, 152, Graphics.TOP | Graphics.HCENTER);
            return;
        case 1:
            // Once every message has been sent, the prompt gives way to the finished text, and
            // screen becomes 30 so later repaints and key presses use that screen.
            if (GameSession.sent >= GameSession.total) {
                this.screen = 30;
                this.drawLines(g);
                return;
            }
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.setColor(0xffffff);
            // With sent 1 and total 3 the middle reads 您已发送1条，还需发送2条。 between prefix and suffix;
            // the whole string is then cut into 12-character lines.
            this.lines = this.splitLines(new StringBuffer().append(GameSession.prefix).append("您已发送").append(GameSession.sent).append("条，还需发送").append(GameSession.total-GameSession.sent).append("条。").append(GameSession.suffix).toString());
            for (int i = 0; i < this.linesPerPage && i < this.lineCount; ++i) {
                // Row i shows line i + scrollOffset at y = 22 * i, so ten rows cover y 0 to 198.
                g.drawString(this.lines[i+this.scrollOffset], 10, i * 22, Graphics.TOP | Graphics.LEFT);
            }
            g.drawString("发送", 2, 318, Graphics.BOTTOM | Graphics.LEFT);
            g.drawString("退出", 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
            return;
        case 27:
            this.drawRetryScreen(g);
            return;
        case 29:
            g.setColor(0);
            g.fillRect(0, 0, 240, 320);
            g.setColor(0xffffff);
            g.drawString("已取消发送", 120, 160, 17);
            g.drawString("返回", 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
            return;
        case 30:
            this.drawLines(g);
            return;
        default:
            return;
        }
    }

    public final void run() {
    }
    

    /**
     * 
     * @param keyCode
     */
    protected final void keyPressed(int keyCode) {
        int code = keyCode;
        MessageCanvas canvas = this;
        switch(this.screen) {
        case 1:
            // The sending screen is set and repainted first, then sending runs on a new SendTask
            // thread.
            if(code == -6) {
                canvas.screen=0;
                repaint();
                (new SendTask(this)).start();
            } else if(code == -7) {
                canvas.exitToMenu();
            }

            // Up scrolls back one line and stops at offset 0.
            if(code == -1 && canvas.scrollOffset > 0) {
                --canvas.scrollOffset;
                canvas.repaint();
            }

            // Down scrolls only while lines remain below a full page: with 14 lines and 10 per
            // page the offset stops at 4.
            if(code == -2 && canvas.scrollOffset + canvas.linesPerPage < canvas.lines.length) {
                ++canvas.scrollOffset;
                canvas.repaint();
            }
            break;
        case 27:
            // On the retry screen the left key retries on a RetryTask thread, and the right key
            // goes back to the prompt screen 1.
            if(code == -6) {
                canvas.screen=0;
                repaint();
                (new RetryTask(this)).start();
            }else if(code == -7) {
                canvas.screen=1;
                repaint();
            }
            break;
        case 29:
            if(code == -7) {
                canvas.exitToMenu();
            }
            break;
        case 30:
            if(code == -7) {
                // A failed revive is only printed; the flag below is still set and stored.
                if (kind == 2) {
                    try {
                        Game.saveData();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (kind == 3) {
                    Game.setCurrentScreen(0);
                }
                // The finished kind's flag is set and written to the record store at once, so
                // isFlagSet reports it after a restart once loadFlags has run.
                flags[kind]=true;
                saveFlags();
                // Session state is reset, the main canvas is shown again, and screen is put back
                // to 1 so the next visit opens on the prompt.
                GameSession.setState(0);
                MyMIDlet midlet = MyMIDlet.instance;
                Display.getDisplay(midlet).setCurrent(MyMIDlet.canvas);
                canvas.screen=1;
                canvas.repaint();
                GameSession.prefix = null;
                canvas.screen=1;
                canvas.repaint();
            }
            break;
        }

    }
    /**
     * 开始新的会话
     * @param newKind 页面id
     */
    public final void startSession(byte newKind) {
        // switchPending is cleared first, so the display switches only if it is set again while
        // the GameSession is being constructed.
        switchPending = false;
        // sent is static on GameSession, so each new session starts counting from 0.
        GameSession.sent=0;
        MessageCanvas.kind = newKind;
        session=null;
        session = new GameSession();
        if(switchPending) {
            Display display = Display.getDisplay(MyMIDlet.instance);
            display.setCurrent(this);
        }
    }
    /**
     * 获取消息提示完成状态
     * @param index id
     * @return 是否完成
     */
    public static boolean isFlagSet(int index){
        // index must be 0 to 7; the value comes from memory and matches the record store only
        // after loadFlags.
        return flags[index];
    }
    private static void saveFlags(){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos =new DataOutputStream(baos);
        try{
            for(int i=0;i<flags.length;i++){
                dos.writeBoolean(flags[i]);
            }
            dos.flush();
            byte[] data=baos.toByteArray();
            // The store named Flag222 is created if it is absent.
            RecordStore recordStore =  RecordStore.openRecordStore("Flag"+222, true); //打开或创建记录
            // The first record added gets ID 1, so every later save overwrites record 1.
            if(recordStore.getNumRecords()>0){
                recordStore.setRecord(1, data, 0, data.length); //修改记录
            }else{
                recordStore.addRecord(data, 0, data.length);//添加一条记录
            }
            baos.close();
            dos.close();
            recordStore.closeRecordStore();
        }catch(RecordStoreNotOpenException e){
            e.printStackTrace();
        }catch (InvalidRecordIDException e) {
            e.printStackTrace();
        }catch (RecordStoreException e) {
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
    }
    
    /**
     * 读取各提示信息完成状态
     */
    public static void loadFlags(){
        try {
            RecordStore recordStore =
                RecordStore.openRecordStore("Flag"+222, true);
            // On an empty store the flags keep their current in-memory values.
            if(recordStore.getNumRecords() > 0){
                byte[] bs = recordStore.getRecord(1);
                ByteArrayInputStream bais = new ByteArrayInputStream(bs);
                DataInputStream dis = new DataInputStream(bais);
                // Reads exactly flags.length booleans in the order saveFlags writes them.
                for (int i = 0; i < flags.length; i++) {
                    flags[i] = dis.readBoolean();
                }
                dis.close();
                bais.close();
            }
            if (recordStore != null)
                recordStore.closeRecordStore();
        } catch (RecordStoreNotOpenException e) {
            e.printStackTrace();
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

	/**
	 * 绘制会话文本信息
	 * 
	 * @param g
	 */
	private void drawLines(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xffffff);
		
		// Lines are rebuilt from GameSession.text on every paint, which also resets lineCount.
		this.lines = splitLines(GameSession.text);
		for (int i = 0; i < this.linesPerPage && i < this.lineCount; ++i) {
			g.drawString(this.lines[i + this.scrollOffset], 10, i * 22,
					Graphics.TOP | Graphics.LEFT);
		}

		g.drawString("返回", 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
	}

	private void drawRetryScreen(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, 240, 320);
		g.setColor(0xffffff);
		this.lines =splitLines(GameSession.retryText);
		
		for (int i = 0; i < this.linesPerPage && i < this.lineCount; ++i) {
			g.drawString(this.lines[i + this.scrollOffset], 10, i * 22,
					Graphics.TOP | Graphics.LEFT);
		}

		g.drawString("重试", 2, 318, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("返回", 238, 318, Graphics.BOTTOM | Graphics.RIGHT);
	}

	/**
	 * 点击退出后的跳转，退出后返回哪里取决于kind
	 */
    private void exitToMenu() {
        // Kind 2 returns to game screen 4 and kind 3 to screen 0; any other kind goes to menu
        // state 12 with game state 3.
        if (kind == 2) {
            Game.setCurrentScreen(4);
        } else if (kind == 3) {
            Game.setCurrentScreen(0);
        } else {
            Game.setMenuState(12);
            Game.changeState((byte) 3);
        }

        System.currentTimeMillis();
        MyMIDlet midlet = MyMIDlet.instance;
        Display.getDisplay(midlet).setCurrent(MyMIDlet.canvas);
        // screen is reset to 1 so the canvas opens on the prompt the next time it is shown.
        this.screen = 1;
        this.repaint();
    }

    
    /**
     * 将消息按12个字符为一行，划分为数个行
     * @param str 所有文本
     * @return 多行消息内容
     */
    private String[] splitLines(String str){
        Vector vector=new Vector();
        int length=str.length();
        // A 30-character string gives the chunks 0-11, 12-23 and 24-29, so three lines with a
        // shorter last one; an empty string gives no lines.
        for (int i = 0; i < length; i+=12) {
            int point = i + 12;
            // When fewer than 12 characters remain, the end index is clamped to the string length.
            point= length-point<=0?length:point;
            String value=str.substring(i, point);
            vector.addElement(value);
        }
        String[] lines=new String[vector.size()];
        // As a side effect lineCount is updated, and the drawing loops read it.
        lineCount = vector.size();
        for (int i = 0; i < lineCount; i++) {
            lines[i]=(String) vector.elementAt(i);
        }
        return lines;
    }

    /**
     * 根据会话状态切换画面
     * @param canvas
     */
    static void onSessionUpdate(MessageCanvas canvas) {
        // Flags are reloaded before the state switch and saved after it; scroll and screen are
        // reset first, so an unknown state leaves the sending screen 0.
        loadFlags();
        canvas.scrollOffset = 0;
        canvas.screen = 0;

        switch(canvas.session.getState()) {
        case -1:
            canvas.screen = 27;
            break;
        case 0:
            canvas.screen = 1;
            break;
        case 1:
            canvas.screen = 29;
            break;
        case 2:
            canvas.screen = 27;
            // State 2 also leads to the retry screen, with lines taken from GameSession.messages
            // until the next paint rebuilds them from retryText.
            canvas.lines = GameSession.messages;
            break;
        }
            saveFlags();
            canvas.repaint();
    }

}
