// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9244_;
    private GameType gameMode = GameType.SURVIVAL, previous;
    public ServerPlayerGameMode(ServerPlayer player) { this.f_9244_ = player; }
    public GameType m_9290_() { return gameMode; }
    // the player breaks the block at pos: Forge's BreakEvent first, and a cancelled one leaves the block standing
    public boolean m_9280_(net.minecraft.core.BlockPos pos) {
        net.minecraft.world.level.Level level = f_9244_.m_9236_();
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), f_9244_))) return false;
        return level.m_7471_(pos, false);
    }
    public boolean m_143473_(GameType mode) {
        if (mode == gameMode) return false;
        previous = gameMode; gameMode = mode;
        return true;
    }
}
