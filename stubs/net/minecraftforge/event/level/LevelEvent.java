// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraftforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.minecraftforge.eventbus.api.Event;

public class LevelEvent extends Event {
    private final LevelAccessor level;
    public LevelEvent(LevelAccessor level) { this.level = level; }
    public LevelAccessor getLevel() { return level; }
    public static class Load extends LevelEvent { public Load(LevelAccessor l) { super(l); } }
    public static class Unload extends LevelEvent { public Unload(LevelAccessor l) { super(l); } }
    public static class Save extends LevelEvent { public Save(LevelAccessor l) { super(l); } }
}
