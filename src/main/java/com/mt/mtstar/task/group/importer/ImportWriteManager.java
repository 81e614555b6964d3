/*
 * Interface for an import write step that returns its status and can be cancelled.
 */
package com.mt.mtstar.task.group.importer;

import com.mt.mtstar.domain.jms.ImportStatusBean;

public interface ImportWriteManager {

  public ImportStatusBean doWrite(ImportWriteParam writeParam);

  public void cancel();
}
