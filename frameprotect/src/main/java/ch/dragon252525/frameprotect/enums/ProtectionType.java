/*
 * Lists the entity kinds the plugin can protect, each with a numeric id and a lowercase name. It
 * converts in both directions between these and Bukkit entity types, entity classes, ids and
 * names. Each lookup that finds no match returns null. The localized name is read from the
 * language under the key "object.<name>".
 */
package ch.dragon252525.frameprotect.enums;

import ch.dragon252525.frameprotect.FrameProtect;

import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LeashHitch;
import org.bukkit.entity.Painting;

public enum ProtectionType {
	ITEM_FRAME(0, "itemframe"),
	PAINTING(1, "painting"),
	ARMOR_STAND(2, "armorstand"),
	LEASH_KNOT(3, "leashknot"),
	END_CRYSTAL(4, "endcrystal");

	/**
	 * byId matches on literal numbers rather than on this field, so changing an id here means
	 * changing byId as well.
	 */
	private int id;
	private String name;
	
	private ProtectionType(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	//---------------------------------------get ID/name---------------------------------------//
	
	public int getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public String getLocalizedName() {
		// For example, ARMOR_STAND looks up the key "object.armorstand".
		return FrameProtect.getInstance().getLanguage().get("object." + name);
	}
	
	//---------------------------------------convert from/to EntityType---------------------------------------//
	
	public static ProtectionType byEntityType(EntityType type) {
		// Bukkit's LEASH_HITCH maps to LEASH_KNOT and ENDER_CRYSTAL to END_CRYSTAL; any other
		// entity type gives null. A null argument throws in the switch.
		switch (type) {
		case ITEM_FRAME:
			return ITEM_FRAME;
		case PAINTING:
			return PAINTING;
		case ARMOR_STAND:
			return ARMOR_STAND;
		case LEASH_HITCH:
			return LEASH_KNOT;
		case ENDER_CRYSTAL:
			return END_CRYSTAL;
		default:
			return null;
		}
	}
	
	public EntityType toEntityType() {
		switch (this) {
		case ITEM_FRAME:
			return EntityType.ITEM_FRAME;
		case PAINTING:
			return EntityType.PAINTING;
		case LEASH_KNOT:
			return EntityType.LEASH_HITCH;
		case ARMOR_STAND:
			return EntityType.ARMOR_STAND;
		case END_CRYSTAL:
			return EntityType.ENDER_CRYSTAL;
		default:
			return null;
		}
	}
	
	/**
	 * The caller chooses T through an unchecked cast. If T is not a type that the returned Class
	 * object fits, the caller gets a ClassCastException when it uses the result.
	 */
	public <T> T toEntityClass() {
		switch (this) {
		case ITEM_FRAME:
			return (T) ItemFrame.class;
		case PAINTING:
			return (T) Painting.class;
		case LEASH_KNOT:
			return (T) LeashHitch.class;
		case ARMOR_STAND:
			return (T) ArmorStand.class;
		case END_CRYSTAL:
			return (T) EnderCrystal.class;
		default:
			return null;
		}
	}
	
	//---------------------------------------convert from ID/name---------------------------------------//
	
	public static ProtectionType byId(int id) {
		// These literals mirror the ids given in the constructor, and any other id, including a
		// negative one, gives null.
		switch (id) {
		case 0:
			return ITEM_FRAME;
		case 1:
			return PAINTING;
		case 2:
			return ARMOR_STAND;
		case 3:
			return LEASH_KNOT;
		case 4:
			return END_CRYSTAL;
		default:
			return null;
		}
	}
	
	public static ProtectionType byName(String name) {
		// The scan ignores case, so "ArmorStand" finds ARMOR_STAND. A null name never matches,
		// because equalsIgnoreCase(null) is false, so it returns null.
		for(ProtectionType type : ProtectionType.values()) {
			if(type.getName().equalsIgnoreCase(name)) {
				return type;
			}
		}
		return null;
	}
}
