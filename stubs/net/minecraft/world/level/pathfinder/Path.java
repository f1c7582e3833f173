// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.world.level.pathfinder;

import java.util.List;
import net.minecraft.core.BlockPos;

public class Path {
    private final List<BlockPos> nodes; private final BlockPos target; private final boolean reached; private int next;
    public Path(List<BlockPos> nodes, BlockPos target, boolean reached) { this.nodes = nodes; this.target = target; this.reached = reached; }
    public boolean m_77403_() { return reached; }
    public BlockPos getTarget() { return target; }
    public int getNodeCount() { return nodes.size(); }
    public BlockPos getNode(int i) { return nodes.get(i); }
    public int getNextNodeIndex() { return next; }
    public void advance() { next++; }
    public boolean isDone() { return next >= nodes.size(); }
    /**
     * Gives null once done; the real path reads its node list at the next index directly and so
     * throws there.
     */
    public BlockPos getNextNode() { return isDone() ? null : nodes.get(next); }
    public BlockPos getEndNode() { return nodes.isEmpty() ? null : nodes.get(nodes.size() - 1); }
}
