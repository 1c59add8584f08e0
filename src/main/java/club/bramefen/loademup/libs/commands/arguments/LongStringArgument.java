/*
 * Text argument that accepts any input and takes every word from its index to the end, joined by
 * single spaces; with args [a, hello, world] and index 1 it gives "hello world".
 */
package club.bramefen.loademup.libs.commands.arguments;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class LongStringArgument extends Argument<String> {

	public LongStringArgument(String name) {
		super(name);

		this.replaceErrorMessage((insertedValue) -> this.getName() + " has to be a string!");
	}

	@Override
	public boolean validate(String string) {
		return true;
	}

	@Override
	public String parse(String[] args, int currentIndex) {
		List<String> msgArgs = new ArrayList<String>(Arrays.asList(args).subList(currentIndex, args.length));
		return StringUtils.join(msgArgs, " ");
	}
}
