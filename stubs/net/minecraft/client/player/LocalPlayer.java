// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public final Minecraft minecraft;
    private boolean creative, spectator;
    private Component overlayMessage;
    private boolean synced;

    public LocalPlayer(Minecraft minecraft, ClientLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 0, 0), 0f, profile);
        this.minecraft = minecraft;
    }

    /**
     * Both read fields set by setGameMode, where the game looks up this player's game mode in the
     * connection's player list.
     */
    @Override public boolean m_7500_() { return creative; }
    @Override public boolean m_5833_() { return spectator; }
    public void setGameMode(boolean creative, boolean spectator) { this.creative = creative; this.spectator = spectator; }
    public Component overlayMessage() { return overlayMessage; }

    /**
     * Prints to standard output and keeps only the last action-bar text, instead of sending it to
     * the chat window or the overlay.
     */
    @Override public void m_5661_(Component message, boolean actionBar) {
        if (actionBar) overlayMessage = message;
        System.out.println((actionBar ? "[actionbar] " : "[chat] ") + message.getString());
    }

    public void syncFrom(Player source) {
        boolean first = !source.m_20148_().equals(m_20148_()) || !synced;
        synced = true;
        m_20084_(source.m_20148_());
        m_7678_(source.m_20185_(), source.m_20186_(), source.m_20189_(),
                first ? source.m_146908_() : m_146908_(), first ? source.m_146909_() : m_146909_());
        f_19854_ = source.f_19854_;
        f_19855_ = source.f_19855_;
        f_19856_ = source.f_19856_;
        m_20256_(source.m_20184_());
        m_6853_(source.m_20096_());
        AttributeInstance max = m_21051_(Attributes.f_22276_), srcMax = source.m_21051_(Attributes.f_22276_);
        if (max != null && srcMax != null) max.m_22102_(srcMax);
        m_21153_(source.m_21223_());
        m_7911_(source.m_6103_());
        f_20919_ = source.f_20919_;
        Inventory from = source.m_150109_(), to = m_150109_();
        for (int i = 0; i < from.m_6643_(); i++) to.m_6836_(i, from.m_8020_(i).m_41777_());
        if (first) to.f_35977_ = from.f_35977_;
        setGameMode(source.m_7500_(), source.m_5833_());
    }

    public void syncTo(Player target) {
        target.m_146922_(m_146908_());
        target.m_146926_(m_146909_());
        target.m_150109_().f_35977_ = m_150109_().f_35977_;
    }
}
