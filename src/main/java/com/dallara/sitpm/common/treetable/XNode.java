/*
 * Node data that the renderer reads: name, icon key, load error, tag, decorator, operation
 * statuses and style bits.
 */
package com.dallara.sitpm.common.treetable;

import com.dallara.sitpm.common.XOperationStatus;

public interface XNode {

	public String getName();

	public String getImage();

	public Throwable getLoadError();

	public String getTag();

	public String getIconDecorator();
	
	public XOperationStatus[] getOperationStatus();

	public int getStyle();

}
