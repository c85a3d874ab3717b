/*
 * Returns one shared DecimalFormat, created on first use and re-patterned on each call, so a
 * pattern set later also changes earlier returned references.
 */
package com.fennotix.lxtb.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class FormatUtils {

	private static DecimalFormat format = null;

	public static DecimalFormat format(String format_param) {

		if (format == null) {
			format = new DecimalFormat();
		}

		// FLOOR rounds toward negative infinity: with pattern "0.00", 1.239 gives 1.23 and -1.231
		// gives -1.24.
		format.setRoundingMode(RoundingMode.FLOOR);
		format.applyPattern(format_param);

		return format;

	}

}
