/*
 * JPA entity subclass of DestinationSubTask that adds no columns of its own.
 */
package com.mt.mtstar.domain.entity;

import javax.persistence.Entity;

@Entity
public class TaskFileDelete extends DestinationSubTask {

	private static final long serialVersionUID = 1L;
}
