/*
 * Animates container screens as they open. The init hook loads the config, decides whether to skip
 * the animation, records a start time and measures the slot grid. Each render then computes
 * elapsed time and a scale about the screen center. Each slot draw gets a delayed, eased offset
 * based on its row or column. Head and tail hooks work in pairs: a flag set when a transform is
 * pushed tells the matching tail hook to pop it. The removal hook stamps a static close time that
 * the next screen's init compares against for quick reopens.
 */
package com.brinevik.client.mixin;

import com.brinevik.client.CascadingConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1703;
import net.minecraft.class_1735;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin for AbstractContainerScreen to inject container opening animations.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class AbstractContainerScreenMixin<T extends class_1703> extends class_437 {

	/**
	 * The menu whose field_7761 slot list is scanned for grid bounds.
	 */
	@Shadow
	protected T field_2797;

	protected AbstractContainerScreenMixin(class_2561 title) {
		super(title);
	}

	/**
	 * Static, so it is shared by every container screen; a close on one screen can make the next
	 * one skip. At 0, the first open of a session is never treated as quick.
	 */
	@Unique
	private static long brinevik$lastCloseTimeMs = 0L;

	@Unique
	private boolean brinevik$skipAnimation = false;

	@Unique
	private boolean brinevik$isInitialized = false;

	/**
	 * Stays -1 until init runs; the render hook treats a negative value as finished.
	 */
	@Unique
	private long brinevik$openTimestamp = -1L;

	/**
	 * Written by the render head hook and read by the slot hook later in the same frame.
	 */
	@Unique
	private double brinevik$elapsedMs = 0.0;

	@Unique
	private float brinevik$animProgress = 0.0f;

	@Unique
	private boolean brinevik$posePushed = false;

	@Unique
	private boolean brinevik$slotPosePushed = false;

	/**
	 * These four bounds give the origin and extent used to turn slot coordinates into rows and
	 * columns.
	 */
	@Unique
	private int brinevik$minSlotY = 0;

	@Unique
	private int brinevik$maxSlotY = 0;

	@Unique
	private int brinevik$minSlotX = 0;

	@Unique
	private int brinevik$maxSlotX = 0;

	@Inject(method = "method_25432()V", at = @At("HEAD"))
	private void brinevik$onRemoved(CallbackInfo ci) {
		brinevik$lastCloseTimeMs = System.currentTimeMillis();
	}

	@Inject(method = "method_25426()V", at = @At("TAIL"))
	private void brinevik$onInit(CallbackInfo ci) {
		// Later calls to this hook on the same screen keep the first timestamp and bounds, so the
		// animation does not restart.
		if (brinevik$isInitialized) {
			return;
		}
		brinevik$isInitialized = true;

		CascadingConfig.load();
		long now = System.currentTimeMillis();
		// Randomizing takes precedence, so each open shows the new random values even on a quick
		// reopen.
		if (CascadingConfig.INSTANCE.randomizeOnOpen) {
			brinevik$skipAnimation = false;
		} else if (CascadingConfig.INSTANCE.quickReopenTimeoutMs > 0 && (now - brinevik$lastCloseTimeMs) < CascadingConfig.INSTANCE.quickReopenTimeoutMs) {
			brinevik$skipAnimation = true;
		} else {
			brinevik$skipAnimation = false;
		}
		brinevik$openTimestamp = System.nanoTime();
		brinevik$elapsedMs = 0.0;
		brinevik$animProgress = 0.0f;

		int minY = Integer.MAX_VALUE;
		int maxY = Integer.MIN_VALUE;
		int minX = Integer.MAX_VALUE;
		int maxX = Integer.MIN_VALUE;

		// If there are no slots, the sentinels survive the loop and each bound falls back to 0
		// below.
		if (this.field_2797 != null && this.field_2797.field_7761 != null) {
			for (class_1735 slot : this.field_2797.field_7761) {
				if (slot.field_7872 < minY) {
					minY = slot.field_7872;
				}
				if (slot.field_7872 > maxY) {
					maxY = slot.field_7872;
				}
				if (slot.field_7873 < minX) {
					minX = slot.field_7873;
				}
				if (slot.field_7873 > maxX) {
					maxX = slot.field_7873;
				}
			}
		}

		brinevik$minSlotY = (minY == Integer.MAX_VALUE) ? 0 : minY;
		brinevik$maxSlotY = (maxY == Integer.MIN_VALUE) ? 0 : maxY;
		brinevik$minSlotX = (minX == Integer.MAX_VALUE) ? 0 : minX;
		brinevik$maxSlotX = (maxX == Integer.MIN_VALUE) ? 0 : maxX;
	}

	@Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("HEAD"))
	private void brinevik$onRenderHead(class_332 guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
		// Forcing elapsed time to 9999 ms also pushes it past the slot hook's cutoff, so slots
		// draw plainly.
		if (brinevik$skipAnimation || brinevik$openTimestamp < 0) {
			brinevik$elapsedMs = 9999.0;
			brinevik$animProgress = 1.0f;
		} else {
			long elapsedNanos = System.nanoTime() - brinevik$openTimestamp;
			brinevik$elapsedMs = elapsedNanos / 1_000_000.0;

			// Linear progress clamped to [0, 1]
			double linear = brinevik$elapsedMs / CascadingConfig.INSTANCE.backgroundAnimDurationMs;
			// For a 150 ms duration at 75 ms, linear is 0.5, eased is 1 − 0.125 = 0.875, and the
			// screen draws at 87.5% scale.
			if (linear > 1.0) {
				linear = 1.0;
			}
			if (linear < 0.0) {
				linear = 0.0;
			}

			// Cubic ease-out for a smooth overshoot-free zoom
			double eased = 1.0 - Math.pow(1.0 - linear, 3.0);
			brinevik$animProgress = (float) eased;
		}

		// Cleared each frame so the tail hook pops only what this frame pushed.
		brinevik$posePushed = false;

		// Once progress reaches 1, no transform is pushed and rendering is untouched.
		if (brinevik$animProgress < 1.0f) {
			float centerX = this.field_22789 / 2.0f;
			float centerY = this.field_22790 / 2.0f;

			// Translating to the center, scaling, and translating back makes the zoom grow from
			// the screen center rather than the top-left corner.
			guiGraphics.method_51448().method_22903();
			guiGraphics.method_51448().method_46416(centerX, centerY, 0.0f);
			guiGraphics.method_51448().method_22905(brinevik$animProgress, brinevik$animProgress, 1.0f);
			guiGraphics.method_51448().method_46416(-centerX, -centerY, 0.0f);
			brinevik$posePushed = true;
		}
	}

	@Inject(method = "method_25394(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
	private void brinevik$onRenderTail(class_332 guiGraphics, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
		if (brinevik$posePushed) {
			guiGraphics.method_51448().method_22909();
			brinevik$posePushed = false;
		}
	}

	@Inject(method = "method_2385(Lnet/minecraft/class_332;Lnet/minecraft/class_1735;)V", at = @At("HEAD"), cancellable = true)
	private void brinevik$onRenderSlotHead(class_332 guiGraphics, class_1735 slot, CallbackInfo ci) {
		brinevik$slotPosePushed = false;

		// With both durations at 150, per-slot work stops once 1500 ms have passed.
		if (brinevik$skipAnimation || brinevik$elapsedMs > Math.max(
			CascadingConfig.INSTANCE.backgroundAnimDurationMs, CascadingConfig.INSTANCE.slotAnimDurationMs) * 10.0) {
			return;
		}

		// Slots are assumed to sit 18 px apart; integer division puts off-grid slots in the
		// nearest lower row. For example, slots with y from 18 to 72 give rows 0 to 3.
		int row = (slot.field_7872 - brinevik$minSlotY) / 18;
		int maxRow = (brinevik$maxSlotY - brinevik$minSlotY) / 18;
		int col = (slot.field_7873 - brinevik$minSlotX) / 18;
		int maxCol = (brinevik$maxSlotX - brinevik$minSlotX) / 18;

		int delayIndex = 0;
		String cascadeDir = CascadingConfig.INSTANCE.cascadeDirection.toUpperCase();
		// In that example, BOTTOM_TO_TOP gives the bottom row index 0 and the top row index 3.
		switch (cascadeDir) {
			case "BOTTOM_TO_TOP" -> delayIndex = maxRow - row;
			case "TOP_TO_BOTTOM" -> delayIndex = row;
			case "LEFT_TO_RIGHT" -> delayIndex = col;
			case "RIGHT_TO_LEFT" -> delayIndex = maxCol - col;
			default -> delayIndex = row;
		}

		// With a 25 ms row delay, the top row of that grid starts at 75 ms.
		double slotStartTimeMs = delayIndex * CascadingConfig.INSTANCE.rowDelayMs;
		double slotElapsedMs = brinevik$elapsedMs - slotStartTimeMs;

		// Cancelling hides the slot until its start time; the flag stays false, so there is
		// nothing to pop.
		if (slotElapsedMs <= 0) {
			ci.cancel();
			return;
		}

		double localLinear = slotElapsedMs / CascadingConfig.INSTANCE.slotAnimDurationMs;
		// A slot that has finished its slide is drawn without any transform.
		if (localLinear >= 1.0) {
			return;
		}

		double localEased = 1.0 - Math.pow(1.0 - localLinear, 3.0);
		// At 75 ms into a 150 ms slide, eased is 0.875, giving an offset of 0.125 × 16 = 2 px.
		float offset = (float) ((1.0 - localEased) * CascadingConfig.INSTANCE.slotOffsetPx);

		float transX = 0.0f;
		float transY = 0.0f;

		String slideDir = CascadingConfig.INSTANCE.slideDirection.toUpperCase();
		// The shift starts opposite the named direction and eases to zero, so the slot moves that
		// way into place. Any other value behaves like UP.
		switch (slideDir) {
			case "DOWN" -> transY = -offset;
			case "UP" -> transY = offset;
			case "LEFT" -> transX = offset;
			case "RIGHT" -> transX = -offset;
			default -> transY = offset;
		}

		// Pushed only on this path; the slot tail hook pops it using the flag set below.
		guiGraphics.method_51448().method_22903();
		guiGraphics.method_51448().method_46416(transX, transY, 0.0f);
		brinevik$slotPosePushed = true;
	}

	@Inject(method = "method_2385(Lnet/minecraft/class_332;Lnet/minecraft/class_1735;)V", at = @At("TAIL"))
	private void brinevik$onRenderSlotTail(class_332 guiGraphics, class_1735 slot, CallbackInfo ci) {
		// Pops only the transform the head hook pushed for this same slot.
		if (brinevik$slotPosePushed) {
			guiGraphics.method_51448().method_22909();
			brinevik$slotPosePushed = false;
		}
	}
}
