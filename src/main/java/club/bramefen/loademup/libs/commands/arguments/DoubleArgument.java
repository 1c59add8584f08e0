/*
 * Double argument: validate accepts exactly what Double.parseDouble accepts by catching
 * NumberFormatException, and the error message names the argument.
 */
package club.bramefen.loademup.libs.commands.arguments;

public class DoubleArgument extends Argument<Double> {

	public DoubleArgument(String name) {
		super(name);

		this.replaceErrorMessage((insertedValue) -> this.getName() + " has to be a double!");
	}

	@Override
	public boolean validate(String string) {
		try {
			Double.parseDouble(string);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	@Override
	public Double parse(String[] args, int currentIndex) {
		return Double.parseDouble(args[currentIndex]);
	}
}
