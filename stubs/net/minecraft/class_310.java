// Stand-in for the game's client (intermediary class_310), not the game: its run opens a chest screen, renders
// it for about half a second and prints where everything was drawn, then closes it, reopens it at once for one
// frame and ends.
package net.minecraft;

import java.io.File;
import java.util.Locale;

public class class_310 {
	private static class_310 instance;
	public final File field_1697;
	private final class_332 context = new class_332();
	private long openedAt;

	public class_310(File gameDir) {
		this.field_1697 = gameDir;
		instance = this;
	}

	public static class_310 method_1551() {
		return instance;
	}

	public void method_1514() throws InterruptedException {
		class_465<class_1703> screen = open();
		for (int i = 0; i < 10; i++) {
			frame(screen);
			Thread.sleep(50);
		}
		screen.method_25432();
		System.out.println("closed, reopening");
		screen = open();
		frame(screen);
		screen.method_25432();
	}

	/** Opens a chest of 3 rows of 9 slots on the 18-pixel grid on a 320 x 240 screen. */
	public class_465<class_1703> open() {
		class_1703 menu = new class_1703();
		for (int i = 0; i < 27; i++) {
			menu.field_7761.add(new class_1735(8 + i % 9 * 18, 18 + i / 9 * 18));
		}
		class_465<class_1703> screen = new class_465<>(menu, new class_2561("Chest"));
		screen.field_22789 = 320;
		screen.field_22790 = 240;
		openedAt = System.nanoTime();
		screen.method_25426();
		return screen;
	}

	/**
	 * Renders one frame and prints it. Row 0 of the result is the background's x, y and scale and the pose
	 * stack's depth after the frame; then each slot's x and y, or null where it was not drawn.
	 */
	public float[][] frame(class_465<?> screen) {
		context.drawn.clear();
		screen.method_25394(context, 0, 0, 0);
		float[] background = context.drawn.get(screen);
		float[][] frame = new float[1 + screen.field_2797.field_7761.size()][];
		frame[0] = new float[] {background[0], background[1], background[2], context.method_51448().depth()};
		StringBuilder text = new StringBuilder(String.format(Locale.ROOT,
			"%4d ms: background at (%.1f, %.1f), scale %.3f, pose depth %d",
			(System.nanoTime() - openedAt) / 1_000_000, background[0], background[1], background[2], (int) frame[0][3]));
		for (int i = 1; i < frame.length; i++) {
			frame[i] = context.drawn.get(screen.field_2797.field_7761.get(i - 1));
			text.append(i % 9 == 1 ? "\n      slots:" : "").append(frame[i] == null ? "      -    "
				: String.format(Locale.ROOT, " (%4.1f,%5.1f)", frame[i][0], frame[i][1]));
		}
		System.out.println(text);
		return frame;
	}
}
