package com.dallara.sitpm;

/**
 * Identity of an object opened in a tab: a class of editor (e.g. "wf-submitted",
 * "workflow-instance", or a domain name) and the id of the object within that class. Two
 * identities are equal when both parts are equal, which is how an open tab is found again.
 */
public class EditorIdentity
{
    public EditorIdentity(String cls, String id)
    {
        this.cls = cls;
        this.id = id;
    }

    public String getCls()
    {
        return cls;
    }

    public String getId()
    {
        return id;
    }

    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof EditorIdentity)) {
            return false;
        }
        EditorIdentity e = (EditorIdentity) o;
        return same(cls, e.cls) && same(id, e.id);
    }

    private static boolean same(String a, String b)
    {
        return (a == null) ? (b == null) : a.equals(b);
    }

    @Override
    public int hashCode()
    {
        return ((cls == null) ? 0 : cls.hashCode()) * 31 + ((id == null) ? 0 : id.hashCode());
    }

    @Override
    public String toString()
    {
        return cls + ":" + id;
    }

    private final String cls;
    private final String id;
}
