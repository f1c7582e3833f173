// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.renderer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Reader;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.AbstractUniform;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceProvider;

/**
 * Reads a core shader's JSON and records its uniforms and sampler names, but unlike the game's
 * class it compiles and links no GLSL; it only checks that the vertex and fragment files exist.
 */
public class ShaderInstance implements AutoCloseable {
    private static final AbstractUniform DUMMY_UNIFORM = new AbstractUniform();
    private final String name;
    private final VertexFormat format;
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();
    private final Map<String, Object> samplers = new HashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        this.name = location.toString();
        this.format = format;
        ResourceLocation json = new ResourceLocation(location.m_135827_(), "shaders/core/" + location.m_135815_() + ".json");
        Resource resource = provider.m_213713_(json).orElseThrow(() -> new FileNotFoundException(json.toString()));
        try (Reader reader = resource.m_215508_()) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            // Both programs must be there, as the game compiles them when it loads the shader.
            for (String[] program : new String[][] {{"vertex", ".vsh"}, {"fragment", ".fsh"}}) {
                ResourceLocation id = new ResourceLocation(root.get(program[0]).getAsString());
                ResourceLocation file = new ResourceLocation(id.m_135827_(), "shaders/core/" + id.m_135815_() + program[1]);
                if (provider.m_213713_(file).isEmpty()) throw new FileNotFoundException(file.toString());
            }
            if (root.has("samplers"))
                for (JsonElement e : root.getAsJsonArray("samplers")) samplers.put(e.getAsJsonObject().get("name").getAsString(), null);
            if (root.has("uniforms"))
                for (JsonElement e : root.getAsJsonArray("uniforms")) {
                    JsonObject u = e.getAsJsonObject();
                    String uname = u.get("name").getAsString();
                    int count = u.has("count") ? u.get("count").getAsInt() : 1;
                    Uniform uniform = new Uniform(uname, count);
                    if (u.has("values")) {
                        float[] v = new float[u.getAsJsonArray("values").size()];
                        for (int i = 0; i < v.length; i++) v[i] = u.getAsJsonArray("values").get(i).getAsFloat();
                        System.arraycopy(v, 0, uniform.values(), 0, Math.min(v.length, uniform.values().length));
                    }
                    uniforms.put(uname, uniform);
                }
        } catch (RuntimeException e) {
            throw new IOException("Invalid shader definition " + json + ": " + e.getMessage(), e);
        }
    }

    public String getName() { return name; }
    public VertexFormat getVertexFormat() { return format; }
    public Uniform getUniform(String name) { return uniforms.get(name); }
    public Object sampler(String name) { return samplers.get(name); }

    public AbstractUniform m_173356_(String name) {
        Uniform u = uniforms.get(name);
        return u != null ? u : DUMMY_UNIFORM;
    }

    public void m_173350_(String name, Object texture) { samplers.put(name, texture); }

    /**
     * Only empties the maps here; the game's close also releases the shader program.
     */
    @Override public void close() { uniforms.clear(); samplers.clear(); }
}
