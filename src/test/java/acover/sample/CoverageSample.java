package acover.sample;

/**
 * Small program whose calls the coverage tests count
 */
public class CoverageSample {

	/**
	 * Abstract method (left out of the database) and a method calling it
	 */
	abstract static class Shape {
		abstract int corners();

		int twice() {
			return 2 * corners();
		}
	}

	static class Square extends Shape {
		int corners() {
			return 4;
		}
	}

	/**
	 * Native method (left out of the database), never called
	 */
	static native void nothing();

	public static void main(String[] args) {
		Shape shape = new Square();
		for (int i = 0; i < 3; i++) {
			shape.twice();
		}
		count(args);
	}

	static int count(String[] args) {
		return args.length;
	}

	void unused() {
	}
}
