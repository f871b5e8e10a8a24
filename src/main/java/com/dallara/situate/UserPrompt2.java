/*
 * Carries a list of UserPromptInfo fields, each with a variable name, prompt text, type code,
 * optional choices, a value and a default value. Callers build the list through addPrompt or
 * setStringPrompt and read string values back by name through getStringPrompt. clone copies every
 * entry, while equals and hashCode compare the lists in order. encodeJSON writes the list under
 * the key "prompts".
 */
package com.dallara.situate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * UserPrompt2 is used to send information about fields that Djinn needs from
 * the user. Each field carries a prompt type (1 for string, etc..), its
 * variable name, the prompt text, optional choices and the value.
 */
public class UserPrompt2 implements Serializable, Cloneable, JSONSupport {
  public static final int PROMPT_TYPE_STRING = 1;
  public static final int PROMPT_TYPE_COMBOBOX = 2;
  public static final int PROMPT_TYPE_CHOICES_AS_ARRAY = 100;

  /**
   * One field of the prompt list; clazz is transient, so serialization skips it, and clone,
   * equals, hashCode and encodeJSON ignore it as well.
   */
  public static class UserPromptInfo implements Serializable, Cloneable, JSONSupport {
    public UserPromptInfo() {
    }

    public UserPromptInfo(String var, String prompt, int type, String[] choices) {
      this.var = var;
      this.prompt = prompt;
      this.type = type;
      this.choices = choices;
    }

    public String getPrompt() {
      return prompt;
    }

    public void setPrompt(String prompt) {
      this.prompt = prompt;
    }

    public int getType() {
      return type;
    }

    public void setType(int type) {
      this.type = type;
    }

    public String[] getChoices() {
      return choices;
    }

    public void setChoices(String[] choices) {
      this.choices = choices;
    }

    public String getVar() {
      return var;
    }

    public void setVar(String var) {
      this.var = var;
    }

    public String getValue() {
      return value;
    }

    public void setValue(String value) {
      this.value = value;
    }

    public String getDefaultValue() {
      return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
      this.defaultValue = defaultValue;
    }

    public String getClazz() {
      return clazz;
    }

    public void setClazz(String clazz) {
      this.clazz = clazz;
    }

    /**
     * Copies each string into a new String object, every choice included, so the copy shares no
     * array with the original; clazz is not copied and stays null.
     */
    public Object clone() {
      String c[] = null;
      
      if (this.choices != null)
      {
        c = new String[this.choices.length];
        for (int i=0;i<this.choices.length;i++)
          c[i] = new String(this.choices[i]);
      }
      
      UserPromptInfo up = new UserPromptInfo(this.var == null ? null : new String(this.var), this.prompt == null ? null : new String(this.prompt), this.type, c);
      if (value != null)
        up.setValue(new String(value));
    
      if (this.defaultValue != null)
        up.setDefaultValue(new String(this.defaultValue));
      
      return up;
    }
    
    /**
     * Uses var, prompt, type, choices (compared element by element) and value; defaultValue and
     * clazz are ignored, so entries differing only there are equal and hash alike.
     */
    @Override
    public int hashCode() {
      int hash = 7;
      hash = 67 * hash + (this.var != null ? this.var.hashCode() : 0);
      hash = 67 * hash + (this.prompt != null ? this.prompt.hashCode() : 0);
      hash = 67 * hash + this.type;
      hash = 67 * hash + Arrays.deepHashCode(this.choices);
      hash = 67 * hash + (this.value != null ? this.value.hashCode() : 0);
      return hash;
    }

    @Override
    public boolean equals(Object obj) {
      if (obj == null) {
        return false;
      }
      if (getClass() != obj.getClass()) {
        return false;
      }
      final UserPromptInfo other = (UserPromptInfo) obj;
      if ((this.var == null) ? (other.var != null) : !this.var.equals(other.var)) {
        return false;
      }
      if ((this.prompt == null) ? (other.prompt != null) : !this.prompt.equals(other.prompt)) {
        return false;
      }
      if (this.type != other.type) {
        return false;
      }
      if (!Arrays.deepEquals(this.choices, other.choices)) {
        return false;
      }
      if ((this.value == null) ? (other.value != null) : !this.value.equals(other.value)) {
        return false;
      }

      return true;
    }
    private String value = null;
    private String defaultValue = null;
    private transient String clazz;

    static final long serialVersionUID = 2696110144627721119L;
    public static int objectID = 2402;
   private String var; //the field variable name
    private String prompt; //i10xn name of prompt
    private int type;

    /**
     * Writes six keys, with choices as an array; clazz is not written.
     */
    public JSONUtils.JBuilder encodeJSON(final JSONUtils.JBuilder jb) throws NoJSONMappingException {
      jb.startObject();
      jb.append("var", this.var);
      jb.append("prompt", this.prompt);
      jb.append("type", this.type);
      jb.append("choices", this.choices);
      jb.append("value", this.value);
      jb.append("defaultValue", this.defaultValue);

      jb.endObject();

      return jb;
    }
    private String choices[];
  }

  public ArrayList<UserPromptInfo> getPrompts() {
    return prompts;
  }

  public void setPrompts(ArrayList<UserPromptInfo> prompts) {
    this.prompts = prompts;
  }

  public void addPrompt(UserPromptInfo p) {
    this.prompts.add(p);
  }

  /**
   * Returns the value of the first entry with this name and type PROMPT_TYPE_STRING, or null if
   * none. setStringPrompt only appends, so setting "a" to "x" and then to "y" still makes
   * getStringPrompt("a") return "x".
   */
  public String getStringPrompt(String name) {
    for (UserPromptInfo u : this.prompts) {
      // entries added by setStringPrompt have no prompt text
      if (u.getVar() != null && u.getVar().equals(name) && u.getType() == UserPrompt2.PROMPT_TYPE_STRING) {
        return u.getValue();
      }
    }

    return null;
  }

  public void setStringPrompt(String name, String value) {
    UserPromptInfo upi = new UserPromptInfo(name, null, PROMPT_TYPE_STRING, null);

    upi.setValue(value);

    this.addPrompt(upi);
  }

  /**
   * Each entry is cloned, so changing a value in the copy leaves this object unchanged.
   */
  public Object clone() {
    UserPrompt2 u = new UserPrompt2();

    for (UserPromptInfo p : prompts)
      u.prompts.add((UserPromptInfo) p.clone());

    return u;
  }

  @Override
  public int hashCode() {
    int hash = 3;
    hash = 61 * hash + (this.prompts != null ? this.prompts.hashCode() : 0);
    return hash;
  }

  /**
   * ArrayList.equals compares element by element in order, so the same prompts in a different
   * order are not equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (getClass() != obj.getClass()) {
      return false;
    }
    final UserPrompt2 other = (UserPrompt2) obj;
    if (this.prompts != other.prompts && (this.prompts == null || !this.prompts.equals(other.prompts))) {
      return false;
    }

    return true;
  }

  public JSONUtils.JBuilder encodeJSON(final JSONUtils.JBuilder jb) throws NoJSONMappingException {
    jb.startObject();
    jb.append("prompts", this.prompts);

    jb.endObject();

    return jb;
  }
  private ArrayList<UserPromptInfo> prompts = new ArrayList<UserPromptInfo>();

  static final long serialVersionUID = 6589577916734306749L;
  public static int objectID = 2400;
  public static int container_field_1_objectID = 2401;
}
