// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraftforge.eventbus.api;

import java.io.Serializable;
import java.util.function.Consumer;

public interface IEventBus {
    // Lambdas and method refs passed here are compiled serializable, so the bus can read the event type from them.
    interface Listener<T> extends Consumer<T>, Serializable {}
    void register(Object target);
    void unregister(Object target);
    boolean post(Event event);
    <T extends Event> void addListener(Listener<T> consumer);
    <T extends Event> void addListener(EventPriority priority, Listener<T> consumer);
    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);
    default <T extends Event> void addListener(Class<T> eventType, Consumer<T> consumer) { addListener(EventPriority.NORMAL, false, eventType, consumer); }
}
