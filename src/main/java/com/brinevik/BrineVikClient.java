package com.brinevik;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Client initializer for the Cascading Containers mod.
 *
 * <p>Initializes on the client-side and sets up the entry point. Actual GUI animations
 * are handled by injecting into {@code AbstractContainerScreen}.
 */
@Environment(EnvType.CLIENT)
public class BrineVikClient implements ClientModInitializer {

	/** The mod's unique identifier. */
	public static final String MOD_ID = "brinevik";

	/** The logger for the mod. */
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Called when the client initializes the mod.
	 */
	@Override
	public void onInitializeClient() {
		// Only logs. The animation lives in the container screen mixin, and the config is first
		// loaded when a container screen initializes.
		LOGGER.info("[BrineVik] Client initializing");
	}
}
