/*
 * Spring component giving CustomerSql entities the inherited generic data access, with nothing
 * added.
 */
package com.mt.mtstar.service.basicdata;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.CustomerSql;
import com.mt.mtstar.service.AbstractService;

@Component
public class CustomerSqlService extends AbstractService<CustomerSql> {
}
