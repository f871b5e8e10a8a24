/*
 * Declares the asynchronous local repository operations. Each method returns nothing and delivers
 * its outcome to a SwingResult callback, covering reading the index and adding, updating or
 * removing version and package entries.
 */
package com.dallara.sitpm.repo;

import com.dallara.sitpm.SwingResult;
import com.dallara.sitpm.Swingable;
import com.dallara.situate.agent.RepoIndex;
import com.dallara.situate.agent.RepoIndex.VersionEntry;

public interface SwingableRepository extends Swingable
{
    public void getRepoIndex(SwingResult<RepoIndex> result);

    public void addNewVersionEntry(VersionEntry ve, SwingResult<Integer> result);

    public void updateVersionEntry(VersionEntry ve, SwingResult<Integer> result);

    /**
     * Packages are named by product, architecture tag and type, the same three fields RepoManager
     * matches on.
     */
    public void removePackage(
        String packName,
        String archTag,
        String type,
        SwingResult<Integer> result);
    
    public void removeVersion(String version, SwingResult<Integer> result);
    
    public void setInstalled(
        String packName,
        String archTag,
        String type,
        SwingResult<Integer> result);

    public void getRepositoryPath(SwingResult<String> result);
}
