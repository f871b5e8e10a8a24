/*
 * Part of the stand-in for the native runtime: its expression language, in a plain form. Scripts
 * are statements ("var x = e", assignments, expressions) separated by ';' or simply following each
 * other; expressions have numbers, strings, true/false/null, array [..] and object {..} literals,
 * variables and subsets of the variable set, member and index access, calls of methods on values
 * (host functions get the caller's principal first, as Parser.callHelper does) and of the classes
 * registered with Parser.registerPrototype, print(..), and the operators
 * ?: || && == != === !== < > <= >= + - * / % ! and unary -. The value of a script is the value of
 * its last statement. Errors carry the Error type codes (1 syntax, 2 eval, 3 range, 4 reference,
 * 5 type) and a location.
 */
package com.dallara.stub.runtime;

import com.dallara.situate.Any;
import com.dallara.situate.AnyArray;
import com.dallara.situate.AnyMap;
import com.dallara.situate.MultiTypeString;
import com.dallara.situate.NotImplementedException;
import com.dallara.situate.Principal;
import com.dallara.situate.sel.AbstractVariableSet;
import com.dallara.situate.sel.Error;
import com.dallara.situate.sel.Location;
import com.dallara.situate.sel.Parser;
import com.dallara.situate.sel.ReadOnlyVariableSetException;
import com.dallara.situate.sel.UndefinedVariableException;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Turns script or expression text into a tree of Node objects with a hand-written tokenizer and a
 * recursive-descent parser, then evaluates that tree later against a Ctx, which holds the variable
 * set, the principal and a buffer for print output. Parsing descends from statement through
 * assignment, ?:, ||, &&, four binary levels and unary to postfix and primary. A name is looked up
 * as a variable, then as a subset, then as a registered prototype; other member reads, writes and
 * calls go through reflection. A Fail thrown at evaluation without a line takes the position of
 * the enclosing operator or call. Whole-number arithmetic gives Integer or Long where the result
 * is exact and falls back to double otherwise.
 */
public class Expr {
	/** Classes callable by their simple name (Parser.registerPrototype). */
	static final Map<String, Class<?>> prototypes = new ConcurrentHashMap<String, Class<?>>();

	/** A failure with its Error type code and where it happened. */
	public static class Fail extends Exception {
		private static final long serialVersionUID = 1L;
		final int type;
		final int line;
		final int column;

		Fail(int type, String message, int line, int column) {
			super(message);
			this.type = type;
			this.line = line;
			this.column = column;
		}

		public Error toError(String source) {
			return new Error(type, 0, getMessage(), new Location[] { new Location(source, line, column) });
		}
	}

	/** What evaluation runs against. */
	public static class Ctx {
		final AbstractVariableSet vs;
		final Principal prin;
		final StringBuilder out = new StringBuilder();

		public Ctx(AbstractVariableSet vs, Principal prin) {
			this.vs = vs;
			this.prin = prin;
		}

		public String getOut() {
			return out.toString();
		}
	}

	interface Node {
		Object eval(Ctx c) throws Fail;
	}

	interface Ref extends Node {
		void assign(Ctx c, Object v) throws Fail;
	}

	// ------------------------------------------------------------------ parsing

	private final String src;
	private int pos;
	private int tokStart;
	private char kind; // 'n' number, 's' string, 'i' identifier, 'o' operator, 'e' end
	private String text;
	private Object literal;

	private static final String[] OPS = { "===", "!==", "==", "!=", "<=", ">=", "&&", "||", "+=", "-=", "*=", "/=",
			"+", "-", "*", "/", "%", "<", ">", "!", "=", "?", ":", ",", ".", "(", ")", "[", "]", "{", "}", ";" };

	private Expr(String src) throws Fail {
		this.src = src == null ? "" : src;
		next();
	}

	/** Parses a whole script. */
	public static Node script(String code) throws Fail {
		Expr p = new Expr(code);
		final List<Node> stmts = new ArrayList<Node>();
		while (p.kind != 'e') {
			if (p.is(";")) {
				p.next();
				continue;
			}
			stmts.add(p.statement());
		}
		return new Node() {
			public Object eval(Ctx c) throws Fail {
				Object last = null;
				for (Node n : stmts) {
					last = n.eval(c);
				}
				return last;
			}
		};
	}

