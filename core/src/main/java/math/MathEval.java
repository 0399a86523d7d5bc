package math;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Evaluates real expressions: numbers, + - * / % ^ (power, right-assoc), unary + -, parentheses,
 * variables, Math.name / Math.name(...) and math.Misc.name(...). Names are case-sensitive. Bad
 * syntax or an unknown name throws IllegalArgumentException.
 */
public class MathEval {
	// One instance per frame is shared: render workers read while TraceTask writes cX and cY.
	private final ConcurrentHashMap<String, Double> variables = new ConcurrentHashMap<String, Double>();


	public MathEval()
	{
		// BIG is the escape bound compared with squared moduli: 1.0E4 means |z| > 100, the
		// "big = 10000" default of the escape profiles.
		variables.put("BIG", 1.0E4);
		// TINY is compared with squared distances to a root: 1.0E-5 means within about 0.0032,
		// the built-in TINY default of the Newton profiles.
		variables.put("TINY", 1.0E-5);
	}

	public void setVariable(final String name, final double value)
	{
		variables.put(name, value);
	}

	public double getVariable(final String name)
	{
		Double value = variables.get(name);
		if (value == null)
		{
			throw new IllegalArgumentException("MathEval: unknown variable '" + name + "'");
		}
		return value;
	}

	public double evaluate(final String expression)
	{
		return new Parser(expression).Parse();
	}

	//One parse of one expression; the position is local so threads can share a MathEval
	private class Parser
	{
		private final String str;
		private int pos = 0;

		Parser(final String str)
		{
			this.str = str;
		}

		double Parse()
		{
			double value = ParseSum();
			if (Peek() != (char) 0)
			{
				throw Error("unexpected '" + str.charAt(pos) + "'");
			}
			return value;
		}

		private IllegalArgumentException Error(final String what)
		{
			return new IllegalArgumentException("MathEval: " + what + " at " + pos + " in '" + str + "'");
		}

		//Skips blanks and returns the next character, or 0 at the end
		private char Peek()
		{
			while (pos < str.length() && Character.isWhitespace(str.charAt(pos)))
			{
				pos++;
			}
			return pos < str.length() ? str.charAt(pos) : (char) 0;
		}

		private boolean Eat(final char c)
		{
			if (Peek() == c)
			{
				pos++;
				return true;
			}
			return false;
		}

		//sum := product (('+'|'-') product)*
		private double ParseSum()
		{
			double value = ParseProduct();
			while (true)
			{
				if (Eat('+')) value += ParseProduct();
				else if (Eat('-')) value -= ParseProduct();
				else return value;
			}
		}

		//product := unary (('*'|'/'|'%') unary)*
		private double ParseProduct()
		{
			double value = ParseUnary();
			while (true)
			{
				if (Eat('*')) value *= ParseUnary();
				else if (Eat('/')) value /= ParseUnary();
				else if (Eat('%')) value %= ParseUnary();
				else return value;
			}
		}

		//unary := ('+'|'-') unary | power, so -2^2 is -4
		private double ParseUnary()
		{
			if (Eat('+')) return ParseUnary();
			if (Eat('-')) return -ParseUnary();
			return ParsePower();
		}

		//power := primary ('^' unary)?, right-associative: 2^3^2 is 2^9
		private double ParsePower()
		{
			double base = ParsePrimary();
			if (Eat('^'))
			{
				return Math.pow(base, ParseUnary());
			}
			return base;
		}

