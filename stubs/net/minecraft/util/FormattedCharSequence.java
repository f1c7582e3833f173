// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package net.minecraft.util;

@FunctionalInterface
public interface FormattedCharSequence {
    FormattedCharSequence f_13691_ = () -> "";

    String plainText();

    static FormattedCharSequence literal(String text) { return () -> text; }
    static FormattedCharSequence m_13696_(FormattedCharSequence... parts) {
        return () -> {
            StringBuilder sb = new StringBuilder();
            for (FormattedCharSequence p : parts) sb.append(p.plainText());
            return sb.toString();
        };
    }
}
