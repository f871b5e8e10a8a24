/*
 * Holds a serializable description of a file transfer job. The outer FileTransfer keeps an ordered
 * list of FileListEntry items plus retention settings: copiesToKeep, daysToKeep, keepFallbacks and
 * tag. Each FileListEntry describes one source-to-destination copy with its options, its filters
 * and its per-file mode, user and group changes. The nested classes are plain holders whose
 * instances share no state. clone walks the tree top-down, building fresh lists and cloning each
 * entry, so a copy can be edited without touching the original's lists. encodeJSON writes a fixed
 * set of keys through a JSONUtils.JBuilder.
 */
package com.dallara.situate;

import java.io.Serializable;
import java.util.ArrayList;

public class FileTransfer implements Serializable, JSONSupport
{
  /**
   * Fixed serialVersionUID; changing it makes FileTransfer streams written before the change fail
   * to deserialize.
   */
  static final long serialVersionUID = 5956247328292340447L;

  public static class ModeChangeEntry implements Serializable
  {
    /**
     * Pairs a file name with an int mode; the value is stored as given, with no range check.
     */
    public ModeChangeEntry(String fileName, int mode)
    {
      this.fileName = fileName;
      this.mode = mode;
    }
    public String getFileName()
    {
      return fileName;
    }
    public void setFileName(String fileName)
    {
      this.fileName = fileName;
    }
    public int getMode()
    {
      return mode;
    }
    public void setMode(int mode)
    {
      this.mode = mode;
    }
    @Override
    public Object clone()
    {
      // new String copies the name, so fileName must be non-null here or the String constructor
      // throws NullPointerException.
      return new ModeChangeEntry(new String(fileName), mode);
    }
    private String fileName;
    private int mode;
    public static int objectID = 2104;
  }
  public static class UserChangeEntry implements Serializable
  {
    /**
     * Pairs a file name with a user name; FileListEntry keeps an ordered list of these.
     */
    public UserChangeEntry(String fileName, String user)
    {
      this.fileName = fileName;
      this.user = user;
    }
    public String getFileName()
    {
      return fileName;
    }
    public void setFileName(String fileName)
    {
      this.fileName = fileName;
    }
    public String getUser()
    {
      return user;
    }
    public void setUser(String user)
    {
      this.user = user;
    }
    @Override
    public Object clone()
    {
      // Both fileName and user must be non-null, since new String(null) throws
      // NullPointerException.
      return new UserChangeEntry(new String(fileName), new String(user));
    }    
    
    private String fileName;
    private String user;
    public static int objectID = 2102;
  }
  public static class GroupChangeEntry implements Serializable
  {
    /**
     * Pairs a file name with a group name; FileListEntry keeps an ordered list of these.
     */
    public GroupChangeEntry(String fileName, String group)
    {
      this.fileName = fileName;
      this.group = group;
    }
    public String getFileName()
    {
      return fileName;
    }
    public void setFileName(String fileName)
    {
      this.fileName = fileName;
    }
    public String getGroup()
    {
      return group;
    }
    public void setGroup(String group)
    {
      this.group = group;
    }
    @Override
    public Object clone()
    {
      // Both fileName and group must be non-null, or new String throws NullPointerException.
      return new GroupChangeEntry(new String(fileName), new String(group));
    }       
    private String fileName;
    private String group;
    public static int objectID = 2103;
  }
  
  // A single filter entry 
  public static class FilterEntry implements Serializable
  {
    /**
     * Takes type before pattern, the reverse of the field order; type is stored as a plain int and
     * is not checked against the PAT_ constants.
     */
    public FilterEntry(int type, String pattern)
    {
      this.pattern = pattern;
      this.type = type;
    }
    
    public String getPattern() 
    {
      return pattern;
    }

    public void setPattern(String pattern) 
    {
      this.pattern = pattern;
    }

    public int getType() 
    {
      return type;
    }

    public void setType(int type) 
    {
      this.type = type;
    }    

