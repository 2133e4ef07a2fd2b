package unnamed;

/**
 * A number with 16 fraction bits in a long, for evaluateHit's angle and distance.
 */
public final class FixedPoint
{
	private static final int SHIFT = 16;
	private static final double ONE = 1 << SHIFT;
	public static final FixedPoint PI = fromDouble(Math.PI);

	private final long raw;

	public FixedPoint(long value)
	{
		this(value << SHIFT, true);
	}

	private FixedPoint(long raw, boolean scaled)
	{
		this.raw = raw;
	}

	private static FixedPoint fromDouble(double d)
	{
		return new FixedPoint((long)Math.floor(d * ONE + 0.5), true);
	}

	public FixedPoint add(FixedPoint other)
	{
		return new FixedPoint(raw + other.raw, true);
	}

	public FixedPoint mul(long factor)
	{
		return new FixedPoint(raw * factor, true);
	}

	public FixedPoint div(FixedPoint divisor)
	{
		return new FixedPoint((raw << SHIFT) / divisor.raw, true);
	}

	/**
	 * The integer part, rounded towards zero.
	 */
	public long toLong()
	{
		return raw >= 0 ? raw >> SHIFT : -(-raw >> SHIFT);
	}

	public static FixedPoint sqrt(FixedPoint f)
	{
		return fromDouble(Math.sqrt(f.raw / ONE));
	}

	/**
	 * Arc tangent in radians. CLDC has no Math.atan: the argument is halved twice with
	 * atan(x) = 2 atan(x / (1 + sqrt(1 + x * x))), and the series runs on the small rest.
	 */
	public static FixedPoint atan(FixedPoint f)
	{
		double x = f.raw / ONE;
		for(int i = 0; i < 2; i++)
			x = x / (1 + Math.sqrt(1 + x * x));
		double sum = 0, term = x;
		for(int n = 1; n < 20; n += 2)
		{
			sum += (n % 4 == 1 ? term : -term) / n;
			term *= x * x;
		}
		return fromDouble(4 * sum);
	}
}