	/** Parses one expression, which must be the whole text. */
	public static Node expression(String code) throws Fail {
		Expr p = new Expr(code);
		Node n = p.expr();
		if (p.kind != 'e') {
			throw p.fail(Error.SYNTAX, "Unexpected " + p.text);
		}
		return n;
	}

	private Fail fail(int type, String msg) {
		return fail(type, msg, tokStart);
	}

	private Fail fail(int type, String msg, int at) {
		int line = 1;
		int col = 1;
		for (int i = 0; i < at && i < src.length(); i++) {
			if (src.charAt(i) == '\n') {
				line++;
				col = 1;
			} else {
				col++;
			}
		}
		return new Fail(type, msg, line, col);
	}

	private boolean is(String op) {
		return kind == 'o' && text.equals(op);
	}

	private boolean isWord(String w) {
		return kind == 'i' && text.equals(w);
	}

	private void expect(String op) throws Fail {
		if (!is(op)) {
			throw fail(Error.SYNTAX, "Expected '" + op + "' but found " + (kind == 'e' ? "end of input" : "'" + text + "'"));
		}
		next();
	}

	private void next() throws Fail {
		while (pos < src.length() && Character.isWhitespace(src.charAt(pos))) {
			pos++;
		}
		tokStart = pos;
		if (pos >= src.length()) {
			kind = 'e';
			text = "";
			return;
		}
		char ch = src.charAt(pos);
		if (Character.isDigit(ch) || (ch == '.' && pos + 1 < src.length() && Character.isDigit(src.charAt(pos + 1)))) {
			int s = pos;
			boolean real = false;
			while (pos < src.length() && (Character.isDigit(src.charAt(pos)) || src.charAt(pos) == '.')) {
				real |= src.charAt(pos) == '.';
				pos++;
			}
			if (pos < src.length() && (src.charAt(pos) == 'e' || src.charAt(pos) == 'E')) {
				real = true;
				pos++;
				if (pos < src.length() && (src.charAt(pos) == '+' || src.charAt(pos) == '-')) {
					pos++;
				}
				while (pos < src.length() && Character.isDigit(src.charAt(pos))) {
					pos++;
				}
			}
			text = src.substring(s, pos);
			kind = 'n';
			try {
				if (real) {
					literal = Double.parseDouble(text);
				} else {
					long l = Long.parseLong(text);
					literal = l == (int) l ? (Object) (int) l : (Object) l;
				}
			} catch (NumberFormatException ex) {
				throw fail(Error.SYNTAX, "Bad number " + text);
			}
		} else if (ch == '"' || ch == '\'') {
			StringBuilder b = new StringBuilder();
			pos++;
			while (true) {
				if (pos >= src.length()) {
					throw fail(Error.SYNTAX, "Unterminated string");
				}
				char c = src.charAt(pos++);
				if (c == ch) {
					break;
				}
				if (c == '\\' && pos < src.length()) {
					c = src.charAt(pos++);
					switch (c) {
					case 'n':
						c = '\n';
						break;
					case 't':
						c = '\t';
						break;
					case 'r':
						c = '\r';
						break;
					case 'b':
						c = '\b';
						break;
					case 'f':
						c = '\f';
						break;
					case 'u':
						if (pos + 4 > src.length()) {
							throw fail(Error.SYNTAX, "Bad escape");
						}
						c = (char) Integer.parseInt(src.substring(pos, pos + 4), 16);
						pos += 4;
						break;
					default:
					}
				}
				b.append(c);
			}
			kind = 's';
			text = src.substring(tokStart, pos);
			literal = b.toString();
		} else if (Character.isJavaIdentifierStart(ch)) {
			int s = pos;
			while (pos < src.length() && Character.isJavaIdentifierPart(src.charAt(pos))) {
				pos++;
			}
			kind = 'i';
			text = src.substring(s, pos);
		} else {
			for (String op : OPS) {
				if (src.startsWith(op, pos)) {
					pos += op.length();
					kind = 'o';
					text = op;
					return;
				}
			}
			throw fail(Error.SYNTAX, "Unexpected character '" + ch + "'");
		}
	}

