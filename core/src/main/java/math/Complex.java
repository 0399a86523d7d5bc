/*
 * Holds a complex number as a pair of doubles and offers arithmetic, polar, transcendental,
 * parsing and formatting operations on it. Most operations come as an instance form that forwards
 * to an overload taking explicit operands, and every operation returns a new Complex instead of
 * changing fields, so even SetRe and SetIm leave the receiver as it was. The string constructor
 * finds the separating comma with GetMiddleComma, which weighs parenthesis balance when there are
 * several, and evaluates each side with MathEval; Parse accepts only plain numbers. Division,
 * powers and the logarithm are built from Conjugate, SqNorm, Norm and Atan2.
 */
package math;

import core.deTool;

public final class Complex {
	/**
	 * The two fields are assigned only in constructors, so a value never changes after
	 * construction.
	 */
	private double re;
	private double im;


	public Complex()
	{
		re = 0.0d;
		im = 0.0d;
	}
	public Complex(double re, double im)
	{
		this.re = re;
		this.im = im;
	}
	public Complex(final Complex input)
	{
		this.re = input.re;
		this.im = input.im;
	}
	/**
	 * Any input without a usable comma-and-parenthesis layout leaves the value at zero.
	 */
	public Complex(final String input) 
	{
		Complex c = new Complex(0.0d, 0.0d);
		if (input.length() > 0)
		{
			int ALoc = GetMiddleComma(input.substring(0));
			if (ALoc > -1)
			{
				// GetMiddleComma indexes into the trimmed text, so the leading-whitespace length
				// is added back; for "  1,2" the comma at 1 in "1,2" becomes 3.
				ALoc += input.indexOf(input.trim());
			}
			int LPLoc = input.indexOf("(", 0);
			// Starting at input.length() makes the backward scan begin at the last character, so
			// the outermost closing parenthesis is found even when inner ones exist.
			int RPLoc = RightIndexOf(input, input.length(), ')');
			// Example "(f(1,2),3)": ALoc is 7, LPLoc 0 and RPLoc 9, so "f(1,2)" and "3" are each
			// evaluated.
			if (ALoc > -1 && LPLoc > -1 && RPLoc > -1 && LPLoc < ALoc)
			{
				//Complicated Real Imaginary Pair
				MathEval myMath = new MathEval();
				c = new Complex(myMath.evaluate(input.substring(LPLoc + 1, ALoc)),
					myMath.evaluate(input.substring(ALoc + 1, RPLoc)));
			} else if (ALoc > -1 && LPLoc == -1 && RPLoc == -1)
			{
				//Can be a complex function
				MathEval myMath = new MathEval();
				// With no parentheses at all, the text before and after the comma is passed to
				// MathEval.evaluate as it stands.
				c = new Complex(myMath.evaluate(input.substring(0, ALoc)),
					myMath.evaluate(input.substring(ALoc + 1)));

			}
		}
		// A constructor cannot assign this from another object, so the parts of the temporary are
		// copied across.
		this.re = c.re;
		this.im = c.im;
	}

	//Returns the legal args for functions
	public String[] listCFuncs()
	{
		// A fresh array is built on each call; nothing in this class reads it.
		String[] list = {"Ln", "Ln()", "Add", "Sub", "Div", "Mult", "Pow", "Exp",
			"Exp()", "Sin", "Sin()", "Cos", "Cos()", "Sqrt", "Sqrt()",
			"Negative", "Negative()", "Conjugate", "Conjugate()"};
		return list;
	}

	public double GetRe()
	{
		return this.re;
	}
	public double GetRe(final Complex a)
	{
		return a.re;
	}
	public double GetIm()
	{
		return this.im;
	}
	public double GetIm(final Complex a)
	{
		return a.im;
	}
	public Complex SetRe(final double re)
	{
		// The setters return a new instance, so callers must keep the result for the change to
		// take effect.
		return new Complex(re, this.im);
	}

	public Complex SetVals(final double re, final double im)
	{
		return new Complex(re, im);
	}
	public Complex SetRe(Complex a, final double re)
	{
		return new Complex(re, a.im);
	}
	public Complex SetIm(final double im)
	{
		return new Complex(this.re, im);
	}
	public Complex SetIm(final Complex a, final double im)
	{
		return new Complex(a.re, im);
	}

