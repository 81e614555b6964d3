/*
 * Spring component for ImportTransType rows; ScaleKeyConfigManager lists them through the
 * inherited AbstractService operations.
 */
package com.mt.mtstar.service.system;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.ImportTransType;
import com.mt.mtstar.service.AbstractService;

@Component
public class ImportTransTypeService extends AbstractService<ImportTransType> {
}