	private Node statement() throws Fail {
		if (isWord("var")) {
			next();
			if (kind != 'i') {
				throw fail(Error.SYNTAX, "Expected a variable name");
			}
			final String name = text;
			next();
			final Node init;
			if (is("=")) {
				next();
				init = expr();
			} else {
				init = null;
			}
			return new Node() {
				public Object eval(Ctx c) throws Fail {
					Object v = init == null ? null : init.eval(c);
					try {
						c.vs.defineVariable(name, v);
					} catch (ReadOnlyVariableSetException ex) {
						throw new Fail(Error.TYPE, "Variable set is read-only", 0, 0);
					}
					return v;
				}
			};
		}
		return expr();
	}

	private Node expr() throws Fail {
		Node left = ternary();
		if (is("=") || is("+=") || is("-=") || is("*=") || is("/=")) {
			final String op = text;
			if (!(left instanceof Ref)) {
				throw fail(Error.REFERENCE, "Invalid assignment target");
			}
			next();
			final Ref target = (Ref) left;
			final Node right = expr();
			return new Node() {
				public Object eval(Ctx c) throws Fail {
					Object v = right.eval(c);
					if (!op.equals("=")) {
						v = binary(op.substring(0, 1), target.eval(c), v);
					}
					target.assign(c, v);
					return v;
				}
			};
		}
		return left;
	}

	private Node ternary() throws Fail {
		final Node cond = or();
		if (!is("?")) {
			return cond;
		}
		next();
		final Node a = expr();
		expect(":");
		final Node b = expr();
		return new Node() {
			public Object eval(Ctx c) throws Fail {
				return truthy(cond.eval(c)) ? a.eval(c) : b.eval(c);
			}
		};
	}

	private Node or() throws Fail {
		Node n = and();
		while (is("||")) {
			next();
			final Node l = n;
			final Node r = and();
			n = new Node() {
				public Object eval(Ctx c) throws Fail {
					Object v = l.eval(c);
					return truthy(v) ? v : r.eval(c);
				}
			};
		}
		return n;
	}

	private Node and() throws Fail {
		Node n = binaryLevel(0);
		while (is("&&")) {
			next();
			final Node l = n;
			final Node r = binaryLevel(0);
			n = new Node() {
				public Object eval(Ctx c) throws Fail {
					Object v = l.eval(c);
					return truthy(v) ? r.eval(c) : v;
				}
			};
		}
		return n;
	}

	private static final String[][] LEVELS = { { "==", "!=", "===", "!==" }, { "<", ">", "<=", ">=" }, { "+", "-" }, { "*", "/", "%" } };

	private Node binaryLevel(int level) throws Fail {
		if (level == LEVELS.length) {
			return unary();
		}
		Node n = binaryLevel(level + 1);
		while (kind == 'o' && java.util.Arrays.asList(LEVELS[level]).contains(text)) {
			final String op = text;
			final int at = tokStart;
			next();
			final Node l = n;
			final Node r = binaryLevel(level + 1);
			n = new Node() {
				public Object eval(Ctx c) throws Fail {
					try {
						return binary(op, l.eval(c), r.eval(c));
					} catch (Fail f) {
						throw f.line == 0 ? fail(f.type, f.getMessage(), at) : f;
					}
				}
			};
		}
		return n;
	}

	private Node unary() throws Fail {
		if (is("!") || is("-") || is("+")) {
			final String op = text;
			next();
			final Node n = unary();
			return new Node() {
				public Object eval(Ctx c) throws Fail {
					Object v = n.eval(c);
					if (op.equals("!")) {
						return !truthy(v);
					}
					Number x = number(v, op);
					return op.equals("+") ? x : binary("-", 0, x);
				}
			};
		}
		return postfix();
	}

