/*
 * Player argument that is valid only when Bukkit.getPlayerExact finds an online player with that
 * exact name, suggests online player names, and looks the player up again when parsing.
 */
package club.bramefen.loademup.libs.commands.arguments;

import java.util.stream.Collectors;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.entity.Player;

public class PlayerArgument extends Argument<Player> {

	public PlayerArgument(String name) {
		super(name);

		this.replaceErrorMessage((insertedValue) -> "Player not found or offline!");
		this.replaceSuggestions((sender) -> Bukkit.getOnlinePlayers().stream()
				.map(OfflinePlayer::getName)
				.collect(Collectors.toList()));
	}

	@Override
	public boolean validate(String string) {
		return Bukkit.getPlayerExact(string) != null;
	}

	@Override
	public Player parse(String[] args, int currentIndex) {
		return Bukkit.getPlayerExact(args[currentIndex]);
	}
}
