package com.dallara.situate.sel;

import com.dallara.situate.Attribute;
import com.dallara.situate.AttributeArray;
import com.dallara.situate.Attributes;
import com.dallara.situate.log.LogFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.logging.Log;

/**
 * <code>VariableSet</code> provides support for variable lookups by the
 * parser.  Variable sets can be chained to facilitate independent
 * variable scoping.
 */
public class VariableSet extends AbstractVariableSet
{
	static final long serialVersionUID = -2047633847500448163L;
	private static final Log log = LogFactory.getLog(VariableSet.class);

 /**
	* Construct a VariableSet.
	*/
	public VariableSet()
	{
		// Every set built with this constructor starts with D bound to "$". readOnly is still
		// false at this point, so the catch cannot run.
		try { defineVariable("D", "$"); } catch(ReadOnlyVariableSetException e) { /* won't happen */ }
	}

	/**
	 * Constructor for VariableSet.
	 * @param parent parent variable set
	 */
	public VariableSet(AbstractVariableSet parent) {
		// A child does not define D itself, so lookups of D fall through to the parent. The
		// asserts are checked only when assertions are enabled.
		super(parent);
    assert parent != null;
    assert parent instanceof VariableSet;
	}

	/** Determines if a variable is defined at any level.
	 * @param name name of variable
	 * @return		true if defined either locally or in the parent
	 */
	@Override
	public synchronized boolean isDefined(String name)
	{
		// This uses containsKey, so a name defined without a value still counts as defined.
		if(vars.containsKey(name))
			return true;
		else if(getParent() != null)
			return getParent().isDefined(name);
		else
			return false;
	}

  /** Defines a new variable in the local scope with no value.
	 * It is defined in this set regardless whether it is defined in
	 * any parent variable set.
	 *
	 * @param name name of variable
	 */
	@Override
	public synchronized void defineVariable(String name)
    throws ReadOnlyVariableSetException
	{
    if(this.readOnly)
      throw new ReadOnlyVariableSetException();

		// Redefining an existing local name resets its value to nullObject.
		vars.put(name, nullObject);
	}

	/** Sets the variable in a parent set if it is defined there, otherwise
	 * defines it in the local scope.
	 *
	 * @param name		name of variable
	 * @param value		value of variable
	 */
	@Override
	public final synchronized void defineVariable(String name, Object value)
    throws ReadOnlyVariableSetException
	{
    // If any ancestor already holds the name, that ancestor's value is assigned and no local
    // shadow is created. The local read-only check applies only when the name is stored here. An
    // ancestor's ReadOnlyVariableSetException propagates unchanged.
    try {
      if(getParent() == null)
        throw new UndefinedVariableException();

      getParent().setVariable(name, value);
    }
    catch(UndefinedVariableException e) {
      if(this.readOnly)
        throw new ReadOnlyVariableSetException();

		  vars.put(name, value);
    }
	}

	/**
	 * Sets an existing variable in the current or external scope.
	 * Searches up the stack, throwing if it could not be found.
	 *
	 * @param name name of variable
	 * @param value value to be assigned
	 */
	@Override
	public synchronized void setVariable(String name, Object value)
    throws ReadOnlyVariableSetException, UndefinedVariableException
	{
		// Only the nearest set that holds the name is written, and only that set's read-only flag
		// is checked.
		if(vars.containsKey(name)) {
      if(this.readOnly)
        throw new ReadOnlyVariableSetException();

			vars.put(name, value);
		}
		else
    {
      if(getParent() == null)
        throw new UndefinedVariableException();

      getParent().setVariable(name, value);
    }
	}

	/**
	 * Gets a variable from the current or external scope.
	 * Searches up the stack.
	 *
	 * @param name name of variable
	 * @return		object value
	 */
	@Override
	public synchronized Object
  getVariable(String name)
    throws UndefinedVariableException
	{
		if(vars.containsKey(name)) {
      return vars.get(name);
		}
		else if(getParent() != null) {
			return getParent().getVariable(name);
		}
		else
			throw new UndefinedVariableException(name + " undefined");
	}

  @Override public void
  unsetVariable(String name)
  {
  }

	/**
	 * Gets a subset from the current or external scope.
	 *
	 * @param key name of the subset
	 * @return the subset
	 */
	@Override
	public synchronized AbstractVariableSet
  getSubSet(String key)
    throws UndefinedVariableException
	{
    // A key mapped to null counts as absent here and the search continues in the parent. setSubSet
    // instead tests with containsKey.
    AbstractVariableSet s = subsets.get(key);

    if(s != null)
      return s;

		else if(getParent() != null)
			return getParent().getSubSet(key);

    else
      throw new UndefinedVariableException();
	}

