/*
 * Directory provider that also exposes its project/release model and persists edits to it.
 */
package com.dallara.situate.dommgr.impl;

import com.dallara.situate.DirectorySPI;

public interface ProjectManager extends DirectorySPI {
    ProjectReleaseModel getPRModel();

    void saveChanges();
}
