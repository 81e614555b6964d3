/*
 * Spring component that gives Password entities the generic AbstractService operations and adds
 * none.
 */
package com.mt.mtstar.service.basicdata;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.Password;
import com.mt.mtstar.service.AbstractService;

@Component
public class PasswordService extends AbstractService<Password> {
}
