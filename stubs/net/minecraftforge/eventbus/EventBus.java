// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraftforge.eventbus;

import java.lang.invoke.SerializedLambda;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Entry(Class<?> type, EventPriority priority, boolean receiveCanceled, Consumer<Event> call, Object owner, long order) {}
    private final List<Entry> listeners = new ArrayList<>();
    private long counter;
    private final String name;

    public EventBus(String name) { this.name = name; }
    @Override public String toString() { return "EventBus[" + name + "]"; }

    private synchronized void add(Class<?> type, EventPriority p, boolean rc, Consumer<Event> call, Object owner) {
        listeners.add(new Entry(type, p, rc, call, owner, counter++));
        listeners.sort(Comparator.comparing(Entry::priority).thenComparingLong(Entry::order));
    }

    @Override public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Method m : cls.getMethods()) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != isClass) continue;
            if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0]))
                throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take one Event");
            Object recv = isClass ? null : target;
            m.setAccessible(true);
            add(m.getParameterTypes()[0], sub.priority(), sub.receiveCanceled(), e -> invoke(m, recv, e), target);
        }
    }

    private static void invoke(Method m, Object recv, Event e) {
        try { m.invoke(recv, e); }
        catch (IllegalAccessException ex) { throw new IllegalStateException(ex); }
        catch (InvocationTargetException ex) {
            if (ex.getCause() instanceof RuntimeException r) throw r;
            if (ex.getCause() instanceof Error r) throw r;
            throw new RuntimeException(ex.getCause());
        }
    }

    @Override public synchronized void unregister(Object target) { listeners.removeIf(l -> l.owner() == target); }

    @Override public boolean post(Event event) {
        List<Entry> snapshot;
        synchronized (this) { snapshot = new ArrayList<>(listeners); }
        for (Entry l : snapshot) {
            if (!l.type().isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled()) continue;
            l.call().accept(event);
        }
        return event.isCanceled();
    }

    @Override public <T extends Event> void addListener(Listener<T> consumer) { addListener(EventPriority.NORMAL, consumer); }
    @Override public <T extends Event> void addListener(EventPriority priority, Listener<T> consumer) {
        addListener(priority, false, eventTypeOf(consumer), consumer);
    }
    @SuppressWarnings("unchecked")
    @Override public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(eventType, priority, receiveCanceled, e -> ((Consumer<Event>) consumer).accept(e), consumer);
    }

    // Reads the listener's parameter type from the serialized form of the lambda / method reference.
    @SuppressWarnings("unchecked")
    public static <T extends Event> Class<T> eventTypeOf(Object lambda) {
        // The event type is read from the listener's serialized lambda form, so only serializable
        // lambdas and method references work here and any other listener throws
        // IllegalArgumentException; Forge's bus takes any plain Consumer and works out the type
        // itself.
        try {
            Method wr = lambda.getClass().getDeclaredMethod("writeReplace");
            wr.setAccessible(true);
            SerializedLambda sl = (SerializedLambda) wr.invoke(lambda);
            String sig = sl.getInstantiatedMethodType();
            String desc = sig.substring(sig.indexOf('(') + 1, sig.indexOf(')'));
            if (!desc.startsWith("L") || desc.indexOf(';') != desc.length() - 1)
                throw new IllegalArgumentException("listener must take one event: " + sig);
            String name = desc.substring(1, desc.length() - 1).replace('/', '.');
            Class<?> c = Class.forName(name, false, lambda.getClass().getClassLoader());
            if (!Event.class.isAssignableFrom(c)) throw new IllegalArgumentException(name + " is not an Event");
            return (Class<T>) c;
        } catch (ReflectiveOperationException ex) {
            throw new IllegalArgumentException("cannot infer the event type of " + lambda, ex);
        }
    }
}
