// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft;

import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class Util {
    public static final UUID f_137441_ = new UUID(0L, 0L);

    public static long m_137550_() { return System.nanoTime() / 1000000L; }
    public static long m_137569_() { return System.nanoTime(); }
    public static long m_137574_() { return System.currentTimeMillis(); }
    public static <T> T m_137469_(T value, Consumer<T> init) { init.accept(value); return value; }
    public static <T> T m_137537_(Supplier<T> factory) { return factory.get(); }
}
