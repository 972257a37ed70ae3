/*
 * Integer spinner factory whose values are shown as percentages, so 25 displays as 25%. A step
 * that would leave the min to max range is ignored, not clamped.
 */
package org.wellelia.jetimodeler.util;

import javafx.scene.control.SpinnerValueFactory;
import javafx.util.StringConverter;

public class PercentSpinnerValue extends SpinnerValueFactory<Integer> {

	private int maxValue;
	private int minValue;

	public PercentSpinnerValue(int min, int max) {
		maxValue = max;
		minValue = min;
		setConverter(new PointStringConverter());
	}

	@Override
	public void decrement(int steps) {
		int i = getValue() - steps;
		if (i >= minValue) {
			setValue(i);
		}
	}

	@Override
	public void increment(int steps) {
		int i = getValue() + steps;
		// With max 100, stepping by 5 from 98 would give 103, so the value stays 98.
		if (i <= maxValue) {
			setValue(i);
		}
	}

	private class PointStringConverter extends StringConverter<Integer> {

		@Override
		public String toString(Integer object) {
			return String.valueOf(object) + "%";
		}

		@Override
		public Integer fromString(String string) {
			// Parsing drops the last character, which it expects to be the % that toString adds.
			return Integer.parseInt(string.substring(0, string.length()-1));
		}
	}
}
