/*
 * Spring component for ReportFilter rows, with only the inherited AbstractService operations.
 */
package com.mt.mtstar.service.report;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.ReportFilter;
import com.mt.mtstar.service.AbstractService;

@Component
public class ReportFilterService extends AbstractService<ReportFilter> {
}
