// Stand-in for the Paper server (stubs/): the sounds of a block.
package org.bukkit;

public final class SoundGroup {
    private final Material material;

    public SoundGroup(Material material) {
        this.material = material;
    }

    public Sound getBreakSound() {
        return new Sound("block." + material.soundGroup() + ".break");
    }

    public float getVolume() {
        return 1.0F;
    }

    public float getPitch() {
        return 1.0F;
    }
}
