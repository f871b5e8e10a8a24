/*
 * Memberless marker type for operations held in the browser's undo lists.
 */
package com.dallara.sitpm.file.browser;

public interface FileOperation {
}