	private Node postfix() throws Fail {
		Node n = primary();
		while (true) {
			if (is(".")) {
				next();
				if (kind != 'i') {
					throw fail(Error.SYNTAX, "Expected a property name");
				}
				n = new Member(n, text);
				next();
			} else if (is("[")) {
				next();
				n = new Index(n, expr());
				expect("]");
			} else if (is("(")) {
				final int at = tokStart;
				next();
				final List<Node> args = new ArrayList<Node>();
				while (!is(")")) {
					args.add(expr());
					if (!is(")")) {
						expect(",");
					}
				}
				next();
				final Node callee = n;
				n = new Node() {
					public Object eval(Ctx c) throws Fail {
						try {
							return call(c, callee, args);
						} catch (Fail f) {
							throw f.line == 0 ? fail(f.type, f.getMessage(), at) : f;
						}
					}
				};
			} else {
				return n;
			}
		}
	}

	private Node primary() throws Fail {
		if (kind == 'n' || kind == 's') {
			final Object v = literal;
			next();
			return new Node() {
				public Object eval(Ctx c) {
					return v;
				}
			};
		}
		if (kind == 'i') {
			final String name = text;
			final int at = tokStart;
			next();
			if (name.equals("true") || name.equals("false")) {
				final Boolean b = Boolean.valueOf(name);
				return new Node() {
					public Object eval(Ctx c) {
						return b;
					}
				};
			}
			if (name.equals("null") || name.equals("undefined")) {
				return new Node() {
					public Object eval(Ctx c) {
						return null;
					}
				};
			}
			return new Var(name, at);
		}
		if (is("(")) {
			next();
			Node n = expr();
			expect(")");
			return n;
		}
		if (is("[")) {
			next();
			final List<Node> items = new ArrayList<Node>();
			while (!is("]")) {
				items.add(expr());
				if (!is("]")) {
					expect(",");
				}
			}
			next();
			return new Node() {
				public Object eval(Ctx c) throws Fail {
					List<Object> l = new ArrayList<Object>();
					for (Node n : items) {
						l.add(n.eval(c));
					}
					return l;
				}
			};
		}
		if (is("{")) {
			next();
			final LinkedHashMap<String, Node> members = new LinkedHashMap<String, Node>();
			while (!is("}")) {
				if (kind != 'i' && kind != 's') {
					throw fail(Error.SYNTAX, "Expected a property name");
				}
				String key = kind == 's' ? (String) literal : text;
				next();
				expect(":");
				members.put(key, expr());
				if (!is("}")) {
					expect(",");
				}
			}
			next();
			return new Node() {
				public Object eval(Ctx c) throws Fail {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					for (Map.Entry<String, Node> e : members.entrySet()) {
						m.put(e.getKey(), e.getValue().eval(c));
					}
					return m;
				}
			};
		}
		throw fail(Error.SYNTAX, kind == 'e' ? "Unexpected end of input" : "Unexpected '" + text + "'");
	}

	// ------------------------------------------------------------------ names

	private class Var implements Ref {
		final String name;
		final int at;

		Var(String name, int at) {
			this.name = name;
			this.at = at;
		}

		public Object eval(Ctx c) throws Fail {
			try {
				return unwrap(c.vs.getVariable(name));
			} catch (UndefinedVariableException ex) {
			}
			try {
				AbstractVariableSet s = c.vs.getSubSet(name);
				if (s != null) {
					return s;
				}
			} catch (UndefinedVariableException ex) {
			}
			Class<?> k = prototypes.get(name);
			if (k != null) {
				return k;
			}
			throw fail(Error.REFERENCE, name + " is not defined", at);
		}

		public void assign(Ctx c, Object v) throws Fail {
			try {
				try {
					c.vs.setVariable(name, v);
				} catch (UndefinedVariableException ex) {
					c.vs.defineVariable(name, v);
				}
			} catch (ReadOnlyVariableSetException ex) {
				throw fail(Error.TYPE, name + " is read-only", at);
			}
		}
	}

	private static class Member implements Ref {
		final Node obj;
		final String name;

