// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    protected final ServerPlayer f_9244_;
    private GameType gameMode = GameType.SURVIVAL, previous;
    public ServerPlayerGameMode(ServerPlayer player) { this.f_9244_ = player; }
    public GameType m_9290_() { return gameMode; }
    public boolean m_143473_(GameType mode) {
        if (mode == gameMode) return false;
        previous = gameMode; gameMode = mode;
        return true;
    }
}