	/**
	 * Sets an existing subset in the current or external scope.
	 *
	 * @param key name of the subset
	 * @param value the subset
	 */
	@Override
	public synchronized void
  setSubSet(String key, AbstractVariableSet value)
    throws ReadOnlyVariableSetException, UndefinedVariableException
	{
    if(subsets.containsKey(key)) {
      if(this.readOnly)
        throw new ReadOnlyVariableSetException();

      // Re-parenting the subset makes its lookups fall through to this set.
      subsets.put(key, value);
      // link the subset back to this set
      value.parent = this;
    }

		else if(getParent() != null)
			getParent().setSubSet(key, value);

    else
      throw new UndefinedVariableException();
	}

	/**
	 * Defines a subset in the local scope.
	 *
	 * @param key name of the subset
	 * @param subset the subset
	 */
	@Override
	public synchronized void
  defineSubSet(String key, AbstractVariableSet subset)
    throws ReadOnlyVariableSetException
	{
    if(this.readOnly)
      throw new ReadOnlyVariableSetException();

    subsets.put(key, subset);
    // link the subset back to this set
    subset.parent = this;
	}

	/** Determines if a subset is defined at any level.
	 * @param key name of the subset
	 * @return		true if defined either locally or in the parent
	 */
	@Override
	public synchronized boolean isDefinedSubSet(String key)
	{
    // The search climbs only through VariableSet parents. Any other parent type ends it with
    // false.
    if(subsets.get(key) != null)
      return true;
		else if(getParent() != null && getParent() instanceof VariableSet) {
      VariableSet vs = (VariableSet) getParent();
			return vs.isDefinedSubSet(key);
    }
    else
      return false;
	}

	/**
	 * Gets the names of all local variables.
	 *
	 * @return the local variable names
	 */
	@Override
	public synchronized String[]
  getLocalVariables()
	{
    // Returns a snapshot of local names only; parents are not included.
    return this.vars.keySet().toArray(new String[] {});
	}

  /** Use to guard against errant statements affecting
   * this variable set.
   */
  public synchronized void
  setReadOnly()
  {
    // There is no way to undo this. It guards only this set, not its children or subsets.
    this.readOnly = true;
  }

  /**
   * Clears the attribute values held in this set and its subsets.
   */
  @Override
  public void
  clear()
  {
    // Values are cleared in place and the names stay defined. Values that are not Attribute types
    // are left unchanged. Every subset is cleared recursively.
    if(this.vars != null) {
      Iterator<Map.Entry<String, Object>> i = this.vars.entrySet().iterator();

      while(i.hasNext()) {
        Map.Entry<String, Object> o = i.next();

        Object oo = o.getValue();

        if(oo != null) {
          if(oo instanceof Attributes)
            ((Attributes) oo).clear();
          else if(oo instanceof AttributeArray)
            ((AttributeArray) oo).clear();
          else if(oo instanceof Attribute)
            ((Attribute) oo).clear();
        }
      }
    }

    if(this.subsets != null) {
      Iterator<Map.Entry<String, AbstractVariableSet>> j = this.subsets.entrySet().iterator();

      while(j.hasNext()) {
        Map.Entry<String, AbstractVariableSet> o = j.next();

        AbstractVariableSet oo = o.getValue();

        oo.clear();
      }
    }
  }

  @Override
  public String
  toString()
  {
    return genString(true);
  }

  /**
   * Non-string values print as "<javaObject>", and strings are not escaped. Only the top-level
   * call prints its parent. A subset's parent is the set printing it, so printing the subset's
   * parent would recurse endlessly.
   */
  private String genString(boolean showParent)
  {
    StringBuilder b = new StringBuilder();

    b.append("{");

    // First, do the local variables.
    for(String s : getLocalVariables()) {
      // A length above 1 means something already follows "{", so a separator is needed.
      if(b.length() > 1)
        b.append(", ");
      b.append("\"");
      b.append(s);
      b.append("\": ");
      try {
        Object o = getVariable(s);

        if(o instanceof String) {
          b.append("\"");
          b.append(o);
          b.append("\"");
        }
        else {
          b.append("\"");
          b.append("<javaObject>");
          b.append("\"");
        }
      }
      catch(com.dallara.situate.sel.UndefinedVariableException e)
      { 
        // This won't happen, of course
      }
    }

    // Then the subsets, without their parents.
    for (Map.Entry<String, AbstractVariableSet> e : this.subsets.entrySet()) {
      if(b.length() > 1)
        b.append(", ");
      b.append("\"");
      b.append(e.getKey());
      b.append("\": ");
      if(e.getValue() instanceof VariableSet) {
        b.append(((VariableSet) e.getValue()).genString(false));
      }
      else
        b.append(e.getValue().toString());
    }

    // The parent chain is included for troubleshooting.
    if(showParent && this.parent != null) {
      if(b.length() > 1)
        b.append(", ");
      b.append("\"_parent\": ");
      // Each ancestor prints its own parent in turn, so the whole chain up to the root appears.
      b.append(this.parent.toString());
    }

    b.append("}");

    return b.toString();
  }

	private HashMap<String, Object> vars = new HashMap<String, Object>();
	private HashMap<String, AbstractVariableSet> subsets = new HashMap<String, AbstractVariableSet>();
  private boolean readOnly = false;
}
