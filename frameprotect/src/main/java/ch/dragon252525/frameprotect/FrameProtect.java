/*
 * The plugin's lifecycle runs through start and stop. start loads configuration and language
 * (falling back to en_US), opens MySQL or a local SQLite file, then builds the controllers, the
 * version-specific listener, the /fp command, the autosaver and the update checker. If the
 * database cannot be opened, databaseInterface is set to null and the plugin disables itself; stop
 * reads that null as "nothing started". reload is stop followed by start, and the other classes
 * reach the shared objects through the static instance and the getters.
 */
package ch.dragon252525.frameprotect;

import ch.dragon252525.frameprotect.datacontroller.AutoSaver;
import ch.dragon252525.frameprotect.datacontroller.PlayerController;
import ch.dragon252525.frameprotect.datacontroller.ProtectionController;
import ch.dragon252525.frameprotect.datacontroller.WorldController;
import ch.dragon252525.frameprotect.datamodel.database.Database;
import ch.dragon252525.frameprotect.datamodel.database.DatabaseInterface;
import ch.dragon252525.frameprotect.datamodel.database.DatabaseInterfaceMySQL;
import ch.dragon252525.frameprotect.datamodel.database.DatabaseInterfaceSQLite;
import ch.dragon252525.frameprotect.datamodel.database.MySQL;
import ch.dragon252525.frameprotect.datamodel.database.SQLite;
import ch.dragon252525.frameprotect.enums.Permission;
import ch.dragon252525.frameprotect.listener.EventListener;
import ch.dragon252525.frameprotect.listener.EventListenerHelper;
import ch.dragon252525.frameprotect.listener.EventListener_1_7;
import ch.dragon252525.frameprotect.listener.EventListener_1_8;
import ch.dragon252525.frameprotect.util.CommandManager;
import ch.dragon252525.frameprotect.util.ErrorLog;
import ch.dragon252525.frameprotect.util.Messenger;
import ch.dragon252525.frameprotect.util.Tools;
import ch.dragon252525.frameprotect.util.UpdateChecker;
import ch.dragon252525.frameprotect.util.WorldEditInterface;

import java.io.File;

import org.bukkit.event.HandlerList;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point: sets up configuration, language, storage, controllers, listeners and the
 * /fp command, and tears them down again on disable or reload.
 */
public class FrameProtect extends JavaPlugin {

	/**
	 * Set in onEnable before start, so the objects created during start can already call
	 * getInstance.
	 */
	private static FrameProtect instance;

	private Configuration configuration;
	private Language language;
	private Messenger messenger;
	private ErrorLog errorLog;
	private Database database;
	private DatabaseInterface databaseInterface;
	private WorldController worldController;
	private PlayerController playerController;
	private ProtectionController protectionController;
	private CommandManager commandManager;
	private AutoSaver autoSaver;
	private UpdateChecker updateChecker;
	private WorldEditInterface worldEditInterface;

	@Override
	public void onEnable() {
		instance = this;
		start();
	}

	@Override
	public void onDisable() {
		stop();
	}

