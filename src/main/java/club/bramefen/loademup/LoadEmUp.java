/*
 * Main plugin class that manages the platform plugin loaders and its own services. onLoad
 * registers one loader per platform. onEnable then picks the best loader, sets up Adventure
 * audiences, loads the config, starts a VirusTotal key check and creates the Modrinth update
 * checker, and it disables the plugin if no loader matched. The config must load before the
 * VirusTotal setup, which reads it. reload refreshes the config and the cached version, and
 * onDisable shuts down the VirusTotal client if one was stored.
 */
package club.bramefen.loademup;

import club.bramefen.loademup.api.LoadEmUpAPI;
import club.bramefen.loademup.api.constant.Environment;
import club.bramefen.loademup.api.loader.PluginLoader;
import club.bramefen.loademup.api.loader.PluginLoadersManager;
import club.bramefen.loademup.api.platform.DefPlatform;
import club.bramefen.loademup.api.virustotal.VirusTotal;
import club.bramefen.loademup.config.ConfigLoader;
import club.bramefen.loademup.config.Messages;
import club.bramefen.loademup.config.constant.ConfigKey;
import club.bramefen.loademup.integration.ModrinthUpdateChecker;
import club.bramefen.loademup.integration.VirusTotalClient;
import net.kyori.adventure.platform.bukkit.BukkitAudiences;
import club.bramefen.loademup.server.commands.LEUMainCommand;
import club.bramefen.loademup.server.loader.LoadersManager;
import club.bramefen.loademup.server.loader.PaperPluginLoader;
import club.bramefen.loademup.server.loader.SpigotPluginLoader;

import java.util.Optional;
import java.util.concurrent.atomic.AtomicReference;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.jetbrains.annotations.NotNull;

/**
 * LoadEmUp (LEU) - a plugin for load plugins or reloading without server restart
 */
public final class LoadEmUp extends JavaPlugin implements LoadEmUpAPI {

    /**
     * Filled in onLoad and queried once in onEnable to choose pluginLoader.
     */
    private final PluginLoadersManager loadersManager = new LoadersManager();
    private final Environment environment = Environment.PRODUCTION;
    
    private PluginLoader pluginLoader;
    private BukkitAudiences adventure;
    private ConfigLoader configLoader;
    /**
     * Stays empty until the asynchronous key check in initVirusTotalClient succeeds, so readers
     * see no client before that.
     */
    private AtomicReference<VirusTotal> virusTotalIntegration;
    private ModrinthUpdateChecker updateChecker;
    
    @Override
    public void onLoad() {
        this.loadersManager.registerPluginLoader(DefPlatform.SPIGOT, new SpigotPluginLoader(this));
        this.loadersManager.registerPluginLoader(DefPlatform.PAPER, new PaperPluginLoader(this));
        // Purpur reuses the Paper loader class.
        this.loadersManager.registerPluginLoader(DefPlatform.PURPUR, new PaperPluginLoader(this));
    }
    
    @Override
    public void onEnable() {
        // May be null when no registered platform matches; this is checked below, after the other
        // services are built.
        this.pluginLoader = this.loadersManager.findBestLoader();
        this.adventure = BukkitAudiences.create(this);
        this.configLoader = new ConfigLoader(this).load();
        // Reads the VIRUS_SCANNER keys, so it must follow the config load above.
        this.virusTotalIntegration = this.initVirusTotalClient();
        this.updateChecker = new ModrinthUpdateChecker(this, "loademup");

        if (this.pluginLoader == null) {
            this.getLogger().severe("No plugin loader found!");
            Bukkit.getPluginManager().disablePlugin(this);
            return;
        }
        
        this.getLogger().info("Initialized Plugin Loader for the " + DefPlatform.getCurrentPlatform().getIdentifier() + " platform.");
        final LEUMainCommand command = new LEUMainCommand(this);

        command.get().register(this);

        this.updateChecker.cacheLatestVersion();
    }
    
    @Override
    public void onDisable() {
        // Only a client already stored by the key check is shut down; a check that is still
        // running handles late completion itself.
        this.getVirusTotalIntegration().ifPresent(VirusTotal::shutdown);
    }
    
    /**
     * Rereads the config and refreshes the cached version; the VirusTotal client made at enable
     * time is kept.
     */
    public void reload() {
        this.configLoader.reload();
        this.updateChecker.cacheLatestVersion();
    }

    @Override
    public PluginLoadersManager getLoadersManager() {
        return this.loadersManager;
    }

    @Override
    @NotNull
    public PluginLoader getLoader() {
        return this.pluginLoader;
    }
    
    @Override
    @NotNull
    public Optional<VirusTotal> getVirusTotalIntegration() {
        // Empty while the key check runs, after it fails, or when scanning is off or the key is
        // blank.
        return Optional.ofNullable(this.virusTotalIntegration.get());
    }

    @Override
    public Environment getEnvironment() {
        return this.environment;
    }

    /**
     * @return the loaded config
     */
    public ConfigLoader getConfigLoader() {
        return this.configLoader;
    }

    /**
     * @return the messages of the loaded config
     */
    public Messages getMessages() {
        return this.configLoader.getMessages();
    }

    /**
     * @return the adventure instance of this plugin. used for kyori
     */
    public @NotNull BukkitAudiences getAdventure() {
        return adventure;
    }

	public ModrinthUpdateChecker getUpdateChecker() {
		return updateChecker;
	}

	private @NotNull AtomicReference<VirusTotal> initVirusTotalClient() {
		final AtomicReference<VirusTotal> clientRef = new AtomicReference<>(null);

		// Scanning is off by default, and then an empty reference is returned with no client
		// built.
		if (!this.configLoader.getBool(ConfigKey.VIRUS_SCANNER_ENABLED, false)) return clientRef;

		final String apiKey = this.configLoader.getString(ConfigKey.VIRUS_SCANNER_API_KEY, "");

		if (apiKey.isEmpty()) return clientRef;

		final VirusTotalClient virusTotalClient = new VirusTotalClient(this, apiKey);

		// The method returns without waiting; the callback runs when the check completes, with
		// either a result or a throwable.
		virusTotalClient.hasValidApiKey().whenComplete((result, throwable) -> {
			if (throwable != null) {
				this.getLogger().log(
						Level.WARNING,
						"Unable to initialize VirusTotalClient.",
						throwable);

				// A client that failed the check or was rejected is shut down and never stored, so
				// the reference stays empty.
				virusTotalClient.shutdown();
				return;
			}

			if (!result) {
				this.getLogger().log(
						Level.WARNING,
						"The current VirusTotal ApiKey is invalid! Removing VT...");

				virusTotalClient.shutdown();
				return;
			}

			this.getLogger().log(
					Level.INFO,
					"Initializing VirusTotalClient...");
            // Stored only after the key was confirmed valid.
            clientRef.set(virusTotalClient);
            // A plugin disabled while the key check ran has already passed onDisable.
            if (!this.isEnabled()) virusTotalClient.shutdown();
        });

		return clientRef;
	}
}
