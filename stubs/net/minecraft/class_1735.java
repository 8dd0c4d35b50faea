// Stand-in for the game's slot (intermediary class_1735): not the game, only what the mod and the start use.
package net.minecraft;

public class class_1735 {
	public final int field_7873;
	public final int field_7872;

	public class_1735(int x, int y) {
		this.field_7873 = x;
		this.field_7872 = y;
	}
}
