/*
 * Loads three XML assets at construction into lookup collections: a code-to-text map from
 * errortext.xml, an ordered record list from errlist_portal.xml and a code-to-help map from
 * errorHelp_portal.xml. Each file is read through its own SAXErrorText, set up with that file's
 * record, code and text tag names, and the getters only hand out the results.
 */
package com.syravel.vkeeper.others.errorhelp;

import com.syravel.vkeeper.MyApplication;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class ErrorData {
    private static final Logger logger = LoggerFactory.getLogger(ErrorData.class);

    /**
     * The getter returns this map itself, so a caller's changes are seen by every other holder of
     * this object.
     */
    private Map<String, String> error_help_map = new HashMap<>();
    private Map<String, String> error_portal_map = new HashMap<>();
    /**
     * Stays null if parsing fails before errlist_portal.xml is read, unlike the two maps, which
     * start empty.
     */
    private List<ErrorText> error_list;

    public ErrorData() {
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // One parser reads all three files in turn, and each parse gets a fresh handler so
            // records from different files never share a list.
            SAXParser parser = factory.newSAXParser();

            SAXErrorText textHandler = new SAXErrorText("error", "key", "string");
            parser.parse(MyApplication.getAppContext().getAssets().open("errortext.xml"), textHandler);
            List<ErrorText> list_errors = textHandler.getList_errors();
            for (int i = 0; i < list_errors.size(); i++) {
                // A repeated key overwrites the earlier entry, so the last record with a given
                // code wins.
                error_portal_map.put(list_errors.get(i).getCode(), list_errors.get(i).getText());
            }

            SAXErrorText listHandler = new SAXErrorText("error", "code", "description");
            parser.parse(MyApplication.getAppContext().getAssets().open("errlist_portal.xml"),listHandler);
            error_list = listHandler.getList_errors();

            SAXErrorText helpHandler = new SAXErrorText("help", "code", "content");
            parser.parse(MyApplication.getAppContext().getAssets().open("errorHelp_portal.xml"), helpHandler);
            List<ErrorText> list_help = helpHandler.getList_errors();
            for(int i = 0 ; i < list_help.size(); i++){
                error_help_map.put(list_help.get(i).getCode(), list_help.get(i).getText());
            }

        } catch (ParserConfigurationException | SAXException | IOException e) {
            // The failure is only printed, so the object is still built and holds whatever loaded
            // before the failing file.
            e.printStackTrace();
        }
    }

    public Map<String, String> getError_help_map() {
        return error_help_map;
    }

    public List<ErrorText> getError_list() {
        return error_list;
    }

    public Map<String, String> getError_portal_map() {
        return error_portal_map;
    }
}
