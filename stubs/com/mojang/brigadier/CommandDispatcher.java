// Stand-in for the host (Minecraft 1.20.1 / Forge 47 / Mojang libraries): written from the mod's calls, not the real code.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.ParsedArgument;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;
    public CommandDispatcher() { this(new RootCommandNode<>()); }
    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }
    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }
    public int execute(StringReader input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            if (parse.nodes.isEmpty()) throw CommandSyntaxException.BuiltIn.DISPATCHER_UNKNOWN_COMMAND.createWithContext(reader);
            throw CommandSyntaxException.BuiltIn.DISPATCHER_UNKNOWN_ARGUMENT.createWithContext(reader);
        }
        if (parse.command == null) throw CommandSyntaxException.BuiltIn.DISPATCHER_UNKNOWN_COMMAND.createWithContext(reader);
        // Runs just the one matched command with no redirects, forks or result callbacks, unlike
        // Brigadier, which can run several contexts and sum their results.
        return parse.command.run(new CommandContext<>(parse.source, parse.input, parse.arguments, parse.command, parse.nodes));
    }

    public ParseResults<S> parse(String command, S source) { return parse(new StringReader(command), source); }
    public ParseResults<S> parse(StringReader command, S source) {
        return parseNodes(root, command, source, new LinkedHashMap<>(), new ArrayList<>(), null);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader original, S source, Map<String, ParsedArgument<S, ?>> args,
                                       List<CommandNode<S>> nodes, Command<S> command) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(original)) {
            if (!child.canUse(source)) continue;
            Map<String, ParsedArgument<S, ?>> childArgs = new LinkedHashMap<>(args);
            StringReader reader = new StringReader(original);
            try {
                // A RuntimeException from parsing escapes here; Brigadier wraps it as a
                // parse-error syntax exception and records it like the others.
                child.parse(reader, childArgs);
                if (reader.canRead() && reader.peek() != ' ')
                    throw CommandSyntaxException.BuiltIn.DISPATCHER_EXPECTED_ARGUMENT_SEPARATOR.createWithContext(reader);
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            List<CommandNode<S>> childNodes = new ArrayList<>(nodes);
            childNodes.add(child);
            // Redirects are ignored here; Brigadier continues parsing from a child's redirect
            // target when one is set.
            if (reader.canRead(2)) {
                reader.skip();
                potentials.add(parseNodes(child, reader, source, childArgs, childNodes, child.getCommand()));
            } else {
                potentials.add(new ParseResults<>(source, original.getString(), childArgs, childNodes, child.getCommand(), reader, Map.of()));
            }
        }
        if (!potentials.isEmpty()) {
            potentials.sort(Comparator.<ParseResults<S>>comparingInt(p -> p.getReader().canRead() ? 1 : 0)
                    .thenComparingInt(p -> p.getExceptions().isEmpty() ? 0 : 1));
            return potentials.get(0);
        }
        return new ParseResults<>(source, original.getString(), args, nodes, command, original, errors);
    }
}
