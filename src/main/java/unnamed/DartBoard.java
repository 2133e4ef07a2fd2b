/*
 * Scores a dart hit from an angle and a radius, banding the radius by six thresholds in
 * ShapeCanvas.doubleRingOffsets. sectorScore maps the angle to a sector 1 to 20 through a table of
 * degree ranges. It then applies a treble or double multiplier, or gives a fixed centre score or
 * 0. scoreMultiplierName labels the ring, and lookupSectorArray picks ShapeCanvas point arrays by
 * index.
 */
package unnamed;

public final class DartBoard {
	
	private static int[][] sectorRanges = new int[21][2];

	public static final String scoreMultiplierName(int radius) {
		if (radius > ShapeCanvas.doubleRingOffsets[2] && radius <= ShapeCanvas.doubleRingOffsets[3]) {
			return "Treble";
		}
		
		// Outside the treble band, a radius up to offset 0 or beyond offset 4 is labelled
		// "Double"; between those two it gets an empty label.
		return radius <= ShapeCanvas.doubleRingOffsets[4] && radius > ShapeCanvas.doubleRingOffsets[0] ? "" : "Double";
	}

	public static final int sectorScore(int angle, int radius) {
		int s = 0;
		if (radius > ShapeCanvas.doubleRingOffsets[1] && radius <= ShapeCanvas.doubleRingOffsets[5]) {
			sectorRanges[1][0] = 10;
			sectorRanges[1][1] = 27;
			sectorRanges[2][0] = 136;
			sectorRanges[2][1] = 153;
			sectorRanges[3][0] = 172;
			sectorRanges[3][1] = 189;
			sectorRanges[4][0] = 46;
			sectorRanges[4][1] = 63;
			sectorRanges[5][0] = 334;
			sectorRanges[5][1] = 351;
			sectorRanges[6][0] = 82;
			sectorRanges[6][1] = 99;
			sectorRanges[7][0] = 208;
			sectorRanges[7][1] = 225;
			sectorRanges[8][0] = 244;
			sectorRanges[8][1] = 261;
			sectorRanges[9][0] = 298;
			sectorRanges[9][1] = 315;
			sectorRanges[10][0] = 100;
			sectorRanges[10][1] = 117;
			sectorRanges[11][0] = 262;
			sectorRanges[11][1] = 279;
			sectorRanges[12][0] = 316;
			sectorRanges[12][1] = 333;
			sectorRanges[13][0] = 64;
			sectorRanges[13][1] = 81;
			sectorRanges[14][0] = 280;
			sectorRanges[14][1] = 297;
			sectorRanges[15][0] = 118;
			sectorRanges[15][1] = 135;
			sectorRanges[16][0] = 226;
			sectorRanges[16][1] = 243;
			sectorRanges[17][0] = 154;
			sectorRanges[17][1] = 171;
			sectorRanges[18][0] = 28;
			sectorRanges[18][1] = 45;
			sectorRanges[19][0] = 190;
			sectorRanges[19][1] = 207;
			sectorRanges[20][0] = 352;
			sectorRanges[20][1] = 9;
			// Ranges 10 to 351 are contiguous, so such angles match exactly one row; row 20 wraps
			// and takes every other angle. E.g. 15 gives 1, while 355 or -4 give 20.
			for (int i = 1; i <= 20; i++) {
				if (sectorRanges[i][0] <= angle && angle <= sectorRanges[i][1] || i == 20 && (sectorRanges[i][0] <= angle || angle <= sectorRanges[i][1])) {
					s = i;
				}
			}

			if (radius > ShapeCanvas.doubleRingOffsets[2] && radius <= ShapeCanvas.doubleRingOffsets[3]) {
				s *= 3;
			} else if (radius > ShapeCanvas.doubleRingOffsets[4]) {
				s *= 2;
			}
		} else if (radius > ShapeCanvas.doubleRingOffsets[5]) {
			s = 0;
		} else if (radius <= ShapeCanvas.doubleRingOffsets[1] && radius > ShapeCanvas.doubleRingOffsets[0]) {
			s = 25;
		} else if (radius <= ShapeCanvas.doubleRingOffsets[0]) {
			s = 50;
		}

		return s;
	}

	/**
	 * Above 60, j of 57 or 60 selects a bullPoints entry, else outerDartPoints[0]; 41 to 60 map to
	 * outerDartPoints[1..20]; even i up to 40 give innerDartPoints[i/2] (20 gives [10]), odd ones
	 * outerDartPoints[1].
	 */
	public static final int[] lookupSectorArray(int i, int j) {
		if (i > 60) {
			if (j == 57) {
				return ShapeCanvas.bullPoints[0];
			} else {
				if (j == 60) {
					return i != 61 ? ShapeCanvas.bullPoints[1] : ShapeCanvas.bullPoints[0];
				} else {
					return ShapeCanvas.outerDartPoints[0];
				}
			}
		} else if (i <= 60 && i > 40) {
			return ShapeCanvas.outerDartPoints[i - 40];
		} else {
			return i <= 40 && i % 2 == 0 ? ShapeCanvas.innerDartPoints[i / 2] : ShapeCanvas.outerDartPoints[1];
		}
	}
}
