/*
 * Turns a JSON text message into an ignore bean and adds it to the process-wide import cancel task
 * message map singleton.
 */
package com.mt.mtstar.task.jms;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mt.mtstar.domain.business.ImportCancelTaskMessageMap;
import com.mt.mtstar.domain.jms.ImportTaskIgnoreBean;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.TextMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImportIgnoreParseErrorMessageListener implements
        MessageListener {
    
    private static final Logger logger = LoggerFactory.getLogger(ImportIgnoreParseErrorMessageListener.class);

    @Override
    public void onMessage(Message msg) {
        try {
            if (msg instanceof TextMessage) {
                TextMessage tm = (TextMessage) msg;
                // A new mapper is built for each message, with case-insensitive property names and
                // unknown fields ignored.
                ObjectMapper jsonMapper = new ObjectMapper();
                jsonMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
                jsonMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                String json = tm.getText();
                ImportTaskIgnoreBean ignoreBean = jsonMapper.readValue(json, ImportTaskIgnoreBean.class);
                // If anything fails first, malformed JSON included, the error is logged and
                // nothing is added to the map.
                ImportCancelTaskMessageMap.getInstance().addCancelTaskMessage(ignoreBean);
            }
        } catch (Throwable e) {
            logger.error("Exception while handling ImportIgnoreParseError message.", e);
        }

    }

}
