package com.mt.mtstar.service.task;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.TaskTransLogDetail;
import com.mt.mtstar.service.AbstractService;

@Component
public class TaskTransLogDetailService extends AbstractService<TaskTransLogDetail> {
}