		Member(Node obj, String name) {
			this.obj = obj;
			this.name = name;
		}

		public Object eval(Ctx c) throws Fail {
			return get(obj.eval(c), name);
		}

		public void assign(Ctx c, Object v) throws Fail {
			put(obj.eval(c), name, v);
		}
	}

	private static class Index implements Ref {
		final Node obj;
		final Node index;

		Index(Node obj, Node index) {
			this.obj = obj;
			this.index = index;
		}

		public Object eval(Ctx c) throws Fail {
			Object o = obj.eval(c);
			Object i = index.eval(c);
			if (i instanceof Number) {
				int n = ((Number) i).intValue();
				try {
					if (o instanceof List) {
						return ((List<?>) o).get(n);
					}
					if (o instanceof AnyArray) {
						return unwrap(((AnyArray) o).get(n));
					}
					if (o != null && o.getClass().isArray()) {
						return Array.get(o, n);
					}
					if (o instanceof String) {
						return String.valueOf(((String) o).charAt(n));
					}
				} catch (IndexOutOfBoundsException ex) {
					return null;
				}
			}
			return get(o, String.valueOf(i));
		}

		@SuppressWarnings("unchecked")
		public void assign(Ctx c, Object v) throws Fail {
			Object o = obj.eval(c);
			Object i = index.eval(c);
			if (i instanceof Number) {
				int n = ((Number) i).intValue();
				if (o instanceof List) {
					List<Object> l = (List<Object>) o;
					while (l.size() <= n) {
						l.add(null);
					}
					l.set(n, v);
					return;
				}
				if (o instanceof AnyArray) {
					((AnyArray) o).set(n, Values.toAny(v));
					return;
				}
			}
			put(o, String.valueOf(i), v);
		}
	}

