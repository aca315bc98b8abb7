package com.dalnera.xiaobao.ui;

/** Colour helpers. */
public final class Attribute {
	private Attribute() {
	}

	/** A 24-bit 0xRRGGBB colour made opaque: 0xFFRRGGBB. */
	public static int color(int rgb) {
		return 0xFF000000 | rgb;
	}
}
