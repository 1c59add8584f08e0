/*
 * Float argument: validate accepts exactly what Float.parseFloat accepts by catching
 * NumberFormatException, and the error message names the argument.
 */
package club.bramefen.loademup.libs.commands.arguments;

public class FloatArgument extends Argument<Float> {

	public FloatArgument(String name) {
		super(name);

		this.replaceErrorMessage((insertedValue) -> this.getName() + " has to be a floating value!");
	}

	@Override
	public boolean validate(String string) {
		try {
			Float.parseFloat(string);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public Float parse(String[] args, int currentIndex) {
		return Float.parseFloat(args[currentIndex]);
	}
}
