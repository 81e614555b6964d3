/*
 * Spring component giving Role entities the inherited generic data access unchanged.
 */
package com.mt.mtstar.service.auth;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.Role;
import com.mt.mtstar.service.AbstractService;

@Component
public class RoleService extends AbstractService<Role> {
}
