/*
 * Sends a local file, whose path comes with the current content, as the single data item of the
 * transmission. The file is first copied into a temporary folder so the source is left untouched.
 * The copy then has its first line cut out in place, and its path is returned as the only element.
 * convert passes such a path string to the converter, and createData packs the results into one
 * Data envelope. Deletion is never built here: getDataToDelete always returns an empty map.
 */
package com.mt.mtstar.task.group.scaletrans.transmitter;

import com.mt.mtstar.domain.business.ContentInfoDto;
import com.mt.mtstar.domain.entity.TaskTransmission;
import com.mt.mtstar.domain.filter.DataFilter;
import com.mt.mtstar.domain.scaleproxy.Bram;
import com.mt.mtstar.domain.scaleproxy.Data;
import com.mt.mtstar.domain.scaleproxy.ObjectFactory;
import com.mt.mtstar.domain.scaleproxy.converter.BramConverter;
import com.mt.mtstar.domain.scaleproxy.converter.DataWrapperBean;
import com.mt.mtstar.service.Service;
import com.mt.mtstar.task.group.scaletrans.bean.DataDeleteWrapperBean;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BramTransmitter extends AbstractGenericTransmitter<String, Bram> implements
        Transmitter {
    /**
     * Copies live under xmldump/bramTemp in the working directory and keep the source's file name,
     * so a later file with the same name overwrites the earlier copy.
     */
    private static final String BRAM_DIR_PATH = System.getProperty("user.dir") + File.separator
            + "xmldump" + File.separator + "bramTemp" + File.separator;
    private static final Logger logger        = LoggerFactory.getLogger(BramTransmitter.class);

    @Override
    protected Service<String, String> getDataService() {
        return null;
    }

    @Override
    protected Logger getLogger() {
        return logger;
    }

    @Override
    protected DataWrapperBean<Bram> convert(String data, Set<String> fields) {
        BramConverter converter = new BramConverter();
        return converter.convertToProxy(data, fields);
    }

    @Override
    protected Data createData(List<Bram> xmlDataList) {
        ObjectFactory objectFactory = new ObjectFactory();
        Data data = objectFactory.createData();
        data.getBram().addAll(xmlDataList);
        return data;
    }

    @Override
    protected Map<Integer, DataDeleteWrapperBean> getDataToDelete(
            Integer dataSelectionType,
            String contentData) {
        return new HashMap<>();
    }

    @Override
    protected List<String> getDataToSend(TaskTransmission trans, DataFilter filter,
            ContentInfoDto currentContent) {
        List<String> list = new ArrayList<>();
        // A missing file gives an empty list, and nothing is copied.
        String filePath = currentContent.getExtraInfo();// the content is the
        // local file path

        // check if the file exists
        File bramFile = new File(filePath);
        if (!bramFile.exists()) {
            return list;
        }

        String fileName = FilenameUtils.getName(filePath);
        String sendFileName = BRAM_DIR_PATH + fileName;
        try {
            // the source file should not be changed
            FileUtils.copyFile(bramFile, new File(sendFileName));
            // The copy is opened read-write so that its first line can be removed in place,
            // without a second temporary file.
            RandomAccessFile randomAccessFile = new RandomAccessFile(sendFileName, "rw");
            // Writing starts at offset 0, where the first line begins.
            long writePosition = randomAccessFile.getFilePointer();
            // 再次定位到第二行的开始位置
            randomAccessFile.readLine();
            // After readLine the pointer sits just past the first line terminator; that is where
            // the kept content starts.
            long readPosition = randomAccessFile.getFilePointer();
            byte[] buff = new byte[1024];
            int n;
            // 循环读出第二行后面的内容
            while (-1 != (n = randomAccessFile.read(buff))) {
                // 指针移到第二行的开始位置
                randomAccessFile.seek(writePosition);
                // 写入第二行后面的内容
                randomAccessFile.write(buff, 0, n);
                // 第二行的开始位置向后推移
                readPosition += n;
                writePosition += n;
                // 指针移到第二行新的开始位置，准备读取第二行后面的内容
                randomAccessFile.seek(readPosition);
            }
            // Truncating at the final write position drops the stale tail. For example,
            // "HDR\nA\nB\n" is 8 bytes and its first line is 4 bytes; 4 bytes move to offset 0 and
            // the length is set to 4, leaving "A\nB\n".
            randomAccessFile.setLength(writePosition);
            randomAccessFile.close();
        } catch (Exception e) {
            // A failure while copying or rewriting is logged and yields an empty list, so a path
            // is returned only after the whole rewrite has finished.
            logger.error("Error while sending bram.", e);
            return list;
        }
        // The path returned is that of the trimmed copy, not of the source file.
        list.add(sendFileName);// put the real path
        return list;
    }

}
