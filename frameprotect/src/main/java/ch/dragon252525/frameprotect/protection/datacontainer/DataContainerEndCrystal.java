package ch.dragon252525.frameprotect.protection.datacontainer;

import ch.dragon252525.frameprotect.util.Tools;

import org.bukkit.Location;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

/**
 * A data container for ender crystals.
 * <br><b>This data container will return default values on versions below 1.9</b>
 */
public class DataContainerEndCrystal extends DataContainer
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * The beam target is kept as a string made by Tools.serializeLocation, and it is null on
	 * servers below 1.9.
	 */
	private final String customName, beamTarget;
	private final boolean isGlowing, isInvulnerable, isCustomNameVisible, isShowingBottom;

	/**
	 * Generates a container for a given ender crystal
	 * @param ec The ender crystal to generate the container
	 */
	public DataContainerEndCrystal(EnderCrystal ec)
	{
		if (Tools.isBukkitVersionGreaterOrEqual("1.8"))
		{
			this.customName = ec.getCustomName();
			this.isCustomNameVisible = ec.isCustomNameVisible();
		} else
		{
			this.customName = null;
			this.isCustomNameVisible = false;
		}
		// Below 1.9, isShowingBottom defaults to true and every other field here defaults to false
		// or null.
		if (Tools.isBukkitVersionGreaterOrEqual("1.9"))
		{
			this.isGlowing = ec.isGlowing();
			this.isInvulnerable = ec.isInvulnerable();
			this.beamTarget = Tools.serializeLocation(ec.getBeamTarget());
			this.isShowingBottom = ec.isShowingBottom();
		} else
		{
			this.isInvulnerable = false;
			this.isGlowing = false;
			this.beamTarget = null;
			this.isShowingBottom = true;
		}
	}

	@Override
	public EnderCrystal spawn(Location location)
	{
		EnderCrystal ec = (EnderCrystal) location.getWorld().spawnEntity(location, EntityType.ENDER_CRYSTAL);
		restoreToEntity(ec);
		return ec;
	}

	public void restoreToEntity(Entity ent)
	{
		EnderCrystal ec = (EnderCrystal) ent;
		if (Tools.isBukkitVersionGreaterOrEqual("1.8"))
		{
			ec.setCustomName(this.customName);
			ec.setCustomNameVisible(this.isCustomNameVisible);
		}
		if (Tools.isBukkitVersionGreaterOrEqual("1.9"))
		{
			ec.setGlowing(this.isGlowing);
			ec.setInvulnerable(this.isInvulnerable);
			// The stored string is turned back into a Location on every restore rather than kept
			// as a Location.
			ec.setBeamTarget(Tools.deserializeLocation(this.beamTarget));
			ec.setShowingBottom(this.isShowingBottom);
		}
	}

	/**
	 * @return The beam target
	 * <br><b>Returns always null on versions smaller than 1.9</b>
	 */
	public Location getBeamTarget()
	{
		// This converts the stored string on each call, and it gives the 1.9 default when the
		// target was never read.
		return Tools.deserializeLocation(this.beamTarget);
	}

	/**
	 * 
	 * @return whether the crystal is showing the bottom.
	 * <br><b>Returns always true on versions smaller than 1.9</b>
	 */
	public boolean isShowingBottom()
	{
		return this.isShowingBottom;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof DataContainerEndCrystal))
		{
			return false;
		}
		DataContainerEndCrystal d = (DataContainerEndCrystal) o;
		// The beam target is compared as its stored string, null-safe, just like the custom name.
		return this.isShowingBottom == d.isShowingBottom && (this.beamTarget == null ? d.beamTarget==null : this.beamTarget.equals(d.beamTarget)) && this.isGlowing == d.isGlowing
				&& this.isInvulnerable == d.isInvulnerable && this.isCustomNameVisible == d.isCustomNameVisible
				&& (this.customName == null ? null == d.customName : this.customName.equals(d.customName));
	}
}
