package com.im360.player;

/**
 * Switch statements and ordinal() depend on the order of these constants.
 */
enum PlayerCommand {
	DRAW, PAUSE, RESUME, STOP, DISABLED
}
