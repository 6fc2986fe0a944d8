package ch.dragon252525.frameprotect.listener;

import ch.dragon252525.frameprotect.util.UpdateChecker;

import org.bukkit.event.Listener;

public abstract class EventListener implements Listener {
	
	protected EventListenerHelper helper;

	protected Handlers_1_7 handlers1_7;

	protected Handlers_1_8 handlers1_8;

	/**
	 * Create the handlers used for the different server versions
	 *
	 * @param helper the shared listener helper
	 * @param version the server version the handlers are created for
	 */
	public EventListener(EventListenerHelper helper, String version) {

		this.helper = helper;

		// Handler sets stack: a "1.8" listener gets both, so it can keep passing unchanged events
		// to handlers1_7. Below "1.7" both stay null.
		if (UpdateChecker.versionToLong(version) >= UpdateChecker.versionToLong("1.7")) {
			handlers1_7 = new Handlers_1_7(helper);
		}
		if (UpdateChecker.versionToLong(version) >= UpdateChecker.versionToLong("1.8")) {
			handlers1_8 = new Handlers_1_8(helper);
		}
	}

}
