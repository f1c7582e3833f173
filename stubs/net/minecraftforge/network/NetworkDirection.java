// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraftforge.network;

import net.minecraftforge.fml.LogicalSide;

public enum NetworkDirection {
    PLAY_TO_SERVER(LogicalSide.CLIENT, LogicalSide.SERVER), PLAY_TO_CLIENT(LogicalSide.SERVER, LogicalSide.CLIENT),
    LOGIN_TO_SERVER(LogicalSide.CLIENT, LogicalSide.SERVER), LOGIN_TO_CLIENT(LogicalSide.SERVER, LogicalSide.CLIENT);
    private final LogicalSide from; private final LogicalSide to;
    NetworkDirection(LogicalSide from, LogicalSide to) { this.from = from; this.to = to; }
    public LogicalSide getOriginationSide() { return from; }
    public LogicalSide getReceptionSide() { return to; }
    public NetworkDirection reply() { return switch (this) { case PLAY_TO_SERVER -> PLAY_TO_CLIENT; case PLAY_TO_CLIENT -> PLAY_TO_SERVER; case LOGIN_TO_SERVER -> LOGIN_TO_CLIENT; case LOGIN_TO_CLIENT -> LOGIN_TO_SERVER; }; }
}
