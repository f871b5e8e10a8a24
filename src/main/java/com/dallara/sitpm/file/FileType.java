package com.dallara.sitpm.file;

import java.util.regex.Pattern;

/**
 * A kind of file the file dialog offers: its extension (without the dot), a description, and a
 * regular expression a whole file name must match, e.g. ("xml", "Workflow", ".*(\\.xml)").
 */
public class FileType
{
    String type;
    private String description;
    private Pattern pattern;

    public FileType(String type, String description, String regex)
    {
        this.type = type;
        this.description = description;
        this.pattern = Pattern.compile(regex);
    }

    public String getType()
    {
        return type;
    }

    /**
     * True when the whole name matches the expression.
     */
    public boolean matches(String name)
    {
        if (name == null)
            return false;
        return pattern.matcher(name).matches();
    }

    /**
     * The text the file type box shows, e.g. "Workflow (*.xml)".
     */
    public String toString()
    {
        return description + " (*." + type + ")";
    }
}
