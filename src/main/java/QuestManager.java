/*
 * Tracks eight quests through states 0 (not started), 1 (in progress) and 2 (done) by table
 * lookups. advance tries to start a quest using its start-condition row and the current place.
 * activate then sets the status text, queues a Storage entry or starts a dialog, and gives the
 * quest a counter array in activeQuests, keyed by its index as a string. onItemCollected raises
 * those counters according to the step type and calls checkCompletion, which marks a quest done
 * and runs complete; complete removes the counters and saves. reset drops the quests in progress,
 * and clear also forgets the finished ones.
 */
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *      激活任务，判断任务是否完成
 */
public final class QuestManager {
	/**
	 * Last place passed to advance or onItemCollected; checkCompletion compares step places
	 * against it.
	 */
	private int currentPlace;
	/**
	 * Quest whose counters refreshCurrent rebuilds; activate sets it when it creates counters.
	 */
	private int currentIndex = 0;
    /**
     * Keys are quest indexes as strings; each value is an int array with one counter per 3-number
     * group in the quest's step row.
     */
    public Hashtable activeQuests = new Hashtable();
    public int[] questStates = new int[8];
    
    /**
     * Raised by one in complete and zeroed only by clear.
     */
    public int completedCount = 0;
    /**
     * Set when a type 0 or 1 counter reaches its target, and never cleared in this class.
     */
    public boolean targetMet = false;
    
    /**
     *    [1]开始条件行，[2]完成条件行，[3]开始文字对话，[5]结束文字对话，[6]开始时的Storage标记，[7]完成时的Storage标记，-1表示无
     */
    private int[][] questGraph = new int[][]{  
    		/*0*/{0,0,0,-1,1,-1,4,5},
    		/*1*/{1,1,1,-1,-1,-1,6,-1},
    		/*2*/{2,2,2,-1,-1,-1,2,11},
    		/*3*/{3,3,3,-1,-1,-1,3,-1},
    		/*4*/{4,4,4,-1,-1,-1,7,-1},
    		/*5*/{5,5,5,-1,-1,-1,8,-1},
    		/*6*/{6,6,6,-1,-1,-1,9,-1},
    		/*7*/{7,7,7,-1,-1,-1,10,-1},
    };
    /**
     * Set by advance from column 1 of the stepTable row indexed by questGraph[event][1], when that
     * row's type is 0, 1 or 3.
     */
    static int targetCount = 0;
    /**
     * Last counter value reached by a type 0 or 1 step, set back to 0 when a quest completes or is
     * refreshed or reset.
     */
    static int progress = 0;
    /**
     * 开始条件表<br>
     * [0]执行方式，[1]方式为2时须已完成的任务，[2]place<br>
     */
    private int[][] conditionTable = new int[][]{  
    		/*0*/ {0,1,4},
    		/*1*/ {1,1,1},
    		/*2*/ {0,1,3},
    		/*3*/ {1,1,7},
    		/*4*/ {0,1,4},
    		/*5*/ {1,1,6},
    		/*6*/ {0,1,3},
    		/*7*/ {1,1,9},
    		/*8*/ {0,1,3},
    		/*9*/ {1,1,9},
    		/*10*/ new int[]{},
    		/*11*/ new int[]{},
    };
    /**
     * 完成条件表，每3个数为一组<br>
     * [0]执行方式，[1]所需数量，[2]place（-1表示不限）<br>
     */
    private int[][] stepTable = new int[][]{  
    		/*0*/ {0,30,4},
    		/*1*/ {5,0,-1},
    		/*2*/ {1,10,11},
    		/*3*/ {5,0,-1},
    		/*4*/ {3,14,11},
    		/*5*/ {5,0,-1},
    		/*6*/ {3,29,11},
    		/*7*/ {5,0,-1},
    		/*8 */new int[]{},
    		/*9 */new int[]{},
    };
    public static String statusText = "";
    private String[][] questTexts = new String[][]{
    		/*0*/{"杀死山贼","寻找凤凰"},
    		/*1*/{"寻找凤凰","寻找凤凰"},
    		/*2*/{"收集10颗菩提种子","寻找风雷二神"},
    		/*3*/{"寻找风雷二神","寻找风雷二神"},
    		/*4*/{"升级","寻找四臂神兽"},
    		/*5*/{"寻找四臂神兽","寻找四臂神兽"},
    		/*6*/{"升级","寻找李靖 "},
    		/*7*/{"寻找李靖","寻找李靖"},
    };
    
    public String[] messages = null;
   


