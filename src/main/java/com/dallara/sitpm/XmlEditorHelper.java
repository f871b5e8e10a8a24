package com.dallara.sitpm;

/**
 * A class can implement this interface to help when
 * something wants to access a Xml based editor
 *
 */
public interface XmlEditorHelper {
  /**
   * Returns the Xml for the editor
   *
   * @return The contents of the editor as a String
   * @exception Exception if there was an error when reading the contents
   * (like the Xml was bad)
   */
  String getContents() throws Exception;
  /**
   * Sets the contents of the Xml editor
   *
   * @param contents The new contents of the xml editor
   * @exception Exception if there was an error when setting the contents
   * (like the Xml was bad or existing editor was lost)
   */
  void setContents(String contents) throws Exception;
}