	public Complex Add( final Complex b)
	{
		return Add(this, b);
	}
	public Complex Add( final Complex a, final Complex b)
	{
		return new Complex((a.re + b.re), (a.im + b.im));
	}
	public Complex Add( final double b)
	{
		return Add(this, b);
	}
	public Complex Add( final Complex a, final double b)
	{
		return new Complex((a.re + b), (a.im));
	}
	public Complex Add( final double a, final Complex b)
	{
		return new Complex((a + b.re), (b.im));
	}
	public Complex Sub( final Complex b)
	{
		return Sub(this, b);
	}
	public Complex Sub( final Complex a, final Complex b)
	{
		return new Complex((a.re - b.re), (a.im - b.im));
	}
	public Complex Sub( final double b)
	{
		return Sub(this, b);
	}
	public Complex Sub( final Complex a, final double b)
	{
		return new Complex((a.re - b), (a.im));
	}
	public Complex Sub( final double a, final Complex b)
	{
		// The real operand has no imaginary part, so only b.im is negated: 5 - (1+2i) gives
		// (4,-2).
		return new Complex((a - b.re), (-b.im));
	}
	public Complex Mult( final Complex b)
	{
		return Mult(this, b);
	}
	public Complex Mult( final Complex a, final Complex b)
	{

		final double are = a.GetRe();
		final double bre = b.GetRe();
		final double aim = a.GetIm();
		final double bim = b.GetIm();
		// (a+bi)(c+di) = (ac-bd) + (ad+bc)i; for (1+2i)(3+4i) this is (-5,10).
		return new Complex((are * bre - aim * bim), (are * bim + aim * bre));
	}
	public Complex Mult( final double mult)
	{
		return Mult(this, mult);
	}
	public Complex Mult( final Complex a, final double mult)
	{
		return new Complex((a.re * mult), (a.im * mult));
	}
	public Complex Mult( final double mult, final Complex a)
	{
		return new Complex((a.re * mult), (a.im * mult));
	}
	public Complex Div( final Complex b)
	{
		return Div(this, b);
	}
	public Complex Div( final Complex a, final Complex b)
	{
		// Multiplying by the conjugate makes the denominator real: (1+2i)/(3+4i) gives (11,2)/25 =
		// (0.44,0.08). A zero divisor gives 0/0, so NaN parts rather than an exception.
		Complex result = Mult(a, Conjugate(b));
		double bSqNorm = SqNorm(b);
		return new Complex((result.re / bSqNorm), (result.im / bSqNorm));
	}
	public Complex Div( final double div)
	{
		return Div(this, div);
	}
	public Complex Div( final Complex a, final double div)
	{
		return new Complex((a.re / div), (a.im / div));
	}
	public Complex Div( final double a, final Complex b)
	{

		// Same method as above with a real numerator: 1/i gives 1*(0,-1)/1 = (0,-1).
		Complex result = Mult(a, Conjugate(b));
		double bSqNorm = SqNorm(b);
		return new Complex((result.re / bSqNorm), (result.im / bSqNorm));
	}
	public Complex Pow( final double t)
	{
		return Pow(this, t);
	}
	public Complex Pow( final Complex a, final double t)
	{

		// De Moivre form: the angle is scaled by t and the magnitude raised to t, so i^2 gives
		// angle pi, magnitude 1, about (-1, 1.2e-16).
		final double angleofnewa = Atan2(a) * t;
		double normnewa = Math.pow(Norm(a), t);

		return new Complex(normnewa * Math.cos(angleofnewa),
			normnewa * Math.sin(angleofnewa));

	}
	public Complex Pow( final Complex b)
	{
		return Pow(this, b);
	}
	/** Raises the real number a to the complex exponent b*/
	public Complex Pow( final double a, final Complex b)
	{
		return Pow(new Complex(a, 0), b);
	}
	/** Raises complex number a to the complex exponent b*/
	public Complex Pow( final Complex a, final Complex b)
	{

		final double bre = b.GetRe();
		final double bim = b.GetIm();
		final double norma = a.Norm(a);
		final double anglea = a.Atan2(a);
		/** Pow(a,b) == a.Norm()^bre * e^(-bim*anglea) *
		(Cos(bre*anglea + bim*ln(a.Norm())),
		Sin(bre*anglea + bim*ln(a.Norm())))*/
		double newnorm = Math.pow(norma, bre) * Math.exp(-bim * anglea);
		// Example i^i: norma 1, anglea pi/2, bre 0, bim 1, so newnorm is exp(-pi/2), about 0.2079,
		// newangle 0, result (0.2079,0).
		double newangle = bre * anglea + bim * Math.log(norma);

		return new Complex(newnorm * Math.cos((newangle)),
			(newnorm * Math.sin((newangle))));

	}
	/** Returns Conjugate of <c>a</c>. (a +bi -> a - bi) */
	public Complex Conjugate()
	{
		return Conjugate(this);
	}
	public Complex Conjugate( final Complex a)
	{

		final double are = a.GetRe();
		final double aim = a.GetIm();
		// Multiplying by -1.0 turns an imaginary part of 0.0 into -0.0.
		return new Complex((are), (aim * -1.0d));
	}
	public Complex Negative()
	{
		return Negative(this);
	}
	public Complex Negative( final Complex a)
	{

		return Mult(a, -1.0d);
	}
	/** Returns complex number with polar magnitude <c>magnitude</c> and
	angle <c>angle</c>.  Assumes radians for angle. */
	public Complex FromPolar( final double magnitude, final double angle)
	{
		return new Complex(magnitude * Math.cos(angle),
			magnitude * Math.sin(angle));
	}
	/** Returns the magnitude of <c>a</c>
	* (a +bi -> sqrt(a*a + b*b)) */
	public double Norm()
	{
		return Norm(this);
	}
	public double Norm( final Complex a)
	{

		final double are = a.GetRe();
		final double aim = a.GetIm();
		return Math.sqrt(are * are + aim * aim);
	}
	/** Returns the magnitude of (<c>a</c>, <c>b</c>) which is equivalent to
	* sqrt(a*a + b*b) */
	public double Norm( final double a, final double b)
	{
		return Math.sqrt(a * a + b * b);
	}
	/** Returns the squared magnitude of <c>a</c>
	* (a +bi) -> (a*a + b*b) */
	public double SqNorm()
	{
		return SqNorm(this);
	}
	public double SqNorm( final Complex a)
	{

		final double are = a.GetRe();
		final double aim = a.GetIm();
		return (are * are + aim * aim);
	}
	/**  Returns the squared magnitude of (<c>a</c>, <c>b</c>) which is
	* equivalent to a*a + b*b */
	public double SqNorm( final double a, final double b)
	{
		return (a * a + b * b);
	}
	/** Returns the 'angle' of <c>a</c>.  Returns a double between -pi and pi.
	* -pi <= result <= pi */
	public double Atan2()
	{
		return Atan2(this);
	}
	public double Atan2( final Complex a)
	{

		final double are = a.GetRe();
		final double aim = a.GetIm();
		// Math.atan2 takes the imaginary part first; the result is the principal angle.
		return Math.atan2(aim, are);
	}
	/** Returns the 'angle' of (<c>a</c>, <c>b</c>) which is assumed to be a
	* complex number.  Just sets <c>a</c> = <c>a</c> + <c>b</c>*i; */
	public double Atan2( final double a, final double b)
	{
		// Unlike Math.atan2, the arguments here are real first, then imaginary.
		return Math.atan2(b, a);
	}
	public Complex Sin()
	{
		return Sin(this);
	}
	public Complex Sin( final Complex a)
	{

		final double are = a.GetRe();
		final double aim = a.GetIm();
		//Sin(z) == (sin(a)*cosh(b), cos(a)*sinh(b))
		return new Complex((Math.sin(are) * Math.cosh(aim)),
			(Math.cos(are) * Math.sinh(aim)));
	}
	public Complex Cos()
	{
		return Cos(this);
	}
	public Complex Cos( final Complex a)
	{

		final double are = a.GetRe();
		final double aim = a.GetIm();
		//Cos(z) == (cos(a)*cosh(b), -sin(a)*sinh(b))
		return new Complex((Math.cos(are) * Math.cosh(aim)),
			(-1.0d * Math.sin(are) * Math.sinh(aim)));
	}
	public Complex Ln()
	{
		return Ln(this);
	}
	public Complex Ln( final Complex a)
	{

		double newreal = Norm(a);
		double newangle = Atan2(a);

		// Principal logarithm: ln|a| plus i times the angle, so Ln(-1) gives (0, pi); a zero input
		// gives a real part of negative infinity.
		return new Complex(Math.log(newreal), newangle);
	}
	public Complex Exp()
	{
		return Exp(this);
	}
	/* Returns the exponential function with the complex value <c>a</c>*/
	public Complex Exp( final Complex a)
	{

		final double are = a.GetRe();
		final double aim = a.GetIm();
		final double normnew = Math.exp(are);

		// e^(x+iy) = e^x(cos y + i sin y); Exp((0,pi)) gives about (-1, 1.2e-16).
		return new Complex(normnew * Math.cos(aim),
			normnew * Math.sin(aim));
	}
	public Complex Sqrt()
	{
		return Sqrt(this);
	}
	public Complex Sqrt( final Complex x)
	{
		// Zero is returned early because the steps below divide by w and by the larger component.
		if ((x.re == 0.0d) && (x.im == 0.0d))
		{
			return new Complex(0.0d, 0.0d);
		}

		// scale by the larger component to avoid overflow
		double w;
		double a = Math.abs(x.re);
		double b = Math.abs(x.im);
		// Both branches compute w = sqrt((|re| + |x|)/2) while keeping the ratio r at most 1, so
		// r*r cannot overflow.
		if (a >= b)
		{
			double r = b / a;
			w = Math.sqrt(a) * Math.sqrt(0.5d * (1.0d + Math.sqrt(1.0d + r * r)));
		} else
		{
			double r = a / b;
			w = Math.sqrt(b) * Math.sqrt(0.5d * (r + Math.sqrt(1.0d + r * r)));
		}

		// For a non-negative real part, w is the real part of the root; otherwise w is the size of
		// the imaginary part, with its sign taken from x.im. Examples: 3+4i gives r 0.75, w 2,
		// result (2,1); -4 gives w 2, result (0,2).
		if (x.re >= 0.0d)
		{
			return new Complex(w, x.im / (2.0d * w));
		} else
		{
			double r;
			if (x.im >= 0.0d)
			{
				r = w;
			} else
			{
				r = -w;
			}
			return new Complex(x.im / (2.0d * r), r);
		}
	}
	/** Returns complex number <c>a</c> from a text string.  Valid format
	* is (<c>a</c>,<c>b</c>); cStr is the text string */
	public Complex Parse( final String cStr)
	{
		// Only the first ',', '(' and ')' are used and each part goes to Double.parseDouble, so
		// expressions throw NumberFormatException; if ',' precedes '(' or ')' precedes ',',
		// substring throws. Output of toString such as "(1.0,2.0)" reads back as (1.0,2.0).
		Complex c = new Complex(0.0d, 0.0d);
		if (cStr.length() > 0)
		{
			int ALoc = cStr.indexOf(",", 0);
			int LPLoc = cStr.indexOf("(", 0);
			int RPLoc = cStr.indexOf(")", 0);
			if (ALoc > -1 && LPLoc > -1 && RPLoc > -1)
			{
				c = new Complex(Double.parseDouble(cStr.substring(LPLoc + 1, ALoc)),
					Double.parseDouble(cStr.substring(ALoc + 1, RPLoc)));
			}
		}
		return c;
	}
	/** Returns true if two complex numbers are equivalent so long
	* as they have the exact value. */
	public boolean Equals( final Complex a, final Complex b)
	{
		final double are = a.GetRe();
		final double bre = b.GetRe();
		final double aim = a.GetIm();
		final double bim = b.GetIm();
		// Plain == comparison: NaN parts never match and 0.0 equals -0.0.
		if (are == bre && aim == bim)
		{
			return true;
		}
		return false;
	}
	/** Returns true if two complex numbers are equivalent using the tolerence
	value given */
	public boolean Equals( final Complex a, final Complex b, final double tolerance)
	{
		final double are = a.GetRe();
		final double bre = b.GetRe();
		final double aim = a.GetIm();
		final double bim = b.GetIm();
		// Each part is checked on its own within an inclusive band, a square rather than a circle:
		// (1,1) and (1.05,0.95) match with tolerance 0.1. A negative tolerance makes every
		// comparison false.
		if (bre < are - tolerance || bre > are + tolerance)
		{
			return false;
		}
		if (bim < aim - tolerance || bim > aim + tolerance)
		{
			return false;
		}
		return true;
	}
	/*
	* perform the same thing except for this item and the argument.
	*/
	public boolean Equals( final Complex b)
	{
		return Equals(this, b);
	}
	public boolean Equals( final Complex b, final double tolerance)
	{
		return Equals(this, b, tolerance);
	}

