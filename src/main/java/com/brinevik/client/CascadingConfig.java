/*
 * Keeps the animation settings for container screens in a pretty-printed JSON file and exposes
 * them through the static INSTANCE, which the screen hooks read on every frame. load() reads the
 * file, runs validate() to refresh the help text and repair out-of-range values, optionally calls
 * randomizeValues(), and then writes INSTANCE back through save(). load() must run before save()
 * does anything, because only load() sets the file path.
 */
package com.brinevik.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * Settings stored as pretty-printed JSON in config/brinevik.json. Gson fills the public
 * fields by name, so renaming a field drops its saved value, and keys missing from the file keep
 * the defaults below.
 */
@Environment(EnvType.CLIENT)
public class CascadingConfig {
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * Stays null until the first load(), so save() does nothing before then.
	 */
	private static File configFile;

	/**
	 * Serialized like any other field, so the file carries a help block, but validate() overwrites
	 * it after every successful parse, so edits to it never persist.
	 */
	public String[] _instructions = {
		"=== Cascading Containers Configuration ===",
		"quickReopenTimeoutMs     : Skip animation if re-opening within this many milliseconds. (Default: 0.0 | Recommended: 500.0)",
		"randomizeOnOpen          : Set to true to test random animations each time! Turn to false when you find one you like.",
		"backgroundAnimDurationMs : Speed of the whole screen zooming in. (Default: 150.0 | Recommended: 150.0 - 250.0)",
		"slotAnimDurationMs       : Speed of each item's individual slide. (Default: 150.0 | Recommended: 150.0)",
		"rowDelayMs               : The delay between each row's animation starting. (Default: 25.0 | Recommended: 15.0 - 40.0)",
		"slotOffsetPx             : The distance in pixels the items slide from. (Default: 16.0 | Recommended: 16.0 - 32.0)",
		"cascadeDirection         : The direction the wave of items travels. (Options: TOP_TO_BOTTOM, BOTTOM_TO_TOP, LEFT_TO_RIGHT, RIGHT_TO_LEFT)",
		"slideDirection           : The direction the items visually move while fading in. (Options: UP, DOWN, LEFT, RIGHT)"
	};

	/**
	 * Zero turns quick-reopen skipping off, because the screen hook requires a value above 0.
	 */
	public double quickReopenTimeoutMs = 0.0;
	public boolean randomizeOnOpen = false;
	
	public double backgroundAnimDurationMs = 150.0;
	public double slotAnimDurationMs = 150.0;
	public double rowDelayMs = 25.0;
	/**
	 * validate() leaves this as read, so a negative value turns the slide the other way.
	 */
	public float slotOffsetPx = 16.0f;
	
	/**
	 * Both direction strings are upper-cased where they are used; an unrecognised value falls to
	 * the default branch of each switch.
	 */
	public String cascadeDirection = "BOTTOM_TO_TOP";
	public String slideDirection = "DOWN";

	/**
	 * Replaced as a whole object on each successful parse rather than updated field by field.
	 */
	public static CascadingConfig INSTANCE = new CascadingConfig();

	/**
	 * Runs on every new container screen, so file edits take effect on the next open. If parsing
	 * fails, the previous INSTANCE is kept and the file is left as it is, so the user's edits survive.
	 * Otherwise the file is rewritten, which creates it with defaults on first run.
	 */
	public static void load() {
		// Resolved once from field_1697 of the object returned by method_1551() and then reused.
		if (configFile == null) {
			configFile = new File(class_310.method_1551().field_1697, "config/brinevik.json");
		}
		boolean parseFailed = false;

		if (configFile.exists()) {
			try (FileReader reader = new FileReader(configFile)) {
				CascadingConfig loaded = GSON.fromJson(reader, CascadingConfig.class);
				// Gson returns null for an empty file; in that case the current INSTANCE stays and
				// is written back in full.
				if (loaded != null) {
					loaded.validate();
					INSTANCE = loaded;
				}
			} catch (Exception e) {
				System.err.println("Failed to load Cascading Containers config!");
				e.printStackTrace();
				parseFailed = true;
			}
		} else {
			// With no file, the current INSTANCE (the defaults on first run) is still validated,
			// so save() writes fresh help text.
			INSTANCE.validate();
		}

		// This runs after validation, so the random values reach the file on save and replace any
		// hand-tuned numbers while the flag stays true.
		if (INSTANCE.randomizeOnOpen) {
			INSTANCE.randomizeValues();
		}
		
		// On a parse error nothing is written, so a malformed file is left for the user to fix.
		if (!parseFailed) {
			save();
		}
	}

