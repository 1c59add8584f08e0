/*
 * Runs a Bukkit command and completes its arguments on tab, with the rules held in a CommandMeta.
 * onCommand first checks the sender's permission and requirement, then builds a usage line and
 * checks that enough required arguments were given. It then validates each word against the
 * required and then the optional Argument objects. A word past all declared arguments is passed to
 * a matching subcommand along with the words after it. Otherwise the raw words are wrapped in
 * CommandArguments and every registered executor whose type fits the sender is run. onTabComplete
 * maps word positions to arguments the same way, and recurses into subcommands.
 */
package club.bramefen.loademup.libs.commands;

import club.bramefen.loademup.libs.commands.arguments.Argument;
import club.bramefen.loademup.libs.commands.arguments.CommandArguments;
import club.bramefen.loademup.libs.commands.executors.ConsoleCommandExecutor;
import club.bramefen.loademup.libs.commands.executors.ExecutorType;
import club.bramefen.loademup.libs.commands.executors.GenericCommandExecutor;
import club.bramefen.loademup.libs.commands.executors.PlayerCommandExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

/**
 * One instance serves as both executor and tab completer, and subcommands are further
 * ExecutableCommand instances reached through the meta.
 */
public abstract class ExecutableCommand implements CommandExecutor, TabCompleter {

	private final CommandMeta meta;

	public ExecutableCommand(CommandMeta meta) {
		this.meta = meta;
	}

