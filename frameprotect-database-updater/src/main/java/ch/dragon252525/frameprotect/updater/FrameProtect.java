/*
 * Runs a one-time conversion from the old protection format to the new database when the plugin is
 * enabled, then disables itself. onEnable checks that CacheBuilder offers maximumSize and warns
 * about offline mode. It then rewrites an old flat config.yml into the nested layout and opens
 * MySQL or SQLite as that config says. Next it loads old frames and paintings through the oldFP
 * managers, registers offline players and writes each frame and painting as a new protection.
 * Configuration and DataManager reach the plugin through the static instance, so the order of
 * steps in onEnable matters.
 */
package ch.dragon252525.frameprotect.updater;

import ch.dragon252525.frameprotect.updater.newFP.ConfigAccessor;
import ch.dragon252525.frameprotect.updater.newFP.Configuration;
import ch.dragon252525.frameprotect.updater.newFP.DataManager;
import ch.dragon252525.frameprotect.updater.newFP.Database;
import ch.dragon252525.frameprotect.updater.newFP.MySQL;
import ch.dragon252525.frameprotect.updater.newFP.PlayerManager;
import ch.dragon252525.frameprotect.updater.newFP.SQLite;
import ch.dragon252525.frameprotect.updater.oldFP.FrameFP;
import ch.dragon252525.frameprotect.updater.oldFP.FrameManager;
import ch.dragon252525.frameprotect.updater.oldFP.Importer;
import ch.dragon252525.frameprotect.updater.oldFP.PaintingFP;
import ch.dragon252525.frameprotect.updater.oldFP.PaintingManager;

import com.google.common.cache.CacheBuilder;

import java.io.File;

