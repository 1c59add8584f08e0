/*
 * Drives the CommandAPI library through onCommand and onTabComplete, as Bukkit calls a registered
 * command. TestPlayer is a Player record whose permissions come from a string set and whose
 * messages are recorded. root builds a kit tree whose give sub-command takes two required
 * arguments and one optional, beside a list sub-command. Every executor appends a line to ran, so
 * each test checks both what ran and what the sender was told. JUnit makes a new instance per
 * test, so ran starts empty each time, while every root() call builds a fresh tree.
 */
package club.bramefen.loademup.libs.commands;

import club.bramefen.loademup.libs.commands.arguments.BooleanArgument;
import club.bramefen.loademup.libs.commands.arguments.CommandArguments;
import club.bramefen.loademup.libs.commands.arguments.StringArgument;
import club.bramefen.loademup.libs.commands.permissions.StartsWithPermission;
import club.bramefen.loademup.libs.commands.usable.CommandAPI;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Dispatch, argument checks, permissions and completion of the command library, driven as Bukkit
 * drives a registered command.
 */
class CommandLibraryTest {

    /**
     * A player (not op) holding the given permissions, recording what it is sent; "-perm" is a
     * negated permission.
     */
    record TestPlayer(Set<String> permissions, List<String> received) implements Player {
        /**
         * Set.of gives an immutable set and throws on duplicate or null permission strings.
         */
        TestPlayer(String... permissions) {
            this(Set.of(permissions), new ArrayList<>());
        }

        @Override
        public void sendMessage(String message) {
            received.add(message);
        }

        @Override
        public String getName() {
            return "Tester";
        }

        @Override
        public UUID getUniqueId() {
            // A name-based UUID from one fixed byte, so every TestPlayer has the same id.
            return UUID.nameUUIDFromBytes(new byte[]{1});
        }

        @Override
        public boolean isOnline() {
            return true;
        }

        @Override
        public boolean hasPlayedBefore() {
            return true;
        }

        @Override
        public boolean isOp() {
            return false;
        }

        @Override
        public boolean hasPermission(String permission) {
            // Exact match only: no wildcards and no op, and a stored "-kit.list" does not grant
            // kit.list.
            return permissions.contains(permission);
        }

        @Override
        public Set<PermissionAttachmentInfo> getEffectivePermissions() {
            // The leading dash decides the value: "-kit.list" becomes kit.list set to false.
            // replace removes every dash in the name, not only the first.
            return permissions.stream().map(permission -> new PermissionAttachmentInfo(permission.replace("-", ""), !permission.startsWith("-")))
                    .collect(Collectors.toSet());
        }
    }

    private final List<String> ran = new ArrayList<>();

    private CommandAPI root() {
        final CommandAPI give = new CommandAPI("give")
                .withPermissions("kit.give")
                .withArguments(new StringArgument("target"), new BooleanArgument("loud"))
                .withOptionalArguments(new StringArgument("note"));
        // An optional argument that was not given reads as null, which is why the second call
        // records "give Bo false null".
        give.executes((sender, args) -> ran.add("give " + args.get("target") + " " + args.get("loud") + " " + args.get("note")));
        // The test cases show that a sender holding kit.give or kit.list passes this starts-with
        // check, while one holding only other.perm is refused.
        final CommandAPI root = new CommandAPI("kit")
                .withPermissions(new StartsWithPermission("kit."))
                .withSubCommands(give, new CommandAPI("list").withPermissions("kit.list"));
        root.executes((sender, args) -> ran.add("root " + String.join(",", args.getRawArgs())));
        return root;
    }

    private static List<String> received(TestPlayer player) {
        // Drops the empty lines the library sends around its messages, so assertions can index
        // text lines only.
        return player.received().stream().filter(line -> !line.isEmpty()).toList();
    }

    @Test
    void dispatchesToTheSubCommandWithTheRemainingArguments() {
        // true tells Bukkit the command ran, so it sends no usage line
        assertTrue(root().onCommand(new TestPlayer("kit.give"), null, "kit", new String[]{"give", "Ann", "TRUE", "thanks"}));
        root().onCommand(new TestPlayer("kit.give"), null, "kit", new String[]{"give", "Bo", "false"});
        assertEquals(List.of("give Ann true thanks", "give Bo false null"), ran);
    }

