// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.network.chat.contents;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraft.network.chat.Component;

// A translation key resolved against every assets/<namespace>/lang/en_us.json found on the classpath.
public class TranslatableContents {
    private static Map<String, String> table;
    private final String key; private final String fallback; private final Object[] args;

    public TranslatableContents(String key, String fallback, Object[] args) { this.key = key; this.fallback = fallback; this.args = args; }
    public String m_237508_() { return key; }
    public Object[] m_237523_() { return args; }

    public String resolve() {
        // A key missing from every classpath en_us.json gives the fallback, or else the key.
        // Minecraft looks keys up in its loaded Language rather than scanning the classpath.
        String pattern = translations().getOrDefault(key, fallback != null ? fallback : key);
        if (args.length == 0) return pattern;
        Object[] plain = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray();
        try { return String.format(pattern, plain); } catch (java.util.IllegalFormatException e) { return pattern; }
    }

    public static synchronized Map<String, String> translations() {
        if (table != null) return table;
        Map<String, String> t = new HashMap<>();
        try {
            Enumeration<URL> roots = TranslatableContents.class.getClassLoader().getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    try (Stream<Path> ns = Files.list(Path.of(url.toURI()))) {
                        for (Path p : ns.toList()) {
                            Path lang = p.resolve("lang/en_us.json");
                            if (Files.isRegularFile(lang)) try (InputStream in = Files.newInputStream(lang)) { load(in, t); }
                        }
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                    for (var e : java.util.Collections.list(jar.entries()))
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) try (InputStream in = jar.getInputStream(e)) { load(in, t); }
                }
            }
        } catch (Exception e) { System.err.println("[lang] could not read translations: " + e); }
        t.putIfAbsent("permissions.requires.player", "A player is required to run this command here");
        return table = t;
    }
    private static void load(InputStream in, Map<String, String> t) {
        JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) t.put(e.getKey(), e.getValue().getAsString());
    }
    /**
     * Ignores the fallback, while Minecraft's TranslatableContents also compares fallbacks.
     */
    @Override public boolean equals(Object o) { return o instanceof TranslatableContents c && c.key.equals(key) && Arrays.equals(c.args, args); }
    @Override public int hashCode() { return key.hashCode(); }
}
