import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStore;

/** Reads back what Refresher saved: load the progress, reset the shop, refresh the high scores. */
public class Interactable {
	/** Restores the saved progress; false when there is no save. */
	static boolean load() {
		DataInputStream in = read("save");
		if (in == null) {
			return false;
		}
		try {
			Game.chapterOpen = readInts(in);
			Game.clearedChapters = readInts(in);
			Game.chapter = in.readInt();
			Bootstrap p = Game.player;
			p.level = in.readInt();
			p.exp = in.readInt();
			p.maxExp = in.readInt();
			p.setMaxHp(in.readInt());
			// Continue enters the area at full HP; the save holds no HP.
			p.setHp(p.getMaxHp());
			p.setMaxMp(in.readInt());
			p.setMp(in.readInt());
			p.setAttack(in.readInt());
			p.setDefense(in.readInt());
			Game.coins = in.readInt();
			QuestManager q = Game.questManager;
			q.questStates = readInts(in);
			q.completedCount = in.readInt();
			q.setCurrentIndex(in.readInt());
			QuestManager.statusText = in.readUTF();
			q.activeQuests.clear();
			for (int n = in.readInt(); n > 0; --n) {
				q.activeQuests.put(in.readUTF(), readInts(in));
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/** Restores the shop's purchase counts, the treasures and the gold. */
	static void loadShop() {
		DataInputStream in = read("shop");
		if (in != null) {
			try {
				Game.itemCounts = readInts(in);
				Game.treasureFactor = readInts(in);
				Game.treasureIds.removeAllElements();
				for (int n = in.readInt(); n > 0; --n) {
					Game.treasureIds.addElement(in.readUTF());
				}
				Game.player.setGold(in.readInt());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/** Restores the high-score table and the count of scores recorded. */
	static void loadHighScores() {
		DataInputStream in = read("score");
		if (in != null) {
			try {
				Game.highScoreCount = in.readInt();
				Game.highScores = readInts(in);
				Game.endingScores = readInts(in);
				Game.highScoreNames = new String[in.readInt()];
				for (int i = 0; i < Game.highScoreNames.length; ++i) {
					Game.highScoreNames[i] = in.readUTF();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static int[] readInts(DataInputStream in) throws IOException {
		int[] values = new int[in.readInt()];
		for (int i = 0; i < values.length; ++i) {
			values[i] = in.readInt();
		}
		return values;
	}

	/** The record of a store, or null when the store does not exist yet. */
	private static DataInputStream read(String name) {
		try {
			RecordStore store = RecordStore.openRecordStore(name, false);
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			return new DataInputStream(new ByteArrayInputStream(data));
		} catch (Exception e) {
			return null;
		}
	}
}
