/*
 * Base for the data controllers: it holds a model, loads it while the controller is being built,
 * and passes save requests through to it.
 */
package ch.dragon252525.frameprotect.datacontroller;

import ch.dragon252525.frameprotect.FrameProtect;
import ch.dragon252525.frameprotect.FrameProtectClass;
import ch.dragon252525.frameprotect.datamodel.Model;

public abstract class Controller extends FrameProtectClass {
	protected Model model;
	
	public Controller(FrameProtect frameProtect, Model model) {
		super(frameProtect);
		this.model = model;
		this.model.load();
	}
	
	public void save() {
		this.model.save();
	}
}
