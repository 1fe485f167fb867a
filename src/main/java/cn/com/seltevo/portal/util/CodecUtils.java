/*
 * Percent-encodes and decodes form text as UTF-8 through the JDK URL codecs, mapping null or empty
 * input to an empty string without calling them; for example "a b" encodes to "a+b".
 */
package cn.com.seltevo.portal.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.commons.lang3.StringUtils;

public class CodecUtils {

    public static String urlEncode(String text) throws UnsupportedEncodingException {
        if (StringUtils.isEmpty(text)) {
            return "";
        }
        return URLEncoder.encode(text, "UTF-8");
    }

    public static String urlDecode(String text) throws UnsupportedEncodingException {
        if (StringUtils.isEmpty(text)) {
            return "";
        }
        return URLDecoder.decode(text, "UTF-8");
    }
}
