package org.bukkit.entity;

import org.bukkit.Location;

/**
 * Stand-in for the game server's API: an end crystal with its beam target in the same world.
 */
public class EnderCrystal extends Entity {

    private static final long serialVersionUID = 1L;

    private double[] beamTarget;
    private boolean showingBottom = true;

    public EnderCrystal(Location location) {
        super(EntityType.ENDER_CRYSTAL, location);
        assignId();
    }

    public Location getBeamTarget() {
        return beamTarget == null ? null : new Location(getWorld(), beamTarget[0], beamTarget[1], beamTarget[2]);
    }

    /**
     * Keeps the exact coordinates and skips the world check, while Bukkit stores only the block
     * position and rejects another world.
     */
    public void setBeamTarget(Location location) {
        beamTarget = location == null ? null : new double[] {location.getX(), location.getY(), location.getZ()};
    }

    public boolean isShowingBottom() {
        return showingBottom;
    }

    public void setShowingBottom(boolean showingBottom) {
        this.showingBottom = showingBottom;
    }

    @Override
    protected String details() {
        Location beam = getBeamTarget();
        return beam == null ? "" : String.format(" beam=%d,%d,%d", beam.getBlockX(), beam.getBlockY(), beam.getBlockZ());
    }
}
