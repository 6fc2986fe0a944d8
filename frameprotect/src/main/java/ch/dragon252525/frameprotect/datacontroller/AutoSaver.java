/*
 * Runs the plugin's saveAll on the server's main thread, first right away and then at a fixed tick
 * interval, until stop cancels the scheduled task.
 */
package ch.dragon252525.frameprotect.datacontroller;

import ch.dragon252525.frameprotect.FrameProtect;
import ch.dragon252525.frameprotect.FrameProtectClass;

public class AutoSaver extends FrameProtectClass {
	private long interval;
	private int taskId = -1;
	
	public AutoSaver(FrameProtect frameProtect, int intervalInSeconds) {
		super(frameProtect);
		// Seconds times 20 gives server ticks, so 300 seconds becomes 6000 ticks.
		this.interval = intervalInSeconds*20;
	}
	
	public void start() {
		taskId = frameProtect.getServer().getScheduler().scheduleSyncRepeatingTask(frameProtect, () -> {
			frameProtect.saveAll();
		}, 0L, interval);
	}
	
	public void stop() {
		if (taskId!=-1) frameProtect.getServer().getScheduler().cancelTask(taskId);
	}
}
