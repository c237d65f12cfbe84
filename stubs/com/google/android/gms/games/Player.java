// Stand-in for com.google.android.gms.games.Player of the old Play games services: the signed-in player.
package com.google.android.gms.games;

public interface Player {
	String getDisplayName();
}
