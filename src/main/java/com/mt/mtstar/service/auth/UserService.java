/*
 * Spring component giving User entities the inherited generic data access unchanged.
 */
package com.mt.mtstar.service.auth;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.User;
import com.mt.mtstar.service.AbstractService;

@Component
public class UserService extends AbstractService<User> {
}