    @Override
    public int hashCode()
    {
      // Mixes pattern then type with multiplier 47, treating a null pattern as 0. Example: a null
      // pattern with type 2 gives 47*3+0 = 141, then 47*141+2 = 6629.
      int hash = 3;
      hash = 47 * hash + (this.pattern != null ? this.pattern.hashCode() : 0);
      hash = 47 * hash + this.type;
      return hash;
    }

    @Override
    public boolean equals(Object obj)
    {
      // Uses the same two fields as hashCode, so equal entries always hash alike; the getClass
      // test means an instance of a subclass is never equal to a plain FilterEntry.
      if(obj == null)
        return false;
      if(getClass() != obj.getClass())
        return false;
      final FilterEntry other = (FilterEntry) obj;
      // Two null patterns count as equal; a null and a non-null pattern never do.
      if((this.pattern == null) ? (other.pattern != null) : !this.pattern.equals(other.pattern))
        return false;
      if(this.type != other.type)
        return false;
      return true;
    }
    
    
    @Override
    public Object clone()
    {
      // Shares the pattern String reference instead of copying it; because Strings are immutable,
      // the copy still cannot change the original.
      return new FilterEntry(this.type, this.pattern);
    }
    
    private int type;
    private String pattern;
    public static int objectID = 2112;
  }
  
  // A single entry in the list
  public static class FileListEntry implements Serializable, JSONSupport
  {
    /**
     * Sets only these five fields. The change lists and filters start empty, and every other
     * option keeps its declared default, for example omitSrcDir, copyLinks and both ignoreLinks
     * flags are true.
     */
    public FileListEntry(String sourceFile, String destDir,
                 int defaultCompressionLevel, boolean preserveAcl, 
                 String renameTo)
    {
      this.sourceFile = sourceFile;
      this.destDir = destDir;
      this.renameTo = renameTo;
      this.preserveAcl = preserveAcl;
      this.defaultCompressionLevel = defaultCompressionLevel;
    }    
    
    public int getDefaultCompressionLevel()
    {
      return this.defaultCompressionLevel;
    }
    
    public void setDefaultCompressionLevel(int level)
    {
      this.defaultCompressionLevel = level;
    }   
    
    public String getDestDir()
    {
      return destDir;
    }

    public void setDestDir(String destDir)
    {
      this.destDir = destDir;
    }

    public String getSourceFile()
    {
      return sourceFile;
    }

    public void setSourceFile(String sourceFile)
    {
      this.sourceFile = sourceFile;
    }
    
    public String getRenameTo()
    {
      return renameTo;
    }

    public void setRenameTo(String renameTo)
    {
      this.renameTo = renameTo;
    }
    
    /**
     * Each of the three list getters returns the live list, not a copy, so a caller's edits change
     * this entry directly.
     */
    public ArrayList<GroupChangeEntry> getGroupChanges()
    {
      return groupChanges;
    }

    public ArrayList<ModeChangeEntry> getModeChanges()
    {
      return modeChanges;
    }

    public ArrayList<UserChangeEntry> getUserChanges()
    {
      return userChanges;
    }

    /**
     * Each add overload appends to the current list with no null or duplicate check, so the same
     * change can be recorded twice.
     */
    public void add(GroupChangeEntry e)
    {
      groupChanges.add(e);
    }
    
    public void add(UserChangeEntry e)
    {
      userChanges.add(e);
    }
    
    public void add(ModeChangeEntry e)
    {
      modeChanges.add(e);
    }

    /**
     * These setters replace the list reference outright; a null list then makes the matching add
     * method and clone throw NullPointerException.
     */
    public void setGroupChanges(ArrayList<GroupChangeEntry> groupChanges)
    {
      this.groupChanges = groupChanges;
    }

    public void setModeChanges(ArrayList<ModeChangeEntry> modeChanges)
    {
      this.modeChanges = modeChanges;
    }

    public void setUserChanges(ArrayList<UserChangeEntry> userChanges)
    {
      this.userChanges = userChanges;
    }

