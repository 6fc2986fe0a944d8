/*
 * Snapshots an armor stand's position, facing, equipment, limb poses and display flags so that an
 * equal stand can be spawned again later. The constructor copies everything from a live stand,
 * spawn replays it onto a freshly spawned stand, and equals decides whether two snapshots describe
 * the same stand.
 */
package ch.dragon252525.frameprotect.protection.datacontainer;

import ch.dragon252525.frameprotect.util.SerializableAngle;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.EntityType;
import org.bukkit.inventory.ItemStack;

public class DataContainerArmorStand extends DataContainer {
	
	private static final long serialVersionUID = 2L;
	
	/**
	 * Poses are held as SerializableAngle wrappers and turned back into Bukkit angles with
	 * toEulerAngle when spawning.
	 */
	private final SerializableAngle bodyPose;
	private final ItemStack boots, chestplate;
	private final SerializableAngle headPose;
	private final ItemStack helmet, itemInHand;
	private final SerializableAngle leftArmPose, leftLegPose;
	private final ItemStack leggings;
	private final SerializableAngle rightArmPose, rightLegPose;
	private final boolean hasArms, hasBasePlate, hasGravity, isSmall, isVisible;
	/**
	 * Only this subclass keeps yaw and pitch, because a standing entity has a free orientation,
	 * while frames and paintings are placed by their face instead.
	 */
	private final float yaw, pitch;
	
	public DataContainerArmorStand(ArmorStand armorstand) {
		super(
				armorstand.getWorld().getName(),
				armorstand.getLocation().getX(),
				armorstand.getLocation().getY(),
				armorstand.getLocation().getZ()
				);
		this.bodyPose = new SerializableAngle(armorstand.getBodyPose());
		this.boots = armorstand.getBoots();
		this.chestplate = armorstand.getChestplate();
		this.headPose = new SerializableAngle(armorstand.getHeadPose());
		this.helmet = armorstand.getHelmet();
		this.itemInHand = armorstand.getItemInHand();
		this.leftArmPose = new SerializableAngle(armorstand.getLeftArmPose());
		this.leftLegPose = new SerializableAngle(armorstand.getLeftLegPose());
		this.leggings = armorstand.getLeggings();
		this.rightArmPose = new SerializableAngle(armorstand.getRightArmPose());
		this.rightLegPose = new SerializableAngle(armorstand.getRightLegPose());
		this.hasArms = armorstand.hasArms();
		this.hasBasePlate = armorstand.hasBasePlate();
		this.hasGravity = armorstand.hasGravity();
		this.isSmall = armorstand.isSmall();
		this.isVisible = armorstand.isVisible();
		// Yaw and pitch come from the stand's location, alongside the coordinates passed to the
		// base class above.
		this.yaw = armorstand.getLocation().getYaw();
		this.pitch = armorstand.getLocation().getPitch();
	}

	@Override
	public ArmorStand spawn() {
		ArmorStand armorstand = null;
		World world = getWorld();
		// If the stored world cannot be resolved, nothing is spawned and null is returned.
		if(world != null) {
			// The stand is spawned at the stored coordinates with the saved yaw and pitch, and
			// each captured property is then applied to the new entity.
			armorstand = (ArmorStand) world.spawnEntity(new Location(world, getX(), getY(), getZ(), this.yaw, this.pitch), EntityType.ARMOR_STAND);
			armorstand.setArms(this.hasArms);
			armorstand.setBasePlate(this.hasBasePlate);
			armorstand.setGravity(this.hasGravity);
			armorstand.setSmall(this.isSmall);
			armorstand.setVisible(this.isVisible);
			armorstand.setBodyPose(this.bodyPose.toEulerAngle());
			armorstand.setBoots(this.boots);
			armorstand.setChestplate(this.chestplate);
			armorstand.setHeadPose(this.headPose.toEulerAngle());
			armorstand.setHelmet(this.helmet);
			armorstand.setItemInHand(this.itemInHand);
			armorstand.setLeftArmPose(this.leftArmPose.toEulerAngle());
			armorstand.setLeftLegPose(this.leftLegPose.toEulerAngle());
			armorstand.setLeggings(this.leggings);
			armorstand.setRightArmPose(this.rightArmPose.toEulerAngle());
			armorstand.setRightLegPose(this.rightLegPose.toEulerAngle());
		}
		return armorstand;
	}

	@Override
	public boolean equals(Object obj) {
		if(obj instanceof DataContainerArmorStand) {
			DataContainerArmorStand data = (DataContainerArmorStand) obj;
			// Every field must match: coordinates, yaw and pitch are compared with exact ==, so x
			// = 10.5 and x = 10.50001 count as different stands. Items and poses are compared
			// through their own equals methods, and the flags are compared directly.
			if(
					getWorldName().toString().equals(data.getWorldName())
					&&
					getX() == data.getX()
					&&
					getY() == data.getY()
					&&
					getZ() == data.getZ()
					&&
					this.bodyPose.equals(data.bodyPose)
					&&
					this.boots.equals(data.boots)
					&&
					this.chestplate.equals(data.chestplate)
					&&
					this.headPose.equals(data.headPose)
					&&
					this.helmet.equals(data.helmet)
					&&
					this.itemInHand.equals(data.itemInHand)
					&&
					this.leftArmPose.equals(data.leftArmPose)
					&&
					this.leftLegPose.equals(data.leftLegPose)
					&&
					this.leggings.equals(data.leggings)
					&&
					this.rightArmPose.equals(data.rightArmPose)
					&&
					this.rightLegPose.equals(data.rightLegPose)
					&&
					this.hasArms == data.hasArms
					&&
					this.hasBasePlate == data.hasBasePlate
					&&
					this.hasGravity == data.hasGravity
					&&
					this.isSmall == data.isSmall
					&&
					this.isVisible == data.isVisible
					&&
					this.yaw == data.yaw
					&&
					this.pitch == data.pitch
				) {
				return true;
			}
			return false;
		}
		return false;
	}
}
