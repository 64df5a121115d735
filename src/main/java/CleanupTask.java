/**
 * Runs a release or reload job on its own thread. running is true from start until run finishes;
 * a step that throws ends run too and clears it.
 */
public final class CleanupTask implements Runnable {
    /**
     * Static, so one flag is shared by every instance of this class.
     */
    public static boolean running;
    /**
     * Job code read once at the top of run: 3 releases resources, 4 unloads and reloads a stage,
     * and any other value does nothing but clear running.
     */
    public static byte taskType;
	

    public final void start(byte type) {
    	// The type is stored in the static field before the thread starts, so run reads it from
    	// there rather than from an argument.
    	CleanupTask.taskType = type;
        running = true;
        (new Thread(this)).start();
    }

    public final void run() {
        try{
	        byte type = CleanupTask.taskType;
	        switch(type) {
	        case 3:
	            // Failures in the release steps are caught here, so control still reaches the line
	            // after the switch that clears running.
	            try {
	            	Game.releaseSceneImages();
	            	Game.releaseSprites();
	            	Game.releaseEffects();
	            	Game.releaseMap();
	            	Engine.clearCache();
	            	System.gc();
	            } catch (Exception e) {
	            	e.printStackTrace();
	            }
	            break;
	        case 4:
	        	Game.unloadStage();
	            System.gc();
	            // With a queued Storage entry the stage is rebuilt from it, and the break at the
	            // end of this block skips the Network spawn loading below.
	            if(Storage.isQueued()) {
	                Storage.startQueued();
	                System.gc();
	                Game.audioManager.load(Game.stage);
	                System.gc();
	                Engine.loadActorImages();
	                System.gc();
	                System.gc();
	                Achievements.load();
	                Stats.loadImages();
	                System.gc();
	                Archive.loadImages();
	                System.gc();
	                Config.loadImages();
	                System.gc();
	                Game.initStage();
	                System.gc();
	                Game.loadStageSpawns();
	                System.gc();
	                break;
	            }
	            Engine.clearCache();
	            System.gc();
	            // Without a queued entry, spawns are loaded from the string made by appending
	            // Game.stage to the chapter's entry in Strings.levelPaths.
	            Network.loadSpawns(Strings.levelPaths[Game.chapter] + Game.stage);
	            System.gc();
	            
	            Game.audioManager.load(Game.stage);
	            System.gc();
	            Engine.loadActorImages();
	            System.gc();
	            Archive.loadImages();
	            System.gc();
	            System.gc();
	            Stats.loadImages();
	            System.gc();
	            Achievements.load();
	            System.gc();
	            Config.loadImages();
	            System.gc();
	            Game.initStage();
	            System.gc();
	        }
	        // Reached after either case breaks; a type other than 3 or 4 comes straight here.
	        running = false;
        }catch (Exception e){
                e.printStackTrace();
                // An exception from case 4 ends the job partway through but still clears running.
                running = false;
        }
    }
}
