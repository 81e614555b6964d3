/*
 * Spring component for ImportLogDetail rows, offering only the operations AbstractService already
 * provides.
 */
package com.mt.mtstar.service.log;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.ImportLogDetail;
import com.mt.mtstar.service.AbstractService;

@Component
public class ImportLogDetailService extends AbstractService<ImportLogDetail> {
}
