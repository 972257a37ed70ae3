package org.wellelia.jetimodeler.model;

public class ControlPos {
	
	public static String[] posOK = {
			"L",
			"O",
			"L",
			"O",
			"O",
			"O",
			"L",
			"L",
			"U",
			"O",
			"U",
			"O",
			"U",
			"O",
			"U",
			"U",
			"U",
			"U",
			"U",
			"U"
	};
	
	/**
	 * c is 1-based into posOK, so c from 1 to 20 is valid and anything else throws. The sign of v
	 * picks the side, and zero always returns "Mitte".
	 */
	public static String getPos(int c, int v) {
		if(v>0) {
			switch(posOK[c-1]) {
			case "L" : return "links";
			case "O" : return "oben";
			case "U" : return "unten";
			default : return "??";
			}
		}
		else if(v<0) {
			switch(posOK[c-1]) {
			case "L" : return "rechts";
			case "O" : return "unten";
			case "U" : return "oben";
			default : return "??";
			}
		}
		else {
			return "Mitte";
		}
	}

	/**
	 * The position of control c at value v from the same table: 0 down, 1 middle, 2 up, and -1
	 * for a side position (left or right).
	 */
	public static int getPosition(int c, int v) {
		switch (getPos(c, v)) {
		case "unten" : return 0;
		case "Mitte" : return 1;
		case "oben" : return 2;
		default : return -1;
		}
	}
}
