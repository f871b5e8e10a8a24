/*
 * Records one transfer's progress or outcome: source and destination, the current file with its
 * byte counts, running totals, success and failure flags with error text, and a log file path.
 * toString chooses a summary from the flags. clone copies every field, making fresh String copies,
 * and encodeJSON writes the same fields under fixed keys.
 */
package com.dallara.situate;

import java.io.Serializable;

public class FileTransferStatus implements Serializable, Cloneable, JSONSupport
{
  /**
   * All fields keep their declared defaults: flags false, strings null and counters 0.
   */
  public FileTransferStatus()
  {
  }
  
  public String getDestDir()
  {
    return destDir;
  }

  public void setDestDir(String destDir)
  {
    this.destDir = destDir;
  }

  public String getErrorBuf()
  {
    return errorBuf;
  }

  public void setErrorBuf(String errorBuf)
  {
    this.errorBuf = errorBuf;
  }

  public String getErrorStrerror()
  {
    return errorStrerror;
  }

  public void setErrorStrerror(String errorStrerror)
  {
    this.errorStrerror = errorStrerror;
  }

  public boolean isFailed()
  {
    return failed;
  }

  public void setFailed(boolean failed)
  {
    this.failed = failed;
  }

  public String getFile()
  {
    return file;
  }

  public void setFile(String file)
  {
    this.file = file;
  }

  public long getFileBytesCopied()
  {
    return fileBytesCopied;
  }

  public void setFileBytesCopied(long fileBytesCopied)
  {
    this.fileBytesCopied = fileBytesCopied;
  }

  public long getFileBytesToCopy()
  {
    return fileBytesToCopy;
  }

  public void setFileBytesToCopy(long fileBytesToCopy)
  {
    this.fileBytesToCopy = fileBytesToCopy;
  }

  public String getSrc()
  {
    return src;
  }

  public void setSrc(String src)
  {
    this.src = src;
  }

  public boolean isSuccessful()
  {
    return successful;
  }

  public void setSuccessful(boolean successful)
  {
    this.successful = successful;
  }

  public long getTotalBytesCopied()
  {
    return totalBytesCopied;
  }

  public void setTotalBytesCopied(long totalBytesCopied)
  {
    this.totalBytesCopied = totalBytesCopied;
  }

  public long getTotalBytesToCopy()
  {
    return totalBytesToCopy;
  }

  public void setTotalBytesToCopy(long totalBytesToCopy)
  {
    this.totalBytesToCopy = totalBytesToCopy;
  }

  /**
   * @return the logFile
   */
  public String getLogFile() 
  {
    return logFile;
  }

  /**
   * @param logFile the logFile to set
   */
  public void setLogFile(String logFile) 
  {
    this.logFile = logFile;
  }
  
  @Override
  public String toString()
  {
    // Appends at most one status part after "src -> destDir: "; a null src or destDir prints as
    // "null".
    String s = "";
    
    s = src + " -> " + destDir + ": ";
    // successful wins if both flags are set. With neither flag set and file null, the text ends
    // right after the colon. Example: src "/a", destDir "/b", file "x.dat", 10 of 100 bytes gives
    // "/a -> /b: x.dat [10/100]".
    if(successful)
      s += "Succeeded";
    else if(failed)
    {
      s += "Failed: " + errorBuf;
      // The bracketed error detail is added only when present; a null errorBuf itself still prints
      // as "null".
      if(errorStrerror != null)
        s += " [" + errorStrerror + "]";
    }
    else if(file != null)
    {
      s += file + " [" + fileBytesCopied + "/" + fileBytesToCopy + "]";
    }
    
    return s;
  }
  
  @Override
  public Object clone()
  {
    // Each string is copied only when non-null, so null fields stay null in the copy, and the four
    // byte counters are copied by value.
    FileTransferStatus f = new FileTransferStatus();
    f.successful = this.successful;
    f.failed = this.failed;
    
    if(this.errorBuf != null)
      f.errorBuf = new String(this.errorBuf);
    else
      f.errorBuf = null;
    
    if(this.errorStrerror != null)
      f.errorStrerror = new String(this.errorStrerror);
    else
      f.errorStrerror = null;
    
    if(this.src != null)
      f.src = new String(this.src);
    else
      f.src = null;
    
    if(this.destDir != null)  
      f.destDir = new String(this.destDir);
    else
      f.destDir = null;
    
    if(this.file != null)
      f.file = new String(this.file);
    else
      f.file = null;
    
    f.fileBytesCopied = this.fileBytesCopied;
    f.fileBytesToCopy = this.fileBytesToCopy;
    f.totalBytesCopied = this.totalBytesCopied;
    f.totalBytesToCopy = this.totalBytesToCopy;
    
    if(this.logFile != null)
      f.logFile = new String(this.logFile);
    else
      f.logFile = null;
    
    return f;
  }

  @Override
  public JSONUtils.JBuilder encodeJSON(JSONUtils.JBuilder b) throws NoJSONMappingException 
  {
    // Two keys differ from their field names: src is written as "source" and destDir as
    // "destination". All other keys match the fields.
    return
     b.startObject()
      .append("successful", successful)
      .append("failed", failed)
      .append("errorBuf", errorBuf)
      .append("errorStrerror", errorStrerror)
      .append("source", src)
      .append("destination", destDir)
      .append("file", file)
      .append("totalBytesCopied", totalBytesCopied)
      .append("totalBytesToCopy", totalBytesToCopy)
      .append("fileBytesCopied", fileBytesCopied)
      .append("fileBytesToCopy", fileBytesToCopy)
      .append("logFile", logFile)
      .endObject();      
  }
    
      
  private boolean successful = false;
  private boolean failed = false;
  private String errorBuf = null;
  private String errorStrerror = null;
  private String src = null;
  private String destDir = null;
  private String file = null;
  private long totalBytesCopied = 0;
  private long totalBytesToCopy = 0;
  private long fileBytesCopied = 0;
  private long fileBytesToCopy = 0;
  private String logFile = null;
  /**
   * Fixed serialVersionUID; changing it breaks deserialization of FileTransferStatus objects
   * serialized before the change.
   */
  static final long serialVersionUID = 8807463637466878368L;
  public static final int objectID = 2110;
}
