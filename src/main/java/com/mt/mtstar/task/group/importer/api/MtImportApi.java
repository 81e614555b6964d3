package com.mt.mtstar.task.group.importer.api;

import com.sun.jna.WString;

public interface MtImportApi {

	/**
	 * 
	 * @param configFilePath 매핑 정보를 기입한 파일 경로
	 * @param templateFilePath CAESAR 파일 경로
	 * 
	 * @return 정상적으로 데이터를 입력했으면 특정 번호를 반환하고 그렇지 않으면 정상처리되었음을 의미하는 특정 번호이외의 번호를 반환
	 */
	int ImportW(WString configFilePath, WString templateFilePath);
	
}
