// Stand-in for the game's pose stack (intermediary class_4587): not the game's renderer, only a 2D pose
// (scale x, scale y, move x, move y) per level, so that the start can tell where things were drawn.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
	private final Deque<float[]> poses = new ArrayDeque<>();

	public class_4587() {
		poses.push(new float[] {1, 1, 0, 0});
	}

	public void method_22903() {
		poses.push(poses.peek().clone());
	}

	public void method_22909() {
		poses.pop();
	}

	public void method_46416(float x, float y, float z) {
		float[] pose = poses.peek();
		pose[2] += pose[0] * x;
		pose[3] += pose[1] * y;
	}

	public void method_22905(float x, float y, float z) {
		float[] pose = poses.peek();
		pose[0] *= x;
		pose[1] *= y;
	}

	/** How many pushes are not popped yet. */
	public int depth() {
		return poses.size() - 1;
	}

	/** Where the current pose puts the point x, y, and its x scale. */
	float[] place(float x, float y) {
		float[] pose = poses.peek();
		return new float[] {pose[0] * x + pose[2], pose[1] * y + pose[3], pose[0]};
	}
}
