/*
 * Writes the page and key images of one keyboard to a temporary folder and returns their paths.
 * getDataToSend takes the keyboard id from the content's extra info and reloads each page through
 * pskPageService. It saves every non-empty page and key image as a file under IMAGE_DIR_PATH. The
 * String paths it returns match the type that convert takes, and convert wraps each one with
 * ImageConverter into a File proxy. createData then packs those proxies into the file list of one
 * Data object.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.common.constant.PskKeyTypeEnum;
import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.PskKey;
import com.mt.mtstar.domain.entity.PskKeyboard;
import com.mt.mtstar.domain.entity.PskPage;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.File;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.domain.scaleproxy.converter.ImageConverter;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.service.basicdata.PskKeyboardService;
import com.mt.mtstar.service.basicdata.PskPageService;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class ImageTransmitter extends AbstractGenericTransmitter<String , File>  implements Transmitter {
	
	/**
	 * Built from the working directory with a trailing separator, so a bare file name can be
	 * appended directly. For example, "page1.png" becomes <user.dir>/xmldump/imageTemp/page1.png.
	 */
	private static final String IMAGE_DIR_PATH = new StringBuilder(System.getProperty("user.dir")).append(java.io.File.separator).append("xmldump").append(java.io.File.separator).append("imageTemp").append(java.io.File.separator).toString();
	
	private static final Logger logger = LoggerFactory.getLogger(ImageTransmitter.class);

	@Override
	protected Service<String, String> getDataService() {
		return null;
	}

	@Override
	protected Logger getLogger() {
		return logger;
	}

	@Override
	protected DataWrapperBean<File> convert(String data, Set<String> fields) {
		ImageConverter converter = new ImageConverter();
		return converter.convertToProxy(data, fields);
	}

	@Override
	protected Data createData(List<File> xmlDataList) {
		ObjectFactory xmlObjFactory=new ObjectFactory();
		Data d=xmlObjFactory.createData();
		d.getFile().addAll(xmlDataList);
		
		return d;
	}

	@Override
	protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(Integer dataSelectionType, String contentData) {
		return new HashMap<Integer, DataDeleteWrapperBean>();
	}
	
	@Resource
	private PskKeyboardService pskKeyboardService;
	
	@Resource
	private PskPageService pskPageService;
	
	@Override
	protected List<String> getDataToSend(TaskTransmission trans, DataFilter filter, ContentInfoDto currentContent) {
		List<String> imageList = new ArrayList<>();
		
		// With no content, or an empty extra info, there is no keyboard id, so an empty list is
		// returned and nothing is written.
		if(currentContent == null || StringUtils.isEmpty(currentContent.getExtraInfo())){
			return imageList;
		}
		
		// The extra info string is used as the keyboard's id.
		PskKeyboard pskKeyboard = pskKeyboardService.find(currentContent.getExtraInfo());
		
		for(PskPage pskPage: pskKeyboard.getPskPages()){
			// The page is reloaded by id, and the reloaded page's image bytes and keys are what
			// get read below.
			pskPage = pskPageService.find(pskPage.getId());
			//get page image
			if (!StringUtils.isEmpty(pskPage.getImageName()) && pskPage.getImageBytes() != null && pskPage.getImageBytes().length > 0) {
				// getName strips any directory part, so "a/b/page1.png" is written as page1.png
				// inside the temp folder. Two pages with the same file name write to the same
				// path.
				String imagePath = new StringBuilder(IMAGE_DIR_PATH).append(FilenameUtils.getName(pskPage.getImageName())).toString();
				
				java.io.File file = new java.io.File(imagePath);
				
				try {
					// Commons IO creates missing parent folders and replaces any file already at
					// this path.
					FileUtils.writeByteArrayToFile(file, pskPage.getImageBytes());
					
					// The path is added only after the write succeeds. On IOException the image is
					// skipped, and the loop goes on to the keys and the next pages.
					imageList.add(imagePath);
				} catch (IOException e) {
					logger.error("Failed to create image file.");
				}
			}
			
			for(PskKey pskKey: pskPage.getPskKeys()){
				if (!StringUtils.isEmpty(pskKey.getImageName()) && pskKey.getImageBytes() != null && pskKey.getImageBytes().length > 0) {
					// The name is split so the base can be replaced for PLU keys while the
					// extension is kept. For example, "img/apple.png" gives "apple" and "png".
					String imageName = FilenameUtils.getBaseName(pskKey.getImageName());
					String imageType = FilenameUtils.getExtension(pskKey.getImageName());
					
					// Key images whose name has no base or no extension, such as "logo", are
					// skipped.
					if (!StringUtils.isEmpty(imageName) && !StringUtils.isEmpty(imageType)) {
						// PLU key images are named after the key destination
						if(PskKeyTypeEnum.PLU.value().equals(pskKey.getKeyType())){
							// The base name becomes the last path segment of the key destination,
							// with the original extension kept. A destination of "123" with "png"
							// gives 123.png.
							imageName = FilenameUtils.getName(pskKey.getKeyDest());
						}
						
						String imagePath = new StringBuilder(IMAGE_DIR_PATH).append(imageName).append(".").append(imageType).toString();
						
						java.io.File file = new java.io.File(imagePath);
						
						try {
							FileUtils.writeByteArrayToFile(file, pskKey.getImageBytes());
							imageList.add(imagePath);
						} catch (IOException e) {
							logger.error("Failed to create image file.");
						}
					}
				}
			}
		}
		
		return imageList;
	}

}
