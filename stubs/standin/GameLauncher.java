// Stand-in for the part of Fabric Loader that starts a client mod, not the loader: it reads fabric.mod.json,
// has the Mixin library apply its mixin configs to the game's classes as a class loader of its own defines
// them, calls the client entrypoints, and runs the stand-in game.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

import net.fabricmc.api.ClientModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public class GameLauncher {

	public static void main(String[] args) throws Exception {
		Object client = start(args);
		client.getClass().getMethod("method_1514").invoke(client);
	}

	/** Loads the mod and creates the client; returns the client, which is not run yet. */
	public static Object start(String... args) throws Exception {
		File gameDir = new File(args.length > 1 && args[0].equals("--gameDir") ? args[1] : ".");
		JsonObject mod = JsonParser.parseReader(new InputStreamReader(
			GameLauncher.class.getResourceAsStream("/fabric.mod.json"))).getAsJsonObject();

		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		for (JsonElement config : mod.getAsJsonArray("mixins")) {
			Mixins.addConfiguration(config.getAsString());
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

		ClassLoader game = new GameClassLoader(MixinServiceStandIn.transformer());
		Thread.currentThread().setContextClassLoader(game);
		Object client = game.loadClass("net.minecraft.class_310").getConstructor(File.class).newInstance(gameDir);
		for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
			((ClientModInitializer) game.loadClass(entrypoint.getAsString()).getConstructor().newInstance())
				.onInitializeClient();
		}
		return client;
	}

	/** Defines the game's and the mod's classes from their bytes after Mixin's transformer; the rest is the parent's. */
	static class GameClassLoader extends ClassLoader {
		private final IMixinTransformer transformer;

		GameClassLoader(IMixinTransformer transformer) {
			super(GameLauncher.class.getClassLoader());
			this.transformer = transformer;
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			if (!name.startsWith("net.minecraft.") && !name.startsWith("com.brinevik.")) {
				return super.loadClass(name, resolve);
			}
			synchronized (getClassLoadingLock(name)) {
				Class<?> loaded = findLoadedClass(name);
				if (loaded != null) {
					return loaded;
				}
				try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
					if (in == null) {
						throw new ClassNotFoundException(name);
					}
					byte[] bytes = transformer.transformClassBytes(name, name, in.readAllBytes());
					return defineClass(name, bytes, 0, bytes.length);
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
		}
	}
}
