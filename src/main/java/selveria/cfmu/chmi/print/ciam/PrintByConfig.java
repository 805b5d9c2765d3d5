package selveria.cfmu.chmi.print.ciam;

	/**
	 * Type-safe constant for how the print is grouped. Only the three public instances exist, and
	 * equals compares their mode.
	 */
	public class PrintByConfig {
		private static final int _PRINT_BY_PART = 0;
		private static final int _PRINT_BY_FIR = 1;
		private static final int _PRINT_BY_GROUPED_FIRUIR = 2;
		
		/**
		 * Value indicating that print has to be grouped by part
		 */
		public static final PrintByConfig PRINT_BY_PART = new PrintByConfig(_PRINT_BY_PART);
		
		/**
		 * Value indicating that print has to be grouped by fir
		 */
		public static final PrintByConfig PRINT_BY_FIR = new PrintByConfig(_PRINT_BY_FIR);
		
		/**
		 * Value indicating that print has to be grouped by FIR/UIR
		 */
		public static final PrintByConfig PRINT_BY_GROUPED_FIRUIR = new PrintByConfig(_PRINT_BY_GROUPED_FIRUIR);

		private final int mode;
		
		private PrintByConfig(int mode) {
			this.mode = mode;
		}
		
		/**
		 * equals is overridden without hashCode. Do not use these constants as hash keys unless
		 * hashCode is added to match.
		 */
		@Override
		public boolean equals(Object other) {
			return other instanceof PrintByConfig && mode == ((PrintByConfig) other).mode;
		}
	}
