// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class FMLCommonSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();
    public FMLCommonSetupEvent() {}
    public CompletableFuture<Void> enqueueWork(Runnable r) { work.add(r); return CompletableFuture.completedFuture(null); }
    // Plumbing: the loader runs the queued work after the event, on the main thread.
    public void runQueuedWork() { List<Runnable> w = new ArrayList<>(work); work.clear(); w.forEach(Runnable::run); }
}
