// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraftforge.common.ForgeConfigSpec;

public class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER; public String extension() { return name().toLowerCase(java.util.Locale.ROOT); } }
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String fileName;
    private final String modId;
    private CommentedConfig configData;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type; this.spec = spec; this.modId = modId; this.fileName = fileName;
    }
    public ModConfig(Type type, ForgeConfigSpec spec, String modId) { this(type, spec, modId, modId + "-" + type.extension() + ".toml"); }
    public Type getType() { return type; }
    public ForgeConfigSpec getSpec() { return spec; }
    public String getFileName() { return fileName; }
    public String getModId() { return modId; }
    public CommentedConfig getConfigData() { return configData; }
    public void save() { if (configData instanceof CommentedFileConfig f) f.save(); }

    // Plumbing: reads <dir>/<fileName> (creating it with the defaults), corrects it against the spec, writes it back.
    public void loadFrom(Path dir) {
        try {
            Path file = dir.resolve(fileName);
            Files.createDirectories(file.getParent());
            // The file is read once and no watch is set on it, so edits made while running fire no
            // ModConfigEvent.Reloading, unlike Forge, which watches the file and reloads it.
            CommentedFileConfig cfg = CommentedFileConfig.builder(file, TomlFormat.instance()).preserveInsertionOrder().build();
            if (Files.exists(file)) cfg.load();
            if (!spec.isCorrect(cfg)) spec.correct(cfg);
            cfg.save();
            configData = cfg;
            spec.acceptConfig(cfg);
        } catch (java.io.IOException e) { throw new java.io.UncheckedIOException(e); }
    }
}
