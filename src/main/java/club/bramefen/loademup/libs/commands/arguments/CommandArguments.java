package club.bramefen.loademup.libs.commands.arguments;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;

/**
 * Parsed values keyed by argument name, in declaration order: required arguments first, then
 * optional ones.
 */
public class CommandArguments {

	/**
	 * Insertion order is what lets get(int) map an index to a value.
	 */
	private final Map<String, Object> parsedArgs = new LinkedHashMap<>();
	private final String[] rawArgs;

	/**
	 * Command Arguments Constructor, this will fill a map with arguments passed from an array
	 * of Strings that will be validated by Argument#validate
	 * and parsed in an object of T datatype by Argument#parse. The first entries will
	 * be the normal arguments and then there will be inserted the optional arguments
	 * if they are present in the command.
	 * <p>
	 * The map can be accessed through {@link CommandArguments#get(int)} using their
	 * correct index based on the arguments of your declared command or with the name given to the
	 * argument you want to access using: {@link CommandArguments#get(String)}.
	 * <p>
	 * An Optional can be used to avoid null references
	 * calling methods like: {@link CommandArguments#getOptional(int)} and
	 * {@link CommandArguments#getOptional(String)}
	 * <p>
	 *
	 * @param arguments         Required arguments of your command
	 * @param optionalArguments Optional Arguments of your command
	 */
	public CommandArguments(@NotNull List<Argument<?>> arguments, List<Argument<?>> optionalArguments, String[] cmdArgs) {
		this.rawArgs = cmdArgs;

		// normal args
		for (int i = 0; i <= arguments.size() - 1; i++) {
			// Stops at the first missing token, so absent arguments get no entry and a lookup by
			// their name returns null.
			if ((cmdArgs.length - 1) < i) {
				break;
			}

			final Argument<?> argument = arguments.get(i);

			parsedArgs.put(argument.getName().toLowerCase(), argument.parse(cmdArgs, i));
		}

		// optional args
		for (int i = 0; i <= optionalArguments.size() - 1; i++) {
			// Optional arguments come after the required ones: with 2 required, optional i = 0
			// reads cmdArgs[2].
			final int argToParseIndex = arguments.size() + i;

			if ((cmdArgs.length - 1) < argToParseIndex) {
				break;
			}

			final Argument<?> argument = optionalArguments.get(i);

			parsedArgs.put(argument.getName().toLowerCase(), argument.parse(cmdArgs, argToParseIndex));
		}

	}

	/**
	 * @param index The index of the argument in the arguments of your command
	 * @return an object representing the specific argument
	 */
	public Object get(int index) {
		// Indexes only the entries that were actually parsed. An index past them throws
		// ArrayIndexOutOfBoundsException, and getOptional(int) does the same.
		return parsedArgs.values().toArray()[index];
	}

	/**
	 * @param name The name of the argument
	 * @return an object representing the specific argument, otherwise null
	 */
	public Object get(@NotNull String name) {
		// Values are stored under the lowercased name and the name is lowercased before lookup, so
		// the lookup ignores case.
		return parsedArgs.get(name.toLowerCase());
	}

	/**
	 * @param index The index of the argument in the arguments of your command
	 * @return an Optional object representing the specific argument
	 */
	public Optional<Object> getOptional(int index) {
		return Optional.ofNullable(parsedArgs.values().toArray()[index]);
	}

	/**
	 * @param name The name of the argument
	 * @return an Optional object representing the specific argument
	 */
	public Optional<Object> getOptional(@NotNull String name) {
		return Optional.ofNullable(parsedArgs.get(name.toLowerCase()));
	}

	public Map<String, Object> getArgs() {
		return parsedArgs;
	}

	public String[] getRawArgs() {
		return rawArgs;
	}
}
