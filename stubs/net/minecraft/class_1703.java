// Stand-in for the game's menu (intermediary class_1703): not the game, only what the mod and the start use.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1703 {
	public final List<class_1735> field_7761 = new ArrayList<>();
}
