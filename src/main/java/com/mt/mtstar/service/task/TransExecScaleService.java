package com.mt.mtstar.service.task;

import java.util.List;

import org.springframework.stereotype.Component;

import com.mt.mtstar.domain.entity.TransExecScale;
import com.mt.mtstar.service.AbstractService;

/**
 * The result of one scale for one content of a transmission execution.
 */
@Component
public class TransExecScaleService extends AbstractService<TransExecScale> {

	/**
	 * Writes the results onto the rows of the same transmission execution, scale and content index; a result
	 * without such a row is added.
	 */
	public void updateByContentScaleAndExec(List<TransExecScale> transExecScales) {
		for (TransExecScale s : transExecScales) {
			List<TransExecScale> rows = getSession()
					.createQuery("from " + TransExecScale.class.getName() + " e where e.transExec.id = :transExecId"
							+ " and e.scale.id = :scaleId and e.contentIndex = :contentIndex", TransExecScale.class)
					.setParameter("transExecId", s.getTransExec().getId()).setParameter("scaleId", s.getScale().getId())
					.setParameter("contentIndex", s.getContentIndex()).list();
			if (rows.isEmpty()) {
				create(s);
				continue;
			}
			for (TransExecScale row : rows) {
				row.setTotalCount(s.getTotalCount());
				row.setOkCount(s.getOkCount());
				row.setNgCount(s.getNgCount());
				row.setbDatetime(s.getbDatetime());
				row.seteDatetime(s.geteDatetime());
				row.setResult(s.getResult());
				row.setResultDetail(s.getResultDetail());
			}
		}
	}
}