	@Override
	public boolean onCommand(final CommandSender sender, final Command command, final String label, final String[] args) {
		StringBuilder commandWithArgumentsString = new StringBuilder();

		// Only players get this permission check and message here, while every sender, including
		// console, still goes through the silent canExecute check below.
		if (sender instanceof Player
				&& !meta.hasSufficientPermissions(sender)) {
			sender.sendMessage("§8§l» §c§lNon disponi dei permessi neccessari per poter utilizzare questo comando!");
			return false;
		}

		if (!meta.canExecute(sender)) {
			return false;
		}

		// The usage line starts with the root name from the first executedFrom entry, then adds
		// each later parent with its arguments, then this command, for example "/kit give <player>
		// <this>".
		if (meta.isExecutedAsSubCommand()) {

			commandWithArgumentsString.append("§8§l» §f/" + meta.getExecutedFrom().get(0).getMeta().getName());

			meta.getExecutedFrom().forEach((executedFromCommand) -> {

				// Index 0 is skipped because the root name was already appended just above.
				if (meta.getExecutedFrom().indexOf(executedFromCommand) <= 0)
					return;

				commandWithArgumentsString.append(" §f" + executedFromCommand.getMeta().getName());

				if (executedFromCommand.getMeta().hasArguments())
					commandWithArgumentsString.append(" §7" + executedFromCommand.getMeta().getArgumentsString());

			});

			commandWithArgumentsString.append(
					" §f" + meta.getName());

			if (meta.hasArguments())
				commandWithArgumentsString.append(" §7" + meta.getArgumentsString());

		} else {
			commandWithArgumentsString.append("§8§l» §f/" + meta.getName() + " §7" + meta.getArgumentsString());
		}

		// Only required arguments count here, so with 2 required and args ["a"] the usage is shown
		// and false is returned.
		if (args.length < meta.getArguments().size()) {
			sender.sendMessage("");
			sender.sendMessage("§8§l» §c§lCorrect command usage");
			sender.sendMessage(commandWithArgumentsString.toString());
			sender.sendMessage("");
			return false;
		}

		// validate command arguments with their respectively validate() method
		for (int i = 0; i <= args.length - 1; i++) {
			// The lowercased word is used for validation and subcommand lookup, while
			// CommandArguments later parses the original words.
			String rawArgumentValue = args[i].toLowerCase();

			// Checking if current index exists inside arguments of this command
			// Otherwise continue checking in subcommands
			if (i > meta.getOptionalArguments().size() + (meta.getArguments().size() - 1)
					|| meta.getArguments().isEmpty() && meta.getOptionalArguments().isEmpty() && i == 0) {
				if (meta.getSubCommands().containsKey(rawArgumentValue)) {

					var subCommand = meta.getSubCommands().get(rawArgumentValue);

					// A subcommand the sender may not use stops validation, and control falls
					// through to this command's own executors instead of reporting an error.
					if (!subCommand.getMeta().canExecute(sender) || !subCommand.getMeta().hasSufficientPermissions(sender)) {
						break;
					}

					// Drops the subcommand name and every word before it, so [x, sub, y] with i =
					// 1 passes [y], and the subcommand's result becomes this method's result.
					List<String> subcommandArgs = new ArrayList<String>(Arrays.asList(args));
					subcommandArgs.subList(0, (i + 1)).clear();
					String[] subcommandArgsArray = new String[subcommandArgs.size()];
					subcommandArgs.toArray(subcommandArgsArray);

					return subCommand.onCommand(sender, command, label, subcommandArgsArray);
				}

				// If everything fails
				break;
			}

			Argument<?> argument;

			// Indices inside the required list map directly, and later indices map into the
			// optional list by subtracting the required count.
			if (i <= meta.getArguments().size() - 1) {
				argument = meta.getArguments().get(i);
			} else {
				if (meta.getOptionalArguments().isEmpty())
					break;
				argument = meta.getOptionalArguments().get(i - meta.getArguments().size());
			}

			// An argument the sender may not use ends validation without an error, leaving the
			// later words unchecked.
			if (!argument.canExecute(sender) || !argument.hasSufficientPermissions(sender)) {
				break;
			}

			if (argument.validate(rawArgumentValue))
				continue;

			sender.sendMessage("");
			sender.sendMessage("§8§l» §c" + argument.errorMessage(rawArgumentValue));
			sender.sendMessage("§8§l» §c§lCorrect command usage");
			sender.sendMessage(commandWithArgumentsString.toString());
			sender.sendMessage("");
			return false;

		}

		// Built from the original words, not from the lowercased ones used for validation.
		final CommandArguments commandArguments = new CommandArguments(meta.getArguments(), meta.getOptionalArguments(),
				args);

		// A return inside this lambda only skips that one executor, so several executors may run
		// for one sender.
		meta.getExecutors().values().forEach(typedExecutor -> {

			switch (typedExecutor.getType()) {
				case CONSOLE:
					if (!(sender instanceof ConsoleCommandSender))
						return;

					ConsoleCommandExecutor consoleExec = (ConsoleCommandExecutor) typedExecutor;

					consoleExec.run((ConsoleCommandSender) sender, commandArguments);
					break;

				case PLAYER:
					if (!(sender instanceof Player))
						return;

					final Player player = (Player) sender;

					// A cooldown of -1 means none, and coolDownCheck returns -1 when the player
					// may run the command, otherwise a remaining value that goes into the message.
					if (meta.getCoolDown() != -1L) {
						final long remaining = meta.coolDownCheck(player);
						if (remaining != -1L) {
							player.sendMessage("§r"
									+ meta.getCoolDownMessage(remaining));
							return;
						}
					}

					PlayerCommandExecutor playerExec = (PlayerCommandExecutor) typedExecutor;
					playerExec.run(player, commandArguments);
					break;

				// Any other type is treated as generic, and it is skipped when a typed executor
				// exists for the sender's kind, so a player with a PLAYER executor registered gets
				// only that one.
				default:
					GenericCommandExecutor genericExec = (GenericCommandExecutor) typedExecutor;

					if (sender instanceof Player
							&& meta.hasExecutor(ExecutorType.PLAYER))
						return;

					if (sender instanceof ConsoleCommandSender
							&& meta.hasExecutor(ExecutorType.CONSOLE))
						return;

					genericExec.run(sender, commandArguments);
					break;
			}

		});

		// True is returned even when no executor matched the sender.
		return true;
	}

