// Stand-in for the game's text (intermediary class_2561): not the game, only what the mod and the start use.
package net.minecraft;

public record class_2561(String text) {
}
