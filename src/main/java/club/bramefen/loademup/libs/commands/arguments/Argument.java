/*
 * Base for one typed command argument: subclasses define validate and parse, and chained setters
 * configure suggestions, the error message, permissions and a requirement predicate.
 * ExecutableCommand calls canExecute and hasSufficientPermissions before validate, calls
 * errorMessage when validation fails, and calls getSuggestions during tab completion.
 */
package club.bramefen.loademup.libs.commands.arguments;

import club.bramefen.loademup.libs.commands.framework.utils.StringSupplier;
import club.bramefen.loademup.libs.commands.framework.utils.SuggestionSupplier;
import club.bramefen.loademup.libs.commands.permissions.PermissionNode;
import club.bramefen.loademup.libs.commands.permissions.PlainPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.bukkit.command.CommandSender;
import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public abstract class Argument<T> {

	/**
	 * Used as the lookup key, which CommandArguments stores lowercased.
	 */
	private final String name;
	private final List<PermissionNode> permissionNodes = new ArrayList<>();

	/**
	 * By default there are no suggestions, every sender passes, and the error text is generic.
	 */
	private SuggestionSupplier suggestionSupplier = (sender) -> Collections.emptyList();

	private Predicate<CommandSender> requirement = (sender) -> true;
	private StringSupplier errorMessage = (inputString) -> "Invalid Argument Value!";


	public Argument(String name) {
		this.name = name;
	}


	/**
	 * Validate CommandArgument.
	 *
	 * @param string The inserted value of the argument
	 * @return True if is a valid argument
	 */
	public abstract boolean validate(String string);

	/**
	 * Receives the whole array and its own index so one argument can consume several words, as
	 * LongStringArgument does.
	 */
	public abstract T parse(String[] args, int currentIndex);


	public final String getName() {
		return name;
	}

	/**
	 * Replace the function to get the commands suggestions.
	 * The default behavior returns an empty list.
	 *
	 * @param suggestion the new function to get suggestions.
	 */
	public final Argument<T> replaceSuggestions(SuggestionSupplier suggestion) {
		this.suggestionSupplier = suggestion;
		return this;
	}

	@Contract("_ -> new")
	public final @NotNull List<String> getSuggestions(CommandSender sender) {
		// Returns a new list, so callers may change it without touching the supplier's list.
		return new ArrayList<>(suggestionSupplier.get(sender));
	}

	public final Argument<T> replaceErrorMessage(StringSupplier message) {
		this.errorMessage = message;
		return this;
	}

	public final String errorMessage(String insertedValue) {
		return this.errorMessage.get(insertedValue);
	}

	public final Argument<T> withPermissions(PermissionNode... permissions) {
		// Permissions accumulate across calls and are never replaced.
		this.permissionNodes.addAll(Arrays.asList(permissions));
		return this;
	}

	@Contract("_ -> this")
	public final Argument<T> withPermissions(String... permissions) {
		for (String permission : permissions) {
			permissionNodes.add(new PlainPermission(permission));
		}
		return this;
	}

	public final Argument<T> withRequirement(Predicate<CommandSender> requirement) {
		// Replaces any earlier requirement rather than combining with it.
		this.requirement = requirement;
		return this;
	}

	public boolean hasSufficientPermissions(@NotNull CommandSender sender) {
		// Operators and holders of "*" always pass, an empty list means no restriction, and
		// otherwise any single matching node is enough.
		if (sender.isOp() || sender.hasPermission("*")) {
			return true;
		} else if (permissionNodes.isEmpty()) {
			return true;
		} else {
			return (permissionNodes.stream()
					.anyMatch(permissionNode -> permissionNode.has(sender)));

		}
	}

	public boolean canExecute(CommandSender sender) {
		return requirement.test(sender);
	}
}
