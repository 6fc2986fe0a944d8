/*
 * Base for models that load from and save to a database; subclasses call update() after a change,
 * which saves at once only when saveInstantly is set.
 */
package ch.dragon252525.frameprotect.datamodel;

import ch.dragon252525.frameprotect.FrameProtect;
import ch.dragon252525.frameprotect.FrameProtectClass;
import ch.dragon252525.frameprotect.datamodel.database.DatabaseInterface;

public abstract class Model extends FrameProtectClass {
	protected DatabaseInterface databaseInterface;
	protected boolean saveInstantly;

	public Model(FrameProtect frameProtect, DatabaseInterface databaseInterface) {
		super(frameProtect);
		this.databaseInterface = databaseInterface;
		// True unless MySQL is configured without instant save.
		saveInstantly = !frameProtect.getConfiguration().useMySql() || frameProtect.getConfiguration().isMysqlInstantSave();
	}

	public abstract void load();
	public abstract void save();
	protected void update() {
		if (saveInstantly)
			save();
	}
}