import org.bukkit.OfflinePlayer;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class FrameProtect extends JavaPlugin {
    /**
     * Assigned first in onEnable; Configuration and DataManager read config and database through
     * getInstance(), so neither may be built before it is set.
     */
    private static FrameProtect instance;

    /**
     * Built in onEnable in the order config, database, dataManager, playerManager; any not yet
     * reached stay null if onEnable returns early.
     */
    private Configuration config;
    private Database database;
    private DataManager dataManager;
    private PlayerManager playerManager;

    public ch.dragon252525.frameprotect.updater.oldFP.DataManager dm;
    public Importer imp;
    public FrameManager fm;
    public PaintingManager pm;

    /**
     * database is still null when onEnable stopped at the version check, hence the guard; the
     * final disablePlugin call in onEnable leads here and closes the connection.
     */
    public void onDisable() {
        if (database != null)
            database.close();
    }

    public void onEnable() {

        instance = this;

        boolean cacheBuilderFound = true;

        // Feature probe: if CacheBuilder has no maximumSize(long), getMethod throws
        // NoSuchMethodException and the server is treated as too old.
        try {
            CacheBuilder.class.getMethod("maximumSize", long.class);
        } catch (NoSuchMethodException e) {
            cacheBuilderFound = false;
        }

        if (!cacheBuilderFound) {
            getLogger().info("********************************************************************************");
            getLogger().info("FrameProtectDatabaseUpdater " + getDescription().getVersion() + " requires Bukkit 1.8 or greater to work.");
            getLogger().info("FrameProtectDatabaseUpdater will now disable itself.");
            getLogger().info("********************************************************************************");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        // Offline mode only logs a warning; the update still runs.
        if (!this.getServer().getOnlineMode()) {
            getLogger().info("********************************************************************************");
            getLogger().info("The server is in offline mode. If this server is not part of a proxy network");
            getLogger().info("with UUID support, UUIDs may be unstable (this is a big problem for protections)");
            getLogger().info("********************************************************************************");
        }
        
        getLogger().info("*************************");
        getLogger().info("Starting update!");
        getLogger().info("*************************");

        // Must precede new Configuration(): Configuration.load adds a version default and saves,
        // after which this method would find version set and skip converting the old keys.
        updateConfiguration();
        
        config = new Configuration();

        // SQLite opens in a FrameProtect folder beside this plugin's data folder, e.g.
        // plugins/FrameProtect when the data folder is plugins/FrameProtectDatabaseUpdater.
        if (config.useMySql())
            database = new MySQL(config.getMysqlHost(), config.getMysqlPort(), config.getMysqlDatabase(), config.getMysqlUsername(), config.getMysqlPassword());
        else
            database = new SQLite(new File(getDataFolder().getParentFile(), "FrameProtect").getAbsolutePath(), "database");

        // A null from open() is the failure signal; the updater disables itself before any table
        // is created.
        if (database.open() == null) {
            getLogger().info("********************************************************************************");
            getLogger().info("Error while connecting to the database.");
            getLogger().info("FrameProtectDatabaseUpdater will now disable itself.");
            getLogger().info("********************************************************************************");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }

        getLogger().info("Loading old data...");
        
        // The DataManager constructor creates the tables, so it needs config for useMySql and an
        // open database, both ready only at this point.
        dataManager = new DataManager();
        playerManager = new PlayerManager();

        fm = new FrameManager(this);
        imp = new Importer(this);
        dm = new ch.dragon252525.frameprotect.updater.oldFP.DataManager(this);
        pm = new PaintingManager(this);

        // dm.start() runs after the old-format managers exist and before updateProtections reads
        // fm.getFrames() and pm.getPaintings().
        dm.start();
        
        // Players go in before protections because the protection table's owner column references
        // player ids.
        insertPlayers();
        updateProtections();
        
        getLogger().info("*************************");
        getLogger().info("Update completed!");
        getLogger().info("*************************");

        getLogger().info("FrameProtectDatabaseUpdater will now disable itself.");
        getServer().getPluginManager().disablePlugin(this);
    }

    public static FrameProtect getInstance() {
        return instance;
    }

    public Database getFPDatabase() {
        return database;
    }

    public DataManager getDataManager() {
        return dataManager;
    }

    public PlayerManager getPlayerManager() {
        return playerManager;
    }
    
    public Configuration getConfiguration() {
        return config;
    }

    /**
     * getOfflinePlayers() is called once for the logged count and again for the loop; each player
     * is handed to PlayerManager.registerPlayer.
     */
    private void insertPlayers() {
        getLogger().info(String.format("Registering %d players...", this.getServer().getOfflinePlayers().length));
        for (OfflinePlayer player : this.getServer().getOfflinePlayers()) {
            playerManager.registerPlayer(player);
        }
    }

    private void updateProtections() {
        // The total adds both lists, e.g. 10 frames and 3 paintings log "Converting 13
        // protections...".
        getLogger().info(String.format("Converting %d protections...", fm.getFrames().size() + pm.getPaintings().size()));

        for(FrameFP frame : fm.getFrames()) {
            dataManager.saveProtection(frame);
        }
        
        for(PaintingFP painting : pm.getPaintings()) {
            dataManager.saveProtection(painting);
        }
    }

    /**
     * A config with no version key is taken as the old flat layout and rewritten; the converted
     * file carries version 1, so later runs leave it untouched.
     */
    private void updateConfiguration() {
        ConfigAccessor cfg = new ConfigAccessor(this, "config.yml");
        
        if(cfg.getConfig().get("version") == null) {
            
            // A copy is saved as config.old before the rewrite.
            cfg.saveAs("config.old");
            
            getLogger().info("Converting config.yml...");
            
            FileConfiguration config = cfg.getConfig();
            
            // Load old values
            
            boolean messagesCreateAndDestroy = !config.getBoolean("disable_create_and_destroy_messages");
            // Old keys disable features while new keys enable them, so each disable_* value is
            // negated; a missing key reads as false and becomes true.
            boolean messagesNotYours = !config.getBoolean("disable_not_yours_messages");
            
            // One old flag feeds both the protected and unprotected setting:
            // disable_natural_breaking: true sets both naturalBreaking values to false, and the
            // mobs flag works the same way.
            boolean settingsProtectedNaturalBreaking = !config.getBoolean("disable_natural_breaking");
            boolean settingsUnprotectedNaturalBreaking = !config.getBoolean("disable_natural_breaking");
            boolean settingsProtectedBreakingByMobs = !config.getBoolean("disable_breaking_by_mobs");
            boolean settingsUnprotectedBreakingByMobs = !config.getBoolean("disable_breaking_by_mobs");
            
            // These two old keys are already positive and are copied without negation.
            boolean settingsProtectedProtectBlocks = config.getBoolean("protect_blocks");
            boolean settingsProtectedBlockPlacingOverThings = config.getBoolean("stop_block_placing_over_frames");
            
            boolean useMySql = config.getBoolean("use_MySql");
            String mysqlHost = config.getString("mysql_host");
            String mysqlPort = config.getString("mysql_port");
            String mysqlDatabase = config.getString("mysql_database");
            String mysqlUsername = config.getString("mysql_username");
            String mysqlPassword = config.getString("mysql_password");
            
            // All old values are held in locals before the reload, removeFile and reload; the
            // config fetched afterwards receives the new keys.
            cfg.reloadConfig();
            cfg.removeFile();
            cfg.reloadConfig();
            
            config = cfg.getConfig();
            
            config.addDefault("version", 1);
            config.addDefault("language", "en_US");

            config.addDefault("messages.createAndDestroy", messagesCreateAndDestroy);
            // Keys with no old counterpart, such as cantBuild, autoSaveInSeconds,
            // respawnDisappeared and verifyPistonMovement, get fixed values.
            config.addDefault("messages.cantBuild", true);
            config.addDefault("messages.notYours", messagesNotYours);

            config.addDefault("settings.autoSaveInSeconds", 60);
            config.addDefault("settings.protected.naturalBreaking", settingsProtectedNaturalBreaking);
            config.addDefault("settings.protected.breakingByMobs", settingsProtectedBreakingByMobs);
            config.addDefault("settings.protected.respawnDisappeared", true);
            config.addDefault("settings.protected.protectBlocks", settingsProtectedProtectBlocks);
            config.addDefault("settings.protected.blockOnHanging", settingsProtectedBlockPlacingOverThings);
            config.addDefault("settings.protected.verifyPistonMovement", true);

            config.addDefault("settings.unprotected.naturalBreaking", settingsUnprotectedNaturalBreaking);
            config.addDefault("settings.unprotected.breakingByMobs", settingsUnprotectedBreakingByMobs);
            
            config.addDefault("mysql.use", useMySql);
            config.addDefault("mysql.host", mysqlHost);
            config.addDefault("mysql.port", mysqlPort);
            config.addDefault("mysql.database", mysqlDatabase);
            config.addDefault("mysql.username", mysqlUsername);
            config.addDefault("mysql.password", mysqlPassword);
            
            // copyDefaults(true) makes the defaults real values so saveConfig writes them;
            // otherwise only explicitly set values would be saved.
            config.options().copyDefaults(true);
            
            cfg.saveConfig();
            
        }
        
    }

}