	private void start() {
		configuration = new Configuration();
		LanguageManager languageManager = new LanguageManager(this);
		language = languageManager.getLanguage(configuration.getLanguage());
		if (language == null) {
			language = languageManager.getLanguage("en_US");
		}
		messenger = new Messenger("§c[FrameProtect] §6");
		errorLog = new ErrorLog(this);

		if (configuration.useMySql()) {
			database = new MySQL(configuration.getMysqlHost(), configuration.getMysqlPort(), configuration.getMysqlDatabase(),
					configuration.getMysqlUsername(), configuration.getMysqlPassword());
			databaseInterface = new DatabaseInterfaceMySQL(database, configuration.isMysqlAlwaysOpen());
		} else {
			// The SQLite file lives in a "store" folder inside the plugin's data folder, and
			// mkdirs creates it when it is missing.
			File store = new File(getDataFolder(), "store");
			store.mkdirs();
			database = new SQLite(store.getAbsolutePath(), "database");
			databaseInterface = new DatabaseInterfaceSQLite(database);
		}
		// Without a database nothing can be protected, so the plugin turns itself off.
		if (database.open() == null) {
			getLogger().severe("Error while connecting to the database. FrameProtect will now disable itself.");
			databaseInterface = null;
			getServer().getPluginManager().disablePlugin(this);
			return;
		}
		// Tables are created once and the connection is ended; after that the controllers work
		// through databaseInterface.
		databaseInterface.createTables();
		databaseInterface.endConnection();

		worldController = new WorldController(this, databaseInterface);
		playerController = new PlayerController(this, databaseInterface);
		protectionController = new ProtectionController(this, databaseInterface);
		// Each world loaded at startup is registered with the world controller.
		getServer().getWorlds().forEach(worldController::updateWorld);

		EventListenerHelper helper = new EventListenerHelper(this);
		// Servers on 1.8 or newer get the 1.8 listener and older ones get the 1.7 listener, both
		// sharing one helper.
		EventListener listener = Tools.isBukkitVersionGreaterOrEqual("1.8") ? new EventListener_1_8(helper) : new EventListener_1_7(helper);
		getServer().getPluginManager().registerEvents(listener, this);

		commandManager = new CommandManager(this);
		commandManager.registerCommand(new FrameProtectCommand("fp", this));
		worldEditInterface = new WorldEditInterface(this);

		autoSaver = new AutoSaver(this, configuration.getAutoSaveSeconds());
		autoSaver.start();
		protectionController.startUpdateScheduler();

		updateChecker = new UpdateChecker(this, getName(), Permission.ADMIN.getString(), UpdateChecker.getBaseUrl() + "/resources/" + getName());
		// 20L * 60 * 60 = 72000, which is one hour if the interval is counted in server ticks at
		// 20 per second.
		updateChecker.start(20L * 60 * 60);
		getServer().getPluginManager().registerEvents(updateChecker, this);
	}

	private void stop() {
		// Nothing was started when the database could not be opened.
		if (databaseInterface == null) {
			return;
		}
		// The schedulers and listeners are stopped before saveAll, so no autosave or event changes
		// data during the final save. The database is closed last.
		autoSaver.stop();
		protectionController.stopUpdateScheduler();
		updateChecker.stop();
		HandlerList.unregisterAll(this);
		saveAll();
		commandManager.unload();
		database.close();
		// Cleared so that a second stop, for example disable after a reload, returns at once.
		databaseInterface = null;
	}

	/**
	 * Starts the plugin anew, so changed settings and imported data are loaded.
	 */
	public void reload() {
		// The whole lifecycle runs again, so every controller and the database connection are
		// created fresh.
		stop();
		start();
	}

	public void saveAll() {
		saveAll(true);
	}

	/**
	 * @param updateProtections whether protections are first updated from their entities
	 */
	public void saveAll(boolean updateProtections) {
		// Passing false saves the controllers' current data without first refreshing protections
		// from their entities.
		if (updateProtections) {
			protectionController.updateAllProtections();
		}
		playerController.save();
		protectionController.save();
	}

	public static FrameProtect getInstance() {
		return instance;
	}

	public Configuration getConfiguration() {
		return configuration;
	}

	public Language getLanguage() {
		return language;
	}

	public Messenger getMessenger() {
		return messenger;
	}

	public PlayerController getPlayerController() {
		return playerController;
	}

	public WorldController getWorldController() {
		return worldController;
	}

	public ProtectionController getProtectionController() {
		return protectionController;
	}

	public DatabaseInterface getDatabaseInterface() {
		return databaseInterface;
	}

	public ErrorLog getErrorLog() {
		return errorLog;
	}

	public WorldEditInterface getWorldEditInterface() {
		return worldEditInterface;
	}
}
