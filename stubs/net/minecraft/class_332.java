// Stand-in for the game's draw context (intermediary class_332): draws nothing, but keeps where each thing
// was last drawn after the pose stack, and at what scale.
package net.minecraft;

import java.util.IdentityHashMap;
import java.util.Map;

public class class_332 {
	private final class_4587 pose = new class_4587();
	public final Map<Object, float[]> drawn = new IdentityHashMap<>();

	public class_4587 method_51448() {
		return pose;
	}

	public void draw(Object what, float x, float y) {
		drawn.put(what, pose.place(x, y));
	}
}