    public boolean isPreserveAcl()
    {
      return preserveAcl;
    }

    public void setPreserveAcl(boolean preserveAcl)
    {
      this.preserveAcl = preserveAcl;
    }

    public boolean isDeleteIfNoSrc()
    {
      return deleteIfNoSrc;
    }

    public void setDeleteIfNoSrc(boolean deleteIfNoSrc)
    {
      this.deleteIfNoSrc = deleteIfNoSrc;
    }

    public boolean isOnlyModified()
    {
      return onlyModified;
    }

    public void setOnlyModified(boolean onlyModified)
    {
      this.onlyModified = onlyModified;
    }

    public boolean isOmitSrcDir()
    {
      return omitSrcDir;
    }

    public void setOmitSrcDir(boolean omitSrcDir)
    {
      this.omitSrcDir = omitSrcDir;
    }

    public boolean isCreateDestinationPath()
    {
      return createDestinationPath;
    }

    public void setCreateDestinationPath(boolean createDestinationPath)
    {
      this.createDestinationPath = createDestinationPath;
    }
    
    public boolean isExpandTemplate()
    {
      return expandTemplate;
    }

    public void setExpandTemplate(boolean expandTemplate)
    {
      this.expandTemplate = expandTemplate;
    }

    public String getUseIndex()
    {
      return useIndex;
    }

    public void setUseIndex(String useIndex)
    {
      this.useIndex = useIndex;
    }

    public float getBwLimit()
    {
      return bwLimit;
    }

    public void setBwLimit(float bwLimit)
    {
      this.bwLimit = bwLimit;
    }

    public int getBwSelection()
    {
      return bwSelection;
    }

    public void setBwSelection(int bwSelection)
    {
      this.bwSelection = bwSelection;
    }

    @Override
    public Object clone()
    {
      // sourceFile and destDir must be non-null here, while a null renameTo is carried over as
      // null.
      FileListEntry e = new FileListEntry(new String(sourceFile), new String(destDir),
        defaultCompressionLevel, preserveAcl, (renameTo==null)?null:new String(renameTo));
      
      // Appends to the empty lists that the field initialisers created on e. Each change entry is
      // cloned, so the lists share no elements with the original.
      for(ModeChangeEntry x : modeChanges)
        e.modeChanges.add((ModeChangeEntry)x.clone());
      
      for(UserChangeEntry x : userChanges)
        e.userChanges.add((UserChangeEntry)x.clone());

      for(GroupChangeEntry x : groupChanges)
        e.groupChanges.add((GroupChangeEntry)x.clone());
 
      e.onlyModified = onlyModified;
      e.deleteIfNoSrc = deleteIfNoSrc;
      e.omitSrcDir = omitSrcDir;
      e.createDestinationPath = createDestinationPath;
      e.expandTemplate = expandTemplate;

      // A null useIndex stays null; otherwise the string is copied.
      if(useIndex != null)
        e.useIndex = new String(useIndex);
      else
        e.useIndex = null;

      e.bwLimit = bwLimit;
      e.bwSelection = bwSelection;
      e.copyLinks = copyLinks;
      e.ignoreLinksOutFs = ignoreLinksOutFs;
      e.ignoreLinksOutTree = ignoreLinksOutTree;
      // filters is always a fresh list, empty when this entry's filters is null, so the clone
      // never shares or inherits a null filter list.
      e.filters = new ArrayList<FilterEntry>();
      if(filters != null)
        for(FilterEntry f : filters)
          e.filters.add((FilterEntry)f.clone());
      
      e.ignoreErrors = ignoreErrors;
      e.move = move;
      e.noKeepBackup = noKeepBackup;
      e.fileCopyAlg = fileCopyAlg;
      e.postMd5 = postMd5;
      e.indexMd5 = indexMd5;
      
      return e;
    }

    public ArrayList<FilterEntry> getFilters()
    {
      return filters;
    }

