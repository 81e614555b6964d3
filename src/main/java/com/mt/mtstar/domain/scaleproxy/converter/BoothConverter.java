/*
 * Maps a scale entity to a booth record and back. The scale's departments and PLU groups travel as
 * lists of their numbers. convertToProxy adds a list only when its field is selected and the list
 * is non-empty. fromProxy rebuilds the scale with stub Dept and PluGroup entries that hold just
 * the number, folder 0 and the booth's store. It also sets fixed enabled, transmit and delete
 * flags.
 */
package com.mt.mtstar.domain.scaleproxy.converter;

import java.util.List;
import java.util.Set;

import com.mt.mtstar.common.constant.OnOffEnum;
import com.mt.mtstar.common.util.CheckUtils;
import com.mt.mtstar.domain.entity.Dept;
import com.mt.mtstar.domain.entity.PluGroup;
import com.mt.mtstar.domain.entity.Scale;
import com.mt.mtstar.domain.scaleproxy.Booth;
import com.mt.mtstar.domain.scaleproxy.Data;

/**
 * Scale &lt;-&gt; Booth (ID = the scale number) with the numbers of the scale's departments and PLU groups; the
 * wrapper's scale type is the scale id. From records, the departments and groups are those of the default folder of
 * the booth's store (ScaleBatchWriter finds or creates them), and a new scale is enabled and transmittable.
 */
public class BoothConverter extends AbstractConverter<Scale, Booth> {

	@Override
	public DataWrapperBean<Booth> convertToProxy(Scale scale, Set<String> fields) {
		Booth booth = new Booth();
		booth.setID(CheckUtils.checkInteger(scale.getScaleNo()));
		toRecord(fields, "scaleName", scale.getScaleName(), booth::setName);
		toRecord(fields, "scaleIp", scale.getScaleIp(), booth::setIPAddress);
		// The store ID is copied whatever the field set holds.
		booth.setStoreID(scale.getStoreNo());
		// A null or empty department list leaves Departments unset rather than sending an empty
		// element. The PLU group list below follows the same rule.
		if (has(fields, "depts") && scale.getDepts() != null && !scale.getDepts().isEmpty()) {
			booth.setDepartments(new Booth.Departments());
			for (Dept dept : scale.getDepts()) {
				booth.getDepartments().getDepartmentID().add(dept.getDeptNo());
			}
		}
		if (has(fields, "pluGroups") && scale.getPluGroups() != null && !scale.getPluGroups().isEmpty()) {
			booth.setItemGroups(new Booth.ItemGroups());
			for (PluGroup group : scale.getPluGroups()) {
				booth.getItemGroups().getItemGroupID().add(group.getGroupNo());
			}
		}
		DataWrapperBean<Booth> wrapper = new DataWrapperBean<Booth>(booth);
		// The wrapper's scale type is the scale's own id, not a type name.
		wrapper.setScaleType(scale.getId());
		return wrapper;
	}

	@Override
	protected List<Booth> getRecords(Data data) {
		return data.getBooth();
	}

	@Override
	protected Scale fromProxy(Booth booth, int folderNo, Set<String> columns, List<Object> args) {
		Scale scale = new Scale();
		// The store number checked here goes on the scale and on every dept and group stub below,
		// tying them all to the booth's store.
		Integer storeNo = CheckUtils.checkInteger(booth.getStoreID());
		scale.setScaleNo(booth.getID());
		scale.setStoreNo(storeNo);
		// The number and store are set directly, so they are marked by hand.
		mark(columns, "scaleNo", "storeNo");
		fromRecord(columns, "scaleName", booth.getName(), scale::setScaleName);
		fromRecord(columns, "scaleIp", booth.getIPAddress(), scale::setScaleIp);
		// These three flags are set on every scale read back but are not marked among the columns.
		scale.setIsEnabled(OnOffEnum.ON.value());
		scale.setIsTransmit(OnOffEnum.ON.value());
		scale.setDeleteFlag(OnOffEnum.OFF.value());
		if (booth.getDepartments() != null) {
			for (Integer deptNo : booth.getDepartments().getDepartmentID()) {
				Dept dept = new Dept();
				dept.setDeptNo(deptNo);
				// Each stub gets folder 0. Only the number, folder and store are filled on it.
				dept.setFolderNo(0);
				dept.setStoreNo(storeNo);
				scale.getDepts().add(dept);
			}
		}
		if (booth.getItemGroups() != null) {
			// A booth with no ItemGroups element leaves the scale's group list as it was created.
			for (Integer groupNo : booth.getItemGroups().getItemGroupID()) {
				PluGroup group = new PluGroup();
				group.setGroupNo(groupNo);
				group.setFolderNo(0);
				group.setStoreNo(storeNo);
				scale.getPluGroups().add(group);
			}
		}
		return scale;
	}
}