	@Override
	public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {

		if (!meta.canExecute(sender) || !meta.hasSufficientPermissions(sender))
			return Collections.emptyList();

		// Points at the word currently being typed; with 2 required arguments and args ["a", ""]
		// it is 1, so the second argument's suggestions are used.
		final int argIndex = (args.length == 0 ? 0 : (args.length - 1));

		// needed for main command
		if (args.length <= meta.getArguments().size()) {

			final Argument<?> argument = meta.getArguments().get(argIndex);

			if (!argument.canExecute(sender) || !argument.hasSufficientPermissions(sender)) {
				return Collections.emptyList();
			}

			// Keeps the suggestions that start with the partial last word, ignoring case.
			return argument.getSuggestions(sender).stream()
					.filter(s -> s.toLowerCase().startsWith(args[args.length - 1].toLowerCase()))
					.collect(Collectors.toList());
		}

		if ((args.length - meta.getArguments().size()) <= meta.getOptionalArguments().size()) {

			// Optional index is argIndex minus the required count, so with 1 required argument and
			// args ["a", "b"] it picks optional argument 0.
			final Argument<?> optionalArgument = meta.getOptionalArguments().get(argIndex - meta.getArguments().size());

			if (!optionalArgument.canExecute(sender) || !optionalArgument.hasSufficientPermissions(sender)) {
				return Collections.emptyList();
			}

			return optionalArgument.getSuggestions(sender)
					.stream()
					.filter(s -> s.toLowerCase().startsWith(args[args.length - 1].toLowerCase()))
					.collect(Collectors.toList());
		}

		// Past every declared argument, the words are treated as subcommand names or subcommand
		// arguments.
		if (args.length > meta.getArguments().size() + meta.getOptionalArguments().size()
				&& !meta.getSubCommands().isEmpty()) {
			List<String> subcommands = meta.getSubCommands().values().stream()
					.filter(abstractCommandAPICommand -> abstractCommandAPICommand.getMeta().canExecute(sender)
							&& abstractCommandAPICommand.getMeta().hasSufficientPermissions(sender))
					.map(abstractCommandAPICommand -> abstractCommandAPICommand.getMeta().getName()).collect(Collectors.toList());

			int lastSubCommandCompleterIndex = 0;
			// Scans from the end for the last word that exactly matches a subcommand key,
			// defaulting to index 0 when none match.
			for (int i = args.length - 1; i >= 0; i--) {
				if (meta.getSubCommands().containsKey(args[i])) {
					lastSubCommandCompleterIndex = i;
					break;
				}
			}

			// If the default index 0 is not a subcommand either, this falls through to suggesting
			// subcommand names.
			if (meta.getSubCommands().containsKey(args[lastSubCommandCompleterIndex].toLowerCase())) {
				String currentSubCommand = args[lastSubCommandCompleterIndex].toLowerCase();

				List<String> subcommandArgs = new ArrayList<>(Arrays.asList(args));
				subcommandArgs.subList(0, (lastSubCommandCompleterIndex + 1)).clear();
				String[] subcommandArgsArray = new String[subcommandArgs.size()];
				subcommandArgs.toArray(subcommandArgsArray);

				// Returns the words after the found subcommand, which is an empty list when that
				// name is itself the last word.
				if (args[args.length - 1].equalsIgnoreCase(args[lastSubCommandCompleterIndex]))
					return subcommandArgs;

				// Delegates to the subcommand with only the words that follow its name.
				return meta.getSubCommands().get(currentSubCommand).onTabComplete(sender, command, alias, subcommandArgsArray);
			}

			// Suggests the names of the subcommands the sender may use that match the partial last
			// word.
			return subcommands.stream()
					.filter(s -> s.toLowerCase().startsWith(args[args.length - 1].toLowerCase()))
					.collect(Collectors.toList());
		}

		return Collections.emptyList();
	}

	/**
	 * Parent commands read a subcommand's meta through this to check its permissions and build
	 * usage lines.
	 */
	public CommandMeta getMeta() {
		return meta;
	}

}