    @Test
    void refusesSendersWithoutPermission() {
        final TestPlayer outsider = new TestPlayer("other.perm");
        root().onCommand(outsider, null, "kit", new String[]{"give", "Ann", "true"});
        // The refusal text is in Italian.
        assertTrue(outsider.received().get(0).contains("Non disponi dei permessi"));
        final TestPlayer negated = new TestPlayer("-kit.list");
        // The only kit. permission this sender has is negated, so the starts-with check refuses it
        // even with no arguments.
        root().onCommand(negated, null, "kit", new String[]{});
        assertTrue(negated.received().get(0).contains("Non disponi dei permessi"));

        // a sub-command the sender may not use falls back to the parent's executor
        root().onCommand(new TestPlayer("kit.list"), null, "kit", new String[]{"give", "Ann", "true"});
        // The parent executor gets the raw arguments, the sub-command name included, and give's
        // own executor never runs.
        assertEquals(List.of("root give,Ann,true"), ran);
    }

    @Test
    void checksTheArguments() {
        final TestPlayer missing = new TestPlayer("kit.give");
        root().onCommand(missing, null, "kit", new String[]{"give", "Ann"});
        // Too few required arguments gives a header line and a usage line, with <required> and
        // [<optional>] arguments marked apart; nothing runs.
        assertEquals(List.of("§8§l» §c§lCorrect command usage", "§8§l» §f/kit §fgive §7<target> <loud> [<note>]"), received(missing));

        final TestPlayer invalid = new TestPlayer("kit.give");
        root().onCommand(invalid, null, "kit", new String[]{"give", "Ann", "maybe"});
        // The message names the argument that failed, and the executor is not called.
        assertEquals("§8§l» §cloud has to be a boolean!", received(invalid).get(0));
        assertTrue(ran.isEmpty());

        final CommandAPI middle = new CommandAPI("mid");
        final CommandAPI kit = new CommandAPI("kit").withSubCommands(middle);
        // child is added to middle after middle was added to kit, and it still appears in the
        // usage path.
        middle.withSubCommands(new CommandAPI("child").withArguments(new StringArgument("x")));
        final TestPlayer nested = new TestPlayer();
        kit.onCommand(nested, null, "kit", new String[]{"mid", "child"});
        // Index 1 skips the header; the usage path lists every level down to child's <x>.
        assertEquals("§8§l» §f/kit §fmid §fchild §7<x>", received(nested).get(1));
    }

    @Test
    void completesWhatTheSenderMayUse() {
        // An empty first argument offers only the sub-commands this sender may use, so list is
        // hidden from a kit.give holder.
        assertEquals(List.of("give"), root().onTabComplete(new TestPlayer("kit.give"), null, "kit", new String[]{""}));
        // Completion filters by prefix: l matches list.
        assertEquals(List.of("list"), root().onTabComplete(new TestPlayer("kit.list"), null, "kit", new String[]{"l"}));
        // Past the sub-command and its first argument, the boolean argument completes from its
        // values by prefix.
        assertEquals(List.of("true"), root().onTabComplete(new TestPlayer("kit.give"), null, "kit", new String[]{"give", "Ann", "t"}));
        // A sender with no kit. permission gets no suggestions at all.
        assertEquals(List.of(), root().onTabComplete(new TestPlayer(), null, "kit", new String[]{""}));
    }

    @Test
    void optionalArgumentsFollowTheRequiredOnes() {
        // Optional values come after the required ones: a is x, b is y, and z has no argument of
        // its own.
        final CommandArguments args = new CommandArguments(List.of(new StringArgument("a")), List.of(new StringArgument("b")),
                new String[]{"x", "y", "z"});
        assertEquals("x", args.get("a"));
        // get by index reads the raw values by position, so index 1 is y.
        assertEquals("y", args.get(1));
        assertEquals("x", new CommandArguments(List.of(new StringArgument("pluginName")), List.of(), new String[]{"x"}).get("pluginName"));
    }
}
