/*
 * Declares int code constants whose names spell out their values, so a number seen at run time
 * maps straight to its constant name. Because two pairs of names share one value, a received code
 * cannot always be traced back to a single constant.
 */
package com.gardatia.protocol;

/**
 * Protocol code constants; some names share the same value.
 */
public class ResultCodes {
	public static final int CODE_24357 = 24357;

	public static final int CODE_24358 = 24358;

	public static final int CODE_24362 = 24362;

	public static final int CODE_24363 = 24363;

	public static final int CODE_24364 = 24364;

	public static final int CODE_24365 = 24365;

	public static final int CODE_24366 = 24366;

	/**
	 * This constant and CODE_24388_B both hold 24388. A switch cannot list both as case labels,
	 * and an equality test cannot tell them apart.
	 */
	public static final int CODE_24388 = 24388;

	public static final int CODE_24368 = 24368;

	public static final int CODE_24369 = 24369;

	public static final int CODE_24370 = 24370;

	public static final int CODE_24371 = 24371;

	public static final int CODE_24372 = 24372;

	public static final int CODE_24373 = 24373;

	public static final int CODE_24374 = 24374;

	public static final int CODE_24375 = 24375;

	public static final int CODE_24376 = 24376;

	public static final int CODE_24377 = 24377;

	public static final int CODE_24378 = 24378;

	public static final int CODE_24379 = 24379;

	public static final int CODE_24380 = 24380;

	public static final int CODE_24381 = 24381;

	public static final int CODE_24384 = 24384;

	public static final int CODE_24385 = 24385;

	public static final int CODE_24386 = 24386;

	public static final int CODE_24387 = 24387;

	/**
	 * 17, 18 and 19 are the only values here outside the 24333 to 24392 span that every other
	 * constant falls in.
	 */
	public static final int CODE_17 = 17;

	public static final int CODE_24388_B = 24388;

	public static final int CODE_24389 = 24389;

	public static final int CODE_24390 = 24390;

	public static final int CODE_24391 = 24391;

	public static final int CODE_24392 = 24392;

	public static final int CODE_18 = 18;

	public static final int CODE_19 = 19;

	public static final int CODE_24333 = 24333;

	/**
	 * Shares the value 24387 with CODE_24387. Comparing against either one matches the same
	 * incoming code, and a switch cannot use both as case labels.
	 */
	public static final int CODE_24387_B = 24387;

	public static final int CODE_24334 = 24334;

	public static final int CODE_24336 = 24336;

	public static final int CODE_24337 = 24337;

	public static final int CODE_24338 = 24338;

	public static final int CODE_24339 = 24339;

	public static final int CODE_24340 = 24340;

	public static final int CODE_24341 = 24341;

	public static final int CODE_24342 = 24342;

	public static final int CODE_24343 = 24343;

	public static final int CODE_24344 = 24344;

	public static final int CODE_24345 = 24345;

	public static final int CODE_24346 = 24346;

	public static final int CODE_24347 = 24347;

	public static final int CODE_24348 = 24348;

	public static final int CODE_24349 = 24349;

	public static final int CODE_24350 = 24350;

	public static final int CODE_24352 = 24352;

	public static final int CODE_24353 = 24353;

	public static final int CODE_24354 = 24354;

	public static final int CODE_24355 = 24355;

	public static final int CODE_24356 = 24356;

}
