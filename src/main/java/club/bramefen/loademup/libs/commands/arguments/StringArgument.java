/*
 * Single-word text argument that accepts any word and returns it unchanged.
 */
package club.bramefen.loademup.libs.commands.arguments;

public class StringArgument extends Argument<String> {

	public StringArgument(String name) {
		super(name);

		this.replaceErrorMessage((insertedValue) -> this.getName() + " has to be a string!");
	}

	@Override
	public boolean validate(String string) {
		return true;
	}

	@Override
	public String parse(String[] args, int currentIndex) {
		return args[currentIndex];
	}
}
