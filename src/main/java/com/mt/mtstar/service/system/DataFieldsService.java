/*
 * Spring component for DataFields rows, offering the inherited AbstractService operations and
 * nothing more.
 */
package com.mt.mtstar.service.system;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.DataFields;
import com.mt.mtstar.service.AbstractService;

@Component
public class DataFieldsService extends AbstractService<DataFields> {
}
