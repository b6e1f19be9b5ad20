package bravoro.sbrc;

import java.util.Arrays;

/** Configures the layout of the controller. */
public final class LayoutConfig {
	/** Responders for different locations of the grid. */
	public final ControllerType controllers[];
	/** Rows of the grid. */
	public final byte rows;
	/** Columns of the grid. */
	public final byte columns;
	/** Whether the grid is rotated. */
	public final boolean rotated;
	/**
	 * Constructs a grid layout of 4 elements; missing or {@code null}
	 * elements become {@code kStandard}.
	 * 
	 * @param array
	 *            an array of positional controllers.
	 * @param rows
	 *            number of rows.
	 * @param columns
	 *            number of columns.
	 * @param rotated
	 *            whether the grid is rotated in the canvas.
	 */
	public LayoutConfig(ControllerType array[], int rows, int columns,
			boolean rotated) {
		// Rows and columns are stored as bytes after these checks.
		if (!(1 <= rows * columns))
			throw new IllegalArgumentException("Unsatisfied constraint: 1 <= rows * columns");
		if (!(rows * columns <= 4))
			throw new IllegalArgumentException("Unsatisfied constraint: rows * columns <= 4");
		// Truncates or pads to exactly four entries, so an input of two gives [a, b, kStandard,
		// kStandard].
		controllers = Arrays.copyOf(array, 4);
		for (int i = 0; i < controllers.length; i++) {
			if (controllers[i] == null) {
				controllers[i] = ControllerType.kStandard;
			}
		}
		this.rows = (byte) rows;
		this.columns = (byte) columns;
		this.rotated = rotated;
	}
}
