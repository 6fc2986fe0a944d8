package ch.dragon252525.frameprotect.updater.newFP;

import ch.dragon252525.frameprotect.protection.datacontainer.DataContainer;
import ch.dragon252525.frameprotect.updater.FrameProtect;
import ch.dragon252525.frameprotect.updater.oldFP.FrameFP;
import ch.dragon252525.frameprotect.updater.oldFP.PaintingFP;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.Painting;
import org.bukkit.util.io.BukkitObjectOutputStream;

/**
 * A database connection and the JDBC calls of the updater; SQLite and MySQL differ only in how
 * they open the connection.
 */
public abstract class Database {
	/**
	 * Set only by a subclass's open(); the methods below use it without a null check, so open()
	 * must have succeeded first.
	 */
	protected Connection connection;

	/**
	 * Returns the new connection, or null when it could not be opened.
	 */
	public abstract Connection open();

	/**
	 * Does nothing when no connection was ever opened; a close error is only printed.
	 */
	public void close() {
		try {
			if (connection != null) connection.close();
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the given query on the Database (selects only).
	 * @param query the query String to run on the Database.
	 * @return A {@link ResultSet} or <code>null</code> if there was no result.
	 * @throws SQLException only if the error message reports an SQL syntax error.
	 */
	public ResultSet executeQuery(String query) throws SQLException {
		Statement statement = null;
		ResultSet result = null; 
		try {
			statement = connection.createStatement();
			result = statement.executeQuery(query); 
		} catch (SQLException e) {
			// On this exact message the query is retried as an update, and result stays null, so
			// callers can receive null even when nothing was logged.
			if(e.getMessage().equals("Can not issue data manipulation statements with executeQuery().")) {
				try {
					statement.executeUpdate(query);
				} catch (SQLException ex) {
					// The check reads the first exception's message, not the retry's, so a syntax
					// error in the retry is only reported when the first message also matched.
					if(e.getMessage().startsWith("You have an error in your SQL syntax;")) {
						// The rewrite keeps the first 36 characters before the first semicolon and
						// everything past character 91 of the part after it; a shorter message
						// throws StringIndexOutOfBoundsException.
						String temp = e.getMessage().split(";")[0].substring(0, 36) + e.getMessage().split(";")[1].substring(91);
						// Cuts at the last single quote, so a message with no quote throws
						// StringIndexOutOfBoundsException.
						temp = temp.substring(0, temp.lastIndexOf("'"));
						// The new exception carries only the shortened text; the original
						// exception is not attached as its cause.
						throw new SQLException(temp);
					} else {
						ex.printStackTrace();
					}
				}
			} else {
				if(e.getMessage().startsWith("You have an error in your SQL syntax;")) {
					String temp = e.getMessage().split(";")[0].substring(0, 36) + e.getMessage().split(";")[1].substring(91);
					temp = temp.substring(0, temp.lastIndexOf("'"));
					throw new SQLException(temp);
				} else {
					// Any other error is printed and swallowed, so the caller sees a normal return
					// with a null result.
					e.printStackTrace();
				}
			}
		}
		// Null whenever the statement failed, or was rerun as an update.
		return result;
	}
	
	/**
	 * Runs the given query on the Database (updates only).
	 * @param query the query String to run on the Database.
	 * @throws SQLException only if the error message reports an SQL syntax error.
	 */
	public void executeUpdate(String query) throws SQLException {
		Statement statement = null;
		try {
			statement = connection.createStatement();
			statement.executeUpdate(query);
		} catch (SQLException e) {
			// Same message handling as executeQuery; here the retry runs the same update a second
			// time.
			if(e.getMessage().equals("Can not issue data manipulation statements with executeQuery().")) {
				try {
					statement.executeUpdate(query);
				} catch (SQLException ex) {
					if(e.getMessage().startsWith("You have an error in your SQL syntax;")) {
						String temp = e.getMessage().split(";")[0].substring(0, 36) + e.getMessage().split(";")[1].substring(91);
						temp = temp.substring(0, temp.lastIndexOf("'"));
						throw new SQLException(temp);
					} else {
						ex.printStackTrace();
					}
				}
			} else {
				if(e.getMessage().startsWith("You have an error in your SQL syntax;")) {
					String temp = e.getMessage().split(";")[0].substring(0, 36) + e.getMessage().split(";")[1].substring(91);
					temp = temp.substring(0, temp.lastIndexOf("'"));
					throw new SQLException(temp);
				} else {
					// Any other error is printed and swallowed, so the caller cannot tell the
					// update failed.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Updates or inserts a new entry in the specified table.
	 * This is the Table where the Players are stored. 
	 * @param table name of the Table in which you want to update or insert.
	 * @param player is the {@link OfflinePlayer} you want to save to the Table.
	 * @return <code>false</code> if there was an error. <code>true</code> if everything is ok.
	 */
	public boolean insertOrUpdatePlayer(String table, OfflinePlayer player) {
		String uuid = player.getUniqueId().toString();
		String name = player.getName();
		try {
			// The table name is concatenated into the SQL, so it must be a fixed, known name; only
			// name and uuid are bound.
			PreparedStatement ps = connection.prepareStatement("UPDATE "+table+" SET name=? WHERE uuid=?");
			ps.setString(1, name);
			ps.setString(2, uuid);
			// The returned count decides between update and insert, so it must be the number of
			// rows the UPDATE matched.
			int result = ps.executeUpdate();
			// No row was changed, so the player is new and gets inserted; two concurrent callers
			// could both reach the insert.
			if (result == 0) {
				ps = connection.prepareStatement("INSERT INTO "+table+"(uuid, name) VALUES (?, ?)");
				ps.setString(1, uuid);
				ps.setString(2, name);
				ps.execute();
			}
			// True means only that no SQLException occurred, not that a row was inserted.
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Updates or inserts a new entry in the specified table by using the
	 * given {@link FrameFP} as data container.
	 * Type of database will be {@link ProtectionType#ITEM_FRAME}
	 * @param table the table to use (rows: [0]uuid, [1]owner, [2]type, [3]data)
	 * @param frame is the {@link FrameFP} that you want to save in the database.
	 * @return <code>FALSE</code> if no Frame or owner was found or there was an error, <code>TRUE</code> if everything is ok.
	 */
	public boolean insertOrUpdateProtection(String table, FrameFP frame) {
		try {
			// Worlds are looked up by the stored name, so a world that is renamed or not loaded
			// leaves entity null.
			World world = FrameProtect.getInstance().getServer().getWorld(frame.getWorld());
			Entity entity = null;
			if(world != null) {
				// Every entity in the world is scanned; if several frames share the block and
				// facing, the last one seen wins.
				for(Entity ent : world.getEntities()) {
					if(ent instanceof ItemFrame) {
						Location loc = ent.getLocation();
						// Only block coordinates are compared, so an entity anywhere inside the
						// block matches.
						if(frame.getY() == loc.getBlockY() && frame.getX() == loc.getBlockX() && frame.getZ() == loc.getBlockZ()) {
							if(frame.getFace() == ((ItemFrame) ent).getFacing()) {
								entity = ent;
							}
						}
					}
				}
			}
			// A frame that no longer exists in a loaded world is not stored and reports false.
			if(entity == null) return false;
			String uuid = entity.getUniqueId().toString();
			// The owner is looked up by name in the new player table, so players must be
			// registered before protections are converted.
			ProtectionPlayer powner = FrameProtect.getInstance().getPlayerManager().getPlayer(frame.getOwner());
			// Owner names must resolve to a known player, since rows store the numeric player id,
			// not the name.
			if(powner == null) return false; // Spieler nicht gefunden
			int owner = powner.getId();
			int type = ProtectionType.ITEM_FRAME.getId(); 
			// generate container
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			BukkitObjectOutputStream oos = new BukkitObjectOutputStream(bos);
			// The entity snapshot is serialized with Bukkit's object stream so that item stacks
			// can be written into the data column.
			oos.writeObject(DataContainer.byEntity(entity));
			oos.flush();
			// Closing before toByteArray makes sure all buffered bytes reach bos.
			oos.close();
			bos.close();
			byte[] data = bos.toByteArray();
			// Owner and type are ints and uuid is the entity's own UUID string, so only these
			// known values are concatenated; the blob is bound.
			String query = "UPDATE "+table+" SET owner="+owner+", type="+type+", data=? "
					+"WHERE uuid='"+uuid+"'";
			PreparedStatement ps = connection.prepareStatement(query);
			// The serialized bytes are bound as a parameter, so the binary data never passes
			// through the SQL text.
			ps.setObject(1, data);
			int result = ps.executeUpdate();
			// Update first, insert only when no row matched, so running the import again
			// overwrites rather than duplicates.
			if (result == 0) {
				query = "INSERT INTO "+table+"(uuid, owner, type, data) VALUES("
						+"'"+uuid+"', "
						+owner+", "
						+type+", "
						+"?)";
				ps = connection.prepareStatement(query);
				ps.setObject(1, data);
				ps.executeUpdate();
			}
			return true;
		} catch (SQLException | IOException e) {
			// A failure after the UPDATE still returns false, even if that UPDATE already changed
			// the row.
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Updates or inserts a new entry in the specified table by using the
	 * given {@link PaintingFP} as data container.
	 * Type of database will be {@link ProtectionType#PAINTING}
	 * @param table the table to use (rows: [0]uuid, [1]owner, [2]type, [3]data)
	 * @param painting is the {@link PaintingFP} that you want to save in the database.
	 * @return <code>FALSE</code> if no Painting or owner was found or there was an error, <code>TRUE</code> if everything is ok.
	 */
	public boolean insertOrUpdateProtection(String table, PaintingFP painting) {
		try {
			// Same steps as the frame overload, but matching paintings and storing the PAINTING
			// type.
			World world = FrameProtect.getInstance().getServer().getWorld(painting.getWorld());
			Entity entity = null;
			if(world != null) {
				for(Entity ent : world.getEntities()) {
					if(ent instanceof Painting) {
						Location loc = ent.getLocation();
						if(painting.getY() == loc.getBlockY() && painting.getX() == loc.getBlockX() && painting.getZ() == loc.getBlockZ()) {
							// Paintings are matched by their block location and facing.
							if(painting.getFace() == ((Painting) ent).getFacing()) {
								entity = ent;
							}
						}
					}
				}
			}
			if(entity == null) return false;
			String uuid = entity.getUniqueId().toString();
			ProtectionPlayer powner = FrameProtect.getInstance().getPlayerManager().getPlayer(painting.getOwner());
			if(powner == null) return false; // Spieler nicht gefunden
			int owner = powner.getId();
			int type = ProtectionType.PAINTING.getId(); 
			// generate container
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			BukkitObjectOutputStream oos = new BukkitObjectOutputStream(bos);
			oos.writeObject(DataContainer.byEntity(entity));
			oos.flush();
			oos.close();
			bos.close();
			byte[] data = bos.toByteArray();
			String query = "UPDATE "+table+" SET owner="+owner+", type="+type+", data=? "
					+"WHERE uuid='"+uuid+"'";
			PreparedStatement ps = connection.prepareStatement(query);
			ps.setObject(1, data);
			int result = ps.executeUpdate();
			if (result == 0) {
				query = "INSERT INTO "+table+"(uuid, owner, type, data) VALUES("
						+"'"+uuid+"', "
						+owner+", "
						+type+", "
						+"?)";
				ps = connection.prepareStatement(query);
				ps.setObject(1, data);
				ps.executeUpdate();
			}
			return true;
		} catch (SQLException | IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Removes the entry with the given uuid from the specified table.
	 * @return <code>false</code> if there was an error.
	 */
	public boolean removeProtection(String table, String uuid) {
		try {
			PreparedStatement ps = connection.prepareStatement("DELETE FROM "+table+" WHERE uuid=?");
			ps.setString(1, uuid);
			ps.executeUpdate();
			// Returns true even when no row had that uuid, because the affected-row count is not
			// checked.
			return true;
		} catch (SQLException e) {
			e.printStackTrace();
			return false;
		}
	}
}