	static Object get(Object o, String name) throws Fail {
		if (o == null) {
			throw new Fail(Error.TYPE, "Cannot read property " + name + " of null", 0, 0);
		}
		if (o instanceof AbstractVariableSet) {
			AbstractVariableSet vs = (AbstractVariableSet) o;
			try {
				return unwrap(vs.getVariable(name));
			} catch (UndefinedVariableException ex) {
			}
			try {
				return vs.getSubSet(name);
			} catch (UndefinedVariableException ex) {
				return null;
			}
		}
		if (o instanceof AnyMap) {
			return unwrap(((AnyMap) o).getAttribute(name));
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).get(name);
		}
		if (name.equals("length")) {
			if (o instanceof String) {
				return ((String) o).length();
			}
			if (o instanceof List) {
				return ((List<?>) o).size();
			}
			if (o instanceof AnyArray) {
				return ((AnyArray) o).size();
			}
			if (o.getClass().isArray()) {
				return Array.getLength(o);
			}
		}
		String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String g : new String[] { "get" + cap, "is" + cap }) {
			try {
				Method m = o.getClass().getMethod(g);
				return unwrap(m.invoke(o));
			} catch (NoSuchMethodException ex) {
			} catch (IllegalAccessException | InvocationTargetException ex) {
				throw new Fail(Error.EVAL, cause(ex), 0, 0);
			}
		}
		try {
			Field f = o.getClass().getField(name);
			return unwrap(f.get(Modifier.isStatic(f.getModifiers()) ? null : o));
		} catch (NoSuchFieldException | IllegalAccessException ex) {
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	static void put(Object o, String name, Object v) throws Fail {
		try {
			if (o instanceof AbstractVariableSet) {
				AbstractVariableSet vs = (AbstractVariableSet) o;
				try {
					vs.setVariable(name, v);
				} catch (UndefinedVariableException ex) {
					vs.defineVariable(name, v);
				}
				return;
			}
		} catch (ReadOnlyVariableSetException ex) {
			throw new Fail(Error.TYPE, name + " is read-only", 0, 0);
		}
		if (o instanceof AnyMap) {
			((AnyMap) o).setAttribute(name, Values.toAny(v));
			return;
		}
		if (o instanceof Map) {
			((Map<String, Object>) o).put(name, v);
			return;
		}
		if (o != null) {
			String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
			for (Method m : o.getClass().getMethods()) {
				if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
					Object[] a = fit(m.getParameterTypes(), new Object[] { v });
					if (a != null) {
						invoke(m, o, a);
						return;
					}
				}
			}
		}
		throw new Fail(Error.TYPE, "Cannot set property " + name, 0, 0);
	}

	// ------------------------------------------------------------------ calls

	private static Object call(Ctx c, Node callee, List<Node> argNodes) throws Fail {
		Object[] args = new Object[argNodes.size()];
		if (callee instanceof Var && ((Var) callee).name.equals("print") && !defined(c, "print")) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < args.length; i++) {
				b.append(i > 0 ? " " : "").append(str(argNodes.get(i).eval(c)));
			}
			c.out.append(b).append('\n');
			return null;
		}
		if (!(callee instanceof Member)) {
			throw new Fail(Error.TYPE, "Not a function", 0, 0);
		}
		Member m = (Member) callee;
		Object target = m.obj.eval(c);
		for (int i = 0; i < args.length; i++) {
			args[i] = argNodes.get(i).eval(c);
		}
		if (target == null) {
			throw new Fail(Error.TYPE, "Cannot call " + m.name + " on null", 0, 0);
		}
		if (target instanceof Class || !target.getClass().getName().startsWith("java.")) {
			try {
				return unwrap(Parser.callHelper(target, c.prin, m.name, args));
			} catch (NotImplementedException | IllegalArgumentException ex) {
			} catch (InvocationTargetException ex) {
				throw new Fail(Error.EVAL, cause(ex), 0, 0);
			} catch (Exception ex) {
				throw new Fail(Error.EVAL, String.valueOf(ex.getMessage()), 0, 0);
			}
		}
		boolean isClass = target instanceof Class;
		Class<?> k = isClass ? (Class<?>) target : target.getClass();
		for (Method meth : k.getMethods()) {
			if (meth.getName().equals(m.name) && meth.getParameterTypes().length == args.length
					&& Modifier.isStatic(meth.getModifiers()) == isClass) {
				Object[] a = fit(meth.getParameterTypes(), args);
				if (a != null) {
					return unwrap(invoke(meth, isClass ? null : target, a));
				}
			}
		}
		throw new Fail(Error.TYPE, m.name + " is not a function of " + k.getSimpleName(), 0, 0);
	}

	private static boolean defined(Ctx c, String name) {
		return c.vs.isDefined(name);
	}

	private static Object invoke(Method m, Object target, Object[] a) throws Fail {
		try {
			return m.invoke(target, a);
		} catch (InvocationTargetException ex) {
			throw new Fail(Error.EVAL, cause(ex), 0, 0);
		} catch (IllegalAccessException ex) {
			throw new Fail(Error.TYPE, ex.getMessage(), 0, 0);
		}
	}

	private static String cause(Exception ex) {
		Throwable t = ex instanceof InvocationTargetException ? ex.getCause() : ex;
		return t.getClass().getSimpleName() + (t.getMessage() == null ? "" : ": " + t.getMessage());
	}

	/** The arguments converted to the parameter types, or null if they do not fit. */
	private static Object[] fit(Class<?>[] types, Object[] args) {
		Object[] r = new Object[args.length];
		for (int i = 0; i < args.length; i++) {
			Object a = args[i];
			Class<?> t = types[i];
			if (a instanceof Number && (t.isPrimitive() || Number.class.isAssignableFrom(t)) && t != boolean.class && t != char.class) {
				Number n = (Number) a;
				if (t == int.class || t == Integer.class) {
					a = n.intValue();
				} else if (t == long.class || t == Long.class) {
					a = n.longValue();
				} else if (t == double.class || t == Double.class) {
					a = n.doubleValue();
				} else if (t == float.class || t == Float.class) {
					a = n.floatValue();
				} else if (t == short.class || t == Short.class) {
					a = n.shortValue();
				} else if (t == byte.class || t == Byte.class) {
					a = n.byteValue();
				}
			} else if (a instanceof List && t.isArray()) {
				List<?> l = (List<?>) a;
				Object arr = Array.newInstance(t.getComponentType(), l.size());
				try {
					for (int j = 0; j < l.size(); j++) {
						Array.set(arr, j, l.get(j));
					}
				} catch (IllegalArgumentException ex) {
					return null;
				}
				a = arr;
			}
			if (a == null ? t.isPrimitive() : !Parser.argOk(t, a)) {
				return null;
			}
			r[i] = a;
		}
		return r;
	}

	// ------------------------------------------------------------------ values

	/** Variable-set and runtime values as plain Java values. */
	static Object unwrap(Object o) {
		if (o == AbstractVariableSet.nullObject) {
			return null;
		}
		if (o instanceof Any) {
			return Values.toJava((Any) o);
		}
		if (o instanceof MultiTypeString) {
			return ((MultiTypeString) o).getValue();
		}
		return o;
	}

	static boolean truthy(Object v) {
		if (v == null) {
			return false;
		}
		if (v instanceof Boolean) {
			return (Boolean) v;
		}
		if (v instanceof Number) {
			double d = ((Number) v).doubleValue();
			return d != 0 && !Double.isNaN(d);
		}
		if (v instanceof String) {
			return ((String) v).length() > 0;
		}
		return true;
	}

	public static String str(Object v) {
		if (v == null) {
			return "null";
		}
		if (v instanceof Double || v instanceof Float) {
			double d = ((Number) v).doubleValue();
			if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
				return Long.toString((long) d);
			}
		}
		return v.toString();
	}

	private static Number number(Object v, String op) throws Fail {
		if (v instanceof Number) {
			return (Number) v;
		}
		throw new Fail(Error.TYPE, "Operator " + op + " needs a number, not " + str(v), 0, 0);
	}

	private static boolean integral(Number n) {
		return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
	}

	private static Number integer(long l) {
		return l == (int) l ? (Number) (int) l : (Number) l;
	}

	static Object binary(String op, Object a, Object b) throws Fail {
		switch (op) {
		case "==":
		case "===":
			return eq(a, b);
		case "!=":
		case "!==":
			return !eq(a, b);
		case "+":
			if (a instanceof String || b instanceof String || !(a instanceof Number) || !(b instanceof Number)) {
				if (!(a instanceof Number && b instanceof Number) && (a instanceof String || b instanceof String)) {
					return str(a) + str(b);
				}
			}
			break;
		default:
		}
		if (op.equals("<") || op.equals(">") || op.equals("<=") || op.equals(">=")) {
			int c;
			if (a instanceof String && b instanceof String) {
				c = ((String) a).compareTo((String) b);
			} else {
				c = Double.compare(number(a, op).doubleValue(), number(b, op).doubleValue());
			}
			return op.equals("<") ? c < 0 : op.equals(">") ? c > 0 : op.equals("<=") ? c <= 0 : c >= 0;
		}
		Number x = number(a, op);
		Number y = number(b, op);
		if (integral(x) && integral(y)) {
			long l = x.longValue();
			long r = y.longValue();
			switch (op) {
			case "+":
				return integer(l + r);
			case "-":
				return integer(l - r);
			case "*":
				return integer(l * r);
			case "/":
				if (r != 0 && l % r == 0) {
					return integer(l / r);
				}
				break;
			case "%":
				if (r == 0) {
					throw new Fail(Error.RANGE, "Division by zero", 0, 0);
				}
				return integer(l % r);
			default:
			}
		}
		double l = x.doubleValue();
		double r = y.doubleValue();
		switch (op) {
		case "+":
			return l + r;
		case "-":
			return l - r;
		case "*":
			return l * r;
		case "/":
			return l / r;
		case "%":
			return l % r;
		default:
			throw new Fail(Error.SYNTAX, "Unknown operator " + op, 0, 0);
		}
	}

	private static boolean eq(Object a, Object b) {
		if (a instanceof Number && b instanceof Number) {
			return ((Number) a).doubleValue() == ((Number) b).doubleValue();
		}
		return Objects.equals(a, b);
	}
}
