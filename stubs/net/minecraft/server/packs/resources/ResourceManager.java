// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager extends ResourceProvider {
    Set<String> m_7187_();
    List<Resource> m_213829_(ResourceLocation location);

    // Reads <prefix>/<ns>/<path> from the classpath, then from each unzipped pack folder below packsDir; the last one found wins.
    static ResourceManager of(String classpathPrefix, Path packsDir) { return new Simple(classpathPrefix, packsDir); }

    final class Simple implements ResourceManager {
        private final String prefix;
        private final Path packsDir;

        Simple(String prefix, Path packsDir) { this.prefix = prefix; this.packsDir = packsDir; }

        @Override public Optional<Resource> m_213713_(ResourceLocation location) {
            List<Resource> all = m_213829_(location);
            return all.isEmpty() ? Optional.empty() : Optional.of(all.get(all.size() - 1));
        }
        @Override public List<Resource> m_213829_(ResourceLocation location) {
            List<Resource> out = new ArrayList<>();
            String rel = prefix + "/" + location.m_135827_() + "/" + location.m_135815_();
            URL url = ResourceManager.class.getClassLoader().getResource(rel);
            if (url != null) out.add(new Resource("mod_resources", url::openStream));
            if (packsDir != null && Files.isDirectory(packsDir)) {
                try (Stream<Path> packs = Files.list(packsDir)) {
                    // Packs are ordered by folder name here; the game orders them by the enabled
                    // pack list in the world's settings, and that order decides which copy wins.
                    for (Path pack : packs.sorted().toList()) {
                        Path file = pack.resolve(rel);
                        if (Files.isRegularFile(file)) out.add(new Resource("file/" + pack.getFileName(), () -> Files.newInputStream(file)));
                    }
                } catch (IOException ignored) {}
            }
            return out;
        }
        /**
         * This is a fixed set, whatever the packs hold; the game's manager reports the namespaces
         * that its loaded packs provide.
         */
        @Override public Set<String> m_7187_() { return Set.of("minecraft", "jzc"); }
    }
}
