package com.mt.mtstar.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.mt.mtstar.domain.business.OrderByDto;
import com.mt.mtstar.domain.entity.Et;
import com.mt.mtstar.domain.filter.CommonFilter;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ExtraText;
import com.mt.mtstar.domain.scaleproxy.converter.EntityWrapperBean;
import com.mt.mtstar.task.TaskTestContext;

/**
 * The folder operations that import and retrieve rest on, on extra texts of store 9101 (key columns of the ET
 * import trans type: store_no, et_no). Folder 9998 plays the temporary folder of new rows, 9997 the one of
 * deleted rows, 9101 the destination.
 */
class FolderOperationTest {

	private final static int STORE = 9101;

	private final static int NEW_ROWS = 9998;

	private final static int DELETED_ROWS = 9997;

	private final static int DEST = 9101;

	private final static List<String> KEYS = Arrays.asList("store_no", "et_no");

	public static class EtFolderService extends AbstractScaleDataService<Et, ExtraText> {

		@Override
		public List<EntityWrapperBean<Et>> convertFromProxy(Data data, Date updateDatetime, int destFolderNo,
				int mainFolderNo, List<Object> args) {
			throw new UnsupportedOperationException();
		}

		@Override
		public Data convertToProxy(Collection<?> entities) {
			throw new UnsupportedOperationException();
		}

		@SuppressWarnings("rawtypes")
		@Override
		public List listByFolder(int folderNo, String scaleType) {
			throw new UnsupportedOperationException();
		}
	}

	private EtFolderService service;

	@BeforeEach
	void createService() {
		service = TaskTestContext.create(EtFolderService.class);
	}

	@AfterEach
	void deleteRows() {
		TaskTestContext.jdbc().update("delete from t_et where store_no = ?", STORE);
	}

	private Et et(int folderNo, int etNo, String textA, String textB) {
		Et et = new Et();
		et.setFolderNo(folderNo);
		et.setStoreNo(STORE);
		et.setEtNo(etNo);
		et.setTextA(textA);
		et.setTextB(textB);
		service.create(et);
		return et;
	}

	private List<Et> folder(int folderNo) {
		return service.list(new CommonFilter().addExact("storeNo", STORE).addExact("folderNo", folderNo),
				Collections.singletonList(new OrderByDto("etNo")));
	}

	@Test
	void isolatedRowIsMovedIntoTheDestination() {
		et(DEST, 1, "dest", null);
		et(NEW_ROWS, 1, "new", null);
		Et isolated = et(NEW_ROWS, 2, "new", null);

		service.changeIsolatedFolderNo(NEW_ROWS, DEST);

		List<Et> dest = folder(DEST);
		assertEquals(2, dest.size());
		assertEquals(isolated.getId(), dest.get(1).getId());
		assertEquals(1, folder(NEW_ROWS).size());
	}

	@Test
	void rowWithMatchingKeyIsMergedFieldByField() {
		Et old = et(DEST, 1, "old", "kept");
		Et update = et(NEW_ROWS, 1, "new", "not merged");
		Map<String, Collection<String>> columns = Collections.singletonMap(update.getId(), Arrays.asList("text_a"));

		service.mergeFieldsByFolder(NEW_ROWS, DEST, "t_et", KEYS, columns);

		Et merged = service.find(old.getId());
		assertEquals("new", merged.getTextA());
		assertEquals("kept", merged.getTextB());
	}

	@Test
	void intersectionIsDeleted() {
		Et kept = et(DEST, 1, "kept", null);
		et(DEST, 3, "deleted", null);
		et(DELETED_ROWS, 3, null, null);

		assertEquals(STORE + ",3;", service.deleteIntersectedByFolder("t_et", KEYS, DELETED_ROWS, DEST));

		List<Et> dest = folder(DEST);
		assertEquals(1, dest.size());
		assertEquals(kept.getId(), dest.get(0).getId());

		et(DEST, 4, "deleted", null);
		et(DELETED_ROWS, 4, null, null);
		service.deleteIntersectedByFolder(DELETED_ROWS, DEST);
		assertEquals(1, folder(DEST).size());
	}
}
