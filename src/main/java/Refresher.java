import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Graphics;
import javax.microedition.rms.RecordStore;

/**
 * Saves to record stores, one record each: "save" holds the progress Continue restores
 * (Interactable.load), "shop" the purchase counts, treasures and gold (Interactable.reset), "score"
 * the high-score table (Interactable.refresh). draw shows a short note after each save.
 */
public class Refresher {
	private Game game;
	// Frames the "已保存" note still shows.
	static int shown;

	Refresher(Game game) {
		this.game = game;
	}

	void draw(Graphics g) {
		if (shown > 0) {
			--shown;
			g.setClip(0, 0, 240, 320);
			g.setColor(16777215);
			g.drawString("已保存", 236, 4, Graphics.TOP | Graphics.RIGHT);
		}
	}

	/** Saves the progress; the shop store is written first, as it holds the gold. */
	static void saveProgress() {
		saveShop();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			writeInts(out, Game.chapterOpen);
			writeInts(out, Game.clearedChapters);
			out.writeInt(Game.chapter);
			Bootstrap p = Game.player;
			out.writeInt(p.level);
			out.writeInt(p.exp);
			out.writeInt(p.maxExp);
			out.writeInt(p.getMaxHp());
			out.writeInt(p.getMaxMp());
			out.writeInt(p.getMp());
			out.writeInt(p.getAttack());
			out.writeInt(p.getDefense());
			out.writeInt(Game.coins);
			QuestManager q = Game.questManager;
			writeInts(out, q.questStates);
			out.writeInt(q.completedCount);
			out.writeInt(q.getCurrentIndex());
			out.writeUTF(QuestManager.statusText);
			out.writeInt(q.activeQuests.size());
			for (Enumeration keys = q.activeQuests.keys(); keys.hasMoreElements();) {
				String key = (String) keys.nextElement();
				out.writeUTF(key);
				writeInts(out, (int[]) q.activeQuests.get(key));
			}
			write("save", bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Saves the high-score table that the name form has just sorted. */
	static void saveHighScores() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			out.writeInt(Game.highScoreCount);
			writeInts(out, Game.highScores);
			writeInts(out, Game.endingScores);
			out.writeInt(Game.highScoreNames.length);
			for (int i = 0; i < Game.highScoreNames.length; ++i) {
				out.writeUTF(Game.highScoreNames[i]);
			}
			write("score", bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Saves the purchase counts, the treasures bought and the gold left after a purchase. */
	static void saveShop() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			writeInts(out, Game.itemCounts);
			writeInts(out, Game.treasureFactor);
			out.writeInt(Game.treasureIds.size());
			for (int i = 0; i < Game.treasureIds.size(); ++i) {
				out.writeUTF((String) Game.treasureIds.elementAt(i));
			}
			out.writeInt(Game.player.getGold());
			write("shop", bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void writeInts(DataOutputStream out, int[] values) throws IOException {
		out.writeInt(values.length);
		for (int i = 0; i < values.length; ++i) {
			out.writeInt(values[i]);
		}
	}

	/** Puts the bytes into record 1 of the store, adding the record on the first save. */
	private static void write(String name, ByteArrayOutputStream bytes) throws Exception {
		byte[] data = bytes.toByteArray();
		RecordStore store = RecordStore.openRecordStore(name, true);
		if (store.getNumRecords() > 0) {
			store.setRecord(1, data, 0, data.length);
		} else {
			store.addRecord(data, 0, data.length);
		}
		store.closeRecordStore();
		shown = 20;
	}
}
