// Stand-in for the game's screen (intermediary class_437): not the game, only what the mod and the start use.
package net.minecraft;

public class class_437 {
	public int field_22789;
	public int field_22790;

	protected class_437(class_2561 title) {
	}

	public void method_25426() {
	}

	public void method_25432() {
	}

	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
	}
}
