/*
 * SAX handler that turns flat XML records into ErrorText objects, with the record, code and text
 * element names given at construction so one class can read differently shaped files. startElement
 * opens a new ErrorText at each record tag, characters fills its code or text from whichever
 * element is open, and endElement appends the finished record to the list. The list is read
 * through getList_errors after parsing, and reusing a handler for a second parse keeps adding to
 * it.
 */
package com.syravel.vkeeper.others.errorhelp;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SAXErrorText extends DefaultHandler {
    private List<ErrorText> list_errors = new ArrayList<>();
    private ErrorText errorText;
    private String recordTag;
    private String codeTag;
    private String textTag;
    /**
     * Cleared at every closing tag, so whitespace between elements, or text after a nested child's
     * end tag, is not added to any field.
     */
    private String currentTag;

    public SAXErrorText(String recordTag, String codeTag, String textTag) {
        this.recordTag = recordTag;
        this.codeTag = codeTag;
        this.textTag = textTag;
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        currentTag = qName;
        // Tags are compared by qName, so a prefixed element name must equal the configured tag
        // exactly.
        if (currentTag.equals(recordTag)) {
            errorText = new ErrorText();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (qName.equals(recordTag)) {
            list_errors.add(errorText);
            errorText = null;
        }
        currentTag = null;
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        if (currentTag != null) {
            // The parser may deliver one text in several chunks (a long text, an entity), so
            // each chunk is appended.
            if (currentTag.equals(codeTag)) {
                String code = new String(ch, start, length);
                errorText.setCode(errorText.getCode() == null ? code : errorText.getCode() + code);
            } else if (currentTag.equals(textTag)) {
                String text = new String(ch, start, length);
                errorText.setText(errorText.getText() == null ? text : errorText.getText() + text);
            }
        }
    }

    public List<ErrorText> getList_errors() {
        return list_errors;
    }

}
