package com.im360.player;

/**
 * The Player's draw state: it renders frames only while DRAW is set.
 */
enum PlayerCommand {
	DRAW, PAUSE, RESUME, STOP, DISABLED
}
