/*
 * Boolean argument that accepts "true" or "false" in any case, suggests both words, and converts
 * with Boolean.parseBoolean, so any other text would parse to false.
 */
package club.bramefen.loademup.libs.commands.arguments;

import java.util.List;

public class BooleanArgument extends Argument<Boolean> {

	public BooleanArgument(String name) {
		super(name);

		this.replaceErrorMessage((insertedValue) -> this.getName() + " has to be a boolean!");
		this.replaceSuggestions((sender) -> List.of("true", "false"));
	}

	@Override
	public boolean validate(String string) {
		return string.equalsIgnoreCase("true") || string.equalsIgnoreCase("false");
	}

	@Override
	public Boolean parse(String[] args, int currentIndex) {
		return Boolean.parseBoolean(args[currentIndex]);
	}
}
