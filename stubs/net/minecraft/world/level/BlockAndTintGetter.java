// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level;

public interface BlockAndTintGetter extends BlockGetter {
}
