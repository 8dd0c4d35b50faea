package com.brinevik;

import static org.junit.jupiter.api.Assertions.*;

import com.brinevik.client.CascadingConfig;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.IntPredicate;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

import standin.GameLauncher;

/** Drives the mod as the start loads it: the game's classes come from its class loader, changed by Mixin. */
class BrineVikTest {
	/**
	 * The config file under the temporary game folder; config() writes it and saved() parses it.
	 */
	static Path file;
	static Object client;
	static String startLog;
	/**
	 * What the mod wrote on the first open, before any test touched the file.
	 */
	static String firstSave;
	/** Settles the background at once while the slots' turns and slides take far longer than any test. */
	static final String SLOW = "\"backgroundAnimDurationMs\": 1, \"slotAnimDurationMs\": 1e7, \"rowDelayMs\": 1e7";

	@BeforeAll
	static void start() throws Exception {
		Path dir = Files.createTempDirectory("brinevik");
		file = dir.resolve("config/brinevik.json");
		PrintStream err = System.err;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The mod's start output, including the line that modLoadsItsEntrypointAndMixins looks
		// for, goes to this buffer. The finally block puts the real stderr back even if start
		// throws.
		System.setErr(new PrintStream(log, true));
		try {
			client = GameLauncher.start("--gameDir", dir.toString());
		} finally {
			System.setErr(err);
		}
		startLog = log.toString();
		// This first open runs while no config file exists, so the file then holds only what the
		// mod wrote by itself.
		open();
		firstSave = Files.readString(file);
	}

	/**
	 * Matches by name alone and takes the first public method it finds, so args must fit that
	 * method's parameters.
	 */
	static Object call(Object target, String name, Object... args) throws Exception {
		for (Method method : target.getClass().getMethods()) {
			if (method.getName().equals(name)) {
				return method.invoke(target, args);
			}
		}
		throw new NoSuchMethodException(name);
	}

	static Object open() throws Exception {
		return call(client, "open");
	}

	static float[][] frame(Object screen) throws Exception {
		return (float[][]) call(client, "frame", screen);
	}

	static void close(Object screen) throws Exception {
		call(screen, "method_25432");
	}

	static void config(String json) throws Exception {
		Files.writeString(file, json);
	}

	static JsonObject saved() throws Exception {
		return JsonParser.parseString(Files.readString(file)).getAsJsonObject();
	}

	static JsonElement defaults() {
		// Builds the defaults from a CascadingConfig of the test's own class loader. Comparing
		// JSON trees ignores the order of keys.
		return new Gson().toJsonTree(new CascadingConfig());
	}

	/** Opens a chest and draws a frame once the background has settled. */
	static float[][] settledFrame() throws Exception {
		Object screen = open();
		// Twenty ms is enough for a 1 ms background zoom to finish.
		Thread.sleep(20);
		return frame(screen);
	}

	/** Slot i of the chest sits at (80 + 18 col, 55 + 18 row) on screen; drawn ones must stand moved by dx, dy. */
	static void assertSlots(float[][] frame, IntPredicate drawn, float dx, float dy) {
		// The background lands at ((320 - 176) / 2, (240 - 166) / 2) = (72, 37), and slot i starts
		// at (8 + 18 col, 18 + 18 row). Slot 10 is column 1, row 1, so it sits at (98, 73). Row i
		// + 1 of the frame belongs to slot i.
		for (int i = 0; i < 27; i++) {
			if (drawn.test(i)) {
				assertEquals(80 + 18 * (i % 9) + dx, frame[i + 1][0], 0.01, "slot " + i);
				assertEquals(55 + 18 * (i / 9) + dy, frame[i + 1][1], 0.01, "slot " + i);
			} else {
				assertNull(frame[i + 1], "slot " + i);
			}
		}
	}