	/** Returns a <c>String</c> of the complex number in a pair form:
	* (<c>a</c>,<c>b</c>) */
	@Override
	public String toString()
	{
		return toString(this);
	}
	public String toString(Complex a)
	{
		// String.valueOf may give exponent notation such as "1.0E10", which Parse still reads.
		return "(" + String.valueOf(a.re) + "," + String.valueOf(a.im) + ")";
	}
	/**
	 * Scans backwards from StartIndex clamped to 1..length-1; index 0 is never examined, so a
	 * match only there returns -1.
	 */
	private int RightIndexOf( final String inputStr, int StartIndex, final char inputChar)
	{
		if (inputStr.length() == 0)
		{
			return -1;
		}
		if (StartIndex < 1)
		{
			StartIndex = 1;
		} else if (StartIndex >= inputStr.length())
		{
			StartIndex = inputStr.length() - 1;
		}
		for (int i = StartIndex; i > 0; i--)
		{
			final char chC = inputStr.charAt(i);
			if (chC == inputChar)
			{
				return i;
			}
		}
		return -1; // failed to return yet
	}
	/**
	 * Returns an index into the trimmed text, or -1 for fewer than 3 characters or no comma.
	 */
	private int GetMiddleComma( String inputStr)
	{
		inputStr = inputStr.trim();
		if (inputStr.length() < 3)
		{
			return -1;
		}
		int CLoc = -1;
		int[] locs = new int[0];
		int numC = 0;
		for (int i = 0; i < inputStr.length(); i++)
		{
			final char chC = inputStr.charAt(i);
			if (chC == ',')
			{
				numC++;
				CLoc = i;
				if (numC == 1)
				{
					locs = new int[1];
				} else
				{
					locs = (int[])deTool.ResizeArray(locs, numC);
				}
				locs[numC - 1] = i;
			}
		}
		// With a single comma that comma is used; with none CLoc is still -1.
		if (numC < 2)
		{
			return CLoc;
		}
		// Each comma in order is tested first by counting parentheses to its left, skipping index
		// 0, then to its right, skipping the last character, so the outer wrapping pair is
		// ignored; a side with nonzero, equal counts picks that comma. In "(f(1,2),3)" the comma
		// at 4 fails and the comma at 7 is chosen.
		for (int i = 0; i < locs.length; i++)
		{
			// A comma at index 0 or 1 has no character between it and the skipped first one to
			// count.
			if (locs[i] > 1)
			{
				int numLL = 0;
				int numRL = 0;
				for (int j = locs[i] - 1; j > 0; j--)
				{
					final char chP = inputStr.charAt(j);
					if (chP == '(')
					{
						numLL++;
					} else if (chP == ')')
					{
						numRL++;
					}
				}
				if (numLL > 0 && numRL > 0 && numLL == numRL)
				{
					CLoc = locs[i];
					return CLoc;
				}
			}
			if (locs[i] < inputStr.length() - 2)
			{
				int numLR = 0;
				int numRR = 0;
				for (int j = locs[i] + 1; j < inputStr.length() - 1; j++)
				{
					final char chP = inputStr.charAt(j);
					if (chP == '(')
					{
						numLR++;
					} else if (chP == ')')
					{
						numRR++;
					}
				}
				if (numLR > 0 && numRR > 0 && numLR == numRR)
				{
					CLoc = locs[i];
					return CLoc;
				}
			}
		}
		// When no comma passes the balance test, the last comma found is returned.
		return CLoc;
	}
}
