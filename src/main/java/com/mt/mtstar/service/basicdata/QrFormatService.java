/*
 * Spring component that gives QrFormat entities the generic AbstractService operations and adds
 * none.
 */
package com.mt.mtstar.service.basicdata;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.QrFormat;
import com.mt.mtstar.service.AbstractService;

@Component
public class QrFormatService extends AbstractService<QrFormat> {
}
