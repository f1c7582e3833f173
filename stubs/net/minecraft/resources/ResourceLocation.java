// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.resources;

import net.minecraft.ResourceLocationException;

public class ResourceLocation implements Comparable<ResourceLocation> {
    public static final char NAMESPACE_SEPARATOR = ':';
    public static final String DEFAULT_NAMESPACE = "minecraft";
    private final String namespace;
    private final String path;

    public ResourceLocation(String namespace, String path) {
        this.namespace = namespace == null || namespace.isEmpty() ? DEFAULT_NAMESPACE : namespace;
        this.path = path;
        if (!m_135843_(this.namespace)) throw new ResourceLocationException("Non [a-z0-9_.-] character in namespace of location: " + this.namespace + ":" + path);
        if (!m_135841_(path)) throw new ResourceLocationException("Non [a-z0-9/._-] character in path of location: " + this.namespace + ":" + path);
    }

    public ResourceLocation(String location) { this(split(location, NAMESPACE_SEPARATOR)); }

    private ResourceLocation(String[] parts) { this(parts[0], parts[1]); }

    private static String[] split(String s, char sep) {
        int i = s.indexOf(sep);
        return i < 0 ? new String[] {DEFAULT_NAMESPACE, s} : new String[] {i == 0 ? DEFAULT_NAMESPACE : s.substring(0, i), s.substring(i + 1)};
    }

    public static ResourceLocation m_135822_(String location, char separator) { return new ResourceLocation(split(location, separator)); }
    public static ResourceLocation m_135820_(String location) {
        try { return new ResourceLocation(location); } catch (ResourceLocationException e) { return null; }
    }
    public static ResourceLocation m_214293_(String namespace, String path) {
        return m_135843_(namespace) && m_135841_(path) ? new ResourceLocation(namespace, path) : null;
    }

    public static boolean m_135841_(String path) {
        if (path == null) return false;
        for (int i = 0; i < path.length(); i++) if (!m_135828_(path.charAt(i))) return false;
        return true;
    }
    public static boolean m_135843_(String ns) {
        if (ns == null) return false;
        for (int i = 0; i < ns.length(); i++) if (!m_135835_(ns.charAt(i))) return false;
        return true;
    }
    public static boolean m_135828_(char c) { return c == '/' || m_135835_(c); }
    public static boolean m_135835_(char c) { return c == '_' || c == '-' || c == '.' || c >= 'a' && c <= 'z' || c >= '0' && c <= '9'; }

    public String m_135827_() { return namespace; }
    public String m_135815_() { return path; }
    public ResourceLocation m_246208_(String prefix) { return new ResourceLocation(namespace, prefix + path); }
    public ResourceLocation m_266382_(String suffix) { return new ResourceLocation(namespace, path + suffix); }
    public String m_214298_() { return namespace.equals(DEFAULT_NAMESPACE) ? path : toString(); }
    public String m_214299_() { return namespace + "." + path; }

    @Override public String toString() { return namespace + NAMESPACE_SEPARATOR + path; }
    @Override public boolean equals(Object o) { return o == this || o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path); }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