	/**
	 * Each value is rounded to a whole number: background 50–400 ms, slot 50–300 ms, row delay
	 * 0–60 ms, offset 5–40 px. For example, Math.random() = 0.5 gives background 225 and slot 175.
	 */
	private void randomizeValues() {
		backgroundAnimDurationMs = Math.round(50.0 + Math.random() * 350.0);
		slotAnimDurationMs = Math.round(50.0 + Math.random() * 250.0);
		rowDelayMs = Math.round(Math.random() * 60.0);
		slotOffsetPx = Math.round(5.0 + Math.random() * 35.0);
		
		String[] cascades = {"TOP_TO_BOTTOM", "BOTTOM_TO_TOP", "LEFT_TO_RIGHT", "RIGHT_TO_LEFT"};
		// Math.random() is below 1, so the truncated index is always 0 to 3.
		cascadeDirection = cascades[(int)(Math.random() * cascades.length)];
		
		String[] slides = {"UP", "DOWN", "LEFT", "RIGHT"};
		slideDirection = slides[(int)(Math.random() * slides.length)];
	}

	/**
	 * Keeps the values the screen hooks divide by or multiply with in a usable range. Negative row
	 * delay goes back to 25, not 0, and durations of 0 or less go back to 150.
	 */
	private void validate() {
		// Refresh the instructions so the saved file always carries the current text
		this._instructions = new String[] {
			"=== Cascading Containers Configuration ===",
			"quickReopenTimeoutMs     : Skip animation if re-opening within this many milliseconds. (Default: 0.0 | Recommended: 500.0)",
			"randomizeOnOpen          : Set to true to test random animations each time! Turn to false when you find one you like.",
			"backgroundAnimDurationMs : Speed of the whole screen zooming in. (Default: 150.0 | Recommended: 150.0 - 250.0)",
			"slotAnimDurationMs       : Speed of each item's individual slide. (Default: 150.0 | Recommended: 150.0)",
			"rowDelayMs               : The delay between each row's animation starting. (Default: 25.0 | Recommended: 15.0 - 40.0)",
			"slotOffsetPx             : The distance in pixels the items slide from. (Default: 16.0 | Recommended: 16.0 - 32.0)",
			"cascadeDirection         : The direction the wave of items travels. (Options: TOP_TO_BOTTOM, BOTTOM_TO_TOP, LEFT_TO_RIGHT, RIGHT_TO_LEFT)",
			"slideDirection           : The direction the items visually move while fading in. (Options: UP, DOWN, LEFT, RIGHT)"
		};

		if (this.quickReopenTimeoutMs < 0) this.quickReopenTimeoutMs = 0.0;
		if (this.backgroundAnimDurationMs <= 0) this.backgroundAnimDurationMs = 150.0;
		if (this.slotAnimDurationMs <= 0) this.slotAnimDurationMs = 150.0;
		if (this.rowDelayMs < 0) this.rowDelayMs = 25.0;
		if (this.cascadeDirection == null || this.cascadeDirection.isEmpty()) this.cascadeDirection = "BOTTOM_TO_TOP";
		if (this.slideDirection == null || this.slideDirection.isEmpty()) this.slideDirection = "DOWN";
	}

	/**
	 * Errors are only printed, so a failed write leaves the old file and INSTANCE unchanged.
	 */
	public static void save() {
		if (configFile != null) {
			// Creates the config folder if it does not exist yet.
			configFile.getParentFile().mkdirs();
			try (FileWriter writer = new FileWriter(configFile)) {
				GSON.toJson(INSTANCE, writer);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
