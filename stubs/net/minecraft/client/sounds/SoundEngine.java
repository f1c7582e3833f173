// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.sounds;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraftforge.client.event.sound.PlaySoundEvent;
import net.minecraftforge.common.MinecraftForge;

public class SoundEngine {
    private final List<SoundInstance> active = new ArrayList<>();

    public void play(SoundInstance sound) {
        PlaySoundEvent event = new PlaySoundEvent(this, sound);
        MinecraftForge.EVENT_BUS.post(event);
        SoundInstance result = event.getSound();
        if (result != null && known(result.m_7904_())) active.add(result);
    }

    // A sound event plays only when its namespace's sounds.json lists it with a sound file that exists; the game's own
    // (minecraft) sounds come with the game, outside this stand-in.
    static boolean known(ResourceLocation id) {
        if (id.m_135827_().equals("minecraft")) return true;
        var resources = Minecraft.m_91087_().getResourceManager();
        try (Reader r = resources.m_215597_(new ResourceLocation(id.m_135827_(), "sounds.json"))) {
            JsonObject event = JsonParser.parseReader(r).getAsJsonObject().getAsJsonObject(id.m_135815_());
            if (event != null) for (JsonElement e : event.getAsJsonArray("sounds")) {
                ResourceLocation file = new ResourceLocation(e.isJsonObject() ? e.getAsJsonObject().get("name").getAsString() : e.getAsString());
                if (resources.m_213713_(new ResourceLocation(file.m_135827_(), "sounds/" + file.m_135815_() + ".ogg")).isPresent()) return true;
            }
        } catch (Exception e) {
            System.err.println("[sound] " + id + ": " + e);
        }
        System.err.println("[sound] unable to play unknown sound event " + id);
        return false;
    }

    public void stop(SoundInstance sound) { active.remove(sound); }
    public boolean isActive(SoundInstance sound) { return active.contains(sound); }
    public void stopAll() { active.clear(); }
    public List<SoundInstance> active() { return active; }
}
