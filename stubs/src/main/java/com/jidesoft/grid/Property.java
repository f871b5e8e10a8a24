/*
 * Stand-in for JIDE Grids' com.jidesoft.grid.Property (commercial, not on Maven Central): a named,
 * typed value of a property table, with the converter and editor contexts that pick how it is
 * shown and edited. Subclasses hold the value.
 */
package com.jidesoft.grid;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import com.jidesoft.converter.ConverterContext;

/**
 * Keeps a fixed name, description, type and category, plus converter and editor contexts that can
 * be changed later; subclasses hold the value. The shorter constructors default the type to String
 * and the category and context to null, and the one-argument one uses the name as the description.
 * The context setters notify no listeners.
 */
public abstract class Property
{
    private final String name;
    private final String description;
    private final Class<?> type;
    private final String category;
    private ConverterContext converterContext;
    private EditorContext editorContext;
    private final PropertyChangeSupport changes = new PropertyChangeSupport(this);

    protected Property(String name, String description, Class<?> type, String category, ConverterContext context)
    {
        this.name = name;
        this.description = description;
        this.type = type;
        this.category = category;
        this.converterContext = context;
    }

    protected Property(String name, String description, Class<?> type, String category)
    {
        this(name, description, type, category, null);
    }

    protected Property(String name, String description, Class<?> type)
    {
        this(name, description, type, null, null);
    }

    protected Property(String name, String description)
    {
        this(name, description, String.class, null, null);
    }

    protected Property(String name)
    {
        this(name, name, String.class, null, null);
    }

    public abstract void setValue(Object value);

    public abstract Object getValue();

    public abstract boolean hasValue();

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return description;
    }

    public Class<?> getType()
    {
        return type;
    }

    public String getCategory()
    {
        return category;
    }

    public ConverterContext getConverterContext()
    {
        return converterContext;
    }

    public EditorContext getEditorContext()
    {
        return editorContext;
    }

    public void setConverterContext(ConverterContext converterContext)
    {
        this.converterContext = converterContext;
    }

    public void setEditorContext(EditorContext editorContext)
    {
        this.editorContext = editorContext;
    }

    public void addPropertyChangeListener(PropertyChangeListener listener)
    {
        changes.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener)
    {
        changes.removePropertyChangeListener(listener);
    }

    public void firePropertyChange(String propertyName, Object oldValue, Object newValue)
    {
        changes.firePropertyChange(propertyName, oldValue, newValue);
    }
}