	public final void advance(int event,int place) {
		this.currentPlace = place;
		// 已完成的任务不再处理
		if(this.questStates[event] ==2){
			return;
		}
		QuestManager manager = this;
		if (manager.questStates[event] != 2) {
			int starts = 0;
			// Column 1 indexes both conditionTable and, in the switch below, stepTable.
			if (manager.questGraph[event][1] != -1) {// 如果此点有开始
				switch (manager.stepTable[manager.questGraph[event][1]][0]) {
				case 0:
					targetCount = manager.stepTable[questGraph[event][1]][1];// 更新持有道具数量/属性值/分数要求
					break;
				case 1:
					targetCount = manager.stepTable[questGraph[event][1]][1];
					break;
				case 3:
					targetCount = manager.stepTable[questGraph[event][1]][1];
					break;
				}
				// The start needs the current place to equal column 2 of the condition row: quest
				// 0 uses row 0, {0,1,4}, so it starts only at place 4.
				if (manager.currentPlace == manager.conditionTable[manager.questGraph[event][1]][2]) {
					switch (manager.conditionTable[manager.questGraph[event][1]][0]) {
					case 0:
					case 1:
						starts = 1;
						break;
					// Type 2 starts only if the quest named in column 1 is done; otherwise control
					// falls into default and starts stays 0.
					case 2:
						if (manager.questStates[manager.conditionTable[manager.questGraph[event][1]][1]] == 2) {
							starts =  1;
							break;
						}
					default:
						starts = 0;
					}
				}
				if(starts != 0){
					manager.questStates[event] = 1;
					manager.activate(event);
				}
			}else if (manager.questGraph[event][1] == -1) {// 此点无开始
				manager.questStates[event] = 1;
				manager.activate(event);
			}
		}
	}

	public final boolean hasActiveQuest() {
		for (int i = 0; i < this.questStates.length; ++i) {
			int state = this.questStates[i];
			if (state == 1) {
				return true;
			}
		}

		return false;
	}

	/**
	 * For each quest in progress, checks its step row. Place -1 means any place. Types 0 and 1
	 * compare counters, type 3 compares the player level, and types 4 and 5 count as done.
	 */
	public final void checkCompletion() {
		Enumeration keys = this.activeQuests.keys();
		int key = 0;
        while (keys.hasMoreElements()) {
        	// Keys are parsed back from their string form to index questStates.
        	key = Integer.parseInt(keys.nextElement().toString());
	    	if (this.questStates[key] == 1) {//进行中任务
				if (this.questGraph[key][2] != -1) {
					int step = this.questGraph[key][2];
					int done;
					
					// A non-negative step place must match currentPlace: quest 2 uses step 2,
					// {1,10,11}, so it can finish only at place 11.
					if (this.stepTable[step][2] >= 0	&& this.currentPlace != this.stepTable[step][2]) {
						done = 0;// 不在指定地点
					} else {
						int[] counts = (int[]) this.activeQuests.get(key + "");	// this quest's counters
						if (counts != null) {
							done = 1;
							for (int j = 0; j < counts.length; ++j) {
								switch (this.stepTable[step][0]) {
								case 0:
									// Column j*3+1 holds the target for counter j; for step 2 that
									// is 10, so quest 2 completes once counts[0] reaches 10.
									if (counts[j] >= this.stepTable[step][j * 3 + 1]) {
										this.targetMet = true;
										break;
									}
									done = 0;
									break;
								case 1:
									if (counts[j] >= this.stepTable[step][j * 3 + 1]) {
										this.targetMet = true;
										break;
									}
									done = 0;
									break;
								case 2:
									done = 0;
									break;
								case 3:
									// Type 3 checks the player's level, not the counter: step 4,
									// {3,14,11}, needs level 14 at place 11.
									if (Game.player.level >= this.stepTable[step][j * 3 + 1]) {
										break;
									}
									// A level below the target clears done, then control falls
									// into the next case's break.
									done = 0;
								case 4:
								case 5:
									break;
								default:
									done = 0;
								}
							}
						} else {
							done = 0;
						}
					}

					// A done quest is saved through Game.saveProgress before complete runs its own
					// Refresher.saveProgress.
					if (done != 0) {
						this.questStates[key] = 2;
						Game.saveProgress();
						progress = 0;
						this.complete(key);
					} else if (this.questGraph[key][6] != -1) {
					}
				} else {
					// A quest whose step column is -1 finishes as soon as it is checked.
					this.questStates[key] = 2;
					this.complete(key);
				}
			}

		}

	}

	public final void refreshCurrent() {
		QuestManager manager = this;
		int index = this.currentIndex;
		// Only a quest in progress is refreshed; its counters are replaced by a zeroed array of
		// the same size.
		if (manager.questStates[index] == 1) {
			manager.activeQuests.remove(manager.currentIndex + "");
			progress=0;
			QuestManager owner = manager;
			manager.currentIndex = index;
			int step = manager.questGraph[manager.currentIndex][2];
			// One counter per 3-number group: a step row of length 3 gives one counter, and an
			// empty row gives none.
			int[] counts = new int[manager.stepTable[step].length / 3];
			owner.activeQuests.put(index + "", counts);
			Refresher.saveProgress();
		}
	}