	@Test
	void modLoadsItsEntrypointAndMixins() throws Exception {
		assertTrue(startLog.contains("[BrineVik] Client initializing"), startLog);
		Set<String> merged = new HashSet<>();
		// The second target is open()'s return type, the container screen.
		for (Class<?> target : List.of(client.getClass(), client.getClass().getMethod("open").getReturnType())) {
			for (Method method : target.getDeclaredMethods()) {
				MixinMerged mixin = method.getAnnotation(MixinMerged.class);
				if (mixin != null) {
					merged.add(target.getSimpleName() + " " + mixin.mixin());
				}
			}
		}
		// Exactly these two merges must appear; any other merged mixin method fails the test.
		assertEquals(Set.of("class_310 com.brinevik.client.mixin.ExampleClientMixin",
			"class_465 com.brinevik.client.mixin.AbstractContainerScreenMixin"), merged);
	}

	@Test
	void firstOpenWritesDefaultsAndEditsApplyOnNextOpen() throws Exception {
		assertEquals(defaults(), JsonParser.parseString(firstSave));
		config("{\"rowDelayMs\": 1234}");
		open();
		// Looks up the class through the client's loader, so this reads the INSTANCE that the mod
		// uses, not a copy in the test's loader. Passing false skips class initialization.
		Object instance = Class.forName("com.brinevik.client.CascadingConfig", false, client.getClass().getClassLoader())
			.getField("INSTANCE").get(null);
		// The field holds a double, so its boxed value equals 1234.0 and not the int 1234.
		assertEquals(1234.0, instance.getClass().getField("rowDelayMs").get(instance));
	}

	@Test
	void randomizeRollsAndSavesNewValuesAndNeverSkips() throws Exception {
		config("{\"randomizeOnOpen\": true, \"quickReopenTimeoutMs\": 1e9}");
		Object screen = open();
		JsonObject first = saved();
		close(screen);
		screen = open();
		JsonObject second = saved();
		assertTrue(frame(screen)[0][2] < 1, "the reopened screen still zooms");
		assertNotEquals(first, second);
		double[][] ranges = {{50, 400}, {50, 300}, {0, 60}, {5, 40}};
		String[] keys = {"backgroundAnimDurationMs", "slotAnimDurationMs", "rowDelayMs", "slotOffsetPx"};
		for (JsonObject rolled : List.of(first, second)) {
			assertTrue(rolled.get("randomizeOnOpen").getAsBoolean());
			for (int k = 0; k < keys.length; k++) {
				double value = rolled.get(keys[k]).getAsDouble();
				// Each rolled number must be whole and inside its range.
				assertTrue(value == Math.rint(value) && value >= ranges[k][0] && value <= ranges[k][1], keys[k] + " " + value);
			}
			assertTrue(List.of("TOP_TO_BOTTOM", "BOTTOM_TO_TOP", "LEFT_TO_RIGHT", "RIGHT_TO_LEFT")
				.contains(rolled.get("cascadeDirection").getAsString()));
			assertTrue(List.of("UP", "DOWN", "LEFT", "RIGHT").contains(rolled.get("slideDirection").getAsString()));
		}
	}

	@Test
	void backgroundZoomsInAboutTheCentreAndRestoresThePose() throws Exception {
		config("{\"backgroundAnimDurationMs\": 1000}");
		Object screen = open();
		float[][] early = frame(screen);
		Thread.sleep(50);
		float[][] later = frame(screen);
		Thread.sleep(1000);
		float[][] done = frame(screen);
		// The scale must grow between the two frames and stay below 1 until the duration has
		// passed.
		assertTrue(0 < early[0][2] && early[0][2] < later[0][2] && later[0][2] < 1, early[0][2] + " " + later[0][2]);
		assertEquals(1, done[0][2]);
		for (float[][] frame : List.of(early, later, done)) {
			float scale = frame[0][2];
			// The background is scaled about its centre (160, 120). At scale 0.5, x must be 160 -
			// 44 = 116.
			assertEquals(160, frame[0][0] + 88 * scale, 0.01);
			assertEquals(120, frame[0][1] + 83 * scale, 0.01);
			// A pose depth of 0 means every push during the frame was popped.
			assertEquals(0, frame[0][3]);
		}
	}

