// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package com.mojang.brigadier;

import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.List;
import java.util.Map;

public class ParseResults<S> {
    /**
     * Holds the parse state as separate fields; Brigadier's ParseResults instead exposes it
     * through a CommandContextBuilder from getContext().
     */
    final S source; final String input; final Map<String, ParsedArgument<S, ?>> arguments; final List<CommandNode<S>> nodes; final Command<S> command;
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    ParseResults(S source, String input, Map<String, ParsedArgument<S, ?>> arguments, List<CommandNode<S>> nodes, Command<S> command,
                 StringReader reader, Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.source = source; this.input = input; this.arguments = arguments; this.nodes = nodes; this.command = command;
        this.reader = reader; this.exceptions = exceptions;
    }
    public S getSource() { return source; }
    public StringReader getReader() { return reader; }
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() { return exceptions; }
    public List<CommandNode<S>> getNodes() { return nodes; }
}