    public void setFilters(ArrayList<FilterEntry> filters)
    {
      this.filters = filters;
    }

    public boolean isCopyLinks()
    {
      return copyLinks;
    }

    public void setCopyLinks(boolean copyLinks)
    {
      this.copyLinks = copyLinks;
    }

    public boolean isIgnoreLinksOutTree()
    {
      return ignoreLinksOutTree;
    }

    public void setIgnoreLinksOutTree(boolean ignoreLinksOutTree)
    {
      this.ignoreLinksOutTree = ignoreLinksOutTree;
    }

    public boolean isIgnoreLinksOutFs()
    {
      return ignoreLinksOutFs;
    }

    public void setIgnoreLinksOutFs(boolean ignoreLinksOutFs)
    {
      this.ignoreLinksOutFs = ignoreLinksOutFs;
    }

    public boolean isIgnoreErrors()
    {
      return ignoreErrors;
    }

    public void setIgnoreErrors(boolean ignoreErrors)
    {
      this.ignoreErrors = ignoreErrors;
    }

    public boolean isMove()
    {
      return move;
    }

    public void setMove(boolean move)
    {
      this.move = move;
    }

    public boolean isNoKeepBackup()
    {
      return noKeepBackup;
    }

    public void setNoKeepBackup(boolean noKeepBackup)
    {
      this.noKeepBackup = noKeepBackup;
    }

    public int getFileCopyAlg()
    {
      return fileCopyAlg;
    }

    public void setFileCopyAlg(int fileCopyAlg)
    {
      this.fileCopyAlg = fileCopyAlg;
    }

    public boolean isIndexMd5()
    {
      return indexMd5;
    }

    public void setIndexMd5(boolean indexMd5)
    {
      this.indexMd5 = indexMd5;
    }

    public boolean isPostMd5()
    {
      return postMd5;
    }

    public void setPostMd5(boolean postMd5)
    {
      this.postMd5 = postMd5;
    }
    
    @Override
    public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder b) throws NoJSONMappingException 
    {
      // Opens an object, then appends each option under its own field name and returns whatever
      // endObject returns. The mode, user and group change lists are not among the keys written
      // here, so they do not appear in this JSON.
      b.startObject();
      return
        b.append("sourceFile", sourceFile)
         .append("destDir", destDir)
         .append("defaultCompressionLevel", defaultCompressionLevel)
         .append("preserveAcl", preserveAcl)
         .append("renameTo", renameTo)
         .append("onlyModified", onlyModified)
         .append("deleteIfNoSrc", deleteIfNoSrc)
         .append("omitSrcDir", omitSrcDir)
         .append("createDestinationPath", createDestinationPath)
         .append("expandTemplate", expandTemplate)
         .append("useIndex", useIndex)
         .append("bwLimit", bwLimit)
         .append("bwSelection", bwSelection)
         .append("filters", filters)
         .append("copyLinks", copyLinks)
         .append("ignoreLinksOutTree", ignoreLinksOutTree)
         .append("ignoreLinksOutFs", ignoreLinksOutFs)
         .append("ignoreErrors", ignoreErrors)
         .append("move", move)
         .append("noKeepBackup", noKeepBackup)
         .append("fileCopyAlg", fileCopyAlg)
         .append("postMd5", postMd5)
         .append("indexMd5", indexMd5)
         .endObject();
    }
   