		//primary := number | '(' sum ')' | name | name '(' args ')'
		private double ParsePrimary()
		{
			char c = Peek();
			if (Eat('('))
			{
				double value = ParseSum();
				if (!Eat(')')) throw Error("')' expected");
				return value;
			}
			int start = pos;
			if (Character.isDigit(c) || c == '.')
			{
				while (pos < str.length() && (Character.isDigit(str.charAt(pos)) || str.charAt(pos) == '.')) pos++;
				// exponent as written by String.valueOf, e.g. 1.0E-5
				if (pos < str.length() && (str.charAt(pos) == 'E' || str.charAt(pos) == 'e'))
				{
					int e = pos + 1;
					if (e < str.length() && (str.charAt(e) == '+' || str.charAt(e) == '-')) e++;
					if (e < str.length() && Character.isDigit(str.charAt(e)))
					{
						pos = e;
						while (pos < str.length() && Character.isDigit(str.charAt(pos))) pos++;
					}
				}
				try
				{
					return Double.parseDouble(str.substring(start, pos));
				} catch (NumberFormatException ex)
				{
					throw Error("bad number '" + str.substring(start, pos) + "'");
				}
			}
			if (Character.isLetter(c) || c == '_')
			{
				while (pos < str.length() && (Character.isLetterOrDigit(str.charAt(pos)) || str.charAt(pos) == '_' || str.charAt(pos) == '.')) pos++;
				String name = str.substring(start, pos);
				if (Eat('('))
				{
					double[] args = new double[0];
					if (!Eat(')'))
					{
						do
						{
							args = Arrays.copyOf(args, args.length + 1);
							args[args.length - 1] = ParseSum();
						} while (Eat(','));
						if (!Eat(')')) throw Error("')' expected");
					}
					return Call(name, args);
				}
				Double value = variables.get(name);
				if (value != null) return value;
				// String.valueOf(double) can give these for cX and cY
				if (name.equals("NaN")) return Double.NaN;
				if (name.equals("Infinity")) return Double.POSITIVE_INFINITY;
				if (name.startsWith("Math."))
				{
					try
					{
						Field f = Math.class.getField(name.substring(5));
						if (Modifier.isStatic(f.getModifiers())) return f.getDouble(null);
					} catch (ReflectiveOperationException | IllegalArgumentException ex)
					{
						// falls through to the error below
					}
				}
				throw Error("unknown name '" + name + "'");
			}
			throw Error(c == (char) 0 ? "unexpected end" : "unexpected '" + c + "'");
		}

		//Calls a static method of java.lang.Math ("Math." or no prefix) or math.Misc by reflection
		private double Call(final String name, final double[] args)
		{
			int dot = name.lastIndexOf('.');
			String owner = dot < 0 ? "Math" : name.substring(0, dot);
			String member = name.substring(dot + 1);
			try
			{
				Class<?> cls;
				if (owner.equals("Math")) cls = Math.class;
				else if (owner.equals("math.Misc")) cls = Class.forName("math.Misc");
				else throw Error("unknown function '" + name + "'");
				// among overloads prefer double, then long, int, float parameters
				Method best = null;
				int bestRank = -1;
				for (Method m : cls.getMethods())
				{
					if (!m.getName().equals(member) || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != args.length) continue;
					int rank = 0;
					for (Class<?> p : m.getParameterTypes())
					{
						int r = Rank(p);
						rank = (r < 0 || rank < 0) ? -1 : rank + r;
					}
					if (rank > bestRank)
					{
						best = m;
						bestRank = rank;
					}
				}
				if (best == null) throw Error("unknown function '" + name + "' with " + args.length + " argument(s)");
				Class<?>[] types = best.getParameterTypes();
				Object[] values = new Object[args.length];
				for (int i = 0; i < args.length; i++)
				{
					if (types[i] == int.class) values[i] = (int) args[i];
					else if (types[i] == long.class) values[i] = (long) args[i];
					else if (types[i] == float.class) values[i] = (float) args[i];
					else values[i] = args[i];
				}
				Object result = best.invoke(null, values);
				if (!(result instanceof Number)) throw Error("'" + name + "' gives no number");
				return ((Number) result).doubleValue();
			} catch (ReflectiveOperationException ex)
			{
				IllegalArgumentException iae = Error("cannot call '" + name + "'");
				iae.initCause(ex);
				throw iae;
			}
		}

		private int Rank(final Class<?> type)
		{
			if (type == double.class) return 4;
			if (type == long.class) return 3;
			if (type == int.class) return 2;
			if (type == float.class) return 1;
			return -1;
		}
	}
}
