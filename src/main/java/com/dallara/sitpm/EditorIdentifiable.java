/*
 * Lets an implementer report a help topic and an EditorIdentity.
 */
package com.dallara.sitpm;

public interface EditorIdentifiable
{
   public String getHelpTopic();
   public EditorIdentity getIdentity();
}
