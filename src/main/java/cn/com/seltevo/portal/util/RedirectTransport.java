package cn.com.seltevo.portal.util;

import java.io.IOException;

/**
 * Fetches pages for {@link WebRedirectionDetector} without following redirects.
 */
public interface RedirectTransport {
    Object fetch(String location) throws IOException;

    /**
     * @return the redirect location, or null when the response is no HTTP redirect
     */
    String getHttpRedirectIfPresent(Object response) throws IOException;

    String getResponseText(Object response, String charset) throws IllegalArgumentException, IOException;

    void closeResponse(Object response);
}
