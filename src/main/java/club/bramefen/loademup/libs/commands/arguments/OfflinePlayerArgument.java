package club.bramefen.loademup.libs.commands.arguments;

import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;

public class OfflinePlayerArgument extends Argument<OfflinePlayer> {

	public OfflinePlayerArgument(String name) {
		super(name);

		this.replaceErrorMessage((insertedValue) -> "Player not found!");
		// Suggests only players who are online, although the argument itself accepts offline
		// names.
		this.replaceSuggestions((sender) -> Bukkit.getOnlinePlayers().stream()
				.map(OfflinePlayer::getName)
				.collect(Collectors.toList()));
	}

	@Override
	public boolean validate(String string) {
		// getOfflinePlayer never returns null, so a name counts only if that player is online or
		// has joined before.
		final OfflinePlayer player = Bukkit.getOfflinePlayer(string);
		return player.isOnline() || player.hasPlayedBefore();
	}

	@Override
	public OfflinePlayer parse(String[] args, int currentIndex) {
		// Looks the name up again here instead of reusing the result from validation.
		return Bukkit.getOfflinePlayer(args[currentIndex]);
	}
}
