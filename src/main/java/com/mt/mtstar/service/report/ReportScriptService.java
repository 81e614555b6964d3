/*
 * Spring component giving ReportScript entities the AbstractService operations it inherits, adding
 * none.
 */
package com.mt.mtstar.service.report;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.ReportScript;
import com.mt.mtstar.service.AbstractService;

@Component
public class ReportScriptService extends AbstractService<ReportScript> {
}