	@Test
	void slotsCascadeInTurnAndSlideInTheirDirection() throws Exception {
		config("{" + SLOW + "}");
		// The 1e7 row delay lets only the first row or column of the cascade start. The 1e7 slot
		// duration holds that row at its full 16 px offset against its slide. With the defaults,
		// the bottom row is drawn 16 px above its place.
		assertSlots(settledFrame(), i -> i / 9 == 2, 0, -16);
		config("{" + SLOW + ", \"cascadeDirection\": \"TOP_TO_BOTTOM\", \"slideDirection\": \"UP\"}");
		assertSlots(settledFrame(), i -> i / 9 == 0, 0, 16);
		config("{" + SLOW + ", \"cascadeDirection\": \"RIGHT_TO_LEFT\", \"slideDirection\": \"LEFT\"}");
		assertSlots(settledFrame(), i -> i % 9 == 8, 16, 0);
		config("{" + SLOW + ", \"cascadeDirection\": \"LEFT_TO_RIGHT\", \"slideDirection\": \"RIGHT\"}");
		assertSlots(settledFrame(), i -> i % 9 == 0, -16, 0);
	}

	@Test
	void quickReopenDrawsAtOnceUnlessTheTimeoutIsZero() throws Exception {
		// With a 1e7 row delay a normal open would leave rows undrawn. A reopen within the timeout
		// must draw everything in place at scale 1.
		config("{\"quickReopenTimeoutMs\": 60000, \"backgroundAnimDurationMs\": 1e7, \"rowDelayMs\": 1e7}");
		close(open());
		float[][] reopened = frame(open());
		assertEquals(1, reopened[0][2]);
		assertEquals(0, reopened[0][3]);
		assertSlots(reopened, i -> true, 0, 0);
		// A zero timeout turns quick reopen off, so the background zooms again.
		config("{\"quickReopenTimeoutMs\": 0, \"backgroundAnimDurationMs\": 1e7}");
		close(open());
		assertTrue(frame(open())[0][2] < 1);
	}

	@Test
	void validateRepairsOutOfRangeValuesAndEmptyDirections() throws Exception {
		// Every listed value is invalid. After the open, the saved file must equal the defaults
		// exactly, so the mod writes back the repaired values.
		config("{\"_instructions\": [], \"quickReopenTimeoutMs\": -1, \"backgroundAnimDurationMs\": 0, "
			+ "\"slotAnimDurationMs\": -5, \"rowDelayMs\": -1, \"cascadeDirection\": \"\", \"slideDirection\": null}");
		open();
		assertEquals(defaults(), saved());
	}

	@Test
	void brokenOrEmptyFileKeepsThePreviousValues() throws Exception {
		config("{\"rowDelayMs\": 777}");
		open();
		String broken = "{\"rowDelayMs\": 40, \"slideDirection\": ";
		config(broken);
		open();
		// The mod leaves a file it cannot parse untouched.
		assertEquals(broken, Files.readString(file));
		config("");
		open();
		// Neither the broken file nor the empty one replaced the 777 set before them.
		assertEquals(777, saved().get("rowDelayMs").getAsDouble());
	}

	@Test
	void unknownDirectionsCascadeTopToBottomAndSlideUp() throws Exception {
		config("{" + SLOW + ", \"cascadeDirection\": \"diagonal\", \"slideDirection\": \"sideways\"}");
		// Unknown names must give the same frame as TOP_TO_BOTTOM with UP.
		assertSlots(settledFrame(), i -> i / 9 == 0, 0, 16);
	}

	@Test
	void slotsDrawUntouchedPastTenTimesTheLongerDuration() throws Exception {
		// Ten times the longer 1 ms duration is 10 ms, which the 20 ms wait passes. All slots must
		// then be drawn in place despite the 1e7 row delay.
		config("{\"backgroundAnimDurationMs\": 1, \"slotAnimDurationMs\": 1, \"rowDelayMs\": 1e7}");
		assertSlots(settledFrame(), i -> true, 0, 0);
	}
}
