// Stand-in for the game's container screen (intermediary class_465): a 176 x 166 background in the middle of
// the screen, with each slot of the menu drawn on it.
package net.minecraft;

public class class_465<T extends class_1703> extends class_437 {
	protected T field_2797;
	private int left;
	private int top;

	public class_465(T menu, class_2561 title) {
		super(title);
		this.field_2797 = menu;
	}

	@Override
	public void method_25426() {
		left = (field_22789 - 176) / 2;
		top = (field_22790 - 166) / 2;
	}

	@Override
	public void method_25432() {
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		context.draw(this, left, top);
		for (class_1735 slot : field_2797.field_7761) {
			method_2385(context, slot);
		}
	}

	protected void method_2385(class_332 context, class_1735 slot) {
		context.draw(slot, left + slot.field_7873, top + slot.field_7872);
	}
}