	private void activate( int event) {
		statusText = questTexts[event][0];	// 更新最新任务
		// A Storage entry takes precedence, so the start dialog in column 3 plays only when column
		// 6 is -1.
		if (questGraph[event][6] != -1) {		// 存档点不为无
			Storage.queue(questGraph[event][6]);	
		} else if (questGraph[event][3] != -1) {//开始文本不为无
			Game.startDialog(questGraph[event][3], null);
		}
		int index = event;
		QuestManager manager = this;
		// Existing counters are kept, so activating a quest again does not reset its progress.
		if(!manager.activeQuests.containsKey(index+"")){
			QuestManager owner = manager;
			manager.currentIndex = index;
			int step = manager.questGraph[index][2];
			int[] counts = new int[manager.stepTable[step].length / 3];
			owner.activeQuests.put(index + "", counts);
		}
	}
	private void complete(int event){
		statusText = questTexts[event][1];
		// Column 7 queues a Storage entry; only when it is -1 does column 5 start the end dialog.
		if (this.questGraph[event][7] != -1) {
			Storage.queue(this.questGraph[event][7]);
		} else if (this.questGraph[event][5] != -1) {
			Game.startDialog(this.questGraph[event][5], null);
		}
		
		this.completedCount += 1;
		int index = event;
		QuestManager manager = this;
		if(manager.activeQuests.containsKey(index+"")){
			manager.activeQuests.remove(index + "");
		}
		Refresher.saveProgress();
	}
	/**
	 * @param place 当前地点
	 */
	public final void onItemCollected(int place, int item, int x, int y) {
		// Counters rise by step type: types 0, 1 and 2 count only when column j*3+2 equals place,
		// types 3 and 5 count on any call, and type 4 never counts.
		this.currentPlace = place;
		
		Enumeration keys = activeQuests.keys();
		Enumeration values = activeQuests.elements();
		while (keys.hasMoreElements()) {
			int key = Integer.parseInt(keys.nextElement().toString());
			int[] counts=(int[]) values.nextElement();
			for (int j = 0; j < counts.length; ++j) {
				int step = this.questGraph[key][2];
				int op;// 获取op
				switch (op = this.stepTable[step][0]) {
				case 0:// 持有道具
					if (this.stepTable[step][j * 3 + 2] == place) {
						counts[j]++;
						this.activeQuests.put(key + "", counts);
						progress = counts[j];
						checkCompletion();// 判断task是否达成
					}
					break;
				case 1:// 获得道具
					if (this.stepTable[step][j * 3 + 2] == place) {
						counts[j]++;
						this.activeQuests.put(key + "", counts);
						progress = counts[j];
						// Type 1 also shows a 得到物品 popup in a free Game.popups slot, and skips the
						// popup when findFreeIndex returns -1.
						int slot = Game.findFreeIndex(Game.popups);
						if (slot != -1) {
							Game.popups[slot].show(slot, 16, item, x, y, x, "得到物品", 0);
						}
						checkCompletion();
					}
					break;
				case 2:// 非此道具
					if (this.stepTable[step][j * 3 + 2] == place) {
						counts[j]++;
						this.activeQuests.put(key + "", counts);
					}
					break;
				case 3:// 属性值/分数
					// Type 3 counts on every call, but checkCompletion judges it by the player's
					// level.
					counts[j]++;
					this.activeQuests.put(key + "", counts);
					this.checkCompletion();
					break;
				case 4:// 固定点
					break;
				case 5:
					counts[j]++;
					this.activeQuests.put(key + "", counts);
					this.checkCompletion();
				}
			}
		}
	}
			public final int getCurrentIndex(){
				return currentIndex;
			}
			public final void setCurrentIndex(int i){
				currentIndex =i;
			}

	/** Drops the quests in progress and their counters; completed quests stay completed. */
	public final void reset() {
		for (int i = 0; i < this.questStates.length; ++i) {
			if (this.questStates[i] == 1) {
				this.questStates[i] = 0;
			}
		}
		this.activeQuests.clear();
		progress = 0;
		statusText = "";
	}

	/** Forgets every quest, for a new run. */
	public final void clear() {
		// reset drops the counters first; the loop then also zeroes the done states.
		this.reset();
		for (int i = 0; i < this.questStates.length; ++i) {
			this.questStates[i] = 0;
		}
		this.completedCount = 0;
		this.currentIndex = 0;
	}
}