    private String sourceFile;
    private String destDir;
    private int defaultCompressionLevel;
    private boolean preserveAcl;
    private String renameTo;
    /**
     * Initialised at declaration, so every new entry starts with empty, non-null change and filter
     * lists.
     */
    private ArrayList<ModeChangeEntry> modeChanges = new ArrayList<ModeChangeEntry>();
    private ArrayList<UserChangeEntry> userChanges = new ArrayList<UserChangeEntry>();
    private ArrayList<GroupChangeEntry> groupChanges = new ArrayList<GroupChangeEntry>();
    private boolean onlyModified = false;
    private boolean deleteIfNoSrc = false;
    /**
     * omitSrcDir starts true, unlike most boolean options here, which start false.
     */
    private boolean omitSrcDir = true;
    private boolean createDestinationPath = false;
    private boolean expandTemplate = false;
    private String useIndex = null;
    private float bwLimit = 0;
    private int bwSelection = 0;
    private ArrayList<FilterEntry> filters = new ArrayList<FilterEntry>();
    /**
     * The three link-handling flags all start true.
     */
    private boolean copyLinks = true;
    private boolean ignoreLinksOutTree = true;
    private boolean ignoreLinksOutFs = true;
    private boolean ignoreErrors = false;
    private boolean move = false;
    private boolean noKeepBackup = false;
    private int fileCopyAlg = 0;
    private boolean indexMd5 = false;
    private boolean postMd5 = false;
    private static final long serialVersionUID = 2145243246128270502L;
    public static int objectID                     = 2101;
    public static int container_field_6_objectID   = 2107;
    public static int container_field_7_objectID   = 2105;
    public static int container_field_8_objectID   = 2106;
    public static int container_field_17_objectID  = 2111;
  }
  
  public ArrayList<FileListEntry> getFileList()
  {
    // Returns the live list; adding or removing entries through it changes this job.
    return fileList;
  }

  public void setFileList(ArrayList<FileListEntry> fileList)
  {
    this.fileList = fileList;
  }
  
  @Override
  public Object clone()
  {
    // A fresh FileTransfer starts with an empty fileList, and each entry is cloned into it in
    // order. fileList must be non-null here, and the retention values and tag are copied as they
    // are.
    FileTransfer t = new FileTransfer();
    for(FileListEntry x : fileList)
      t.fileList.add((FileListEntry)x.clone());
    
    t.copiesToKeep = copiesToKeep;
    t.daysToKeep = daysToKeep;
    t.keepFallbacks = keepFallbacks;
    
    if(tag != null)
      t.tag = tag;
    else
      t.tag = null;
    
    return t;
  }

  public boolean isKeepFallbacks()
  {
    return keepFallbacks;
  }

  public void setKeepFallbacks(boolean keepFallbacks)
  {
    this.keepFallbacks = keepFallbacks;
  }

  public String getTag()
  {
    return tag;
  }

  public void setTag(String tag)
  {
    this.tag = tag;
  }

  public int getCopiesToKeep()
  {
    return copiesToKeep;
  }

  public void setCopiesToKeep(int copiesToKeep)
  {
    this.copiesToKeep = copiesToKeep;
  }

  public int getDaysToKeep()
  {
    return daysToKeep;
  }

  public void setDaysToKeep(int daysToKeep)
  {
    this.daysToKeep = daysToKeep;
  }
  @Override
  public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder b) throws NoJSONMappingException 
  {
    // Writes the job as one object, handing fileList to the builder whole; its elements are
    // FileListEntry objects, which also implement JSONSupport.
    b.startObject();
    return
      b.append("fileList", fileList)
       .append("keepFallbacks", keepFallbacks)
       .append("tag", tag)
       .append("copiesToKeep", copiesToKeep)
       .append("daysToKeep", daysToKeep)
       .endObject();
  }
  private ArrayList<FileListEntry> fileList = new ArrayList<FileListEntry>();
  private boolean keepFallbacks = false;
  private String tag = null;
  /**
   * Retention defaults are 2 copies and 30 days; the setters accept any int without a range check.
   */
  private int copiesToKeep = 2;
  private int daysToKeep = 30;
  public static int objectID = 2109;
  public static int container_field_1_objectID = 2108;
  
  /**
   * Int codes 0 to 3 for pattern handling; FilterEntry stores its type as a plain int and does not
   * check it against these.
   */
  public static final int PAT_NOMATCH = 0;
  public static final int PAT_INCLUDE = 1;
  public static final int PAT_EXCLUDE = 2;
  public static final int PAT_PROTECT = 3;
}
