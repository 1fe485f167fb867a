/*
 * Immutable holder pairing a Scheme, an AreaCode and a redirect URL string. The constructor stores
 * all three as given with no null checks, and toString quotes only the URL.
 */
package cn.com.seltevo.portal.client;

public class WebRedirection {
    private final Scheme scheme;
    private final AreaCode areaCode;
    private final String webRedirectUrl;

    @Override
    public String toString() {
        return "WebRedirection{" + "scheme=" + scheme + ", areaCode=" + areaCode + ", webRedirectUrl='" + webRedirectUrl + '\'' + '}';
    }

    public Scheme getScheme() {
        return scheme;
    }

    public AreaCode getAreaCode() {
        return areaCode;
    }

    public String getWebRedirectUrl() {
        return webRedirectUrl;
    }

    public WebRedirection(Scheme scheme, AreaCode areaCode, String webRedirectUrl) {
        this.scheme = scheme;
        this.areaCode = areaCode;
        this.webRedirectUrl = webRedirectUrl;
    }
}
